/*
 * Checks that ActionbarView passes clicks on its left and right buttons to the listener's onBack
 * and onRight.
 */
package com.obbevo.baselib.view.actionbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obbevo.baselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.lanvevan.ZSJmt.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ActionbarViewTest {

    @Test
    public void backAndRightButtonsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set builds the view with its default attributes.
        ActionbarView actionbar = new ActionbarView(activity, Robolectric.buildAttributeSet().build());
        final StringBuilder calls = new StringBuilder();
        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                calls.append("back;");
            }

            @Override
            public void onRight() {
                calls.append("right;");
            }
        });

        actionbar.findViewById(R.id.action_left).performClick();
        actionbar.findViewById(R.id.action_right).performClick();
        // The calls are recorded in click order, so the string shows both that each one arrived
        // and their order.
        assertEquals("back;right;", calls.toString());
    }
}
