/*
 * Drives JMTPlugin through the Cordova JavaScript bridge of a BrowserActivity opened on the local
 * page, without running any page script. Each case calls the bridge's exec by reflection as the
 * page would and idles the main looper so the plugin's answer is posted. It then parses the
 * JavaScript sent back to the WebView into the argument array the page callback would receive. The
 * cases cover login info with and without a session, opening a native screen by class name, and an
 * unknown action.
 */
package bingo.touch.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import bingo.touch.browser.BrowserActivity;
import bingo.touch.core.R;

import java.lang.reflect.Method;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.activity.NewsListActivity;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A page's JS calls _cordovaNative.exec(service, action, callbackId, args) and is answered by cordova.callbackFromNative. */
@RunWith(AppTestRunner.class)
public class JMTPluginTest {

    private Activity browser;
    private WebView webView;

    @Before
    public void openBrowser() {
        // KEY_UTL is the extra BrowserActivity reads its start URL from, so no launcher is needed
        // when it is set directly.
        Intent intent = new Intent().putExtra(BrowserActivity.KEY_UTL, "http://127.0.0.1:18620/extra/page.html");
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        webView = (WebView) browser.findViewById(R.id.wv_m_act_browser);
    }

    /** Calls the bridge as the page's JS would, and returns the argument list the page's callback gets. */
    private JSONArray exec(String action, String callbackId, String args, boolean success) throws Exception {
        // The bridge is looked up by the name it was registered under with addJavascriptInterface.
        Object bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // setAccessible allows the public method to be invoked even when the bridge's own class is
        // not public.
        exec.setAccessible(true);
        exec.invoke(bridge, "JMTPlugin", action, callbackId, args);
        // The plugin answers through the main looper, so nothing is evaluated on the WebView until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The expected head pins both the callback id and the success flag; for id JMTPlugin1 and
        // success it reads cordova.callbackFromNative("JMTPlugin1",true, followed by the
        // arguments.
        String head = "cordova.callbackFromNative(\"" + callbackId + "\"," + success + ",";
        assertTrue(js, js.startsWith(head));
        // The argument list is the span from the first '[' to the last ']', so any nested arrays
        // inside it stay whole.
        return new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1));
    }

    @Test
    public void loginInfoOfTheLoggedInUserComesBackToThePage() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.setUserId("u1");
        user.setMobile("13800138000");
        user.setSex("1");
        // An empty LoginBean, the user info and the logged-in flag together make the session count
        // as logged in.
        LoginSession.setLoginBean(new LoginBean());
        LoginSession.setUserInfo(user);
        LoginSession.setLoggedIn(true);

        JSONObject info = exec("getLoginInfo", "JMTPlugin1", "[]", true).getJSONObject(0);
        assertEquals("u1", info.getString("userId"));
        assertEquals("13800138000", info.getString("mobile"));
        assertEquals("1", info.getString("sex"));
    }

    @Test
    public void aLoggedOutUserHasNoLoginInfo() throws Exception {
        // Even the refusal is delivered with success true, and the message inside the first
        // argument is what tells the page that reading failed.
        String answer = exec("getLoginInfo", "JMTPlugin2", "[]", true).getString(0);
        assertEquals("读取用户数据失败", new JSONObject(answer).getString("message"));
    }

    @Test
    public void aPageOpensANativeScreenWithoutParameters() throws Exception {
        // The keyA entry of the first argument names the activity class to start, and the reply
        // text is matched exactly.
        String answer = exec("pushNativeController", "JMTPlugin4", "[{\"keyA\":\"" + NewsListActivity.class.getName() + "\"}]", true).getString(0);
        assertEquals("successs", new JSONObject(answer).getString("message"));
        assertEquals(NewsListActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownActionIsRefused() throws Exception {
        // An unknown action comes back with success false and an error text that contains the
        // action's name.
        assertTrue(exec("noSuchAction", "JMTPlugin3", "[]", false).getString(0).contains("noSuchAction"));
    }
}
