/*
 * Runs the app's start path on Robolectric against the local JmtServer. WelcomeActivity does
 * asynchronous work, then finishes and starts MainActivity, and each case checks one branch of
 * that path or of the main screen. Covered are the launcher entry, the update dialog and download,
 * the gesture lock started above the main screen, and tab switching. The home tab's
 * pull-to-refresh and zsjmt deep links are covered too, including one refused for a foreign host.
 * The server is reset before each case so every reply starts from the same state.
 */
package net.lanvevan.ZSJmt.activity;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import com.obbevo.baselib.BaseConfig;
import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.service.DownloadService;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.activity.setting.LockActivity;
import net.lanvevan.ZSJmt.fragment.homepage.HomeFragment;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.view.NoScrollViewPager;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bingo.touch.browser.BrowserActivity;
import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() {
        JmtServer.start().reset();
    }

    /**
     * Waits for the welcome screen to finish, then builds MainActivity from the intent it
     * recorded, so any extras pass through as in the app.
     */
    private MainActivity startApp(Intent launch) throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        waitFor(welcome::isFinishing);
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void theLauncherOpensTheMainScreenOnTheHomeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so this checks that the launcher entry points
        // at WelcomeActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = startApp(launch);
        NoScrollViewPager pager = main.findViewById(R.id.vp_m_act_zs_main_p_content);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());
        assertNull(main.getActionBar()); // the screens draw their own action bar
        View banner = main.findViewById(R.id.frg_m_frg_home_p_adver);
        // The banner only gets a height after layout and data load, and the expected height is
        // 150dp in pixels, e.g. 300 at density 2, within one pixel.
        waitFor(() -> banner.getHeight() > 0);
        assertEquals(150 * main.getResources().getDisplayMetrics().density, banner.getHeight(), 1);
    }

    @Test
    public void theStartOffersANewerVersionAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty intent still runs the version check, which the server answers with version
        // 1.1.0.
        startApp(new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1.0", ((TextView) dialog.findViewById(R.id.tv_m_view_app_dialog_p_title)).getText().toString());
        // Accepting the dialog starts DownloadService with ACTION_DOWNLOAD, but Robolectric only
        // records the start, so the service is built and run by hand from that intent.
        dialog.findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        Intent download = shadowOf(app).getAllStartedServices().stream()
                .filter(started -> DownloadService.ACTION_DOWNLOAD.equals(started.getAction())).findFirst().get();
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The download finishes off the main thread, and completion is known once
        // DOWNLOAD_COMPLETE has been broadcast.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> BroadcastActions.DOWNLOAD_COMPLETE.equals(sent.getAction())));
        // Idling lets the completion receiver run, after which the failure toast must be absent
        // and the APK named after the version must be non-empty in BaseConfig.fileDir.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("新版本下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(BaseConfig.fileDir, "zsjmt-1.1.0.apk").length() > 0);
    }

    @Test
    public void aSetGestureLockIsAskedForOverTheMainScreen() throws Exception {
        TestSession.login();
        // The key is user_lock followed by the user id, so the stored pattern belongs to the
        // logged-in user.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication())
                .putLogins("user_lock" + LoginSession.getUserId(), "0,1,2,5");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(welcome::isFinishing);
        Intent lock = shadowOf(welcome).getNextStartedActivity(); // the last one started, over the main screen
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("type", 0));
        // Intents come out newest first, so the main screen, started before the lock, is read
        // second.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndTheMineTabSendsALoggedOutUserToLogin() throws Exception {
        // Built without the welcome screen and with no user logged in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoScrollViewPager pager = main.findViewById(R.id.vp_m_act_zs_main_p_content);
        // selectTab takes the tab's layout id; apps is page 1 and map is page 3.
        main.selectTab(R.id.ll_m_act_zs_main_p_apps);
        assertEquals(1, pager.getCurrentItem());
        main.selectTab(R.id.ll_m_act_zs_main_p_map);
        assertEquals(3, pager.getCurrentItem());
        // With nobody logged in, mine leaves the pager on page 3 and starts LoginActivity instead.
        main.selectTab(R.id.ll_m_act_zs_main_p_mine);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeTabRefreshLoadsItsChildren() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PtrFrameLayout refresh = main.findViewById(R.id.pfl_m_frg_home_p_refresh);
        GridView hotApps = main.findViewById(R.id.frg_m_frg_home_p_webapp);
        // The hot-apps grid fills from the server, and the refresh indicator is expected to stop
        // once its children have loaded.
        waitFor(() -> hotApps.getAdapter().getCount() > 0);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void aDeepLinkOpensTheAppItNames() throws Exception {
        // The deep link names the app id hzyw, and the server's app with that id is the one
        // expected by name.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent().setData(Uri.parse("zsjmt://open?type=2&id=hzyw"))).setup().get();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent app = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), app.getComponent().getClassName());
        // The browser is started last, over the main screen, so it comes out first.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("户政业务", app.getStringExtra("appName"));
    }

    @Test
    public void aDeepLinkOpensAPageOnlyOnTheAppsOwnServers() throws Exception {
        // The url parameter decodes to a page on a foreign host, so the welcome screen finishes
        // without starting any screen, not even the main one.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()
                .setData(Uri.parse("zsjmt://open?type=4&url=http%3A%2F%2Fevil.example%2Fpage.html"))).setup().get();
        waitFor(() -> welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        WelcomeActivity own = Robolectric.buildActivity(WelcomeActivity.class, new Intent()
                .setData(Uri.parse("zsjmt://open?type=4&url=http%3A%2F%2F127.0.0.1%3A18620%2Fextra%2Fpage.html"))).setup().get();
        waitFor(() -> shadowOf(own).peekNextStartedActivity() != null);
        assertEquals("http://127.0.0.1:18620/extra/page.html", shadowOf(own).getNextStartedActivity().getStringExtra(BrowserActivity.KEY_UTL));
    }
}
