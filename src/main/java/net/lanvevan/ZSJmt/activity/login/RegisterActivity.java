/*
 * Registration screen. It checks the phone number and password locally with InputValidator and
 * also against regex rules, which initData loads from the server and keeps in the input views'
 * tags. The verification-code button asks the server to send a code and moves CodeCountdownTimer
 * through its states according to the reply. Commit calls register; when that succeeds it logs in
 * right away with the same phone and password, parses the colon-separated login reply into a
 * LoginBean stored in LoginSession, and then opens MainActivity with RegisterSuccessActivity on
 * top, or falls back to LoginActivity. For both requests, the outcomes shown here are handled in
 * error and in dataEmpty, keyed on emptyCode 1.
 */
package net.lanvevan.ZSJmt.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import bingo.touch.network.CoreObjNetworkVisitorBuilder;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.timer.CodeCountdownTimer;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.ZSJmt.util.InputValidator;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.ColorChangeableButton;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "RegisterActivity";

    private ActionbarView actionBar;
    private EditText phoneInput, pswInput, pswConfirmInput, verCodeInput;
    private ColorChangeableButton getVerCodeButton, commitButton;
    /**
     * Controls the code button's label through its default, loading, countdown and retry states;
     * it is created in initListeners, so onClick depends on initListeners having run first.
     */
    private CodeCountdownTimer<ColorChangeableButton> verCodeCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initViews() {
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_register);
        phoneInput = (EditText) findViewById(R.id.et_m_act_register_p_phone);
        pswInput = (EditText) findViewById(R.id.et_m_act_register_p_psw);
        pswConfirmInput = (EditText) findViewById(R.id.et_m_act_register_p_psw_confirm);
        verCodeInput = (EditText) findViewById(R.id.et_m_act_register_p_ver_code);
        getVerCodeButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_register_p_get_ver_code);
        commitButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_register_p_commit);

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
        // Label texts for each timer state: the default, while the request runs, the suffix shown
        // after the remaining seconds, and after the countdown ends.
        verCodeCountdown = new CodeCountdownTimer.Builder<>(getVerCodeButton)
                .setDefaultText("获取验证码").setLoadingText("验证码获取中")
                .setTickText("秒后重新获取").setRetryText("重新获取验证码").setSecondsIndex(0).build();


        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });

        // Both password fields are capped at 20 characters, the same limit used on the login
        // screen.
        pswInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        pswConfirmInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
    }

    @Override
    protected void initData() {
        // Loads the server regex rules once at startup and stores them in view tags rather than
        // fields; if the request fails or comes back empty, the tags stay null and onClick then
        // skips the regex checks.
        new ApiRequestBuilder<>(TAG)
                .build()
                .loadRegexRules("", new DataCallback() {
            @Override
            public void prepare(String dataDescription) {

            }

            @Override
            public void success(Object data, String dataDescription) {
                applyRegexRules((ApiListResponse) data, dataDescription);
            }

            @Override
            public void error(int code, String error) {

            }

            @Override
            public void dataEmpty(int emptyCode, String description) {

            }

            /**
             * 收到正则规则，将规则的值赋给View的tag属性
             */
            public void applyRegexRules(ApiListResponse<RegexBean> dataV2, String message) {
                // Codes other than the two below are ignored, and if a code appears more than
                // once, the last value wins.
                List<RegexBean> rules = dataV2.getData();
                for (RegexBean rule: rules) {
                    switch (rule.getCode()) {
                        case "CHECK_MOBILE_RULE": //手机号码
                            phoneInput.setTag(rule.getValue());
                            break;
                        case "CHECK_PASSWORD_RULE": //密码
                            pswInput.setTag(rule.getValue());
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void afterInit() {
        //无额外操作
    }

    @Override
    public void onClick(View v) {
        //正则规则
        String phoneReg = (String) phoneInput.getTag();
        // Both tags are null until the rules arrive; a null or empty rule skips its regex check,
        // so only InputValidator applies.
        String pswReg = (String) pswInput.getTag();
        switch (v.getId()) {
            case R.id.ctv_m_act_register_p_get_ver_code:
                // An invalid phone ends the handler here with no toast from this code.
                if (!InputValidator.isValidPhone(phoneInput.getText().toString())){ return; }
                if (!TextUtils.isEmpty(phoneReg) && !InputValidator.matchesRule(
                        phoneInput.getText().toString(),phoneReg)) {
                    ToastUtils.show(getBaseContext(), R.string.toast_wrong_phone);
                    return;
                }
                // Shows the loading label first; later, error and dataEmpty either start the
                // countdown or reset the button to its retry state.
                verCodeCountdown.showLoading();
                // needCache(false) stops a cached reply from standing in for a fresh code request.
                new ApiRequestBuilder<>(TAG)
                        .needCache(false)
                        .timeout(120)
                        .readMode(2)
                        .build()
                        .getValidateCode(phoneInput.getText().toString(),"ZC", new DataCallback() {
                    @Override
                    public void prepare(String dataDescription) {

                    }

                    @Override
                    public void success(Object data, String dataDescription) {
                        handleResponse((ApiResponse) data, dataDescription);
                    }

                    @Override
                    public void error(int code, String error) {
                        verCodeCountdown.resetView();
                        DebugLog.error("发送验证码失败=="+error);
                        ToastUtils.show(getBaseContext(), "发送验证码失败，请重试");
                    }

                    @Override
                    public void dataEmpty(int emptyCode, String description) {
                        // emptyCode 1 means the code was sent and starts the countdown; any other
                        // code resets the button and shows the server's description, or a generic
                        // retry message when that description is empty.
                        if (emptyCode == 1) {
                            verCodeCountdown.start();
                            ToastUtils.show(getBaseContext(), "发送验证码成功");
                        } else {
                            verCodeCountdown.resetView();
                            if (TextUtils.isEmpty(description)) {
                                ToastUtils.show(getBaseContext(), "发送验证码失败，请重试");
                            } else {
                                ToastUtils.show(getBaseContext(), description);
                            }
                        }
                    }

                    public void handleResponse(ApiResponse api, String filePath) {
                    }
                });
                break;
            case R.id.ctv_m_act_register_p_commit:
                // Only the phone number is trimmed; the password and code are used as typed, so
                // spaces count as password characters.
                final String phone = phoneInput.getText().toString().trim();
                final String psw = pswInput.getText().toString();
                String verCode = verCodeInput.getText().toString();
                // The three checks run in order and stop at the first failure; checkPassword is
                // given both the password and the confirmation text.
                if (!(InputValidator.isValidPhone(phone)
                        && InputValidator.checkPassword(psw, pswConfirmInput.getText().toString())
                        && InputValidator.isValidVerCode(verCode))){ return; }
                if (!TextUtils.isEmpty(phoneReg) && !InputValidator.matchesRule(
                        phone, phoneReg)){
                    ToastUtils.show(getBaseContext(), R.string.toast_wrong_phone);
                    return;
                }
                // The server password rule is checked only after the local checks pass, and the
                // password is tested untrimmed.
                if (!TextUtils.isEmpty(pswReg) &&
                        !InputValidator.matchesRule(psw, pswReg)){
                    ToastUtils.show(getBaseContext(), R.string.toast_wrong_psw);
                    return;
                }
                new ApiRequestBuilder<>(TAG)
                        .needCache(false).readMode(2).build()
                        .register(phone, psw,
                        verCode, new DataCallback() {
                            @Override
                            public void prepare(String dataDescription) {
                                // Disabling commit here blocks a second register while this one is
                                // in flight; error and the non-success dataEmpty branch enable it
                                // again, and each login outcome handled below finishes this
                                // activity instead.
                                commitButton.setEnabled(false);
                            }

                            @Override
                            public void success(Object data, String dataDescription) {
                                handleResponse((ApiResponse) data, dataDescription);
                            }

                            @Override
                            public void error(int code, String error) {
                                commitButton.setEnabled(true);
                                ToastUtils.show(getBaseContext(), error);
                            }

                            @Override
                            public void dataEmpty(int emptyCode, String description) {
                                // emptyCode 1 means registration succeeded: the server's
                                // description is shown, then the new account logs in at once with
                                // the same phone and password.
                                if (emptyCode == 1) {
                                    ToastUtils.show(getBaseContext(), description);
                                    //注册成功,用户注册后直接登录
                                    new CoreObjNetworkVisitorBuilder<>(TAG)
                                            .setNeedCache(false)
                                            .setReadMode(2)
                                            .setRequestType(2)
                                            .setResponseType(1)
                                            .setNeedX_REQUESTED_WITH(true)
                                            .build()
                                            .loginByPsw(phone, psw,
                                                    new SimpleDataCallback() {
                                                        @Override
                                                        public void prepare(String dataDescription) {

                                                        }

                                                        @Override
                                                        public void success(Object data, String dataDescription) {
                                                            handleLoginResponse((String) data, dataDescription);
                                                        }

                                                        // Parses a plain-text reply made of key:value lines.
                                                        // Each line is split at its first colon only, so
                                                        // values may themselves contain colons, and lines
                                                        // without a colon are dropped. Keys and values
                                                        // alternate in parts. For example,
                                                        // "mode:ok\r\nex.token:a:b" gives [mode, ok,
                                                        // ex.token, a:b], which means mode is ok and token
                                                        // is a:b.
                                                        public void handleLoginResponse(String response, String message) {
                                                            // CRLF is replaced before a lone CR, so a \r\n pair
                                                            // becomes one newline instead of two.
                                                            String text = response.replace("\r\n", "\n")
                                                                    .replace("\r", "\n");
                                                            List<String> parts = new ArrayList<>();
                                                            for (String line : text.split("\n")) {
                                                                int colon = line.indexOf(':');
                                                                if (colon < 0) {
                                                                    continue;
                                                                }
                                                                parts.add(line.substring(0, colon));
                                                                parts.add(line.substring(colon + 1));
                                                            }
                                                            String[] split = parts.toArray(new String[0]);
                                                            LoginBean bean = new LoginBean();
                                                            // i advances once in the loop header and once at the
                                                            // bottom, so keys sit at even indexes and unknown
                                                            // keys are skipped together with their values; parts
                                                            // always holds pairs, so the i + 1 bound never drops
                                                            // a key.
                                                            for (int i = 0; i + 1 < split.length; i++) {
                                                                switch (split[i]) {
                                                                    case "identity":
                                                                        bean.setIdentity(split[i + 1]);
                                                                        break;
                                                                    case "mode":
                                                                        bean.setMode(split[i + 1]);
                                                                        break;
                                                                    case "ex.token_expires":
                                                                        bean.setToken_expires(split[i + 1]);
                                                                        break;
                                                                    case "ex.service_ticket":
                                                                        bean.setService_ticket(split[i + 1]);
                                                                        break;
                                                                    case "ex.token":
                                                                        bean.setToken(split[i + 1]);
                                                                        break;
                                                                    case "ex.oauth_refresh_token":
                                                                        bean.setOauth_refresh_token(split[i + 1]);
                                                                        break;
                                                                    case "ex.oauth_access_token":
                                                                        bean.setOauth_access_token(split[i + 1]);
                                                                        break;
                                                                    case "ex.oauth_access_token_expires":
                                                                        bean.setOauth_access_token_expires(split[i + 1]);
                                                                        break;
                                                                    case "error":
                                                                        bean.setError(split[i + 1]);
                                                                        break;
                                                                }
                                                                i++;
                                                            }
                                                            // Account and password come from the registration
                                                            // form, not from the reply, and the bean is stored
                                                            // in LoginSession before mode is checked, so it is
                                                            // saved even when the login failed.
                                                            bean.setAccount(phone);
                                                            bean.setPassWord(psw);
                                                            LoginSession.setLoginBean(bean);
                                                            // A missing mode becomes "" so the switch never
                                                            // receives a null string; every value other than
                                                            // "ok" leads to LoginActivity.
                                                            switch (bean.getMode() == null ? "" : bean.getMode()) {
                                                                case "ok":
                                                                    LoginSession.setLoggedIn(true);
                                                                    //启动服务
                                                                    startService(new Intent(RegisterActivity.this, AppService.class)
                                                                            .setAction(AppService.ACTION_START));
                                                                    // startActivities puts RegisterSuccessActivity on
                                                                    // top of MainActivity, so going back from the
                                                                    // success screen lands on the main screen; the phone
                                                                    // is passed along as "account".
                                                                    startActivities(new Intent[] {
                                                                            new Intent(RegisterActivity.this, MainActivity.class),
                                                                            new Intent(RegisterActivity.this, RegisterSuccessActivity.class)
                                                                                    .putExtra("account", phone)
                                                                    });
                                                                    finish();
                                                                    break;
                                                                case "fail":
                                                                default:
                                                                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                                                    finish();
                                                                    break;
                                                            }
                                                        }

                                                        @Override
                                                        public void error(int code, String error) {
                                                            // If the login request itself fails after a
                                                            // successful registration, the user also ends up on
                                                            // the login screen.
                                                            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                                            finish();
                                                        }

                                                    });
                                } else {
                                    commitButton.setEnabled(true);
                                    ToastUtils.show(getBaseContext(), description);
                                }
                            }

                            public void handleResponse(ApiResponse apiResponse, String path) {
                            }
                        });
                break;
        }
    }
}
