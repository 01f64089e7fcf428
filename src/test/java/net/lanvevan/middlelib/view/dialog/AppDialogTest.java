/*
 * Checks AppDialog as built by AppDialogBuilder. A plain dialog hides its input row; its positive
 * button calls onOkClick and closes the dialog, and its negative button calls onCancelClick. With
 * an input listener the input row is shown, and OK hands over the typed text trimmed.
 */
package net.lanvevan.middlelib.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import net.lanvevan.middlelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.lanvevan.ZSJmt.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AppDialogTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own activity and
     * starts with an empty calls.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void okAndCancelButtonsReachTheListener() {
        AppDialog.AppDialogListener listener = new AppDialog.AppDialogListener() {
            @Override
            public void onOkClick(String result) {
                calls.append("ok;");
            }

            @Override
            public void onCancelClick() {
                calls.append("cancel;");
            }

            @Override
            public void onDismiss() {
                // The exact expected string ok;cancel; also checks that onDismiss is never
                // reported for these two button taps.
                calls.append("dismiss;");
            }
        };
        AppDialog dialog = new AppDialog.AppDialogBuilder(activity).setMessage("您确认要退出登录？")
                .setOkText("退出").setCancelText("取消").setListener(listener).build();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_m_view_app_dialog_p_input).getVisibility());
        dialog.findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        assertFalse(dialog.isShowing());

        // A second dialog is built because the first one was closed by OK.
        dialog = new AppDialog.AppDialogBuilder(activity).setMessage("您确认要退出登录？")
                .setOkText("退出").setCancelText("取消").setListener(listener).build();
        dialog.show();
        dialog.findViewById(R.id.tv_m_view_app_dialog_p_negative).performClick();
        assertEquals("ok;cancel;", calls.toString());
    }

    @Test
    public void inputDialogHandsTheTypedTextToOk() {
        AppDialog dialog = new AppDialog.AppDialogBuilder(activity).setMessage("请输入")
                .setOkText("确定").setListener(new AppDialog.AppDialogInputListener() {
                    @Override
                    public void onOkClick(String result) {
                        calls.append(result);
                    }
                }).build();
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_m_view_app_dialog_p_input).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_m_view_app_dialog_p_input)).setText(" 中山 ");
        dialog.findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        // The surrounding spaces were removed before the text reached onOkClick.
        assertEquals("中山", calls.toString());
    }
}
