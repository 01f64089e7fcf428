/*
 * Holds a cert token and its signature as two strings; with no @SerializedName annotations, Gson
 * uses the field names themselves as the JSON keys.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class WJAuthBean {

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
