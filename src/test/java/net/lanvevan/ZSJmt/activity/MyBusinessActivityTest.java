/*
 * Signs in, stores an area and opens MyBusinessActivity. It then checks that the in-progress list
 * shows its one item, that opening the item starts BrowserActivity with its action parameter and
 * marks it read on the server, and that the complete tab pages to the finished list with its
 * single item.
 */
package net.lanvevan.ZSJmt.activity;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import bingo.touch.browser.BrowserActivity;

import com.obbevo.baselib.config.PrefsHelper;

import java.util.List;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.fragment.business.MyBusinessFinishFragment;
import net.lanvevan.ZSJmt.fragment.business.MyBusinessProcessingFragment;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.db.jmtBean.BusinessBean;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MyBusinessActivityTest {

    @Test
    public void itemsAreListedByStateAndOneOpenedIsMarkedRead() throws Exception {
        JmtServer.start().reset();
        TestSession.login();
        // The area is stored as JSON under the sys key area before the screen is built, so it is
        // present from the first load.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        MyBusinessActivity activity = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
        ListView processing = MyBusinessProcessingFragment.getInstance().getView().findViewById(R.id.lv_m_frg_my_business_p_data);
        waitFor(() -> processing.getAdapter().getCount() == 1);
        BusinessBean item = (BusinessBean) processing.getAdapter().getItem(0);
        assertEquals("户籍证明办理", item.getTitle());

        // performItemClick with a null view and id 0 still reaches the list's item listener for
        // position 0.
        processing.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(item.getActionParam(), open.getStringExtra(BrowserActivity.KEY_UTL));
        // The read flag is checked on the server's own list, fetched with the cache off, and
        // retried until it shows 1, because the mark may land after the click has returned.
        waitFor(() -> ((List<BusinessBean>) TestSession.answer(cb -> new ApiRequestBuilder<Object>("test").readMode(2)
                .needCache(false).build().fetchBusinessList(0L, 15, 0, cb)).getData()).get(0).getIsRead() == 1);

        activity.findViewById(R.id.rb_m_act_my_business_p_complete).performClick();
        // The complete button must page the activity to item 1, where the finished list lives.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_m_act_my_business_p_pages)).getCurrentItem());
        ListView finished = MyBusinessFinishFragment.getInstance().getView().findViewById(R.id.lv_m_frg_my_business_p_data);
        waitFor(() -> finished.getAdapter().getCount() == 1);
        assertEquals("居住证签注", ((BusinessBean) finished.getAdapter().getItem(0)).getTitle());
    }
}
