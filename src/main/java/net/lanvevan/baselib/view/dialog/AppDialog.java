package net.lanvevan.baselib.view.dialog;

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

import net.lanvevan.baselib.R;

/**
 * 应用全局通用的Dialog
 *
 */
public class AppDialog extends Dialog {
    /**
     * @param context 上下文环境
     */
    private AppDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // 设置dialog大小
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean showInput;
        private boolean cancelable;
        private int gravity;
        private Context context;
        private ClickListener listener;
        private AppDialog dialog;
        private Drawable icon;
        private int iconResId;

        public Builder(Context context) {
            this.context = context;
            this.cancelable = true;
            this.gravity = Gravity.LEFT; // 默认居左显示
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        public Builder setMessageRes(int stringResID) {
            this.message = context.getResources().getString(stringResID);
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setClickListener(ClickListener listener) {
            this.listener = listener;
            return this;
        }
        
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public AppDialog create() {
            dialog = new AppDialog(context);
            View v = LayoutInflater.from(context).inflate(R.layout.view_app_dialog, null);
            TextView titleTv = (TextView) v.findViewById(R.id.tv_m_view_app_dialog_p_title);
            TextView messageTv = (TextView) v.findViewById(R.id.tv_m_view_app_dialog_p_msg);
            TextView positionTv = (TextView) v.findViewById(R.id.tv_m_view_app_dialog_p_positive);
            TextView negativeTv = (TextView) v.findViewById(R.id.tv_m_view_app_dialog_p_negative);
            View titleLayout = v.findViewById(R.id.ll_m_view_app_dialog_p_title);
            View hdivLv = v.findViewById(R.id.view_m_view_app_dialog_p_divider_horizontal);
            View vdivLv = v.findViewById(R.id.view_m_view_app_dialog_p_divider_vertical);
            ImageView iconIv = (ImageView) v.findViewById(R.id.iv_m_view_app_dialog_p_icon);
            LinearLayout inputLayout = (LinearLayout) v.findViewById(R.id.ll_m_view_app_dialog_p_input);  // 输入框外层布局
            final EditText inputEt = (EditText) v.findViewById(R.id.et_m_view_app_dialog_p_input);         // 输入框
            
            // 获取icon
            if (iconResId != 0) {
                icon = context.getResources().getDrawable(iconResId);
            }
            
            // 设置icon
            if(icon != null) {
                iconIv.setImageDrawable(icon);
                titleLayout.setVisibility(View.VISIBLE);  // 让标题栏显示出来
            } else {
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
                messageTv.setVisibility(View.GONE);
                hdivLv.setVisibility(View.GONE);
            }
            
            // 设置显示确定按钮文本
            if (!TextUtils.isEmpty(positiveText)) {
                positionTv.setText(positiveText);
            } else {
                positionTv.setVisibility(View.GONE);
                vdivLv.setVisibility(View.INVISIBLE);
                negativeTv.setBackgroundResource(R.drawable.selector_app_dialog_bottom);
            }
            
            // 设置显示取消按钮文本
            if (!TextUtils.isEmpty(negativeText)) {
                negativeTv.setText(negativeText);
            } else {
                negativeTv.setVisibility(View.GONE);
                vdivLv.setVisibility(View.INVISIBLE);
                positionTv.setBackgroundResource(R.drawable.selector_app_dialog_bottom);
            }
            
            // 如果确定和取消按钮都隐藏,那么分割线也隐藏掉
            if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
                vdivLv.setVisibility(View.GONE);
                hdivLv.setVisibility(View.GONE);
            }
            
            // 点击确定按钮，返回结果
            positionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onOkClick(inputEt.getText().toString().trim());
                    }
                    dialog.dismiss();
                }
            });

            // 点击取消按钮
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onCancelClick();
                    }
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
                    inputLayout.findViewById(R.id.view_m_view_app_dialog_p_input_margin_top).setVisibility(View.VISIBLE);
                }
            } else {
                inputLayout.setVisibility(View.GONE);
            }
            
            // 设置message字体位置
            messageTv.setGravity(gravity);
            
            // dialog被取消时回调onDismiss
            dialog.setOnCancelListener(new OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(listener != null) {
                        listener.onDismiss();
                    }
                }
            });
            
            // 把加载好布局的view放入dialog
            dialog.setContentView(v);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * Dialog点击控件监听
     *
     */
    public interface ClickListener {
        /**
         * 当确定按钮点击
         * 
         * @param result 输入框输入内容(去除首尾空格)
         */
        public void onOkClick(String result);

        public void onCancelClick();
        
        /**此方法在dialog被取消时回调,用于做一些额外的操作
         * 
         */
        public void onDismiss();
    }
}
