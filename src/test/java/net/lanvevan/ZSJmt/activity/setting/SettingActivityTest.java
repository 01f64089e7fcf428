/*
 * Robolectric tests of the settings screen, run against a reset JmtServer. One test clears the
 * cache and checks the files and the browser flag; the other waits for startup requests to settle
 * and then opens the about page.
 */
package net.lanvevan.ZSJmt.activity.setting;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import bingo.touch.browser.BrowserActivity;

import com.obbevo.baselib.config.PrefsHelper;

import java.io.File;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.server.JmtServer;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearingTheCacheEmptiesTheCacheFoldersAndTellsTheBrowserToClearItsOwn() throws Exception {
        JmtServer.start().reset();
        // A file is placed in the image cache folder, with its parent folders made first, and
        // createNewFile returning true shows it did not already exist.
        File cached = new File(AppConfig.IMAGE_CACHE_PATH, "head.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_m_act_setting_p_clear_cache).performClick();
        // The null checks let the poll run before any dialog exists, and the wait ends only when
        // the dialog shows 清除完毕.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_msg) != null
                && "清除完毕".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_msg)).getText()));
        assertFalse(cached.exists());
        // The browser's cache is not cleared here; a prefs flag is set for it instead.
        waitFor(() -> PrefsHelper.getInstance(setting).getOtherBoolean("webview_clear_cache_flag"));
    }

    @Test
    public void aboutOpensThePageTheServerNamesInTheBrowser() throws Exception {
        JmtServer.start().reset();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PrefsHelper.getInstance(setting).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        // The OkHttpClient behind Retrofit is taken so the test can wait until no calls are
        // running and the looper is idle, so startup requests are done before the click.
        OkHttpClient client = (OkHttpClient) InternetVisitor2.getRetrofit().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        setting.findViewById(R.id.ll_m_act_setting_p_about).performClick();
        Intent browser = shadowOf(setting).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The URL is the one the local test server names, and it is passed in the url extra.
        assertEquals("http://127.0.0.1:18620/jmt/view/about", browser.getStringExtra("url"));
    }
}
