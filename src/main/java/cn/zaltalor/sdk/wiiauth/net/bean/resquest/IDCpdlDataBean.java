/*
 * Builds the request for the cpdl second-generation ID card information lookup. It holds the
 * certificate token pair plus a CpdlDataEntity with an auth code, the auth context text and the
 * card details. Unlike the other request beans here, it carries no apiVersion or clientType field.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;

/**
 * @description: CPDL二代证信息获取
 **/
public class IDCpdlDataBean extends BaseBean {

    private AuthorizInfoBean authorizInfo;
    private CpdlDataEntity cpdlData;

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public CpdlDataEntity getCpdlData() {
        return cpdlData;
    }

    public void setCpdlData(CpdlDataEntity cpdlData) {
        this.cpdlData = cpdlData;
    }


    /**
     * idInfo reuses the Parcelable IdInfoBean, the same type IDAuthApplResp returns, so a card
     * object read from that reply can be set here without copying fields.
     */
    public static class CpdlDataEntity {
        private String authCode;
        /**
         * 身份认证上下文信息文本
         */
        private String idAuthData;

        /**
         * 身份证信息
         */
        private IdInfoBean idInfo;

        public IdInfoBean getIdInfo() {
            return idInfo;
        }

        public void setIdInfo(IdInfoBean idInfo) {
            this.idInfo = idInfo;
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
}
