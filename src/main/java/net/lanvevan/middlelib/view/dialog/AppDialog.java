/*
 * Builds the app's general-purpose dialog: an optional icon and title bar, a message, an optional
 * text input and up to two buttons, with each part shown or hidden by whether its text is empty.
 * AppDialogBuilder only stores settings until build(). build() inflates the layout, adjusts
 * visibility, dividers and button backgrounds, wires the buttons and the cancel callback, and
 * returns a dialog that has not been shown. The listener's type sets the behaviour: a plain
 * AppDialogInputListener gets an input box and only the OK result, while an AppDialogListener also
 * hears cancel clicks and cancellation. The dialog keeps its message view so that setMsg can
 * change the text after build.
 */
package net.lanvevan.middlelib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanvevan.middlelib.R;

/**
 * 应用全局通用的Dialog
 *
 */
public class AppDialog extends Dialog {
    /**
     * Set by build(); the constructor is private and only build() creates instances, so setMsg can
     * rely on this being non-null.
     */
    private TextView messageTv;

    /**
     * @param context 上下文环境
     */
    private AppDialog(Context context) {
        super(context);
        // Must run before setContentView, which build() calls last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // 设置dialog大小
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 更新显示的文本消息
     */
    public void setMsg(String msg) {
        messageTv.setText(msg);
    }

    /**
     * The click handlers created in build() read listener from this builder at the moment of the
     * click.
     */
    public static class AppDialogBuilder {
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * Derived only from setListener; there is no separate switch for it.
         */
        private boolean showInput;
        private boolean cancelable;
        private int gravity;
        private Context context;
        private AppDialogInputListener listener;
        private AppDialog dialog;
        private Drawable icon;
        private int iconResId;

        public AppDialogBuilder(Context context) {
            this.context = context;
            this.cancelable = true;
            this.gravity = Gravity.LEFT; // 默认居左显示
        }

        public AppDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        public AppDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        /**
         * Resolves the string at once through the builder's context, so the id must be valid when
         * this is called.
         */
        public AppDialogBuilder setMessageRes(int stringResID) {
            this.message = context.getResources().getString(stringResID);
            return this;
        }

        public AppDialogBuilder setOkText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public AppDialogBuilder setCancelText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public AppDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 只传入 AppDialogInputListener（而非 AppDialogListener）时，对话框显示输入框，点击确定时把输入内容交给 onOkClick
         */
        public AppDialogBuilder setListener(AppDialogInputListener listener) {
            this.listener = listener;
            // A null listener also gives true, because null is never an instance of
            // AppDialogListener; for example, setListener(null) shows the input box with no OK
            // callback.
            this.showInput = !(listener instanceof AppDialogListener);
            return this;
        }
        
        public AppDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Each call creates a new AppDialog and a new view; the caller must call show() itself.
         */
        public AppDialog build() {
            dialog = new AppDialog(context);
            View v = LayoutInflater.from(context).inflate(R.layout.view_app_dialog, null);
            TextView titleTv = (TextView) v.findViewById(R.id.tv_m_view_app_dialog_p_title);
            TextView messageTv = dialog.messageTv = (TextView) v.findViewById(R.id.tv_m_view_app_dialog_p_msg);
            TextView positiveTv = (TextView) v.findViewById(R.id.tv_m_view_app_dialog_p_positive);
            TextView negativeTv = (TextView) v.findViewById(R.id.tv_m_view_app_dialog_p_negative);
            View titleLayout = v.findViewById(R.id.ll_m_view_app_dialog_p_title);
            View hdivLv = v.findViewById(R.id.view_m_view_app_dialog_p_divider_horizontal);
            View vdivLv = v.findViewById(R.id.view_m_view_app_dialog_p_divider_vertical);
            ImageView iconIv = (ImageView) v.findViewById(R.id.iv_m_view_app_dialog_p_icon);
            LinearLayout inputLayout = (LinearLayout) v.findViewById(R.id.ll_m_view_app_dialog_p_input);  // 输入框外层布局
            final EditText inputEt = (EditText) v.findViewById(R.id.et_m_view_app_dialog_p_input);         // 输入框
            
            // 获取icon
            if (iconResId != 0) {
                // A non-zero resource id takes precedence over icon and replaces it.
                icon = context.getResources().getDrawable(iconResId);
            }
            
            // 设置icon
            if(icon != null) {
                iconIv.setImageDrawable(icon);
                titleLayout.setVisibility(View.VISIBLE);  // 让标题栏显示出来
            } else {
                // Without an icon, the title bar becomes visible only if a title is set below.
                iconIv.setVisibility(View.GONE);
                // 没有icon时,标题宽度改为自适应
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
                titleParams.width = LayoutParams.WRAP_CONTENT;
                titleTv.setLayoutParams(titleParams);
            }
            
            // 设置显示标题
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
                titleLayout.setVisibility(View.VISIBLE);  // 让标题栏显示出来
            }
            
            // 设置显示文本消息
            if (!TextUtils.isEmpty(message)) {
                messageTv.setText(message);
            } else {
                // An empty message hides both the message and the horizontal divider.
                messageTv.setVisibility(View.GONE);
                hdivLv.setVisibility(View.GONE);
            }
            
            // 设置显示确定按钮文本
            if (!TextUtils.isEmpty(positiveText)) {
                positiveTv.setText(positiveText);
            } else {
                // With only the cancel button left, the vertical divider keeps its space
                // (INVISIBLE) and the cancel button takes the bottom selector background; the next
                // block handles the mirror case.
                positiveTv.setVisibility(View.GONE);
                vdivLv.setVisibility(View.INVISIBLE);
                negativeTv.setBackgroundResource(R.drawable.selector_app_dialog_bottom);
            }
            
            // 设置显示取消按钮文本
            if (!TextUtils.isEmpty(negativeText)) {
                negativeTv.setText(negativeText);
            } else {
                negativeTv.setVisibility(View.GONE);
                vdivLv.setVisibility(View.INVISIBLE);
                positiveTv.setBackgroundResource(R.drawable.selector_app_dialog_bottom);
            }
            
            // 如果确定和取消按钮都隐藏,那么分割线也隐藏掉
            if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
                // When both button texts are empty, GONE here overrides the INVISIBLE set above
                // and removes both dividers.
                vdivLv.setVisibility(View.GONE);
                hdivLv.setVisibility(View.GONE);
            }
            
            // 点击确定按钮，返回结果
            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Passes the trimmed input text whether or not the input box is shown, and
                        // calls it for either listener type.
                        listener.onOkClick(inputEt.getText().toString().trim());
                    }
                    dialog.dismiss();
                }
            });

            // 点击取消按钮
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an AppDialogListener hears the cancel button; the dialog closes either
                    // way.
                    if (listener instanceof AppDialogListener) {
                        ((AppDialogListener) listener).onCancelClick();
                    }
                    // dismiss() is not a cancellation, so the cancel listener below, and its
                    // onDismiss call, do not run for button clicks.
                    dialog.dismiss();
                }
            });

            // 设置显示输入框
            if (showInput) {
                inputLayout.setVisibility(View.VISIBLE);
                
                // 如果输入框的上面都没有显示任何东西,那么就需要显示margin-top的那个view把输入框对齐到左上角
                if(TextUtils.isEmpty(message)) {
                    inputLayout.findViewById(R.id.view_m_view_app_dialog_p_input_margin_top).setVisibility(View.VISIBLE);
                } else {
                    inputLayout.findViewById(R.id.view_m_view_app_dialog_p_input_margin_top).setVisibility(View.GONE);
                }
            } else {
                inputLayout.setVisibility(View.GONE);
            }
            
            // 设置message字体位置
            messageTv.setGravity(gravity);
            
            // dialog被取消时回调onDismiss
            dialog.setOnCancelListener(new OnCancelListener() {
                
                // Runs when the dialog is cancelled, for example by the back key, but not when a
                // button dismisses it; this is the only place onDismiss is called.
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(listener instanceof AppDialogListener) {
                        ((AppDialogListener) listener).onDismiss();
                    }
                }
            });
            
            // 把加载好布局的view放入dialog
            dialog.setContentView(v);
            // With cancelable false the back key cannot cancel the dialog, so
            // AppDialogListener.onDismiss is not called that way.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * 输入对话框的监听：只关心确定按钮与输入内容
     */
    public interface AppDialogInputListener {
        /**
         * 当确定按钮点击
         * 
         * @param result 输入框输入内容(去除首尾空格)
         */
        public void onOkClick(String result);
    }

    /**
     * Dialog点击控件监听
     *
     */
    public interface AppDialogListener extends AppDialogInputListener {
        /**
         * Called when the cancel button is clicked, before the dialog is dismissed.
         */
        public void onCancelClick();
        
        /**此方法在dialog被取消时回调,用于做一些额外的操作
         * 
         */
        public void onDismiss();
    }
}
