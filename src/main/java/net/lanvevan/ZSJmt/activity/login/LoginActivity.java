/*
 * Login screen that sends the typed account and password to LoginPresenter and starts third-party
 * login flows. Results of those flows come back either through onActivityResult, which forwards
 * them to WeChatLoginHelper and AlipayAuthHelper, or through a receiver registered with
 * RECEIVER_NOT_EXPORTED on API 33 and above, which routes them by the "_from" extra. The presenter
 * reports back through the inner LoginCallback, which toggles the login button, shows errors and
 * starts the background services on success. Only reload opens MainActivity, and only while the
 * presenter's logged-in flag is set. The saved-account dropdown is built once the window first
 * gains focus, because its width comes from the laid-out divider view.
 */
package net.lanvevan.ZSJmt.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbevo.baselib.contract.MessageOperator;
import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.adapter.LoginAccountAdapter;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.activity.feedback.FeedBackActivity;
import net.lanvevan.ZSJmt.launch.AlipayAuthHelper;
import net.lanvevan.ZSJmt.launch.WeChatLoginHelper;
import net.lanvevan.ZSJmt.presenter.LoginPresenter;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.message2.service.MsgService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.view.ColorChangeableButton;
import net.lanvevan.middlelib.view.dialog.AppDialog;
import net.lanvevan.thirdpartylib.ThirdPartLibConstant;
import net.lanvevan.thirdpartylib.action.AliPayLoginAction;
import net.lanvevan.thirdpartylib.action.WXLoginAction;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LoginActivity";

    /**
     * Created and registered in afterInit and unregistered in onDestroy, so those two steps must
     * stay paired.
     */
    private BroadcastReceiver loginResultReceiver;

    private ActionbarView actionBar;
    private TextView accountLabel;
    private ImageButton moreAccountButton;
    private EditText accountInput;
    private EditText passwordInput;
    private ColorChangeableButton loginButton;
    private TextView registerText;
    private TextView forgetPasswordText;
    private ImageView wechatLoginIcon;
    private ImageView alipayLoginIcon;
    private View divider;

    /**
     * Built once by setupAccountPopup and null until the window first gains focus;
     * showAccountDropdown does nothing while it is null.
     */
    private PopupWindow accountPopup;
    private LoginAccountAdapter accountAdapter;
    /**
     * Saved account names read from PrefsHelper under the "account" key; null until
     * setupAccountPopup runs, so the more-accounts button does nothing before then.
     */
    private List<String> accounts;

    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needs the registration made in afterInit; the platform throws IllegalArgumentException
        // when asked to unregister a receiver that was never registered.
        unregisterReceiver(loginResultReceiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for focus because the popup width is read from divider.getWidth(), which is 0
        // before layout; setupAccountPopup returns early on later focus changes, so the popup is
        // built only once.
        if (hasFocus) {
            setupAccountPopup();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //将responce返回到登录接口内
        WeChatLoginHelper.getInstance(this, TAG).onLoginActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to both helpers unfiltered; this activity never checks
        // requestCode itself.
        AlipayAuthHelper.getInstance(this, TAG).handleLoginResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
        actionBar = findViewById(R.id.abv_m_act_login);
        accountLabel = findViewById(R.id.tv_m_act_login_p_acount);
        moreAccountButton = findViewById(R.id.ib_m_act_login_p_more_acount);
        accountInput = findViewById(R.id.et_m_act_login_p_acount);
        passwordInput = findViewById(R.id.et_m_act_login_p_psw);
        loginButton = findViewById(R.id.ctv_m_act_login_p_login);
        registerText = findViewById(R.id.tv_m_act_login_p_register);
        forgetPasswordText = findViewById(R.id.tv_m_act_login_p_forget_psw);
        wechatLoginIcon = findViewById(R.id.iv_m_act_login_p_login_wechat);
        alipayLoginIcon = findViewById(R.id.iv_m_act_login_p_login_alipay);
        divider = findViewById(R.id.fl_m_act_login_p_divider1);
        // The corner radius is converted from 5dp to pixels; the colors are theme strings from
        // AppConfig, and Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        loginButton.setRadius(DensityUtil.dp2px(getBaseContext(), 5.0F));
        loginButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
        loginButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));
    }

    @Override
    protected void initListeners() {
        moreAccountButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        wechatLoginIcon.setOnClickListener(this);
        alipayLoginIcon.setOnClickListener(this);
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                LoginActivity.this.finish();
            }

            @Override
            public void onRight() {
                startActivity(new Intent(LoginActivity.this, FeedBackActivity.class));
            }
        });

        // Caps password entry at 20 characters; longer pasted text is truncated by the filter.
        passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
    }

    @Override
    protected void initData() {
        loginPresenter = new LoginPresenter(TAG, this, new LoginCallback());
        loginPresenter.setLoggedIn(false); //初始化时登录状态为false
        // A missing "account" extra gives null, and setText(null) leaves the field empty; this
        // needs initViews to have set accountInput already.
        String fromAccount = getIntent().getStringExtra("account");
        accountInput.setText(fromAccount);
    }

    @Override
    protected void afterInit() {
        // Routes third-party login results by the "_from" extra: "wx" and "alipay" go to the
        // matching presenter handler, and any other value, "qq" included, has no effect.
        loginResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // The action check repeats the IntentFilter's, and hasExtra drops broadcasts that
                // carry no source tag.
                if (action.equals(ThirdPartLibConstant.ACTION_LOGIN_RESULT) &&
                        intent.hasExtra("_from")) {
                    //登录回调
                    String _from = intent.getStringExtra("_from");
                    switch (_from) {
                        case "wx":
                            loginPresenter.handleWxResult(intent, LoginActivity.this);
                            break;
                        case "qq":
                            break;
                        case "alipay":
                            loginPresenter.handleAlipayResult(intent, LoginActivity.this);
                            break;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(ThirdPartLibConstant.ACTION_LOGIN_RESULT);
        // The export flag exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from this app, while older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginResultReceiver, intentFilter);
        }
    }

    @Override
    public void reload() {
        // Acts only after the presenter has marked a login; the flag is cleared before navigating
        // so a second reload does not open MainActivity again.
        if (!loginPresenter.getLoggedIn()) {
            return;
        }
        loginPresenter.setLoggedIn(false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_m_act_login_p_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.ib_m_act_login_p_more_acount:
                // accounts is null before the popup is set up and empty when nothing is saved; in
                // both cases the dropdown stays closed.
                if (accounts != null && !accounts.isEmpty()) {
                    showAccountDropdown();
                }
                break;
            case R.id.ctv_m_act_login_p_login:
                // Both fields are trimmed, so leading or trailing spaces never reach
                // LoginPresenter.login.
                loginPresenter.login(
                        accountInput.getText().toString().trim(),
                        passwordInput.getText().toString().trim());
                break;
            case R.id.tv_m_act_login_p_forget_psw:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.iv_m_act_login_p_login_wechat:
                loginPresenter.dismissView();
                break;
            case R.id.iv_m_act_login_p_login_alipay:
                loginPresenter.loadAlipaySign();
                break;
        }
    }

    /**
     * Switches the arrow to its open state; the popup's dismiss listener switches it back to
     * arrow_down.
     */
    private void showAccountDropdown() {
        if (accountPopup != null) {
            moreAccountButton.setBackgroundResource(R.drawable.arrow_up);
            accountPopup.showAsDropDown(divider, 0, -3);
        }
    }

    /**
     * Builds the account dropdown at most once: a ListView backed by LoginAccountAdapter, shown at
     * the divider's width and filled with names from PrefsHelper. Clicking an item copies that
     * account into the input and closes the popup, and clicking delete removes the account through
     * LoginSession.
     */
    private void setupAccountPopup() {
        if (accountPopup != null) {
            return;
        }
        ListView listView = new ListView(this);
        // These 200 by 200 pixel params belong to the list itself; the PopupWindow below sets the
        // shown size to the divider's width and wrap-content height.
        listView.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
        listView.setDividerHeight(0);
        accountAdapter = new LoginAccountAdapter(this, new LoginAccountAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                if (accountAdapter != null) {
                    String account = (String) accountAdapter.getItem(position);
                    accountInput.setText(account);
                }
                accountPopup.dismiss();
            }

            @Override
            public void onDeleteClick(int position, String accountName) {
                // The removal goes through LoginSession; this callback leaves the accounts list as
                // it is.
                LoginSession.removeAccount(getBaseContext(), accountName);
            }
        });
        listView.setAdapter(accountAdapter);
        // The focusable argument, together with setOutsideTouchable and the background drawable,
        // lets a touch outside the popup dismiss it.
        accountPopup = new PopupWindow(listView, divider.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_input_bottom_normal));
        accountPopup.setOutsideTouchable(true);
        accountPopup.setFocusable(true);
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreAccountButton.setBackgroundResource(R.drawable.arrow_down);
                accountPopup.dismiss();
            }
        });

        // Names are appended rather than replacing the list; because the early return limits setup
        // to one run, accounts ends up with one entry for each stored login.
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        PrefsHelper ph = PrefsHelper.getInstance(this);
        String[] logins = ph.getLogins("account");
        // A null result from getLogins leaves accounts empty, so the more-accounts button then
        // does nothing.
        if (logins != null) {
            for (String login : logins) {
                accounts.add(login);
            }
            accountAdapter.addAccounts(accounts);
        }
    }

    /**
     * 登录过程各种回调处理
     */
    public class LoginCallback implements MessageOperator {

        @Override
        public void showMessage(String message) {
        }

        /**
         * Enables or disables the login button as the presenter requests.
         */
        public void setLoginEnabled(boolean enable) {
            if (enable) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }

        /**
         * Marks the session as logged in and starts AppService with ACTION_START and MsgService
         * with ACTION_HTTP_REGISTER; it does not leave this screen itself.
         */
        public void onLoginSuccess() {
            ToastUtils.show(getBaseContext(), "登录成功");
            LoginSession.setLoggedIn(true);
            //启动主程序服务
            startService(new Intent(LoginActivity.this, AppService.class)
                    .setAction(AppService.ACTION_START));
            startService(new Intent(LoginActivity.this, MsgService.class)
                    .setAction(MsgService.ACTION_HTTP_REGISTER));
        }

        /**
         * When the presenter reports that a code is needed, the error text appears in a dialog
         * whose OK button opens VerifyActivity, while Cancel and dismiss do nothing; otherwise the
         * error is only shown as a toast.
         */
        public void showLoginError(LoginBean loginBean) {
            if (loginPresenter.getNeedCode()) {
                AppDialog.AppDialogBuilder dialogBuilder = new AppDialog.AppDialogBuilder(LoginActivity.this);
                dialogBuilder.setMessage(loginBean.getError()).setListener(new AppDialog.AppDialogListener() {
                    @Override
                    public void onOkClick(String etText) {
                        startActivity(new Intent(LoginActivity.this, VerifyActivity.class));
                    }

                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).setTitle("提示").setOkText("确定").build().show();
            } else {
                ToastUtils.show(getBaseContext(), loginBean.getError());
            }
        }

        /**
         * Starts AliPayLoginAction with the login info string the presenter passes in.
         */
        public void onAlipayLogin(String loginInfo) {
            new AliPayLoginAction(LoginActivity.this, loginInfo).login();
        }

        public void onWechatLogin() {
            new WXLoginAction().login();
        }
    }
}
