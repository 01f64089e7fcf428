/*
 * Holds the intent action names for broadcasts of third-party login, share and account-binding
 * results; AliPayLoginAction sends the login one.
 */
package net.lanvevan.thirdpartylib;

/**
 * 第三方登录、分享结果的广播
 */
public class ThirdPartLibConstant {
    public static final String ACTION_LOGIN_RESULT = "net.lanvevan.thirdpartylib.action.LOGIN_RESULT";
    public static final String ACTION_SHARE_RESULT = "net.lanvevan.thirdpartylib.action.SHARE_RESULT";
    public static final String ACTION_BIND_THIRD_PARTY_ACCOUNT_RESULT = "net.lanvevan.thirdpartylib.action.BIND_THIRD_PARTY_ACCOUNT_RESULT";
}
