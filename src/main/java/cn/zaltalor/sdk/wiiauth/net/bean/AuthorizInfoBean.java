/*
 * Holds the certificate token and its signature as one authorizInfo object, the pair that the
 * request and response beans here pass back and forth.
 */
package cn.zaltalor.sdk.wiiauth.net.bean;

/**
 * @description: 授权
 **/
public class AuthorizInfoBean {

    private String certTokenSignature;
    private String certToken;

    public String getCertTokenSignature() {
        return certTokenSignature;
    }

    public void setCertTokenSignature(String certTokenSignature) {
        this.certTokenSignature = certTokenSignature;
    }

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }
}
