/*
 * Checks that a BaseFragment subclass, added to a bare FragmentActivity, counts exactly one
 * onRefresh when a refresh broadcast and a logout broadcast are both sent. CountingFragment gives
 * empty lifecycle hooks and a system layout, so the refresh count is the only thing observed.
 */
package net.lanvevan.ZSJmt.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.obbevo.baselib.BroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.lanvevan.ZSJmt.AppTestRunner;

@RunWith(AppTestRunner.class)
public class BaseFragmentTest {

    public static class CountingFragment extends BaseFragment {
        /**
         * Raised by one on each onRefresh call; the test reads it after the broadcasts are
         * delivered.
         */
        int refreshed;

        @Override protected int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override protected void findViews() { }
        @Override protected void setListeners() { }
        @Override protected void loadData() { }
        @Override protected void afterViewsReady() { }
        @Override public void onRefresh() { refreshed++; }
    }

    @Test
    public void refreshBroadcastReachesTheFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        activity.sendBroadcast(new Intent(BroadcastActions.ACTION_REFRESH));
        activity.sendBroadcast(new Intent(BroadcastActions.ACTION_LOGOUT));
        // Robolectric delivers these broadcasts on the main looper, so it must be idled before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();

        // One, not two: the refresh action is counted, and the logout action does not reach
        // onRefresh.
        assertEquals(1, fragment.refreshed);
    }
}
