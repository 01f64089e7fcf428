/*
 * Response carrying the liveness license that startLiveness passes to FaceCapture.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

/**
 * @description: 活体检测许可证--返回
 **/
public class LicenseResp extends BaseResp {

    private String license;

    public String getLicense() {
        return license;
    }
}
