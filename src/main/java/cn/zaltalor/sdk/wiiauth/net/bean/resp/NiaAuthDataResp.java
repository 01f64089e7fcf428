/*
 * Holds the face-recognition reply: an API version, a certificate token pair, a push result and a
 * result string. The push result is a nested PushRespEntity whose two flags and two strings are
 * plain stored values with no logic.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;

/**
 * @description: 人脸识别
 **/
public class NiaAuthDataResp extends BaseResp {

    private String apiVersion;
    private AuthorizInfoBean authorizInfo;
    /**
     * This is null when the reply has no push block, so it must be checked before calling
     * isSucceeded or isSynchPush on it.
     */
    private PushRespEntity pushResp;
    private String resStr;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public PushRespEntity getPushResp() {
        return pushResp;
    }

    public void setPushResp(PushRespEntity pushResp) {
        this.pushResp = pushResp;
    }

    public String getResStr() {
        return resStr;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }

    /**
     * Both booleans default to false, so a push block that omits succeeded reads as failed and one
     * that omits synchPush reads as not synchronous.
     */
    public static class PushRespEntity {

        private boolean succeeded;
        private boolean synchPush;
        private String pushClientId;
        private String pushCompName;

        public String getPushClientId() {
            return pushClientId;
        }

        public void setPushClientId(String pushClientId) {
            this.pushClientId = pushClientId;
        }

        public String getPushCompName() {
            return pushCompName;
        }

        public void setPushCompName(String pushCompName) {
            this.pushCompName = pushCompName;
        }

        public boolean isSucceeded() {
            return succeeded;
        }

        public void setSucceeded(boolean succeeded) {
            this.succeeded = succeeded;
        }

        public boolean isSynchPush() {
            return synchPush;
        }

        public void setSynchPush(boolean synchPush) {
            this.synchPush = synchPush;
        }
    }

    /**
     * Holds only a certToken, unlike AuthorizInfoBean, which also carries certTokenSignature.
     */
    public static class AuthorizInfoEntity {

        private String certToken;

        public String getCertToken() {
            return certToken;
        }

        public void setCertToken(String certToken) {
            this.certToken = certToken;
        }
    }
}
