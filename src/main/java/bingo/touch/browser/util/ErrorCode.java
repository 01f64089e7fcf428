/*
 * Maps WebView load-error codes to Chinese descriptions for display. The static block fills errMap
 * once with one entry per constant, and getErrorTip looks codes up with a generic fallback.
 */
package bingo.touch.browser.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorCode {

    /**
     * These values match the ERROR_* codes that android.webkit.WebViewClient passes to
     * onReceivedError.
     */
    public static final int ERROR_UNKNOWN                =   -1;
    public static final int ERROR_HOST_LOOKUP            =   -2;  // 服务器或代理主机名查找失败
    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME=   -3;  // 不支持的身份验证方案（非基本或摘要）
    public static final int ERROR_AUTHENTICATION         =   -4;  // 服务器上的用户身份验证失败
    public static final int ERROR_PROXY_AUTHENTICATION   =   -5;  // 代理上的用户身份验证失败
    public static final int ERROR_CONNECT                =   -6;  // 无法连接到服务器
    public static final int ERROR_IO                     =   -7;  // 无法读取或写入服务器
    public static final int ERROR_TIMEOUT                =   -8;  // 连接超时
    public static final int ERROR_REDIRECT_LOOP          =   -9;  // 太多的重定向
    public static final int ERROR_UNSUPPORTED_SCHEME     =   -10; // 不支持的URI方案
    public static final int ERROR_FAILED_SSL_HANDSHAKE   =   -11; // 无法执行SSL握手
    public static final int ERROR_BAD_URL                =   -12; // 非法网址
    public static final int ERROR_FILE                   =   -13; // 通用文件错误
    public static final int ERROR_FILE_NOT_FOUND         =   -14; // 文件未找到
    public static final int ERROR_TOO_MANY_REQUESTS      =   -15; // 加载期间请求太多
    public static final int ERROR_UNSAFE_RESOURCE        =   -16; // 资源加载已被安全浏览取消


    /**
     * Public, mutable and static, so any caller can add or overwrite entries, which changes what
     * getErrorTip returns for every caller.
     */
    public static Map<Integer,String> errMap = new HashMap<>();

    static {
        errMap.put(ERROR_AUTHENTICATION,"服务器上的用户身份验证失败");
        errMap.put(ERROR_BAD_URL,"非法网址");
        errMap.put(ERROR_CONNECT,"无法连接到服务器");
        errMap.put(ERROR_FAILED_SSL_HANDSHAKE,"无法执行SSL握手");
        errMap.put(ERROR_FILE,"通用文件错误");
        errMap.put(ERROR_FILE_NOT_FOUND,"文件未找到");
        errMap.put(ERROR_HOST_LOOKUP,"服务器或代理主机名查找失败");
        errMap.put(ERROR_IO,"无法读取或写入服务器");
        errMap.put(ERROR_PROXY_AUTHENTICATION,"代理上的用户身份验证失败");
        errMap.put(ERROR_REDIRECT_LOOP,"太多的重定向");
        errMap.put(ERROR_TIMEOUT,"连接超时");
        errMap.put(ERROR_TOO_MANY_REQUESTS,"加载期间请求太多");
        errMap.put(ERROR_UNKNOWN,"未知错误");
        errMap.put(ERROR_UNSAFE_RESOURCE,"资源加载已被安全浏览取消");
        errMap.put(ERROR_UNSUPPORTED_AUTH_SCHEME,"不支持的身份验证方案（非基本或摘要）");
        errMap.put(ERROR_UNSUPPORTED_SCHEME,"不支持的URI方案");
    }

    /**
     * For example, getErrorTip(-8) returns the timeout text. An unmapped code such as -99 gets
     * null from the map, and TextUtils.isEmpty then switches it to the unknown-error text, which
     * also covers an entry stored as an empty string.
     */
    public static String getErrorTip(int errCode){
        String err = errMap.get(errCode);
        if (TextUtils.isEmpty(err)){
            err = "未知错误";
        }
        return err;
    }

}
