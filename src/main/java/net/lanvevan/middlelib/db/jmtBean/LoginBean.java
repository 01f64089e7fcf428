/*
 * Holds thirteen string fields, filled together by the full constructor or one at a time by
 * setters. Every accessor reads or writes its field directly, so the object does no checking of
 * its own and unset fields stay null.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class LoginBean {

    /**
     * mode and error are independent strings; nothing in this class keeps them consistent with
     * each other or with the token fields.
     */
    private String mode;
    private String error;
    private String identity;
    private String token;
    /**
     * token_expires and oauth_access_token_expires are plain strings, and nothing here parses
     * them, so any expiry check must convert them first and decide how to treat null or malformed
     * values.
     */
    private String token_expires;
    private String service_ticket;
    private String oauth_access_token_expires;
    private String oauth_refresh_token;
    private String oauth_access_token;
    private String account;
    /**
     * passWord is stored and returned exactly as given; this class does no transformation, so
     * getPassWord hands back whatever form the caller supplied.
     */
    private String passWord;
    private String userSourceAccount;
    private String userSourceGroup;

    public LoginBean() {
    }

    /**
     * Arguments are assigned strictly by position and every one is a String, so swapping two at a
     * call site compiles silently and puts values in the wrong fields.
     */
    public LoginBean(String mode, String error, String identity, String token, String token_expires, String service_ticket, String oauth_access_token_expires, String oauth_refresh_token, String oauth_access_token, String account, String passWord, String userSourceAccount, String userSourceGroup) {
        this.mode = mode;
        this.error = error;
        this.identity = identity;
        this.token = token;
        this.token_expires = token_expires;
        this.service_ticket = service_ticket;
        this.oauth_access_token_expires = oauth_access_token_expires;
        this.oauth_refresh_token = oauth_refresh_token;
        this.oauth_access_token = oauth_access_token;
        this.account = account;
        this.passWord = passWord;
        this.userSourceAccount = userSourceAccount;
        this.userSourceGroup = userSourceGroup;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken_expires() {
        return token_expires;
    }

    public void setToken_expires(String token_expires) {
        this.token_expires = token_expires;
    }

    public String getService_ticket() {
        return service_ticket;
    }

    public void setService_ticket(String service_ticket) {
        this.service_ticket = service_ticket;
    }

    public String getOauth_access_token_expires() {
        return oauth_access_token_expires;
    }

    public void setOauth_access_token_expires(String oauth_access_token_expires) {
        this.oauth_access_token_expires = oauth_access_token_expires;
    }

    public String getOauth_refresh_token() {
        return oauth_refresh_token;
    }

    public void setOauth_refresh_token(String oauth_refresh_token) {
        this.oauth_refresh_token = oauth_refresh_token;
    }

    public String getOauth_access_token() {
        return oauth_access_token;
    }

    public void setOauth_access_token(String oauth_access_token) {
        this.oauth_access_token = oauth_access_token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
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
}
