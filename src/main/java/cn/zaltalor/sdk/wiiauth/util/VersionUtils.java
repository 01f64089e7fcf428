/*
 * Returns the liveness and card reader component versions, both fixed at 1.0.0.
 */
package cn.zaltalor.sdk.wiiauth.util;

/**
 * SDK 各控件的版本号，随认证申请上报
 */
public class VersionUtils {

    /**
     * 活体检测控件版本
     */
    public static String getLivenessVersion() {
        return "1.0.0";
    }

    /**
     * 读卡控件版本
     */
    public static String getReaderVersion() {
        return "1.0.0";
    }
}
