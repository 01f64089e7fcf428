/*
 * Request body for the liveness license, naming the platform and the calling app id.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

/**
 * @description: 获取活体检测许可证
 **/
public class LicenseBean extends BaseBean {

    private String platform;
    private String appId;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
