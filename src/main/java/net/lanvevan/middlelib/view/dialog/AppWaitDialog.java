/*
 * Shows a full-screen waiting dialog with a spinning loading icon and an optional title and
 * message. The constructor first inflates the layout into fields, then fills the texts, then
 * applies the cancel and dismiss settings; updateContent depends on those fields already being
 * set. The rotation starts on each show() and is cleared on dismiss(). setTitle and setMsg each
 * rebuild the content using the other text's current value. AppWaitDialogBuilder only gathers
 * arguments and hands them to the private constructor.
 */
package net.lanvevan.middlelib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import net.lanvevan.middlelib.R;
import com.obbevo.baselib.util.display.DensityUtil;

/**
 * 一个通用的 Dialog,充当 ProgressDialog 显示
 * 
 */
public class AppWaitDialog extends Dialog {

    private TextView msgText;

    private TextView titleText;

    private ImageView loadingIcon;

    /**
     * Replaced with a new animation on every show().
     */
    private RotateAnimation rotateAnimation;

    private View contentView, titleLayout, dividerView, container;

    private Context context;

    private AppWaitDialog(Context context, String title, String msg,
            boolean cancelable, DialogInterface.OnDismissListener listener) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is a fixed color, and onStart sizes the window to MATCH_PARENT in
        // both directions.
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#55000000")));
        // Must come before updateContent, which writes to the views this call looks up.
        View view = createView(context);
        updateContent(title, msg);

        if (cancelable) {
            // When cancelable, a tap on the root content view dismisses the dialog, in addition to
            // the back key that setCancelable allows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppWaitDialog.this.dismiss();
                }
            });
        }
        // A null listener leaves the dialog's dismiss listener unset.
        if (listener != null) {
            setOnDismissListener(listener);
        }
        setContentView(view);
        setCancelable(cancelable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 设置dialog大小
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show() so the icon spins while the dialog is visible; each show
        // builds a fresh animation.
        startLoadingAnimation();
    }

    @Override
    public void dismiss() {
        // Stops the endlessly repeating rotation before closing.
        loadingIcon.clearAnimation();
        super.dismiss();
    }

    private View createView(Context context) {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.view_app_wait_dialog, null);
        titleLayout = contentView
                .findViewById(R.id.ll_m_view_app_wait_dialog_p_title);
        dividerView = contentView
                .findViewById(R.id.view_m_view_app_wait_dialog_p_divider_horizontal);
        loadingIcon = (ImageView) contentView
                .findViewById(R.id.iv_m_view_app_wait_dialog_p_loading);
        titleText = (TextView) contentView
                .findViewById(R.id.tv_m_view_app_wait_dialog_p_title);
        msgText = (TextView) contentView
                .findViewById(R.id.tv_m_view_app_wait_dialog_p_msg);
        container = contentView.findViewById(R.id.ll_m_view_app_wait_dialog);
        return contentView;
    }

    private void startLoadingAnimation() {
        // One turn goes from 0 to 359 degrees around the icon's centre (0.5 of its own width and
        // height) and takes 1000 ms.
        rotateAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1000);
        // 设置动画的插值器
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 设置动画无限重复
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // 设置动画效果周而复始的播放
        rotateAnimation.setRepeatMode(Animation.RESTART);
        loadingIcon.startAnimation(rotateAnimation);
    }

    public void setTitle(String title) {
        // Keeps the current message; an empty message stays empty, because it was set to null and
        // reads back as "".
        updateContent(title, msgText.getText().toString());
    }

    public void updateContent(String title, String msg) {
        // Empty or null texts are cleared as well as hidden, so setTitle and setMsg later read
        // them back as empty.
        if (TextUtils.isEmpty(title)) {
            titleText.setText(null);
            titleLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(msg)) {
            msgText.setText(null);
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setText(msg);
            msgText.setVisibility(View.VISIBLE);
        }
        // The minimum width is 140 dp when either text is present; for example, a short title
        // alone still gets a 140 dp box. With neither text it drops to 0.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) {
            container.setMinimumWidth(DensityUtil.dp2px(context, 0f));
        } else {
            container.setMinimumWidth(DensityUtil.dp2px(context, 140f));
        }
    }

    public void setMsg(String msg) {
        // Keeps the current title, read back from its TextView.
        updateContent(titleText.getText().toString(), msg);
    }

    public static class AppWaitDialogBuilder {
        private boolean cancelable;
        private Context context;
        private String title, msg;
        private DialogInterface.OnDismissListener dismissListener;

        public AppWaitDialogBuilder(Context context) {
            this.context = context;
            // Cancelable unless setCancelable(false) is called.
            cancelable = true;
        }

        public AppWaitDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AppWaitDialogBuilder setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        public AppWaitDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AppWaitDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Creates a new dialog on each call; it is not shown until show() is called.
         */
        public AppWaitDialog build() {
            return new AppWaitDialog(context, title, msg, cancelable,
                    dismissListener);
        }
    }
}
