/*
 * Response types extend this class for the shared retCode and retMessage fields, which are
 * readable only through getters.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

/**
 * @description: 响应数据基类，retCode 为 0 表示成功
 **/
public class BaseResp {

    private int retCode;
    private String retMessage;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }
}
