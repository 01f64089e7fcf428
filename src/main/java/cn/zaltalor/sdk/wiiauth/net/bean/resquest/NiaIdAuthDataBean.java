/*
 * Builds the face-recognition data submission: API version, client type, the certificate token
 * pair, an SDK verification block and an auth data block holding a portrait string. Its top-level
 * shape matches IDAuthApplBean, but it defines no toString methods, so printing one shows only
 * Object's default class-name-and-hash form.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;

/**
 * @description: 人脸识别数据提交
 **/
public class NiaIdAuthDataBean extends BaseBean {

    private String apiVersion;
    private String clientType;
    private AuthorizInfoBean authorizInfo;
    private SdkVerifInfoEntity sdkVerifInfo;
    private AuthDataEntity authData;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public SdkVerifInfoEntity getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setSdkVerifInfo(SdkVerifInfoEntity sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }

    public AuthDataEntity getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataEntity authData) {
        this.authData = authData;
    }

    /**
     * Has the same six fields as IDAuthApplBean.SdkVerifInfoBean, but additionalVerif is an Object
     * here. A value taken from that class's String getter fits directly, while copying back the
     * other way needs a cast.
     */
    public static class SdkVerifInfoEntity {

        private String platform;
        private String appId;
        private String appSignature;
        private Object pcVerif;
        private Object additionalVerif;
        private String deviceId;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppSignature() {
            return appSignature;
        }

        public void setAppSignature(String appSignature) {
            this.appSignature = appSignature;
        }

        /**
         * Both Object-typed getters return whatever was stored, with no conversion, so readers
         * must know the type that was set.
         */
        public Object getPcVerif() {
            return pcVerif;
        }

        public void setPcVerif(Object pcVerif) {
            this.pcVerif = pcVerif;
        }

        public Object getAdditionalVerif() {
            return additionalVerif;
        }

        public void setAdditionalVerif(Object additionalVerif) {
            this.additionalVerif = additionalVerif;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Holds only the portrait string, the sole piece of face data this request carries, and it
     * stays null until setPortrait is called.
     */
    public static class AuthDataEntity {

        private String portrait;

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }
}
