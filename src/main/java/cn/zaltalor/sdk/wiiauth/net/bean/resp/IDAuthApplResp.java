/*
 * Models the reply to the citizen-information confirmation request. Beyond what BaseResp holds, it
 * returns an API version, a certificate token pair, the ID card data and a nested block of auth
 * and cpdl settings. Accessors only store and return values with no checks, so absent objects stay
 * null and absent numbers stay 0.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;

/**
 * @description: 请再次确认市民信息
 **/
public class IDAuthApplResp extends BaseResp{

    private String apiVersion;
    private AuthorizInfoBean authorizInfo;
    private AuthDataBean authData;
    private IdInfoBean idInfo;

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

    public AuthDataBean getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public IdInfoBean getIdInfo() {
        return idInfo;
    }

    public void setIdInfo(IdInfoBean idInfo) {
        this.idInfo = idInfo;
    }

    /**
     * This is a different class from the request's IDAuthApplBean.AuthDataBean despite the shared
     * simple name, so code that uses both needs qualified names. It carries a mode value for each
     * of auth and cpdl, plus a business id and a nonce for each.
     */
    public static class AuthDataBean {

        /**
         * The int fields default to 0, so a reply that omits one reads the same as an explicit 0.
         */
        private int mode;
        private int authMode;
        private int cpdlMode;
        private int authBusinId;
        private String authNonce;
        private int cpdlBusinId;
        private String cpdlNonce;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getAuthMode() {
            return authMode;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public int getCpdlMode() {
            return cpdlMode;
        }

        public void setCpdlMode(int cpdlMode) {
            this.cpdlMode = cpdlMode;
        }

        public int getAuthBusinId() {
            return authBusinId;
        }

        public void setAuthBusinId(int authBusinId) {
            this.authBusinId = authBusinId;
        }

        public String getAuthNonce() {
            return authNonce;
        }

        public void setAuthNonce(String authNonce) {
            this.authNonce = authNonce;
        }

        public int getCpdlBusinId() {
            return cpdlBusinId;
        }

        public void setCpdlBusinId(int cpdlBusinId) {
            this.cpdlBusinId = cpdlBusinId;
        }

        public String getCpdlNonce() {
            return cpdlNonce;
        }

        public void setCpdlNonce(String cpdlNonce) {
            this.cpdlNonce = cpdlNonce;
        }
    }
}
