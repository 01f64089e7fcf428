/*
 * Shows a sign-in reward dialog with the points earned and the days signed in a row, plus share
 * and close controls. The builder collects score, days and listener; show() builds a new dialog on
 * each call, inflates the layout, fills both texts, wires the controls and shows it at once,
 * returning the dialog.
 */
package net.lanvevan.middlelib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.lanvevan.middlelib.R;

/**
 * 签到奖励的Dialog：显示本次获得的平安币和连续签到天数，可分享
 */
public class RewardDialog extends Dialog {

    private RewardDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static class RewardDialogBuilder {
        private Context context;
        private int score;
        private int days;
        private RewardDialogListener listener;

        public RewardDialogBuilder(Context context) {
            this.context = context;
        }

        public RewardDialogBuilder setScore(int score) {
            this.score = score;
            return this;
        }

        public RewardDialogBuilder setDays(int days) {
            this.days = days;
            return this;
        }

        public RewardDialogBuilder setListener(RewardDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardDialog show() {
            final RewardDialog dialog = new RewardDialog(context);
            // Inflated with no parent, so the root's layout params from the XML are not applied by
            // the inflate itself.
            View v = LayoutInflater.from(context).inflate(R.layout.view_reward_dialog, null);
            ((TextView) v.findViewById(R.id.tv_m_view_reward_dialog_p_score)).setText("+" + score);
            // Kept final because the share handler reads this text back as the share content; days
            // 3 and score 5 give the sentence with 3 days and 5 coins.
            final TextView daysTv = (TextView) v.findViewById(R.id.tv_m_view_reward_dialog_p_days);
            daysTv.setText("已连续签到" + days + "天，获得" + score + "个平安币");

            // 分享
            v.findViewById(R.id.tv_m_view_reward_dialog_p_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Share dismisses rather than cancels, so the cancel listener, and with it
                    // onClose, is not triggered by sharing.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onShareClick(daysTv.getText().toString());
                    }
                }
            });
            // 关闭按钮和返回键都算关闭
            v.findViewById(R.id.iv_m_view_reward_dialog_p_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling instead of dismissing is what lets this click reach onClose
                    // through the cancel listener set below.
                    dialog.cancel();
                }
            });
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
            // The content view is set only after all handlers are attached, just before the dialog
            // is shown.
            dialog.setContentView(v);
            dialog.show();
            return dialog;
        }
    }

    public interface RewardDialogListener {
        /**
         * @param text 奖励说明，可作为分享内容
         */
        void onShareClick(String text);

        void onClose();
    }
}
