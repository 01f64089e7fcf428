/*
 * Holds the reply to the face-recognition result submission: an API version and a single result
 * string, on top of whatever BaseResp supplies.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

/**
 * @description: 人脸识别结果提交--返回
 **/
public class IDAuthDataResp extends BaseResp {

    private String apiVersion;
    private String resStr;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getResStr() {
        return resStr;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }
}
