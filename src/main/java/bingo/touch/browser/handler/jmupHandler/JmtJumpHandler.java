/*
 * Intercepts WebView navigations to the authorize link and answers them by loading the link's
 * returnUrl with a login ticket added as the login_ticket query parameter. handle checks the link
 * prefix, the login state and that returnUrl has the same host as the current page. It then uses a
 * ticket already held in the field or calls getTicket. getTicket asks for a ticket with the
 * session token; an empty token or a token_invalid reply sends control to refreshToken, which logs
 * in again by account and password or by third-party source and calls getTicket again when the
 * reply mode is "ok". The ticket and returnUrl fields are shared between handle and the
 * asynchronous callbacks, and the ticket is cleared after each page load.
 */
package bingo.touch.browser.handler.jmupHandler;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.obbevo.baselib.util.StringUtils;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.crypto.CryptoUtils;
import com.obbevo.baselib.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.cache.visitor.ApiVisitorBuilder;
import net.lanvevan.middlelib.cache.visitor.LoginVisitorBuilder;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdLoginBean;
import net.lanvevan.middlelib.model.ApiResponse;

/**
 * Handles authorize links by appending a login ticket to the return url
 */
public class JmtJumpHandler extends UrlJumpHandler {

    /**
     * Ticket waiting to be appended; it is set from the ticket reply and reset to null right after
     * the URL carrying it is loaded, so the next authorize link fetches a new one.
     */
    private String ticket;
    /**
     * Decoded return target; assembleReturnUrl rewrites it in place, so it holds the final URL by
     * the time loadUrl runs.
     */
    private String returnUrl;
    /**
     * Matched with startsWith, so a query string after this prefix, such as returnUrl, still
     * matches.
     */
    public static final String SCHEMA_LINK = "link://cgi-bin/authorize";

