/*
 * Fixed keys and action shared by the SDK and the host app for the request and the result
 * broadcast. It also gives the service address.
 */
package cn.zaltalor.sdk.wiiauth.util;

import com.obbevo.baselib.config.AppConfig;

/**
 * SDK 与接入应用之间约定的键、广播动作，以及认证服务地址
 */
public class WaUtils {

    /**
     * 启动认证时请求内容（AuthRequestContent）的键
     */
    public static String getKeyRequest() {
        return "wa_auth_request";
    }

    /**
     * 认证结果广播中结果内容（AuthResultContent）的键
     */
    public static String getKeyResult() {
        return "wa_auth_result";
    }

    /**
     * 认证结果广播（LocalBroadcastManager）的动作
     */
    public static String getWaReceiverAction() {
        return "cn.zaltalor.sdk.wiiauth.action.AUTH_RESULT";
    }

    /**
     * 认证服务接口地址（配置项 waHost）
     */
    public static String getWaHOST() {
        // Returns the waHost value from AppConfig, read again on each call.
        return AppConfig.getInstance().getString("waHost");
    }
}
