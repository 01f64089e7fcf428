/*
 * Launches an AppBean through AppLauncher from a bare activity, then checks the intent it starts
 * toward BrowserActivity. It then builds BrowserActivity from that intent and checks the URL and
 * headers the WebView was asked to load. The stored area preference is expected to come back as
 * the areaId request header. The page-finished callback is invoked by hand, because Robolectric's
 * WebView loads nothing.
 */
package net.lanvevan.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import bingo.touch.browser.BrowserActivity;
import bingo.touch.core.R;

import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.ActivityStack;

import java.util.List;
import java.util.Map;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.middlelib.db.jmtBean.AppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

@RunWith(AppTestRunner.class)
public class AppLauncherTest {

    @Test
    public void launchingAnAppOpensTheBrowserOnItsUrlWithItsExtras() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // home serves as the launcher's context and as the activity whose started intents are read
        // afterwards.
        ActivityStack.pushActivity(home);
        // The area is stored as a JSON string. Its areaId, 4420, is the value later expected in
        // the areaId header.
        PrefsHelper.getInstance(home).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        AppBean app = new AppBean();
        app.setAppId("a1");
        app.setAppCode("jtwf");
        app.setAppName("交通违法");
        app.setAppUrl("http://127.0.0.1:18620/extra/jtwf/index.html");
        // info is a raw JSON string that is expected back unchanged in the extraInfo extra.
        app.info = "{\"web_type\":2,\"app_name\":\"交通违法\"}";

        new AppLauncher(home, app, null, null).launch();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getAppUrl(), intent.getStringExtra(BrowserActivity.KEY_UTL));
        assertEquals("jtwf", intent.getStringExtra("appCode"));
        assertEquals("a1", intent.getStringExtra("appId"));
        assertEquals(app.info, intent.getStringExtra("extraInfo"));
        // Exactly three handlers are expected in the serialized list.
        assertEquals(3, ((List<?>) intent.getSerializableExtra(BrowserActivity.KEY_HANDLERS)).size());
        assertTrue(PrefsHelper.getInstance(home).getOther("log").contains("jtwf")); // the app action is logged

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.wv_m_act_browser);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(app.getAppUrl(), shadowWebView.getLastLoadedUrl());
        Map<String, String> headers = shadowWebView.getLastAdditionalHttpHeaders();
        assertEquals("4420", headers.get("areaId"));
        assertTrue(headers.get("jmtcp").contains("versionNum"));

        // the page shows once it has finished loading
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // Calls onPageFinished directly, then idles the main looper so any work the callback
        // queued has run before visibility is checked.
        shadowWebView.getWebViewClient().onPageFinished(webView, app.getAppUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
