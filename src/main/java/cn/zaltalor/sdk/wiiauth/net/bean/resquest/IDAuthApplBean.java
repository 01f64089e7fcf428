/*
 * Builds the request body for the citizen-information confirmation step: an API version, client
 * type, the certificate token pair, an SDK verification block and an auth data block. The only
 * constructors take no arguments, so callers fill every part through setters. The three custom
 * toString methods chain, so the outer one prints the nested blocks inline. Nothing is validated,
 * and any unset field is left null or 0.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;

/**
 * @description: 请再次确认市民信息
 **/
public class IDAuthApplBean extends BaseBean {

    /**
     * 接口版本号
     */
    private String apiVersion;
    /**
     * 客户端类型
     */
    private String clientType;
    /**
     * 用户认证授权令牌
     */
    private AuthorizInfoBean authorizInfo;
    /**
     * SDK验证信息
     */
    private SdkVerifInfoBean sdkVerifInfo;
    /**
     * 认证数据
     */
    private AuthDataBean authData;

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

    public SdkVerifInfoBean getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setSdkVerifInfo(SdkVerifInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    /**
     * String fields are wrapped in single quotes and nested objects are not. AuthorizInfoBean has
     * no toString of its own, so authorizInfo prints in Object's default class-name-and-hash form.
     * sdkVerifInfo and authData print as the brace blocks their own toString methods build, and a
     * null nested object prints as null.
     */
    @Override
    public String toString() {
        return "IDAuthApplBean{" +
                "apiVersion:'" + apiVersion + '\'' +
                ", clientType:'" + clientType + '\'' +
                ", authorizInfo:" + authorizInfo +
                ", sdkVerifInfo:" + sdkVerifInfo +
                ", authData:" + authData +
                '}';
    }

    /**
     * This is a different class from IDAuthApplResp.AuthDataBean despite the same simple name. The
     * request side sends the auth mode and two control version strings.
     */
    public static class AuthDataBean {
        /**
         * 认证模式
         */
        private int authMode;
        /**
         * 读卡控件版本号
         */
        private String readerCtrlVersion;
        /**
         * lvdt 控件版本号
         */
        private String lvdtCtrlVersion;


        /**
         * Worked example: authMode 2 with both versions unset yields {authMode:2,
         * readerCtrlVersion:'null', lvdtCtrlVersion:'null'}, because string concatenation turns
         * null into the text null inside the quotes.
         */
        @Override
        public String toString() {
            return "{" +
                    "authMode:" + authMode +
                    ", readerCtrlVersion:'" + readerCtrlVersion + '\'' +
                    ", lvdtCtrlVersion:'" + lvdtCtrlVersion + '\'' +
                    '}';
        }

        public int getAuthMode() {
            return authMode;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public String getReaderCtrlVersion() {
            return readerCtrlVersion;
        }

        public void setReaderCtrlVersion(String readerCtrlVersion) {
            this.readerCtrlVersion = readerCtrlVersion;
        }

        public String getLvdtCtrlVersion() {
            return lvdtCtrlVersion;
        }

        public void setLvdtCtrlVersion(String lvdtCtrlVersion) {
            this.lvdtCtrlVersion = lvdtCtrlVersion;
        }
    }

    /**
     * Mirrors NiaIdAuthDataBean.SdkVerifInfoEntity field for field, except that additionalVerif is
     * a String here and an Object there.
     */
    public static class SdkVerifInfoBean {
        /**
         * SDK 平台信息
         */
        private String platform;
        /**
         * SDK 平台分配的 appId
         */
        private String appId;
        /**
         * SDK 生成的安全验证签名代码
         */
        private String appSignature;
        /**
         * 用于 PC 对 SDK 生成的签名做验证的相关信息
         */
        private Object pcVerif;
        /**
         * 附加验证信息
         */
        private String additionalVerif;
        private String deviceId;

        /**
         * Prints all six fields, including appSignature. pcVerif is left unquoted because it is an
         * Object, and it shows whatever its own toString returns.
         */
        @Override
        public String toString() {
            return "{" +
                    "platform:'" + platform + '\'' +
                    ", appId:'" + appId + '\'' +
                    ", appSignature:'" + appSignature + '\'' +
                    ", pcVerif:" + pcVerif +
                    ", additionalVerif:'" + additionalVerif + '\'' +
                    ", deviceId:'" + deviceId + '\'' +
                    '}';
        }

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
         * pcVerif is typed Object, so any value can be stored and the caller must cast what it
         * reads back.
         */
        public Object getPcVerif() {
            return pcVerif;
        }

        public void setPcVerif(Object pcVerif) {
            this.pcVerif = pcVerif;
        }

        public String getAdditionalVerif() {
            return additionalVerif;
        }

        public void setAdditionalVerif(String additionalVerif) {
            this.additionalVerif = additionalVerif;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
