package net.lanvevan.ZSJmt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bingo.touch.network.CoreObjNetworkVisitorBuilder;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.model.ApiResponse;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * For screen tests against the stand-in server: signs in as LoginPresenter does, and runs the main looper (and its
 * clock) until the network has answered.
 */
public final class TestSession {
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "abc12345";

    /**
     * Runs the main looper until the condition holds (at most 20 s): its clock goes 10 ms on at a time, and only some
     * tasks run per step, so that views that post themselves again (pull-to-refresh scrolling) see time pass.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The limit is 20 s of wall time, not of the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // On timeout the latest toast is shown, as screens often report failures there.
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // Advancing the clock lets delayed tasks come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int i = 0; i < 50 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            // The sleep gives OkHttp's threads time to post their answers to the main looper.
            Thread.sleep(10);
        }
    }

    /** Password login on the SSO; returns the reply's lines (mode:ok when the password is right). */
    public static String passwordLogin(String mobile, String password) throws Exception {
        final String[] reply = new String[1];
        new CoreObjNetworkVisitorBuilder<String>("test").setNeedCache(false).setReadMode(2).setRequestType(2)
                .setResponseType(1).setNeedX_REQUESTED_WITH(true).build()
                .loginByPsw(mobile, password, new SimpleDataCallback<String>() {
                    @Override
                    public void prepare(String initiator) {
                    }

                    @Override
                    public void success(String data, String initiator) {
                        reply[0] = data;
                    }

                    @Override
                    public void error(int code, String error) {
                        // Errors are kept as "error:" text so the wait ends; login then finds no
                        // mode line.
                        reply[0] = "error:" + error;
                    }
                });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Signs in the seeded user and keeps the session and the user's info in LoginSession. */
    public static void login() throws Exception {
        LoginBean bean = new LoginBean();
        // Lines are "key:value", split at the first colon so values may hold colons:
        // "ex.token:a:b" gives token "a:b". Unknown keys are ignored.
        for (String line : passwordLogin(MOBILE, PASSWORD).split("\n")) {
            String[] kv = line.split(":", 2);
            if (kv[0].equals("mode")) bean.setMode(kv[1]);
            if (kv[0].equals("ex.token")) bean.setToken(kv[1]);
            if (kv[0].equals("ex.oauth_access_token")) bean.setOauth_access_token(kv[1]);
            if (kv[0].equals("ex.oauth_refresh_token")) bean.setOauth_refresh_token(kv[1]);
        }
        bean.setAccount(MOBILE);
        bean.setPassWord(PASSWORD);
        LoginSession.setLoginBean(bean);
        LoginSession.setLoggedIn(true);
        LoginSession.setUserInfo(userInfo());
    }

    /** The signed-in user's info as the server has it now. */
    public static UserInfoBean userInfo() throws Exception {
        return (UserInfoBean) answer(cb -> new ApiRequestBuilder<UserInfoBean>("test").readMode(2).needCache(false)
                .build().loadUserInfo(cb)).getData();
    }

    /** Sends a request through the app's network layer and waits for its answer (null when it had no data). */
    public static ApiResponse<?> answer(Consumer<DataCallback> request) throws Exception {
        final ApiResponse<?>[] reply = new ApiResponse<?>[1];
        final boolean[] done = new boolean[1];
        // Only this callback ends the wait, so every request must call one of its methods.
        request.accept(new DataCallback<ApiResponse<?>>() {
            @Override
            public void prepare(String initiator) {
            }

            @Override
            public void success(ApiResponse<?> data, String initiator) {
                reply[0] = data;
                done[0] = true;
            }

            @Override
            public void dataEmpty(int code, String error) {
                // Empty and failed answers also end the wait but leave the reply null, so callers'
                // getData() throws on them.
                done[0] = true;
            }

            @Override
            public void error(int code, String error) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return reply[0];
    }
}
