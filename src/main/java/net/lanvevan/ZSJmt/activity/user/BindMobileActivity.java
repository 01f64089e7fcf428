/*
 * Screen that moves the logged-in user to a new mobile number in two steps: first it asks the
 * server for an SMS code for the new number, then it submits the number with that code. The
 * current number comes from LoginSession. It fills the old-phone field and currentMobile, which
 * blocks rebinding the same number. A CodeCountdownTimer moves the code button through loading,
 * countdown and retry states according to the server reply. After a confirmed bind it starts
 * AppService's refresh action and closes after a one-second delay.
 */
package net.lanvevan.ZSJmt.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.ZSJmt.util.InputValidator;
import net.lanvevan.ZSJmt.timer.CodeCountdownTimer;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.ColorChangeableButton;

/**
 * 类描述：绑定新手机
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BindMobileActivity";
    //当前绑定的旧手机号，用于和新手机号比较
    private String currentMobile;
    private ActionbarView actionBar;
    private EditText oldPhoneInput;
    private EditText newPhoneInput;
    private EditText verCodeInput;
    private ColorChangeableButton getVerCodeButton;
    private ColorChangeableButton commitButton;
    /**
     * Owns the get-code button's text and state. It is built in initListeners, so it stays null
     * until then, and onClick relies on that order.
     */
    private CodeCountdownTimer<ColorChangeableButton> countDownHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
    }

    @Override
    protected void initViews() {
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_bind_mobile);
        oldPhoneInput = (EditText) findViewById(R.id.et_m_act_bind_mobile_p_old_phone);
        newPhoneInput = (EditText) findViewById(R.id.et_m_act_bind_mobile_p_new_phone);
        verCodeInput = (EditText) findViewById(R.id.et_m_act_bind_mobile_p_ver_code);
        getVerCodeButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_bind_mobile_p_get_ver_code);
        commitButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_bind_mobile_p_commit);
        // Both buttons share a radius of 5 and the theme colours from AppConfig. Color.parseColor
        // throws IllegalArgumentException if a configured colour string cannot be parsed.
        getVerCodeButton.setRadius(5);
        commitButton.setRadius(5);
        getVerCodeButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
        commitButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
        getVerCodeButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));
        commitButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));
    }

    @Override
    protected void initListeners() {
        getVerCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Uses getVerCodeButton, so initViews must have run first. The timer states follow the
        // request below: showLoading before sending, start on result 1, resetView on any other
        // result or on error.
        countDownHelper = new CodeCountdownTimer.Builder<ColorChangeableButton>(getVerCodeButton)
                .setDefaultText("获取验证码").setLoadingText("验证码获取中").setTickText("秒后重新获取").setRetryText("重新获取验证码").setSecondsIndex(0).build();
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });
//        限制手机号长度是11位
        newPhoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    protected void initData() {
        // Without user info, currentMobile stays null and the same-number check in onClick never
        // matches. Any valid number can then be sent.
        if (LoginSession.getUserInfo() != null) {
            oldPhoneInput.setText(LoginSession.getUserInfo().getMobile());
            currentMobile = LoginSession.getUserInfo().getMobile();
        }
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctv_m_act_bind_mobile_p_get_ver_code:
                //获取验证码
                if (!InputValidator.isValidPhone(newPhoneInput.getText().toString().trim())) return;
//                老的手机号如果和要重新绑定的号码相同则不能提交
                if (newPhoneInput.getText().toString().trim().equals(currentMobile)) {
                    ToastUtils.show(getBaseContext(), "新手机号码和旧手机号相同");
                    break;
                }
                // The button shows its loading text before the request goes out. dataEmpty or
                // error later moves it to countdown or back to default.
                countDownHelper.showLoading();
                new ApiRequestBuilder<>(TAG)
                        .needCache(false)
                        .timeout(120)
                        .readMode(2)
                        .build()
                        .getValidateCode(newPhoneInput.getText().toString(), "XSJYZM", new DataCallback() {
                            @Override
                            public void prepare(String tag) {
                            }

                            @Override
                            public void success(Object o, String tag) {
                                handleResult((ApiResponse) o, tag);
                            }

                            @Override
                            public void dataEmpty(int result, String msg) {
                                // Result 1 is the only success: the countdown starts and the user
                                // must wait it out before retrying. Any other result restores the
                                // default button and shows the server's message, or a generic one
                                // if it is empty.
                                if (result == 1) {
                                    countDownHelper.start();
                                    ToastUtils.show(getBaseContext(), "发送验证码成功");
                                } else {
                                    countDownHelper.resetView();
                                    if (TextUtils.isEmpty(msg)) {
                                        ToastUtils.show(getBaseContext(), "发送验证码失败，请重试");
                                    } else {
                                        ToastUtils.show(getBaseContext(), msg);
                                    }
                                }
                            }

                            @Override
                            public void error(int code, String errMsg) {
                                // On a request failure the button is reset at once so another code
                                // can be asked for. errMsg is only logged, never shown.
                                countDownHelper.resetView();
                                DebugLog.log("发送验证码失败==" + errMsg);
                                ToastUtils.show(getBaseContext(), "发送验证码失败，请重试");
                            }

                            public void handleResult(ApiResponse result, String msg) {

                            }

                        });
                break;
            case R.id.ctv_m_act_bind_mobile_p_commit:
                //提交绑定新手机号
                String phone = newPhoneInput.getText().toString().trim();
                String verCode = verCodeInput.getText().toString();
                if (InputValidator.isValidPhone(phone) && InputValidator.isValidVerCode(verCode)) {
                    new ApiRequestBuilder<>(TAG)
                            .needCache(false)
                            .readMode(2)
                            .build()
                            .bindMobile(phone, verCode, new DataCallback() {
                                @Override
                                public void prepare(String tag) {
                                    // Submit is disabled while the request runs to stop duplicate
                                    // binds. Each failure path below enables it again; success
                                    // leaves it disabled until the screen closes.
                                    commitButton.setEnabled(false);
                                }

                                @Override
                                public void success(Object o, String tag) {
                                }

                                @Override
                                public void dataEmpty(int result, String msg) {
                                    if (result == 1) {
                                        ToastUtils.show(getBaseContext(), TextUtils.isEmpty(msg) ? "绑定新手机成功" : msg);
                                        // Starts AppService's refresh action right away, while the
                                        // toast stays visible during the delay before closing.
                                        startService(new Intent(BindMobileActivity.this, AppService.class).setAction(AppService.ACTION_REFRESH));
                                        // A Handler delays finish by 1000 ms so the success toast
                                        // can be read first. The message's what value 1 is never
                                        // checked.
                                        new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                finish();
                                            }
                                        }.sendEmptyMessageDelayed(1, 1000);

                                    } else {
                                        commitButton.setEnabled(true);
                                        ToastUtils.show(getBaseContext(), TextUtils.isEmpty(msg) ? "绑定新手机失败" : msg);
                                    }
                                }

                                @Override
                                public void error(int code, String errMsg) {
                                    commitButton.setEnabled(true);
                                    ToastUtils.show(getBaseContext(), TextUtils.isEmpty(errMsg) ? "绑定新手机失败" : errMsg);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }
}
