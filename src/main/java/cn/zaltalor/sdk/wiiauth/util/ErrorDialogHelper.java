/*
 * Shows a one-button dialog with a fixed network error message, running the given listener on
 * confirm.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.app.Activity;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

/**
 * 网络异常提示框
 */
public class ErrorDialogHelper {

    /**
     * 提示网络异常，确认后执行 listener
     */
    public static void showError(Activity activity, View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("网络异常，请稍后重试");
        // The cancel button is hidden, leaving confirm as the only button.
        dialog.hideCancelButton();
        dialog.setConfirmListener(listener);
        dialog.show();
    }
}
