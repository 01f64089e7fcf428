/*
 * Tests the app store screens against the test server: a category list whose items open in the
 * in-app browser, and editing and saving the user's own apps in MoreAppActivity. The await helper
 * idles the main looper, where server answers are posted, until a condition holds or 20 seconds
 * pass. open builds MoreAppActivity and waits for its edit area; close finishes it and idles. The
 * saved order is checked by reopening the screen.
 */
package net.lanvevan.ZSJmt.activity.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import bingo.touch.browser.BrowserActivity;

import com.obbevo.baselib.config.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class AppStoreScreensTest {

    @Before
    public void startServer() {
        // Each test starts from a freshly reset server.
        JmtServer.start().reset();
    }

    /** Idles the main looper, where the server's answers are posted, until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // A 20-second deadline; past it the loop stops and the assertion below decides.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Idling runs callbacks posted to the main thread; the sleep gives background requests
            // time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails the test instead of passing silently.
        assertTrue(condition.call());
    }

    @Test
    public void aCategoryListsItsAppsAndAnAppOpensInTheBrowser() throws Exception {
        Intent intent = new Intent().putExtra("category_id", "C01").putExtra("category_name", "公安服务");
        final Activity detail = Robolectric.buildActivity(AppCategoryDetailActivity.class, intent).setup().get();
        // Writes an area to the system prefs as a JSON string.
        PrefsHelper.getInstance(detail).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        final ListView list = (ListView) detail.findViewById(R.id.lv_m_act_app_category_detail_p_data);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The category is expected to hold three apps.
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("户政业务", ((AppBean) list.getAdapter().getItem(0)).getAppName());

        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        // The URL extra must end with this app's path.
        assertTrue(started.getStringExtra(BrowserActivity.KEY_UTL).endsWith("/jmt/view/app/hzyw"));
    }

    @Test
    public void myAppsEditedAndSavedComeBackInTheSavedOrder() throws Exception {
        // The login state is set in LoginSession directly instead of through TestSession.login.
        LoginBean bean = new LoginBean();
        bean.setAccount(TestSession.MOBILE);
        bean.setPassWord(TestSession.PASSWORD);
        LoginSession.setLoginBean(bean);
        UserInfoBean user = new UserInfoBean();
        user.setUserId("U10001");
        LoginSession.setUserInfo(user);
        LoginSession.setLoggedIn(true);

        close(open()); // the first visit fills the cache the categories are drawn from
        final MoreAppActivity more = open();
        GridView mine = (GridView) more.findViewById(R.id.dgv_m_act_more_app_p_edit_app);
        // The user's apps as first loaded, in order.
        assertEquals(ids("A001", "A003", "A004", "A007"), ids(mine));

        // remove the first, add 积分商城 from 生活服务
        mine.getChildAt(0).findViewById(R.id.iv_m_list_item_web_app_p_edit).performClick();
        LinearLayout content = (LinearLayout) more.findViewById(R.id.ll_m_act_more_app_p_app_content);
        // Finds the life-services category's grid by its view tag.
        GridView life = (GridView) content.findViewWithTag("生活服务").findViewById(R.id.gvfsv_m_list_item_web_apps_p_apps);
        // Idles between edits so the first change is applied before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        life.getChildAt(0).findViewById(R.id.iv_m_list_item_web_app_p_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A001 is gone, and the added A006 comes last.
        assertEquals(ids("A003", "A004", "A007", "A006"), ids(mine));

        more.findViewById(R.id.action_right).performClick(); // 完成: saves and closes
        await(new Callable<Boolean>() {
            public Boolean call() {
                return more.isFinishing();
            }
        });

        // A freshly opened screen reads the saved order, so it must match the edited one.
        final GridView saved = (GridView) open().findViewById(R.id.dgv_m_act_more_app_p_edit_app);
        assertEquals(ids("A003", "A004", "A007", "A006"), ids(saved));
    }

    private static MoreAppActivity open() throws Exception {
        final MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The edit area becomes visible once the screen's data has loaded.
                return more.findViewById(R.id.ll_m_act_more_app_p_edit_app).getVisibility() == View.VISIBLE;
            }
        });
        // One more idle runs anything posted by that load.
        shadowOf(Looper.getMainLooper()).idle();
        return more;
    }

    private static void close(Activity activity) {
        activity.finish();
        // Idling lets the posted lifecycle callbacks of finish() run before the next screen is
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the given IDs into a list, for comparison with a grid's IDs.
     */
    private static List<String> ids(String... ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids) list.add(id);
        return list;
    }

    private static List<String> ids(GridView grid) {
        List<String> list = new ArrayList<>();
        // Reads every adapter item, not just the visible children, so the order compared is the
        // full data order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) list.add(((AppBean) grid.getAdapter().getItem(i)).getAppId());
        return list;
    }
}
