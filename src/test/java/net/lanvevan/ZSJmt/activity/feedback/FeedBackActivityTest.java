/*
 * Signs in and walks FeedBackActivity's two pages: an empty submit is refused, and a filled one
 * pages over to the history, where the new entry heads the list. After JmtServer records a reply,
 * the detail screen opened from that entry must show the replier and the reply text.
 */
package net.lanvevan.ZSJmt.activity.feedback;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.middlelib.db.jmtBean.FeedbackHistoryBean;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void submittedFeedbackIsInTheHistoryAndItsDetailShowsTheReply() throws Exception {
        JmtServer server = JmtServer.start();
        server.reset();
        TestSession.login();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_m_act_feed_back_p_pages);
        // There are two pages: the form at 0 and the history at 1.
        assertEquals(2, pager.getAdapter().getCount());

        activity.findViewById(R.id.bt_m_frg_feed_back_p_submit).performClick();
        // The empty-title check runs before any request, so its toast is there at once and needs
        // no wait.
        assertEquals("反馈主题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_m_frg_feed_back_p_title)).setText("路灯不亮");
        ((EditText) activity.findViewById(R.id.et_m_frg_feed_back_p_content)).setText("孙文中路的路灯晚上不亮");
        activity.findViewById(R.id.bt_m_frg_feed_back_p_submit).performClick();
        // A successful submit moves the pager to the history page; waiting on the page also waits
        // for the server's answer.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        ListView history = activity.findViewById(R.id.lv_m_frg_feed_back_history_p_history);
        waitFor(() -> history.getAdapter().getCount() > 0);
        FeedbackHistoryBean item = (FeedbackHistoryBean) history.getAdapter().getItem(0);
        assertEquals("路灯不亮", item.getTitle());

        // The reply is added only after the history has loaded, so the detail screen cannot have
        // it from the list's data.
        server.replyFeedback(item.getOpinionId(), "市政服务中心", "已安排维修");
        history.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not launch the started activity, so the detail screen is built from the
        // intent the click sent.
        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, open).setup().get();
        TextView replier = detail.findViewById(R.id.tv_m_act_feed_back_detail_p_replier);
        waitFor(() -> "市政服务中心".equals(replier.getText().toString()));
        assertEquals("路灯不亮", ((TextView) detail.findViewById(R.id.tv_m_act_feed_back_detail_p_title)).getText().toString());
        assertEquals("已安排维修", ((TextView) detail.findViewById(R.id.tv_m_act_feed_back_detail_p_reply_content)).getText().toString());
    }
}
