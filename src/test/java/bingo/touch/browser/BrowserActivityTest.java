/*
 * Robolectric checks of the in-app browser screen: how its WebViewClient routes links, how an
 * authorize link hands out the login ticket, and how the back key moves through page history. Each
 * case builds a bare home activity and lets AppLauncher start the browser from an AppBean whose
 * URL points at the local server on port 18620. It then drives the BrowserActivity built from that
 * intent. The area stored in system prefs before launch is the one whose areaId later appears as a
 * request header.
 */
package bingo.touch.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bingo.touch.core.R;

import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.ActivityStack;

import java.time.Duration;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class BrowserActivityTest {

    /** Opens a web app's page in the browser as the app launcher does. */
    private static Activity openBrowser() {
        // The launcher needs a started activity to launch from, and it is put on ActivityStack as
        // a real screen would be.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.pushActivity(home);
        // The areaId here, 4420, is the value later expected in the areaId header of a plain link.
        PrefsHelper.getInstance(home).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        AppBean app = new AppBean();
        app.setAppUrl("http://127.0.0.1:18620/extra/page.html");
        new AppLauncher(home, app, null, null).launch();
        // AppLauncher's start is only recorded on the shadow, so the recorded intent is replayed
        // to build the real BrowserActivity with the same extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void theUrlHandlersRouteAnAppLinkAndAPlainLink() {
        Activity browser = openBrowser();
        WebView webView = (WebView) browser.findViewById(R.id.wv_m_act_browser);
        // Taking the client from the shadow lets the URL handlers be called directly, without real
        // page loads.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // a link to another app goes to that app
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/scan"));
        // A non-http scheme is handed outside the page as an ACTION_VIEW intent carrying the link
        // unchanged, and it is recorded on the application rather than on the browser activity.
        Intent appLink = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, appLink.getAction());
        assertEquals("weixin://dl/scan", appLink.getDataString());

        // a plain link is loaded in the page, with the app's parameters
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:18620/extra/page2.html"));
        // A true return here means the client loaded the link itself with extra headers, instead
        // of letting the WebView follow it.
        assertEquals("http://127.0.0.1:18620/extra/page2.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("4420", shadowOf(webView).getLastAdditionalHttpHeaders().get("areaId"));
    }

    @Test
    public void anAuthorizeLinkGivesTheLoginTicketOnlyToThePagesOwnHost() throws Exception {
        // The server is reset and a user logged in, so the authorize flow has a session to issue a
        // ticket from.
        JmtServer.start().reset();
        TestSession.login();
        Activity browser = openBrowser();
        WebView webView = (WebView) browser.findViewById(R.id.wv_m_act_browser);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "link://cgi-bin/authorize?returnUrl=http%3A%2F%2Fevil.example%2Fback"));
        assertEquals("returnUrl is not allowed!", ShadowToast.getTextOfLatestToast());

        assertTrue(client.shouldOverrideUrlLoading(webView, "link://cgi-bin/authorize?returnUrl=http%3A%2F%2F127.0.0.1%3A18620%2Fextra%2Fback.html"));
        // The ticket comes back asynchronously from the server, so waitFor polls until a URL
        // holding it has been loaded.
        TestSession.waitFor(() -> shadowOf(webView).getLastLoadedUrl().contains("login_ticket=LT"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:18620/extra/back.html?login_ticket="));
    }

    @Test
    public void aKeyOtherThanBackIsPassedOnToThePage() {
        // KEYCODE_A stands for any key other than back.
        Activity browser = openBrowser();
        // nothing on the screen takes the key, so the activity answers that it was not handled
        assertFalse(browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void backGoesBackInAPageWithHistoryAndClosesTheBrowserAtItsStart() throws Exception {
        Activity browser = openBrowser();
        WebView webView = (WebView) browser.findViewById(R.id.wv_m_act_browser);
        // Two history entries give exactly one step back before the start page is reached.
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:18620/extra/page.html");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:18620/extra/page2.html"); // a link followed in the page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the keyboard listener is set
        browser.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle(); // it reports the keyboard hidden
        Thread.sleep(600); // back within 500 ms of a keyboard change is ignored

        // The first back steps the page back one entry and keeps the activity open, while the
        // second, with no history left, finishes it.
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
