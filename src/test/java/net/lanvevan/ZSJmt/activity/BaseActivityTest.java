/*
 * Checks that BaseActivity's setContentView runs a subclass's hooks, using NewsDetailActivity
 * started with a title extra, and that ActivityStack adds the screen on creation and drops it on
 * destroy. The title text, the web view content holding an iframe, and the action bar's back
 * callback finishing the activity each show that a hook ran.
 */
package net.lanvevan.ZSJmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.webactivity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class BaseActivityTest {

    @Test
    public void setContentViewRunsTheScreensHooksAndTheStackTracksIt() {
        ActivityController<NewsDetailActivity> controller =
                Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("title", "户籍新政")).setup();
        NewsDetailActivity activity = controller.get();
        // currentActivity is the screen last pushed, so right after setup it must be this one.
        assertSame(activity, ActivityStack.currentActivity);
        assertEquals("户籍新政", ((TextView) activity.findViewById(R.id.tv_m_act_jmt_web_p_title)).getText().toString());

        // initListeners bound the action bar that initViews found; initData loaded the web view initViews set up
        WebView webView = activity.findViewById(R.id.wv_m_act_jmt_web_p_content);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("iframe"));
        ((ActionbarView) activity.findViewById(R.id.abv_m_act_jmt_web)).getOnListenEvent().onBack();
        assertTrue(activity.isFinishing());

        // The activity goes through pause and stop before destroy as in a real lifecycle, and by
        // the time destroy returns it is off the stack.
        controller.pause().stop().destroy();
        assertFalse(ActivityStack.getActivities().contains(activity));
    }
}
