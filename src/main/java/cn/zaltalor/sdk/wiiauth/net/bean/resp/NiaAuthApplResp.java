/*
 * Holds the reply to the face-recognition token request: an API version, a certificate token pair
 * and an AuthDataEntity with the auth nonce and business ids. The token pair has the same
 * AuthorizInfoBean type that NiaIdAuthDataBean sends, so it can be passed on unchanged.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;

/**
 * @description: 获取人脸识别令牌--返回
 **/
public class NiaAuthApplResp extends BaseResp {

    private String apiVersion;
    private AuthorizInfoBean authorizInfo;
    private AuthDataEntity authData;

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

    public AuthDataEntity getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataEntity authData) {
        this.authData = authData;
    }


    /**
     * Carries a subset of IDAuthApplResp.AuthDataBean: it has authMode, authNonce, authBusinId and
     * cpdlBusinId but no mode, cpdlMode or cpdlNonce. Its int fields read 0 when absent.
     */
    public static class AuthDataEntity {

        private int authMode;
        private String authNonce;
        private int authBusinId;
        private int cpdlBusinId;

        public int getAuthMode() {
            return authMode;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public String getAuthNonce() {
            return authNonce;
        }

        public void setAuthNonce(String authNonce) {
            this.authNonce = authNonce;
        }

        public int getAuthBusinId() {
            return authBusinId;
        }

        public void setAuthBusinId(int authBusinId) {
            this.authBusinId = authBusinId;
        }

        public int getCpdlBusinId() {
            return cpdlBusinId;
        }

        public void setCpdlBusinId(int cpdlBusinId) {
            this.cpdlBusinId = cpdlBusinId;
        }
    }
}
