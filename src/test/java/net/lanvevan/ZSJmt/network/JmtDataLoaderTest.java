/*
 * Exercises JmtDataLoader, built through ApiRequestBuilder and ApiCallBuilder, against the local
 * JmtServer. The cases cover login and session persistence, token renewal, retries, the four read
 * modes with the local database cache, paging and error replies. Requests post their callbacks to
 * the main looper, so every case waits with await, which idles that looper until a Reply has
 * recorded which callback ran. Cases that need a user first call login, which repeats the password
 * login flow by hand and stores the result in LoginSession. The server is reset before each case.
 */
package net.lanvevan.ZSJmt.network;

import static net.lanvevan.ZSJmt.TestSession.MOBILE;
import static net.lanvevan.ZSJmt.TestSession.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bingo.touch.network.CoreObjNetworkVisitorBuilder;

import java.util.List;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.db.greendao.AppBeanDao;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.FeedbackHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class JmtDataLoaderTest {


    /**
     * Kept so that cases can make later calls fail or expire tokens partway through.
     */
    private JmtServer server;

    @Before
    public void startServer() {
        server = JmtServer.start();
        server.reset();
    }

    /** The reply a request got: which callback ran, with what. */
    static class Reply implements DataCallback, SimpleDataCallback {
        /**
         * kind stays null until a callback has run, and await watches for that change; one Reply
         * serves any loader call because it implements both callback interfaces.
         */
        String kind;
        int code;
        Object data;

        /**
         * prepare is ignored, since only the final outcome is checked.
         */
        @Override
        public void prepare(String initiator) {
        }

        @Override
        public void success(Object data, String initiator) {
            this.data = data;
            kind = "success";
        }

        /**
         * The error text is dropped here and only the code is kept.
         */
        @Override
        public void dataEmpty(int code, String error) {
            this.code = code;
            kind = "empty";
        }

        @Override
        public void error(int code, String error) {
            this.code = code;
            kind = "error";
        }
    }

    /** Idles the main looper, where the OkHttp callbacks are posted, until the reply came. */
    private static Reply await(Reply reply) throws InterruptedException {
        // Gives up after 20 seconds and then fails with "no reply" instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (reply.kind == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to post before the next idle.
            Thread.sleep(10);
        }
        assertNotNull("no reply", reply.kind);
        return reply;
    }

    /**
     * Asserts the success path and returns the response wrapper for field checks.
     */
    private static ApiResponse<?> awaitSuccess(Reply reply) throws InterruptedException {
        assertEquals("success", await(reply).kind);
        return (ApiResponse<?>) reply.data;
    }

    /**
     * Cache rows are written off the main thread, so this polls the AppBean table until one
     * category's row count matches or 10 seconds pass; it does not fail on timeout itself.
     */
    private static void awaitRows(AppBeanDao dao, String fromId, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (dao.queryBuilder().where(AppBeanDao.Properties.FromId.eq(fromId)).count() != rows
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** LoginPresenter's flow: captcha check on the SSO, password login, the key:value reply kept as the session. */
    private void login() throws InterruptedException {
        // readMode 2 with needCache false goes straight to the network, and the raw reply text
        // must show needcode false, so no captcha is needed.
        Reply check = new Reply();
        new ApiCallBuilder<String>("test").needCache(false).readMode(2).requestType(2).responseType(1).build()
                .checkValidateCodeNeeded(MOBILE, check);
        assertTrue(((String) await(check).data).contains("\"needcode\":false"));

        Reply sso = new Reply();
        new CoreObjNetworkVisitorBuilder<String>("test").setNeedCache(false).setReadMode(2).setRequestType(2)
                .setResponseType(1).setNeedX_REQUESTED_WITH(true).build().loginByPsw(MOBILE, PASSWORD, sso);
        // The SSO answers in key:value lines, and splitting on the first colon only keeps colons
        // inside values; ex.token:a:b gives key ex.token and value a:b.
        String[] lines = ((String) await(sso).data).split("\n");
        LoginBean bean = new LoginBean();
        for (String line : lines) {
            String[] kv = line.split(":", 2);
            if (kv[0].equals("mode")) bean.setMode(kv[1]);
            if (kv[0].equals("ex.token")) bean.setToken(kv[1]);
            if (kv[0].equals("ex.oauth_access_token")) bean.setOauth_access_token(kv[1]);
            if (kv[0].equals("ex.oauth_refresh_token")) bean.setOauth_refresh_token(kv[1]);
        }
        // mode ok marks success, and the account and password are kept in the bean so the session
        // can log in again later.
        assertEquals("ok", bean.getMode());
        bean.setAccount(MOBILE);
        bean.setPassWord(PASSWORD);
        LoginSession.setLoginBean(bean);
        LoginSession.setLoggedIn(true);

        Reply user = new Reply();
        // With the session set, loading the user info also stores it in LoginSession, which the
        // loop below waits for up to 10 seconds.
        new ApiRequestBuilder<UserInfoBean>("test").readMode(2).build().loadUserInfo(user);
        assertEquals(MOBILE, ((UserInfoBean) awaitSuccess(user).getData()).getMobile());
        long end = System.currentTimeMillis() + 10000;
        while (LoginSession.getUserInfo() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void passwordLoginKeepsTheSession() throws InterruptedException {
        login();
        // clearAll drops what is held in memory, so the asserts show the session is read back from
        // storage.
        LoginSession.clearAll(); // as a new process
        assertEquals(MOBILE, LoginSession.getUserInfo().getMobile());
        assertNotNull(LoginSession.getLoginBean().getOauth_access_token());
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestRepeated() throws InterruptedException {
        login();
        String oldToken = LoginSession.getLoginBean().getOauth_access_token();
        String ssoToken = LoginSession.getLoginBean().getToken();
        // With only the access token expired, the loader renews it with the refresh token and
        // repeats the call, leaving the SSO token unchanged.
        server.expireToken(MOBILE); // the refresh token still works
        Reply user = new Reply();
        new ApiRequestBuilder<UserInfoBean>("test").readMode(2).needCache(false).build().loadUserInfo(user);
        assertEquals(MOBILE, ((UserInfoBean) awaitSuccess(user).getData()).getMobile());
        assertFalse(oldToken.equals(LoginSession.getLoginBean().getOauth_access_token()));
        assertEquals(ssoToken, LoginSession.getLoginBean().getToken());

        server.expireSession(MOBILE); // only a new password login helps
        Reply again = new Reply();
        new ApiRequestBuilder<UserInfoBean>("test").readMode(2).needCache(false).build().loadUserInfo(again);
        assertEquals(MOBILE, ((UserInfoBean) awaitSuccess(again).getData()).getMobile());
        assertFalse(ssoToken.equals(LoginSession.getLoginBean().getToken())); // a new SSO login
    }

    @Test
    public void requestsMeetingAnExpiredTokenTogetherRenewItOnce() throws InterruptedException {
        login();
        String ssoToken = LoginSession.getLoginBean().getToken();
        server.expireToken(MOBILE);
        // Three separate loaders share the one LoginSession, so a single renewal has to serve all
        // of them.
        JmtDataLoader[] loaders = new JmtDataLoader[3];
        for (int i = 0; i < loaders.length; i++) {
            loaders[i] = new ApiRequestBuilder<UserInfoBean>("test").readMode(2).needCache(false).build();
        }
        Reply[] users = {new Reply(), new Reply(), new Reply()};
        for (int i = 0; i < loaders.length; i++) {
            loaders[i].loadUserInfo(users[i]); // at once
        }
        for (Reply user : users) {
            assertEquals(MOBILE, ((UserInfoBean) awaitSuccess(user).getData()).getMobile());
        }
        assertEquals(ssoToken, LoginSession.getLoginBean().getToken()); // no password login in between
    }

    @Test
    public void failedRequestsAreRetried() throws InterruptedException {
        // The first two calls to this path fail, so the success shows the loader retried at least
        // twice.
        server.failNext("news/getMainNews", 2);
        Reply news = new Reply();
        new ApiRequestBuilder<>("test").readMode(2).build().getHotNews(news);
        assertFalse(((ApiListResponse<?>) awaitSuccess(news)).getData().isEmpty());
    }

    @Test
    public void appsOfACategoryAreReadInEachMode() throws InterruptedException {
        login();
        AppBeanDao dao = DBManager.getInstance().getDaoSession().getAppBeanDao();
        Reply net = new Reply();
        // Net first, readMode 0: a network answer carries code 1 and is then cached as three apps
        // under category C10.
        new ApiRequestBuilder<>("test").readMode(0).build().requestAppList("FROM_HOUSE_KEEPER", net);
        assertEquals(1, (int) awaitSuccess(net).getCode());
        awaitRows(dao, "C10", 3);

        Reply cacheOnly = new Reply();
        // readMode 3 reads only the cache, and a cached answer carries code 3 with the apps
        // grouped, the first group C10 holding all three items.
        new ApiRequestBuilder<>("test").readMode(3).build().requestAppList("FROM_HOUSE_KEEPER", cacheOnly);
        List<AppBean> apps = ((ApiListResponse<AppBean>) awaitSuccess(cacheOnly)).getData();
        assertEquals(3, (int) ((ApiResponse<?>) cacheOnly.data).getCode());
        assertEquals("C10", apps.get(0).getCategoryId());
        assertEquals(3, apps.get(0).getItemList().size());

        server.failNext("app/getAllAppsForMix", 8); // the server is down from here on
        Reply cacheFirst = new Reply();
        new ApiRequestBuilder<>("test").readMode(1).build().requestAppList("FROM_HOUSE_KEEPER", cacheFirst);
        // Cache-first and net-first both fall back to the cache and still succeed with code 3,
        // while net-only has no fallback and reports the server's 503.
        assertEquals(3, (int) awaitSuccess(cacheFirst).getCode());
        Reply netFirst = new Reply();
        new ApiRequestBuilder<>("test").readMode(0).build().requestAppList("FROM_HOUSE_KEEPER", netFirst);
        assertEquals(3, (int) awaitSuccess(netFirst).getCode());
        Reply netOnly = new Reply();
        new ApiRequestBuilder<>("test").readMode(2).build().requestAppList("FROM_HOUSE_KEEPER", netOnly);
        assertEquals("error", await(netOnly).kind);
        assertEquals(503, netOnly.code);
    }

    @Test
    public void signRecordsOfTheUserAreCached() throws InterruptedException {
        login();
        Reply sign = new Reply();
        // One sign-in makes the current month's calendar hold exactly one record for this user.
        new ApiRequestBuilder<>("test").readMode(2).needCache(false).build().signInWithPhotos("中山市石岐街道孙文中路1号", "", null, null, sign);
        awaitSuccess(sign);
        // The month key is today's year and month as yyyy-MM, the same text for the network and
        // cache reads.
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        Reply net = new Reply();
        new ApiRequestBuilder<>("test").readMode(0).build().getSignCalendar(month, net);
        awaitSuccess(net);
        long end = System.currentTimeMillis() + 10000;
        // The calendar answer is written to the SignHistoryBean table off the main thread, so the
        // cache-only read waits for a row first.
        while (DBManager.getInstance().getDaoSession().getSignHistoryBeanDao().count() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Reply cached = new Reply();
        new ApiRequestBuilder<>("test").readMode(3).build().getSignCalendar(month, cached);
        SignHistoryBean history = (SignHistoryBean) awaitSuccess(cached).getData();
        assertEquals(LoginSession.getUserId(), history.getUserId());
        assertEquals(1, history.getSignRecord().size());
    }

    @Test
    public void feedbackHistoryIsPaged() throws InterruptedException {
        login();
        for (int i = 1; i <= 3; i++) {
            Reply saved = new Reply();
            new ApiRequestBuilder<String>("test").needCache(false).readMode(2).build()
                    .submitFeedback("反馈" + i, "内容" + i, MOBILE, "24-05-08 10:00", saved);
            assertEquals(1, await(saved).code); // "提交成功" comes without data
            // The pause keeps the three entries' publish times apart, so their newest-first order
            // is fixed.
            Thread.sleep(5);
        }
        Reply first = new Reply();
        // Paging starts from 0, and each next page starts from the publish date of the last row
        // seen; with three entries and a size of 2, page one holds 反馈3 and 反馈2 and page two holds
        // 反馈1.
        new ApiRequestBuilder<>("test").readMode(2).build().loadHistory(0L, 2, first);
        List<FeedbackHistoryBean> page1 = ((ApiListResponse<FeedbackHistoryBean>) awaitSuccess(first)).getData();
        assertEquals("反馈3", page1.get(0).getTitle());
        assertEquals(2, page1.size());
        Reply second = new Reply();
        new ApiRequestBuilder<>("test").readMode(2).build().loadHistory(page1.get(1).getPublicDate(), 2, second);
        List<FeedbackHistoryBean> page2 = ((ApiListResponse<FeedbackHistoryBean>) awaitSuccess(second)).getData();
        assertEquals(1, page2.size());
        assertEquals("反馈1", page2.get(0).getTitle());
    }

    @Test
    public void errorReplyReachesTheCaller() throws InterruptedException {
        Reply check = new Reply();
        // A wrong code comes back through dataEmpty rather than error, with code 0.
        new ApiRequestBuilder<>("test").needCache(false).readMode(2).build().checkVerifyCode(MOBILE, "000000", "ZHMM", check);
        assertEquals("empty", await(check).kind);
        assertEquals(0, check.code);
    }
}
