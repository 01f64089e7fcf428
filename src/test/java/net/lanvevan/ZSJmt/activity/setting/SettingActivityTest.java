package net.lanvevan.ZSJmt.activity.setting;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obbevo.baselib.config.PrefsHelper;

import java.io.File;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearingTheCacheEmptiesTheCacheFoldersAndTellsTheBrowserToClearItsOwn() throws Exception {
        JmtServer.start().reset();
        File cached = new File(AppConfig.IMAGE_CACHE_PATH, "head.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_m_act_setting_p_clear_cache).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_msg) != null
                && "清除完毕".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_msg)).getText()));
        assertFalse(cached.exists());
        waitFor(() -> PrefsHelper.getInstance(setting).getOtherBoolean("webview_clear_cache_flag"));
    }
}
