/*
 * Holds a user source account and group together with userSpecialSecret and userSpecialSecretKey,
 * four strings set by the constructor in that order or by setters.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class ThirdLoginBean {

    private String userSourceAccount;
    private String userSourceGroup;
    /**
     * Both secret fields are stored as plain strings and returned exactly as given; this class
     * does no encoding or checking of them.
     */
    private String userSpecialSecret;
    private String userSpecialSecretKey;

    public ThirdLoginBean() {
    }

    /**
     * All four parameters are Strings, so swapping two at a call site compiles without any
     * warning.
     */
    public ThirdLoginBean(String userSourceAccount, String userSourceGroup, String userSpecialSecret, String userSpecialSecretKey) {
        this.userSourceAccount = userSourceAccount;
        this.userSourceGroup = userSourceGroup;
        this.userSpecialSecret = userSpecialSecret;
        this.userSpecialSecretKey = userSpecialSecretKey;
    }

    public String getUserSourceAccount() {
        return userSourceAccount;
    }

    public void setUserSourceAccount(String userSourceAccount) {
        this.userSourceAccount = userSourceAccount;
    }

    public String getUserSourceGroup() {
        return userSourceGroup;
    }

    public void setUserSourceGroup(String userSourceGroup) {
        this.userSourceGroup = userSourceGroup;
    }

    public String getUserSpecialSecret() {
        return userSpecialSecret;
    }

    public void setUserSpecialSecret(String userSpecialSecret) {
        this.userSpecialSecret = userSpecialSecret;
    }

    public String getUserSpecialSecretKey() {
        return userSpecialSecretKey;
    }

    public void setUserSpecialSecretKey(String userSpecialSecretKey) {
        this.userSpecialSecretKey = userSpecialSecretKey;
    }
}
