/*
 * Request body for submitting identity authentication data. The top level carries the API version,
 * client type, authorization info, collection info and SDK verification details. The nested
 * AuthDataBean holds the collected data for one authentication. Values go in through setters, and
 * only AuthDataBean's auth code and card data can be read back.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;

import java.util.Map;

/**
 * @description: 身份认证数据提交
 **/
public class IDAuthDataBean extends BaseBean {

    private String apiVersion;
    private String clientType;
    private AuthorizInfoBean authorizInfo;
    private AuthDataBean authData;
    /**
     * 采集端信息
     */
    private Map<String, String> collectionInfo;
    private SdkVerifInfoBean sdkVerifInfo;

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public void setCollectionInfo(Map<String, String> collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public void setSdkVerifInfo(SdkVerifInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }

    /**
     * Collected data for one authentication: the mode, identity info, portrait, auth code and card
     * data. authCode and idAuthData have getters, so code holding this bean can read them after
     * they are set.
     */
    public static class AuthDataBean {
        private int authMode;
        private IdInfoBean idInfo;
        /**
         * Base64 编码的人像
         */
        private String portrait;
        /**
         * 加密后的认证码
         */
        private String authCode;
        /**
         * 身份认证上下文信息（读卡数据）
         */
        private String idAuthData;

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public void setIdInfo(IdInfoBean idInfo) {
            this.idInfo = idInfo;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public String getIdAuthData() {
            return idAuthData;
        }

        public void setIdAuthData(String idAuthData) {
            this.idAuthData = idAuthData;
        }
    }

    /**
     * Identifies the calling app and device to the server through platform, app id, app signature,
     * additional verification and device id. All fields are set through setters only.
     */
    public static class SdkVerifInfoBean {
        private String platform;
        private String appId;
        private String appSignature;
        private String additionalVerif;
        private String deviceId;

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppSignature(String appSignature) {
            this.appSignature = appSignature;
        }

        public void setAdditionalVerif(String additionalVerif) {
            this.additionalVerif = additionalVerif;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