    /**
     * Returns true when the URL is consumed, including authorize links that are rejected, and
     * false for any other URL so it can be handled elsewhere. The WebView is stored first because
     * the asynchronous callbacks later load pages into it.
     */
    @Override
    public boolean handle(WebView webView, String url) {
        this.webView = webView;
        DebugLog.log("UrlJumpHandler", "JmtJumpHandler--url==" + url);
        if (url.startsWith(SCHEMA_LINK)) {
            // Without a login the listener is told to log in and the link is consumed without
            // requesting a ticket.
            if (!LoginSession.isLoggedIn()) {
                onHandlerListener.onNeedLogin();
                return true;
            }
            Map<String, String> map = StringUtils.parseParams(url);
            returnUrl = map.get("returnUrl");
            if (TextUtils.isEmpty(returnUrl)) {
                ToastUtils.show(BingoApplication.getInstance(), "returnUrl is empty!");
                this.priviousUrl = url;
                return true;
            } else {
                // Decoding happens before the host check, so the host that is compared belongs to
                // the real target and not to its encoded form.
                returnUrl = URLDecoder.decode(returnUrl);
                // 登录票据只交给发起授权的页面所在的主机
                if (!TextUtils.equals(Uri.parse(returnUrl).getHost(), Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                    ToastUtils.show(BingoApplication.getInstance(), "returnUrl is not allowed!");
                    return true;
                }
                // A ticket still held in the field is used at once; otherwise getTicket loads the
                // page later from its callback, and handle returns true without waiting.
                if (!TextUtils.isEmpty(ticket)) {
                    assembleReturnUrl();
                    webView.loadUrl(returnUrl, params);
                    ticket = null;
                } else {
                    getTicket();
                }
                return true;
            }
        } else {
            this.priviousUrl = url;
            return false;
        }
    }

    /**
     * Needs a non-null ticket. When returnUrl already has login_ticket, the text after
     * "login_ticket=" at its last occurrence is cut off and replaced by the encoded ticket, so
     * "...?a=1&login_ticket=old" with ticket T becomes "...?a=1&login_ticket=T"; any parameters
     * after it are dropped.
     */
    private void assembleReturnUrl() {
        String paramsConnector = returnUrl.contains("?") ? "&" : "?";
        if (returnUrl.contains("login_ticket")) {
            // The +1 skips the single character after the name, the '=' of a name=value pair.
            int index = returnUrl.lastIndexOf("login_ticket") + "login_ticket".length() + 1;
            returnUrl = returnUrl.substring(0, index);
            returnUrl += URLEncoder.encode(ticket);
        } else {
            // Uses the connector picked above: "?" when the URL has no query yet and "&" when it
            // already has one.
            returnUrl = returnUrl + paramsConnector + "login_ticket=" + URLEncoder.encode(ticket);
        }
    }

    /**
     * A missing login bean ends in onNeedLogin, and an empty token goes to refreshToken, which
     * comes back here after a successful login; only with a token is the ticket request sent.
     */
    private void getTicket() {
        if (LoginSession.getLoginBean() == null) {
            onHandlerListener.onNeedLogin();
            return;
        } else if (TextUtils.isEmpty(LoginSession.getLoginBean().getToken())) {
            refreshToken();
            return;
        }
        // The request carries the session token and the configured signatureClientId; its result
        // arrives in the callback below.
        new LoginVisitorBuilder<String>(TAG)
                .readMode(2)
                .needCache(false)
                .requestType(2)
                .build()
                .getLoginTicket("clientSecret", LoginSession.getLoginBean().getToken(), AppConfig.getInstance().getString("signatureClientId"), new SimpleDataCallback<String>() {
                    @Override
                    public void success(String data, String message) {
                        // The split reply is read as key, value, key, value: keys sit at even
                        // indexes and each value follows its key. The loop moves two places per
                        // pass, one through the i++ at the end of the body and one through the for
                        // statement.
                        String[] dataArr = StringUtils.splitKeyValueLines(data);
                        for (int i = 0; i < dataArr.length; i++) {
                            if (dataArr[i].equals("ex.login_ticket")) {
                                // ++i moves from the key to its value; the page is then loaded and
                                // the loop stops.
                                ticket = dataArr[++i];
                                assembleReturnUrl();
                                webView.loadUrl(returnUrl, params);
                                ticket = null;
                                break;
                            } else if (dataArr[i].equals("mode")) {
                                // A token_invalid mode starts a new login, which calls getTicket
                                // again if it succeeds.
                                if (dataArr[i + 1].equals("token_invalid")) {
                                    if (LoginSession.getLoginBean() == null) {
                                        onHandlerListener.onNeedLogin();
                                    } else {
                                        refreshToken();
                                    }
                                }
                            }
                            i++;
                        }
                    }

                    @Override
                    public void error(int code, String errorMessage) {
                        // After the toast, onNeedFinish runs 500 ms later through a delayed
                        // Handler message rather than at once.
                        BingoApplication.getInstance().showToast("获取ticket失败，请重试", Toast.LENGTH_LONG);
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                onHandlerListener.onNeedFinish();
                            }
                        };
                        handler.sendEmptyMessageDelayed(1, 500);
                    }

                    @Override
                    public void prepare(String message) {

                    }
                });
    }

    /**
     * An empty account means the session came from a third-party login, so the third-party path is
     * repeated; otherwise the stored account and password are used.
     */
    private void refreshToken() {
        if (TextUtils.isEmpty(LoginSession.getLoginBean().getAccount())) {//第三方刷新token
            loginByThirdParty();
        } else {//账号登录
            loginByPsw();
        }
    }

    /**
     * Logs in again with the stored account and password and rebuilds the session's login bean
     * from the key-value reply.
     */
    private void loginByPsw() {
        new LoginVisitorBuilder<String>(TAG).needCache(false).readMode(2).requestType(2).responseType(1).build().login(LoginSession.getLoginBean().getAccount(), LoginSession.getLoginBean().getPassWord(), new SimpleDataCallback<String>() {
            @Override
            public void success(String data, String message) {
                String[] dataArr = StringUtils.splitKeyValueLines(data);
                LoginBean bean = new LoginBean();
                for (int i = 0; i < dataArr.length; i++) {
                    // Each known key copies the entry that follows it; unknown keys are skipped,
                    // and the loop still moves two places per pass.
                    switch (dataArr[i]) {
                        case "mode":
                            bean.setMode(dataArr[i + 1]);
                            break;
                        case "identity":
                            bean.setIdentity(dataArr[i + 1]);
                            break;
                        case "ex.token":
                            bean.setToken(dataArr[i + 1]);
                            break;
                        case "ex.token_expires":
                            bean.setToken_expires(dataArr[i + 1]);
                            break;
                        case "ex.service_ticket":
                            bean.setService_ticket(dataArr[i + 1]);
                            break;
                        case "ex.oauth_refresh_token":
                            bean.setOauth_refresh_token(dataArr[i + 1]);
                            break;
                        case "ex.oauth_access_token":
                            bean.setOauth_access_token(dataArr[i + 1]);
                            break;
                        case "ex.oauth_access_token_expires":
                            bean.setOauth_access_token_expires(dataArr[i + 1]);
                            break;
                        case "error":
                            bean.setError(dataArr[i + 1]);
                            break;
                    }
                    i++;
                }
                // Account and password are copied from the old bean before it is replaced, since
                // the parsed keys don't include them and a later refresh needs them.
                bean.setAccount(LoginSession.getLoginBean().getAccount());
                bean.setPassWord(LoginSession.getLoginBean().getPassWord());
                LoginSession.setLoginBean(bean);
                // A null mode becomes "" so the string switch does not fail; any mode other than
                // "ok" or "fail" ends the chain with no further call.
                switch (bean.getMode() == null ? "" : bean.getMode()) {
                    // The new bean now holds the fresh token, so getTicket can send the ticket
                    // request.
                    case "ok": //登录成功
                        LoginSession.setLoggedIn(true);
                        getTicket();
                        break;
                    case "fail": //登录失败
                        onHandlerListener.onNeedLogin();
                        break;
                }

            }

            @Override
            public void error(int code, String data) {
                // A failed login request sends the user to the login screen.
                onHandlerListener.onNeedLogin();
            }

            @Override
            public void prepare(String message) {

            }
        });
    }

    /**
     * Two requests in a row: the first fetches the third-party account's secret and key, the
     * second logs in with their HMAC.
     */
    private void loginByThirdParty() {
        LoginBean bean = LoginSession.getLoginBean();
        new ApiVisitorBuilder<ThirdLoginBean>(TAG).readMode(2).build().getThirdLoginInfo(bean.getUserSourceGroup(), bean.getUserSourceAccount(),
                new DataCallback<ApiResponse<ThirdLoginBean>>() {
                    @Override
                    public void dataEmpty(int code, String message) {
                        // No data for the third-party account means the user must log in again.
                        onHandlerListener.onNeedLogin();
                    }

                    @Override
                    public void success(final ApiResponse<ThirdLoginBean> data, String message) {
                        String userSpecialSecret = null;
                        try {
                            // If the HMAC throws, the exception is printed and userSpecialSecret
                            // stays null, and the login request below is still sent with that
                            // null.
                            userSpecialSecret = CryptoUtils.hmac(data.getData().getUserSpecialSecret(), data.getData().getUserSpecialSecretKey());
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        final ThirdLoginBean thirdLoginBean = data.getData();
                        new LoginVisitorBuilder<String>(TAG).readMode(2).requestType(2).responseType(1).build().thirdPartyLogin(thirdLoginBean.getUserSourceGroup(), thirdLoginBean.getUserSourceAccount(), userSpecialSecret, new SimpleDataCallback<String>() {
                            @Override
                            public void success(String data, String message) {
                                String[] dataArr = StringUtils.splitKeyValueLines(data);
                                LoginBean bean = new LoginBean();
                                for (int i = 0; i < dataArr.length; i++) {
                                    switch (dataArr[i]) {
                                        case "mode":
                                            bean.setMode(dataArr[i + 1]);
                                            break;
                                        case "identity":
                                            bean.setIdentity(dataArr[i + 1]);
                                            break;
                                        case "ex.token":
                                            bean.setToken(dataArr[i + 1]);
                                            break;
                                        case "ex.token_expires":
                                            bean.setToken_expires(dataArr[i + 1]);
                                            break;
                                        case "ex.service_ticket":
                                            bean.setService_ticket(dataArr[i + 1]);
                                            break;
                                        case "ex.oauth_refresh_token":
                                            bean.setOauth_refresh_token(dataArr[i + 1]);
                                            break;
                                        case "ex.oauth_access_token":
                                            bean.setOauth_access_token(dataArr[i + 1]);
                                            break;
                                        case "ex.oauth_access_token_expires":
                                            bean.setOauth_access_token_expires(dataArr[i + 1]);
                                            break;
                                        case "error":
                                            bean.setError(dataArr[i + 1]);
                                    }
                                    i++;
                                }
                                // Source group and account are kept on the new bean, which has no
                                // account, so a later refreshToken again takes the third-party
                                // path.
                                bean.setUserSourceAccount(thirdLoginBean.getUserSourceAccount());
                                bean.setUserSourceGroup(thirdLoginBean.getUserSourceGroup());
                                LoginSession.setLoginBean(bean);
                                LoginSession.setLoggedIn(true);
                                // A null mode is mapped to "" as in the password path; only "ok"
                                // asks for the ticket again.
                                switch (bean.getMode() == null ? "" : bean.getMode()) {
                                    case "ok": //登录成功
                                        LoginSession.setLoggedIn(true);
                                        getTicket();
                                        break;
                                    case "fail"://登录状态无效
                                        onHandlerListener.onNeedLogin();
                                        break;
                                }
                            }

                            @Override
                            public void error(int code, String data) {
                                onHandlerListener.onNeedLogin();
                            }

                            @Override
                            public void prepare(String message) {

                            }
                        });
                    }

                    @Override
                    public void error(int code, String data) {
                        // A failed request for the third-party data also ends in a request to log
                        // in.
                        onHandlerListener.onNeedLogin();
                    }

                    @Override
                    public void prepare(String message) {

                    }
                });
    }

}
