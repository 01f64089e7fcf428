package bingo.touch.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bingo.touch.core.R;

import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.ActivityStack;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.db.jmtBean.AppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void theUrlHandlersRouteAnAppLinkAndAPlainLink() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.pushActivity(home);
        PrefsHelper.getInstance(home).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        AppBean app = new AppBean();
        app.setAppUrl("http://127.0.0.1:18620/extra/page.html");
        new AppLauncher(home, app, null, null).launch();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.wv_m_act_browser);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // a link to another app goes to that app
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/scan"));
        Intent appLink = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, appLink.getAction());
        assertEquals("weixin://dl/scan", appLink.getDataString());

        // a plain link is loaded in the page, with the app's parameters
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:18620/extra/page2.html"));
        assertEquals("http://127.0.0.1:18620/extra/page2.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("4420", shadowOf(webView).getLastAdditionalHttpHeaders().get("areaId"));
    }
}
