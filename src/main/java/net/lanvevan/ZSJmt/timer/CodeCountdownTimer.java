package net.lanvevan.ZSJmt.timer;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.obbevo.baselib.config.AppConfig;

/**
 * 获取验证码时的倒计时器
 */

public class CodeCountdownTimer<V extends TextView> extends CountDownTimer {

    //可变参数
    private V view;//目标控件
    private String defaultText;//默认文本
    private String tickText;//倒计时文本
    private String loadingText;//正在获取文本
    private String retryText;//重新获取文本
    private int secondsIndex;//秒数显示的脚标

    private CodeCountdownTimer(long millisInFuture, V view) {
        //间隔为1000毫秒
        super(millisInFuture, 1000);
        this.view = view;
    }

    /**
     * 为参数赋默认值
     */
    public void applyDefaults() {
        if (TextUtils.isEmpty(defaultText)) {
            defaultText = "获取验证码";
        }
        if (TextUtils.isEmpty(tickText)) {
            tickText = "秒后重新获取";
        }
        if (TextUtils.isEmpty(loadingText)) {
            loadingText = "正在" + defaultText;
        }
        if (TextUtils.isEmpty(retryText)) {
            retryText = "重新" + defaultText;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String beforeSeconds = tickText.substring(0, secondsIndex);
        String afterSeconds = tickText.substring(secondsIndex, tickText.length());
        String secondsText = millisUntilFinished / 1000 + "";
        String text = beforeSeconds + secondsText + afterSeconds;
        view.setClickable(false);
        view.setText(text);
    }

    @Override
    public void onFinish() {
        resetView();
    }

    public void resetView() {
        view.setText(defaultText);
        view.setClickable(true);
    }

    public void showLoading() {
        view.setText(loadingText);
        view.setClickable(false);
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setTickText(String tickText) {
        this.tickText = tickText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setRetryText(String retryText) {
        this.retryText = retryText;
    }

    public void setSecondsIndex(int secondsIndex) {
        this.secondsIndex = secondsIndex;
    }

    public static class Builder<V extends TextView> {
        private CodeCountdownTimer timer;

        public Builder(V view) {
            //倒计时总时长取自配置
            timer = new CodeCountdownTimer(AppConfig.getCountDownTime(), view);
        }

        public Builder setDefaultText(String defaultText) {
            timer.setDefaultText(defaultText);
            return this;
        }

        public Builder setTickText(String tickText) {
            timer.setTickText(tickText);
            return this;
        }

        public Builder setLoadingText(String loadingText) {
            timer.setLoadingText(loadingText);
            return this;
        }

        public Builder setRetryText(String retryText) {
            timer.setRetryText(retryText);
            return this;
        }

        public Builder setSecondsIndex(int index) {
            timer.setSecondsIndex(index);
            return this;
        }

        public CodeCountdownTimer build() {
            //创建对象时就为一些可变参数赋值
            timer.applyDefaults();
            return timer;
        }
    }
}
