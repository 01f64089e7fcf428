/*
 * Publishes 22 news items of type T02 on JmtServer, then checks that NewsListActivity shows them
 * newest first and loads a further page once the list's end is shown. It also checks that a tapped
 * item opens in BrowserActivity. awaitNews idles the main looper in 20 ms steps until the adapter,
 * less its footer row, holds the expected count.
 */
package net.lanvevan.ZSJmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import bingo.touch.browser.BrowserActivity;

import com.obbevo.baselib.config.PrefsHelper;

import java.time.Duration;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.db.jmtBean.NewsBean;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class NewsListActivityTest {

    @Test
    public void aTypesNewsArePagedAndAnItemOpensInTheBrowser() throws InterruptedException {
        JmtServer server = JmtServer.start();
        server.reset();
        // Numbered titles let order be checked: the newest, 便民提示22, must head the first page.
        for (int i = 1; i <= 22; i++) {
            server.publishNews("T02", "便民资讯", "便民提示" + i, "中山发布");
        }
        Intent intent = new Intent().putExtra("type_id", "T02").putExtra("title", "便民资讯");
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        PrefsHelper.getInstance(activity).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        ListView list = (ListView) activity.findViewById(R.id.lv_m_act_news_list_p_news);

        awaitNews(list, 20); // the first page, newest first
        assertEquals("便民提示22", ((NewsBean) list.getItemAtPosition(0)).getTitle());

        // Row 19 is the last of the first 20; bringing it into view is what triggers the next-page
        // load.
        list.setSelection(19); // the end shows: the next page is loaded
        awaitNews(list, 25);
        assertEquals("社保缴费基数调整公告", ((NewsBean) list.getItemAtPosition(24)).getTitle());

        shadowOf(list).performItemClick(24);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The URL must end with N005, the news id of that item, which is not one of those
        // published above.
        assertTrue(opened.getStringExtra("url").endsWith("/jmt/view/news/N005"));
    }

    private static void awaitNews(ListView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Subtracting 1 leaves out the footer row; the loop stops on an exact match or after 20 s,
        // and the assert below tells which.
        while (list.getAdapter().getCount() - 1 != count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(count, list.getAdapter().getCount() - 1); // less the "loading more" footer
    }
}
