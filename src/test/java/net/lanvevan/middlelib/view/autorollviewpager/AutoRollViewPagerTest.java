/*
 * Builds an AutoRollViewPager inside an activity with three ads and a 500 ms interval. The test
 * waits for the timer to move the pager from item 1 to item 2, then clicks the page tagged with
 * position 2 and expects the listener to receive the second ad's URL, topic id and topic name.
 */
package net.lanvevan.middlelib.view.autorollviewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.middlelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class AutoRollViewPagerTest {

    @Test
    public void rollsToTheNextPageOnItsTimerAndReportsAClick() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoRollViewPager banner = new AutoRollViewPager(activity, null);
        activity.setContentView(banner);
        // The anonymous listener writes into this list, so it must be final or effectively final.
        final List<String> clicks = new ArrayList<>();
        banner.setItemListener(new AutoRollViewPager.ItemClickListener() {
            @Override
            public void onItemClick(int position, String contentUrl, String topicId, String topicName) {
                clicks.add(contentUrl + " " + topicId + " " + topicName);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        banner.setInterval(500);
        banner.setDatas(Arrays.asList(ad("a"), ad("b"), ad("c")));
        ViewPager pager = (ViewPager) banner.findViewById(R.id.vp_img);
        // With three ads the pager starts at item 1, and position 2 corresponds to ad "b", as the
        // final assertion expects.
        assertEquals(1, pager.getCurrentItem());
        // Allows up to 100 polls of 50 ms, about 5 s of real time, which is ten times the
        // interval. The sleep lets wall-clock time pass, and idle then runs whatever has fallen
        // due.
        for (int i = 0; i < 100 && pager.getCurrentItem() == 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // Pages are found by their R.id.id_position tag because the order of ViewPager's
            // children does not follow item positions.
            if (Integer.valueOf(2).equals(page.getChildAt(0).getTag(R.id.id_position))) page.getChildAt(0).performClick();
        }
        assertEquals(Arrays.asList("http://b 7 topic"), clicks);
    }

    private static Advertisement ad(String name) {
        // All ads share topic id and topic name, so only the URL tells which ad was clicked.
        Advertisement ad = new Advertisement();
        ad.setContentUrl("http://" + name);
        ad.setTopicId("7");
        ad.setTopicName("topic");
        return ad;
    }
}
