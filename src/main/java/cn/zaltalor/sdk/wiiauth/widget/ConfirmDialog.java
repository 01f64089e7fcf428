/*
 * Builds a non-cancelable two-button confirmation dialog from a fixed layout and routes each
 * button click to an optional caller listener. The constructor inflates the layout and wires the
 * buttons, so the text and visibility setters can be called right after construction. Each click
 * first dismisses the dialog and then calls the matching listener if one is set. show() does
 * nothing when the dialog's context unwraps to an Activity that is finishing.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.R;

public class ConfirmDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;

    private Button confirmButton;
    private Button cancelButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.wa_dialog_widget);
        setContentView(R.layout.wa_dialog_confirm);

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);

        confirmButton = (Button) findViewById(R.id.btn_right);
        cancelButton = (Button) findViewById(R.id.btn_left);

        // The back key and outside touches cannot close the dialog, so the two buttons are the
        // only way out.
        setCancelable(false);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed even when no confirm listener has been set.
                ConfirmDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    private View.OnClickListener confirmListener;

    /**
     * Returns this so setup can be chained, e.g. new
     * ConfirmDialog(ctx).setConfirmListener(a).setCancelListener(b).setMessage(m).
     */
    public ConfirmDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    private View.OnClickListener cancelListener;

    public ConfirmDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public ConfirmDialog setMessage(String msg) {
        messageView.setText(msg);
        return this;
    }

    /**
     * GONE removes the button from the layout rather than just hiding it, leaving confirm as the
     * only way to close the dialog.
     */
    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        Context context = this.getContext();
        // Only one level of ContextWrapper is unwrapped, e.g. a themed wrapper around an Activity;
        // a deeper chain does not reach the Activity, and the finishing check is then skipped.
        if (context instanceof ContextWrapper) {
        	context = ((ContextWrapper)context).getBaseContext();
        }
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                // For a finishing Activity the call returns without showing anything.
                return;
            }
        }
        super.show();
    }
}
