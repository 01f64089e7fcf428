/*
 * Builds non-cancelable ProgressDialogs that are preset with a default loading string, choosing
 * the style by platform version. It sets messages through the raw DialogFactory interface. It
 * reports no window animation, so DialogWrapper applies none.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog.factory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import cn.zaltalor.sdk.wiiauth.R;

/**
 * description: 基于{@link ProgressDialog}的{@link DialogFactory}实现
 */
public class ProgressDialogFactory implements DialogFactory {

    @Override
    public Dialog createDialog(Context context) {
        return createProgressDialog(context);
    }

    @Override
    public void setMessage(Dialog dialog, CharSequence message) {
        // The cast assumes the dialog came from createDialog; any other Dialog subtype throws
        // ClassCastException.
        setProgressMessage((ProgressDialog) dialog, message);
    }

    public ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog;
        // On API 21 and above the loading theme is passed to the constructor; below that the
        // default theme is used and a progress style is set instead.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog = new ProgressDialog(context, R.style.Dialog_AppCompat_Loading);
        } else {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(android.support.v7.appcompat.R.style.Widget_AppCompat_ProgressBar);
        }
        dialog.setMessage(context.getText(R.string.wa_loading_default));
        dialog.setCancelable(false);
        return dialog;
    }

    public void setProgressMessage(ProgressDialog dialog, CharSequence message) {
        dialog.setMessage(message);
    }

    @Override
    public int getThemeResId() {
        return 0;
    }
}
