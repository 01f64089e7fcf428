/*
 * Robolectric tests of the search screen and its more-results screen, run against a reset
 * JmtServer. Typing a keyword and pressing Enter fills a result area whose first ListView holds
 * apps and whose second holds news, each starting with a group header row. The search history list
 * is read back as keywords, and result rows are clicked to check the Intent each one starts.
 * Waiting is done by await, which keeps running the main looper while it polls.
 */
package net.lanvevan.ZSJmt.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import bingo.touch.browser.BrowserActivity;

import com.google.gson.Gson;
import com.obbevo.baselib.config.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.SearchBean;
import net.lanvevan.middlelib.db.jmtBean.SearchResultBean;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SearchScreensTest {

    @Before
    public void startServer() {
        // Each test starts from the server's default apps and news.
        JmtServer.start().reset();
    }

    /**
     * Polls for up to 20 seconds and idles the main looper each round so callbacks posted by
     * network threads run, sleeping 20 ms between checks. The final assertTrue re-checks the
     * condition, so a timeout fails the test.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static void search(EditText input, String keyword, final ListView apps) throws Exception {
        input.setText(keyword);
        // An Enter key-down on the input starts the search.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Index 0 is the group header, so row 1 is the first app. Checking that its name
                // contains the keyword stops a second search from passing on the first search's
                // rows, since the count is already above 1.
                return apps.isShown() && apps.getCount() > 1
                        && ((AppBean) apps.getItemAtPosition(1)).getAppName().contains(keyword);
            }
        });
    }

    @Test
    public void searchKeepsItsHistoryNewestFirstAndOpensAResult() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The current area is saved in system prefs as JSON, with id 4420, before searching.
        PrefsHelper.getInstance(activity).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        EditText input = activity.getSearchActionbar().getEtContent();
        ListView apps = (ListView) ((LinearLayout) activity.findViewById(R.id.ll_m_frg_search_result_p_result)).getChildAt(0);
        ListView history = (ListView) activity.findViewById(R.id.lv_m_frg_search_history_p_history);

        search(input, "查询", apps);
        assertEquals(4, apps.getCount()); // 应用 and 交通违法查询, 社保查询, 公积金查询
        search(input, "户政", apps);
        // History is newest first, so 户政 comes before 查询.
        assertEquals(keywords("户政", "查询"), keywords(history));

        // Row 1 is the first app found for 户政, and its page URL is expected to end with
        // /jmt/view/app/hzyw.
        apps.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra(BrowserActivity.KEY_UTL).endsWith("/jmt/view/app/hzyw"));

        // A long press on history row 0 (户政) asks to delete it, and once confirmed and the looper
        // has idled only 查询 is left.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(keywords("查询"), keywords(history));
    }

    @Test
    public void nineNewsShowEightAndAMoreRowThatListsThemAllAndOpensOnesPage() throws Exception {
        // Nine news items whose titles contain 防汛 are published, numbered 1 to 9.
        for (int i = 1; i <= 9; i++) JmtServer.start().publishNews("T01", "时政要闻", "防汛通告" + i, "中山日报");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        PrefsHelper.getInstance(activity).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        EditText input = activity.getSearchActionbar().getEtContent();
        ListView news = (ListView) ((LinearLayout) activity.findViewById(R.id.ll_m_frg_search_result_p_result)).getChildAt(1);
        input.setText("防汛");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> news.isShown() && news.getCount() > 1);
        assertEquals(10, news.getCount()); // 新闻, eight news and the more row
        // Row 9 holds the plain more text rather than a news bean.
        assertEquals("查看更多相关新闻", news.getItemAtPosition(9));

        // The more row opens SearchMoreResultActivity, and its Intent is used to build that
        // screen.
        news.performItemClick(null, 9, 9);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SearchMoreResultActivity more = Robolectric.buildActivity(SearchMoreResultActivity.class, intent).setup().get();
        ListView list = (ListView) more.findViewById(R.id.lv_m_act_search_more_result_p_result);
        assertEquals(10, list.getCount()); // 新闻 and the nine news
        // Row 9 there is the ninth news item, and its page URL contains /jmt/view/news/N.
        list.performItemClick(null, 9, 9);
        String page = shadowOf(more).getNextStartedActivity().getStringExtra(BrowserActivity.KEY_UTL);
        assertTrue(page, page.contains("/jmt/view/news/N"));
    }

    @Test
    public void moreResultsAreFilteredAsTheUserTypes() {
        // The extras are built the way the screen reads them: the group header as JSON first, then
        // each AppBean as JSON, then the plain more text.
        Gson gson = new Gson();
        SearchResultBean group = new SearchResultBean();
        group.setTitle("应用");
        group.setType("app");
        ArrayList<String> data = new ArrayList<>();
        data.add(gson.toJson(group));
        for (String name : new String[]{"交通违法查询", "社保查询", "户政业务"}) {
            AppBean app = new AppBean();
            app.setAppName(name);
            data.add(gson.toJson(app));
        }
        data.add("查看更多相关应用");
        Intent intent = new Intent().putStringArrayListExtra("data", data).putExtra("keyword", "").putExtra("type", 1);
        SearchMoreResultActivity more = Robolectric.buildActivity(SearchMoreResultActivity.class, intent).setup().get();
        ListView list = (ListView) more.findViewById(R.id.lv_m_act_search_more_result_p_result);
        // Four rows are shown, the header and three apps, and the trailing more text is not among
        // them.
        assertEquals(4, list.getCount());

        ((EditText) more.findViewById(R.id.et_m_view_search_actionbar_p_content)).setText("查询");
        // Filtering happens as the text changes, with no wait needed. 户政业务 drops out, which leaves
        // the header, 交通违法查询 and 社保查询.
        assertEquals(3, list.getCount());
        assertEquals("社保查询", ((AppBean) list.getItemAtPosition(2)).getAppName());
    }

    /**
     * Expected history keywords in the given order.
     */
    private static List<String> keywords(String... words) {
        List<String> list = new ArrayList<>();
        for (String word : words) list.add(word);
        return list;
    }

    private static List<String> keywords(ListView history) {
        List<String> list = new ArrayList<>();
        // The loop stops one short of the count, so the last history row is never cast to
        // SearchBean.
        for (int i = 0; i < history.getCount() - 1; i++) list.add(((SearchBean) history.getItemAtPosition(i)).getKeyWord());
        return list;
    }
}
