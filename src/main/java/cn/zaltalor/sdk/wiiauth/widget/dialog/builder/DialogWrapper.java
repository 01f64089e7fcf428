/*
 * Keeps at most one shared dialog wrapper, builds its dialog with a DialogFactory, and lets
 * callers show it, change its message and dismiss it. obtainInstance reuses the current wrapper
 * only while its dialog is showing; otherwise it dismisses the old wrapper and builds a new one
 * for the given context. show and dismissDialog act only when the dialog's context unwraps to an
 * Activity that is not finishing.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog.builder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import cn.zaltalor.sdk.wiiauth.widget.dialog.DialogConfig;
import cn.zaltalor.sdk.wiiauth.widget.dialog.factory.DialogFactory;

public class DialogWrapper implements TextDialogController {

    /**
     * Static, so the wrapper, and through its dialog a context, stays reachable until
     * dismissInstance clears it.
     */
    private static DialogWrapper instance;

    private Dialog dialog;
    private DialogFactory factory;

    public DialogWrapper(Context context, DialogFactory dialogFactory) {
        dialog = dialogFactory.createDialog(context);
        factory = dialogFactory;

        // A value of zero or less, which ProgressDialogFactory always returns, leaves the window
        // animations unchanged.
        int themeResId = factory.getThemeResId();
        if (themeResId > 0) {
            dialog.getWindow().setWindowAnimations(themeResId);
        }
    }

    @Override
    public void show() {
        if (isDialogValid() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (isDialogValid()) {
            if (dialog.isShowing()) {
                // cancel() rather than dismiss() also runs any cancel listener set on the dialog.
                dialog.cancel();
            }
        }
    }

    public TextDialogController setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    @Override
    public TextDialogController setText(CharSequence text) {
        factory.setMessage(dialog, text);
        return this;
    }

    // 仅当对话框属于一个未结束的Activity时才有效
    private boolean isDialogValid() {
        if (dialog != null) {
            Context context = dialog.getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static DialogWrapper getInstance(Context context) {
        return obtainInstance(context, DialogConfig.getFactory());
    }

    public static DialogWrapper obtainInstance(Context context, DialogFactory dialogFactory) {
        // Example: while a loading dialog is visible, a second call returns the same wrapper and
        // ignores its new context and factory; after the dialog has been hidden, the next call
        // replaces the wrapper.
        if (instance == null || instance.dialog == null || !instance.dialog.isShowing()) {
            dismissInstance();
            instance = new DialogWrapper(context, dialogFactory);
        }
        return instance;
    }

    public static void dismissInstance() {
        if (instance != null) {
            instance.dismissDialog();
            instance = null;
        }
    }
}
