/*
 * Pairs an info string with a sign string, set together by the constructor or separately by
 * setters, and returned unchanged.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class SignBean {

    private String info;
    private String sign;

    public SignBean() {
    }

    public SignBean(String info, String sign) {
        this.info = info;
        this.sign = sign;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
