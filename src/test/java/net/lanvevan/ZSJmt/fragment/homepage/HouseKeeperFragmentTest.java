/*
 * Loads the housekeeper fragment against a reset local server with an area set, and waits for its
 * app grid to list three apps. It clicks the second app, which must open BrowserActivity at an
 * address ending in /jmt/view/app/jzfw. It then checks that the same app's title is 家政.
 */
package net.lanvevan.ZSJmt.fragment.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import bingo.touch.browser.BrowserActivity;

import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.ActivityStack;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class HouseKeeperFragmentTest {

    @Test
    public void theHousekeeperGridListsItsAppsAndAnAppOpensInTheBrowser() throws Exception {
        JmtServer.start().reset();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityStack.pushActivity(activity);
        PrefsHelper.getInstance(activity).putSys("area", "{\"areaId\":\"442001\",\"name\":\"石岐街道\"}");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HouseKeeperFragment()).commitNow();
        final GridView grid = (GridView) activity.findViewById(R.id.gvfsv_m_frg_house_keeper_p_apps);
        // Polls until the adapter holds three apps, since the list is loaded asynchronously.
        TestSession.waitFor(() -> grid.getAdapter().getCount() == 3);

        // A fresh view is built for position 1 rather than taken from the grid, because the grid
        // may not yet have a laid-out child there; the position and id passed are both 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra(BrowserActivity.KEY_UTL).endsWith("/jmt/view/app/jzfw"));
        // A second fresh view for position 1 gives the title shown for the app that was clicked.
        assertEquals("家政", ((TextView) grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.tv_m_list_item_web_app_p_title)).getText().toString());
    }
}
