/*
 * Lets a user reset their password using a verification code requested for their phone number.
 * initData can prefill and lock the phone field from the launching intent, and it loads validation
 * rules; the mobile-number pattern among them is stored on the phone field's tag. The get-code
 * button checks the phone and both passwords, requests a code and drives a countdown timer on the
 * button. The commit button checks the phone, the passwords and the code, sends the reset, and
 * finishes the activity on success. The phone and authCode fields and the phone field's tag carry
 * state between these steps.
 */
package net.lanvevan.ZSJmt.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.timer.CodeCountdownTimer;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.util.InputValidator;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.ColorChangeableButton;

public class ChangePasswordActivity extends BaseActivity {

    public static final String TAG = "ChangePasswordActivity";

    private ActionbarView actionBar;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText verCodeEdit;
    private ColorChangeableButton commitButton;
    private ColorChangeableButton getCodeButton;

    /**
     * Moves the get-code button through its loading, countdown and retry texts. It is built in
     * initListeners before the click handler that uses it is registered.
     */
    private CodeCountdownTimer<ColorChangeableButton> countdownTimer;

    /**
     * phone starts as the intent's phone extra and is replaced by the typed text whenever the
     * phone field is editable. authCode starts as the intent's auth_code extra and is overwritten
     * by the typed code on each commit.
     */
    private String phone, authCode;
    private EditText confirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

    }

    @Override
    protected void initViews() {
        actionBar = findViewById(R.id.abv_m_act_change_password);
        phoneEdit = (EditText) findViewById(R.id.et_m_act_change_password_p_phone);
        passwordEdit = (EditText) findViewById(R.id.et_m_act_change_password_p_psw);
        confirmEdit = (EditText) findViewById(R.id.et_m_act_change_password_p_psw_confirm);
        verCodeEdit = (EditText) findViewById(R.id.et_m_act_change_password_p_ver_code);
        commitButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_change_password_p_commit);
        getCodeButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_change_password_p_get_ver_code);

        // Both buttons get a 5 dp corner radius converted to pixels, plus theme colours from
        // AppConfig. Color.parseColor throws IllegalArgumentException if a configured colour
        // string cannot be parsed.
        commitButton.setRadius(DensityUtil.dp2px(getBaseContext(), 5.0F));
        commitButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
        commitButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));

        getCodeButton.setRadius(DensityUtil.dp2px(getBaseContext(), 5.0F));
        getCodeButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
        getCodeButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));
    }

    @Override
    protected void initListeners() {
        countdownTimer = new CodeCountdownTimer.Builder<ColorChangeableButton>(getCodeButton)
                .setDefaultText("获取验证码")
                .setLoadingText("验证码获取中")
                .setTickText("秒后重新获取")
                .setRetryText("重新获取验证码")
                .setSecondsIndex(0)
                .build();
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initData stores the phone pattern on this tag. Until that request succeeds the
                // tag is null, TextUtils.isEmpty treats null as empty, and the format check is
                // skipped.
                String phoneReg = (String)phoneEdit.getTag();

                String psw = passwordEdit.getText().toString();
                String confirmPsw = confirmEdit.getText().toString();
                // When a prefilled number has disabled the field, the phone extra from the intent
                // is kept instead of the displayed text.
                phone = phoneEdit.isEnabled() ? phoneEdit.getText().toString() : phone;
                if (!TextUtils.isEmpty(phoneReg) && !InputValidator.matchesRule(phone, phoneReg)){
                    ToastUtils.show(getBaseContext(), R.string.toast_wrong_phone);
                    return;
                }
                // The password pair must pass validation before a code can be requested, so the
                // user has to fill both password fields first. A failed check simply returns; this
                // handler shows no toast.
                if(!InputValidator.checkPassword(psw, confirmPsw)) {
                    return;
                }
                // The button switches to its loading text before the request. Every outcome below
                // then either starts the countdown or resets the button.
                countdownTimer.showLoading();

                new ApiRequestBuilder<String>(TAG)
                        .needCache(false)
                        .timeout(120)
                        .readMode(2)
                        .build()
                        .getValidateCode(phone, "ZHMM", new DataCallback<ApiResponse>() {
                    @Override
                    public void prepare(String call) {

                    }

                    @Override
                    public void success(ApiResponse data, String call) {
                        handleResponse(data, call);
                    }

                    public void handleResponse(ApiResponse res, String call){
                    }

                    @Override
                    public void dataEmpty(int code, String msg) {

                        // This request reports its outcome through dataEmpty. Code 1 means the
                        // code was sent and the countdown starts. Any other code resets the button
                        // and shows the server message, or a generic retry text when the message
                        // is empty.
                        if (code == 1) {
                            countdownTimer.start();
                            ToastUtils.show(getBaseContext(), "发送验证码成功");
                        } else {
                            countdownTimer.resetView();
                            if (TextUtils.isEmpty(msg)) {
                                ToastUtils.show(getBaseContext(), "发送验证码失败，请重试");
                            } else {
                                ToastUtils.show(getBaseContext(), msg);
                            }
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        // A request failure always returns the button to its default state, so the
                        // user can ask for a code again right away.
                        countdownTimer.resetView();
                        DebugLog.log("发送验证码失败==" + msg);
                        ToastUtils.show(getBaseContext(), "发送验证码失败，请重试");
                    }
                });
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String psw = passwordEdit.getText().toString();
                String comfirmPsw = confirmEdit.getText().toString();
                String phoneReg = (String)phoneEdit.getTag();
                // The phone is resolved the same way as for the code request. The typed
                // verification code replaces any auth_code passed in the intent.
                phone = phoneEdit.isEnabled() ? phoneEdit.getText().toString() : phone;
                authCode = verCodeEdit.getText().toString();

                if (!TextUtils.isEmpty(phoneReg) && !InputValidator.matchesRule(phone, phoneReg)){
                    ToastUtils.show(getBaseContext(), R.string.toast_wrong_phone);
                    return;
                }
                if(!InputValidator.checkPassword(psw,comfirmPsw)) {
                    return;
                }
                // The checks run in order: phone, then passwords, then code. The first check that
                // fails stops the submit before any request is sent.
                if (!InputValidator.isValidVerCode(authCode)) {
                    return;
                }

                new ApiRequestBuilder<String>(TAG)
                        .needCache(false)
                        .readMode(2)
                        .build()
                        .resetPassword(phone, psw, authCode, new DataCallback<ApiResponse>() {
                    @Override
                    public void prepare(String call) {
                        // The button is disabled while the reset request is in flight; each
                        // failure path below enables it again.
                        commitButton.setEnabled(false);
                    }

                    @Override
                    public void success(ApiResponse data, String call) {

                    }

                    @Override
                    public void dataEmpty(int code, String msg) {
                        // As with the code request, code 1 in dataEmpty is the success case. The
                        // button stays disabled so the form cannot be sent again, and a Handler
                        // message finishes the activity 300 ms later.
                        if (code == 1) {
                            ToastUtils.show(getBaseContext(), "重置密码成功");

                            new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    finish();
                                }
                            }.sendEmptyMessageDelayed(1, 300);

                        } else {
                            // Both failure branches enable the button again. They show the server
                            // message if there is one, and otherwise a generic retry text.
                            if (!TextUtils.isEmpty(msg)) {
                                commitButton.setEnabled(true);
                                ToastUtils.show(getBaseContext(), msg);
                            } else {
                                commitButton.setEnabled(true);
                                ToastUtils.show(getBaseContext(), "重置密码失败，请重试");
                            }
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        commitButton.setEnabled(true);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(getBaseContext(), msg);
                        } else {
                            ToastUtils.show(getBaseContext(), "重置密码失败，请重试");
                        }
                    }
                });

            }
        });

        //限制密码最大长度
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The confirmation field gets the same 20-character cap, so a pasted 25-character value is
        // cut down to its first 20 characters.
        confirmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void initData() {

        // When phone_star is present it is shown in the field and the field is disabled. That
        // makes both click handlers use the phone extra instead of the field text.
        String phoneStar =getIntent().getStringExtra("phone_star");
        phone = getIntent().getStringExtra("phone");
        authCode = getIntent().getStringExtra("auth_code");

        if (!TextUtils.isEmpty(phoneStar)) {
            phoneEdit.setText(phoneStar);
            phoneEdit.setEnabled(false);
        }

        // Only an entry with code CHECK_MOBILE_RULE is used from the returned rules. Its value
        // becomes the phone field's tag, which both click handlers read.
        new ApiRequestBuilder<List<RegexBean>>(TAG)
                .build()
                .loadRegexRules("", new DataCallback<ApiListResponse<RegexBean>>() {
            @Override
            public void prepare(String call) {

            }

            @Override
            public void error(int code, String msg) {

            }

            @Override
            public void dataEmpty(int code, String msg) {

            }


            @Override
            public void success(ApiListResponse<RegexBean> data, String call) {
                handleRegexList(data, call);
            }

            public void handleRegexList(ApiListResponse<RegexBean> regexList, String call){
                // Entries with any other code are ignored. If several entries carry the mobile
                // rule, the last one is the one kept.
                for(RegexBean regexBean: regexList.getData()){
                    switch (regexBean.getCode()){
                        case "CHECK_MOBILE_RULE":
                            phoneEdit.setTag(regexBean.getValue());
                            break;
                    }
                }
            }
        });
    }
}
