/*
 * Shows a two-button dialog whose OK button opens this app's settings page, with a default message
 * when none is given.
 */
package net.lanvevan.middlelib.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obbevo.baselib.util.permission.PermissionUtils;

import net.lanvevan.middlelib.view.dialog.AppDialog;

public class SettingsPermissionDialog {
    public static void showSettingsDialog(final Context context,String tipText){
        // A null or empty tipText falls back to the default prompt.
        tipText = TextUtils.isEmpty(tipText)?"请前往设置页面开启权限":tipText;
        new AppDialog.AppDialogBuilder(context)
                .setMessage(tipText)
                .setOkText("去设置")
                .setCancelText("取消")
                .setListener(new AppDialog.AppDialogListener() {
                    @Override
                    public void onOkClick(String param) {
                        // Only OK acts; cancelling or dismissing just closes the dialog.
                        PermissionUtils.openAppSettings(context);
                    }

                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).build()
                .show();
    }
}
