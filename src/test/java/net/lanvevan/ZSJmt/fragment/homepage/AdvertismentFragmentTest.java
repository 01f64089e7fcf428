/*
 * Loads the home banner fragment against a reset local server, with an area preference set. It
 * waits until the banner pager has four pages, finds the image now on screen and clicks it. The
 * click must start BrowserActivity with an address ending in the news page N001.
 */
package net.lanvevan.ZSJmt.fragment.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import bingo.touch.browser.BrowserActivity;

import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.ActivityStack;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class AdvertismentFragmentTest {

    @Test
    public void theBannerShowsTheTopicsAdvertsAndOneOpensItsPage() throws Exception {
        JmtServer.start().reset();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityStack.pushActivity(activity);
        PrefsHelper.getInstance(activity).putSys("area", "{\"areaId\":\"442001\",\"name\":\"石岐街道\"}");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdvertismentFragment()).commitNow();
        final ViewPager pager = (ViewPager) activity.findViewById(net.lanvevan.middlelib.R.id.vp_img);
        // two adverts, with the last and the first again at the ends for seamless rolling
        TestSession.waitFor(() -> pager.getAdapter().getCount() == 4);

        // The pager's children are not ordered by page, so each image's id_position tag is
        // compared with getCurrentItem to find the one shown.
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = ((android.view.ViewGroup) pager.getChildAt(i)).getChildAt(0);
            // The tag is cast straight to int, so every page image must carry an Integer under
            // id_position or the cast fails.
            if ((int) image.getTag(net.lanvevan.middlelib.R.id.id_position) == pager.getCurrentItem()) shown = image;
        }
        // If no child matched, shown stays null and this call fails the test.
        shown.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra(BrowserActivity.KEY_UTL).endsWith("/jmt/view/news/N001"));
    }
}
