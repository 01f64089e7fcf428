/*
 * Drives an identity-verification screen whose mode depends on authType: it shows a name and
 * ID-number form, fills it from an ID-card camera scan or from stored user data, and submits it as
 * a primary or advanced request. An advanced request returns a token bean that launches the auth
 * SDK's AuthEntryActivity. Its outcome comes back two ways: a local broadcast that can switch the
 * page to the completed state, and a status check in onResume driven by awaitingAuthResult. The ID
 * field shows a masked number while its view tag holds the raw number, so every setText on that
 * field must be followed by setTag. Results are reported to the caller through setResult(111) with
 * an "auth_result" boolean.
 */
package net.lanvevan.ZSJmt.activity.user;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.activities.AuthEntryActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.util.StringUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.kernal.Constant;
import com.kernal.Devcode;
import com.kernal.cardid.CameraActivity;
import com.kernal.util.ResultUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiCallBuilder;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.network.JmtDataLoader;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.ZSJmt.util.InputValidator;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.db.jmtBean.PrimaryAuthInfo;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean;
import net.lanvevan.middlelib.helper.SettingsPermissionDialog;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.ColorChangeableButton;
import net.lanvevan.middlelib.view.NoEmojiEditText;
import net.lanvevan.middlelib.view.datetimepickerdialog.DateTimePickerDialog;
import net.lanvevan.middlelib.view.dialog.AppDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateActivity extends BaseActivity {
    /**
     * Passed to every request builder created here.
     */
    public static final String TAG = AuthenticateActivity.class.getSimpleName();

    private ActionbarView actionbarView;

    private NoEmojiEditText nameEdit;
    private EditText cardNumEdit;
    private TextView sexView;
    private TextView nationView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView dateTitleView;
    private ColorChangeableButton saveButton;

    /**
     * Token bean from the last successful advanced submit, kept so onPermissionResult can relaunch
     * the SDK once permissions arrive.
     */
    private WJAuthBean authBean;

    /**
     * Placeholder text of the start-date view, captured before any date is set and passed with
     * each chosen date to InputValidator.isValidDate.
     */
    private String initialStartDate;

    private Date minEndDate;  // 截止日期可选的最早日期
    private Date maxStartDate;  // 起始日期可选的最晚日期
    /**
     * Both stay null until picked; endDateMillis is reset to null for the "长期有效" choice, which
     * turns off the start-before-end check in submitAdvancedAuth.
     */
    private Long startDateMillis, endDateMillis;  // 起始/截止日期毫秒数（用于比较大小）
    /**
     * These exact strings are sent with submit requests and to the SDK; endDateText is "00000000"
     * when the end date is marked as long-term.
     */
    private String startDateText, endDateText;  // 起始/截止日期string值

    /**
     * 认证类型
     * 1: 已完成高级实名认证
     * 2: 未完成实名认证
     * 3: 已完成初级实名认证
     * 4：高级实名认证
     */
    private int authType;

    /** 页面是否活跃 */
    private static boolean isPageActive;

    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private BroadcastReceiver authResultReceiver;

    /** 是否等待认证结果返回 */
    private boolean awaitingAuthResult;

    /** 是否刚刚完成权限回调 */
    private boolean permissionCallbackReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by the launching intent; when true, the first qualifying onResume calls
        // checkAuthStatus once.
        awaitingAuthResult = getIntent().getBooleanExtra("need_get_result", false);
        setContentView(R.layout.activity_authenticate);
        // startDateView is read here, so the views must already be bound by setContentView.
        initialStartDate = startDateView.getText().toString();
        isPageActive = true;
        authResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the SDK result parcel stored under WaUtils.getKeyResult().
                Bundle bundle = intent.getExtras();
                AuthResultContent authResult = (AuthResultContent) bundle.getParcelable(
                        WaUtils.getKeyResult()
                );
                // Only a retCode of 10000 changes the page; any other code is just logged.
                int code = authResult.getRetCode();
                String message = authResult.getRetMessage();
                authResult.getCertToken();
                DebugLog.log("WJ", code + "   " + message);

                // 认证成功
                if (code == 10000) {
                    authType = 1;
                    // Clearing the intent stops initData from reading "auth_type" again, so the
                    // authType of 1 set above sticks and the page redraws as completed advanced
                    // verification.
                    setIntent(null);
                    initData();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        // Listens only for the SDK's receiver action, sent through the local broadcast manager.
        filter.addAction(WaUtils.getWaReceiverAction());
        LocalBroadcastManager.getInstance(this).registerReceiver(authResultReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 验证认证结果
        if (awaitingAuthResult && !permissionCallbackReceived) {
            awaitingAuthResult = false;
            checkAuthStatus();
        }
        permissionCallbackReceived = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                authResultReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later initData reads this intent's "auth_type".
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // 4119 is the request code used by scanIdCard; results carrying any other result code are
        // ignored.
        if (reqCode == 4119
                && resCode == Constant.RES_CODE_IDCARD) {
            // 权限出错
            if (data.getBooleanExtra("no_permission", false)) {
                // 跳转系统设置界面
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                            SettingsPermissionDialog.showSettingsDialog(
                                    AuthenticateActivity.this,
                                    getResources().getString(R.string.tip_can_not_open_camera));
                    }
                }.sendEmptyMessageDelayed(1, 500);
                return;
            }
            // Returns null when no recognised fields can be read; the map is keyed by the Chinese
            // field labels used below.
            Map<String, String> map = ResultUtil.readIdcardResult(data);
            if (map == null) {
                return;
            }
            // Fields the scan left empty keep their current text.
            if (!TextUtils.isEmpty(map.get("姓名"))) {
                nameEdit.setText(map.get("姓名"));
            }

            if (!TextUtils.isEmpty(map.get("公民身份号码"))) {
                cardNumEdit.setText(map.get("公民身份号码"));
                // The raw number must go into the tag after setText, because the text watcher has
                // just copied the new text into the tag.
                cardNumEdit.setTag(map.get("公民身份号码"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared on both exit paths (system back here, action-bar back in initListeners);
        // onCreate sets it true again.
        isPageActive = false;
    }

    @Override
    protected void initViews() {
        actionbarView = (ActionbarView) findViewById(R.id.abv_m_act_authenticate);

        cardNumEdit = (EditText) findViewById(R.id.et_m_act_authenticate_p_card_num);
        nameEdit = (NoEmojiEditText) findViewById(R.id.et_m_act_authenticate_p_name);
        sexView = (TextView) findViewById(R.id.tv_m_act_authenticate_p_sex);
        nationView = (TextView) findViewById(R.id.tv_m_act_authenticate_p_nation);
        startDateView = (TextView) findViewById(R.id.tv_m_act_authenticate_p_start_date);
        endDateView = (TextView) findViewById(R.id.tv_m_act_authenticate_p_end_date);
        dateTitleView = (TextView) findViewById(R.id.tv_m_act_authenticate_p_date_title);
        saveButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_authenticate_p_save);
        // Button colours come from AppConfig theme strings parsed with Color.parseColor, so they
        // must be valid colour strings.
        saveButton.setRadius(5);
        saveButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
        saveButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));

        // Date limits start unset so both pickers begin unbounded.
        maxStartDate = null;
        minEndDate = null;
    }

    @Override
    protected void initListeners() {
        actionbarView.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                isPageActive = false;
                finish();
            }

            @Override
            public void onRight() {
                // The right action-bar button starts a scan; if requestPermissions returns true, a
                // request is pending and the scan is started later from onPermissionResult with
                // request code 4098.
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.INTERNET
                };
                if (PermissionUtils.requestPermissions(AuthenticateActivity.this, 4098, permissions)) {
                    return;
                }
                scanIdCard();
            }
        });

        // One shared listener handles the save button and both date views by view id.
        AuthClickListener listener = new AuthClickListener();
        startDateView.setOnClickListener(listener);
        endDateView.setOnClickListener(listener);
        saveButton.setOnClickListener(listener);

        cardNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the tag equal to whatever is typed, so a hand-typed number is submitted as
                // is; setText calls that show a masked number must restore the raw tag afterwards.
                cardNumEdit.setTag(s.toString());
            }
        });
    }

    /**
     * 设置认证状态
     */
    @Override
    protected void initData() {
        // A null intent, set by the broadcast receiver or reload, leaves the authType they chose
        // untouched; otherwise a missing extra defaults to 1.
        if (getIntent() != null) {
            authType = getIntent().getIntExtra("auth_type", 1);
        }
        // Shared by the advanced and primary info requests; it fills the form from the returned
        // PrimaryAuthInfo and keeps each view's old value when a field is empty.
        DataCallback callback = new DataCallback() {
            @Override
            public void success(Object o, String message) {
                ApiResponse<PrimaryAuthInfo> response = (ApiResponse<PrimaryAuthInfo>) o;
                PrimaryAuthInfo info = response.getData();
                if (!TextUtils.isEmpty(info.getFullName())) {
                    nameEdit.setText(info.getFullName());
                }
                if (!TextUtils.isEmpty(info.getCardNum())) {
                    // maskString gets bounds 3 and length minus 4, e.g. 3 and 14 for an
                    // 18-character number, and the unmasked value goes into the tag next.
                    cardNumEdit.setText(
                            StringUtils.maskString(info.getCardNum(), 3,
                                    info.getCardNum().length() - 4));
                    cardNumEdit.setTag(info.getCardNum());
                }
                if (!TextUtils.isEmpty(info.getIdStartDate())) {
                    startDateText = info.getIdStartDate();
                    startDateView.setText(info.getIdStartDate());
                }
                if (!TextUtils.isEmpty(info.getIdEndDate())) {
                    endDateText = info.getIdEndDate();
                    // An end date made only of zeros, such as "00000000" from the long-term
                    // choice, is shown as "长期有效", while endDateText keeps the zeros for
                    // resubmission.
                    if (Pattern.compile("[0]{1,}").matcher(info.getIdEndDate()).matches()) {
                        endDateView.setText("长期有效");
                    } else {
                        endDateView.setText(info.getIdEndDate());
                    }
                }
            }

            @Override
            public void dataEmpty(int code, String message) {

            }

            @Override
            public void error(int code, String message) {
                ToastUtils.show(getBaseContext(), "实名认证失败");
            }

            @Override
            public void prepare(String s) {

            }
        };
        JmtDataLoader loader = new ApiRequestBuilder<PrimaryAuthInfo>(TAG)
                .needCache(false)
                .readMode(2)
                .build();
        // Types 1, 3 and 4 load existing info, type 2 starts with a blank form, and any other
        // value only applies the session fields below. Type 1 also locks every input and hides
        // both the save button and the scan button.
        switch (authType) {
            // 已完成高级实名认证
            case 1:
                saveButton.setVisibility(View.GONE);
                nameEdit.setEnabled(false);
                cardNumEdit.setEnabled(false);
                startDateView.setEnabled(false);
                endDateView.setEnabled(false);
                actionbarView.setTitle("已完成高级实名认证");

                loader.getAdvancedAuthInfo(callback);
                setDateTitle("有效期限");
                actionbarView.getBtnRight().setVisibility(View.GONE);
                break;
            // 未完成实名认证
            case 2:
                actionbarView.setTitle("初级实名认证");
                saveButton.setText("申请初级实名认证");
                setDateTitle(null);
                actionbarView.getBtnRight().setVisibility(View.VISIBLE);
                break;
            // 已完成初级实名认证
            case 3:
                actionbarView.setTitle("已完成初级实名认证");
                saveButton.setText("申请高级实名认证");

                loader.getPrimaryAuthInfo(callback);
                setDateTitle(null);
                actionbarView.getBtnRight().setVisibility(View.VISIBLE);
                break;
            // 高级实名认证
            case 4:
                actionbarView.setTitle("高级实名认证");
                saveButton.setText("申请高级实名认证");

                loader.getPrimaryAuthInfo(callback);
                setDateTitle(null);
                actionbarView.getBtnRight().setVisibility(View.VISIBLE);
                break;
        }
        // Applied right after the request is started, so session name and card number fill the
        // form at once, and the callback can replace them when it returns.
        UserInfoBean userInfoBean = LoginSession.getUserInfo();
        if (!TextUtils.isEmpty(userInfoBean.getFullName())) {
            nameEdit.setText(userInfoBean.getFullName());
        }
        if (!TextUtils.isEmpty(userInfoBean.getCardNum())) {
            cardNumEdit.setText(
                    StringUtils.maskString(userInfoBean.getCardNum(), 3,
                            userInfoBean.getCardNum().length() - 4));
            cardNumEdit.setTag(userInfoBean.getCardNum());
        }
    }

    /**
     * 刷新认证类型
     */
    @Override
    public void reload() {
        super.reload();
        // Maps the session rank to authType: null and 0 to 2 become 2, 3 stays 3, 4 becomes 1; any
        // other rank leaves authType unchanged.
        int rank = LoginSession.getUserInfo().getRank() == null ? 0 : LoginSession.getUserInfo().getRank();
        switch (rank) {
            case 0:
            case 1:
            case 2:
                authType = 2;
                break;
            case 3:
                authType = 3;
                break;
            case 4:
                authType = 1;
                break;
        }
        // Clearing the intent makes initData keep the rank-based authType instead of reading
        // "auth_type".
        setIntent(null);
        initData();
    }

    @Override
    protected void onPermissionResult(int requestCode, int resultCode, String[] permissions) {
        super.onPermissionResult(requestCode, resultCode, permissions);
        // Marks this resume as caused by a permission dialog so onResume skips the auth status
        // check.
        permissionCallbackReceived = true;
        // Request 4098 comes from the scan button and scans only when granted; every other code,
        // including 4097 from launchAuthEntry, calls launchAuthEntry with the stored authBean,
        // which requests the permissions again if they are still missing.
        if (requestCode != 4098) {
            launchAuthEntry(authBean);
        } else if (resultCode == PackageManager.PERMISSION_GRANTED) {
            scanIdCard();
        }
    }

    /**
     * 打开身份证识别相机
     */
    private void scanIdCard() {
        // The extras are the values the recognition camera reads; the result arrives in
        // onActivityResult under request code 4119.
        Intent intent = new Intent(AuthenticateActivity.this, CameraActivity.class);
        intent.putExtra("nMainId", 2);
        intent.putExtra("devcode", Devcode.devcode);
        intent.putExtra("flag", 0);
        intent.putExtra("nCropType", 1);
        startActivityForResult(intent, 4119);
    }

    @Override
    protected void afterInit() {
    }

    private class AuthClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 保存
                case R.id.ctv_m_act_authenticate_p_save:
                    // Type 2 sends a primary request and types 3 and 4 send an advanced one; type
                    // 1 has no action because its save button is hidden.
                    switch (authType) {
                        case 2:     // 初级实名认证
                            submitBasicAuth();
                            break;
                        case 3:
                        case 4:
                            submitAdvancedAuth();
                            break;
                    }

                    break;
                // 起始时间
                case R.id.tv_m_act_authenticate_p_start_date:
                    DateTimePickerDialog.Builder builder = new DateTimePickerDialog.Builder(AuthenticateActivity.this);
                    // An end date picked earlier caps the start date through maxStartDate.
                    if (maxStartDate != null) {
                        builder.setMaxDate(maxStartDate);
                    }
                    builder.setShowTime(false)
                            .setFormat("yyyyMMdd")
                            .setListener(new DateTimePickerDialog.OnDatePickedListener() {
                                @Override
                                public void onDatePicked(String date, Date dateObj, int year, int month, int day, int hour, int minute) {
                                    startDateView.setText(date);
                                    startDateText = date;
                                    // The picked date is stored in milliseconds for the
                                    // start-before-end check in submitAdvancedAuth.
                                    Calendar c = Calendar.getInstance();
                                    c.set(year, month, day, hour, minute);
                                    startDateMillis = c.getTimeInMillis();
                                    // The earliest selectable end date is the picked date moved
                                    // back one month and then forward one day, e.g. a start on day
                                    // 15 of month M allows ends from day 16 of month M-1.
                                    c.add(Calendar.MONTH, -1);
                                    c.add(Calendar.DATE, 1);
                                    minEndDate = c.getTime();
                                }

                                @Override
                                public void onExtraClick() {

                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .build()
                            .show();
                    break;
                // 截至时间
                case R.id.tv_m_act_authenticate_p_end_date:
                    builder = new DateTimePickerDialog.Builder(AuthenticateActivity.this);
                    // A start date picked earlier sets the earliest end date through minEndDate.
                    if (minEndDate != null) {
                        builder.setMinDate(minEndDate);
                    }
                    builder.setShowTime(false)
                            .setFormat( "yyyyMMdd")
                            .setExtraText("长期有效")
                            .setListener(new DateTimePickerDialog.OnDatePickedListener() {
                                @Override
                                public void onDatePicked(String date, Date dateObj, int year, int month, int day, int hour, int minute) {
                                    endDateView.setText(date);
                                    endDateText = date;
                                    Calendar c = Calendar.getInstance();
                                    c.set(year, month, day, hour, minute);
                                    endDateMillis = c.getTimeInMillis();
                                    // The latest selectable start date is the picked end moved
                                    // back one month and one day, e.g. an end on day 15 of month M
                                    // caps the start at day 14 of month M-1.
                                    c.add(Calendar.MONTH, -1);
                                    c.add(Calendar.DATE, -1);
                                    maxStartDate = c.getTime();
                                }

                                @Override
                                public void onExtraClick() {
                                    // The long-term choice stores all zeros and clears the
                                    // start-date cap and end millis, so neither the picker limit
                                    // nor the order check applies any more.
                                    endDateView.setText("长期有效");
                                    endDateText = "00000000";
                                    maxStartDate = null;
                                    endDateMillis = null;
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .build()
                            .show();
                    break;
            }
        }

        private void submitBasicAuth() {
            String nameString = nameEdit.getText().toString().trim();
            String cardNumString = cardNumEdit.getText().toString().trim();
            // A '*' means the field shows the masked form, so the raw number is read from the tag
            // for validation.
            if (cardNumString.contains("*")) {
                cardNumString = cardNumEdit.getTag().toString().trim();
            }
            // Any failing check aborts silently here; any user message is left to InputValidator.
            if (!InputValidator.isValidName(nameString)
                    || !InputValidator.isValidIdNum(cardNumString)
                    || !InputValidator.isValidDate(startDateText, initialStartDate)
                    || !InputValidator.isValidDate(endDateText, initialStartDate)) {
                return;
            }
            new AppDialog.AppDialogBuilder(AuthenticateActivity.this)
                    .setMessage("请检查信息，提交后不可修改！")
                    .setOkText("提交")
                    .setCancelText("再看看")
                    .setListener(
                            new AppDialog.AppDialogListener() {
                                @Override
                                public void onOkClick(String input) {
                                    // prepare disables the save button while the request runs;
                                    // dataEmpty and error enable it again.
                                    DataCallback callback = new DataCallback() {
                                        @Override
                                        public void success(Object o, String message) {
                                            ApiResponse<String> apiResponse = (ApiResponse<String>) o;
                                        }

                                        @Override
                                        public void dataEmpty(int code, String message) {
                                            saveButton.setEnabled(true);
                                            ToastUtils.show(getBaseContext(), message);
                                            // In dataEmpty, code 1 is the accepted case: the page
                                            // switches to authType 3 and re-masks the number,
                                            // rewriting the tag after setText because of the text
                                            // watcher.
                                            if (code == 1) {
                                                actionbarView.setTitle("已完成初级实名认证");
                                                saveButton.setText("申请高级实名认证");
                                                String tag = (String) cardNumEdit.getTag();
                                                String card = StringUtils.maskString(tag, 3, tag.length() - 4);
                                                cardNumEdit.setText(card);
                                                cardNumEdit.setTag(tag);
                                                authType = 3;
                                                setResult(111,
                                                        new Intent().putExtra("auth_result", true));
                                            } else if (!TextUtils.isEmpty(message)) {
                                                setResult(111,
                                                        new Intent().putExtra("auth_result", false));
                                            }
                                            else {
                                                ToastUtils.show(getBaseContext(), "提交失败");
                                                setResult(111,
                                                        new Intent().putExtra("auth_result", false));
                                            }
                                            // After each outcome, including failures, AppService
                                            // is started with ACTION_REFRESH.
                                            AuthenticateActivity.this.startService(
                                                    new Intent(
                                                            AuthenticateActivity.this,
                                                            AppService.class)
                                                            .setAction(AppService.ACTION_REFRESH)
                                            );
                                        }

                                        @Override
                                        public void error(int code, String message) {
                                            saveButton.setEnabled(true);
                                            setResult(111,
                                                    new Intent().putExtra("auth_result", false));
                                            if (!TextUtils.isEmpty(message)) {
                                                ToastUtils.show(getBaseContext(), message);
                                            } else {
                                                ToastUtils.show(getBaseContext(), "提交失败");
                                            }
                                            AuthenticateActivity.this.startService(
                                                    new Intent(
                                                            AuthenticateActivity.this,
                                                            AppService.class)
                                                            .setAction(AppService.ACTION_REFRESH)
                                            );
                                        }

                                        @Override
                                        public void prepare(String s) {
                                            saveButton.setEnabled(false);
                                        }
                                    };
                                    // The raw number is taken from the tag, not from the visible
                                    // text, which may be masked.
                                    new ApiRequestBuilder<String>(TAG)
                                            .needCache(false)
                                            .readMode(2)
                                            .build()
                                            .submitPrimaryAuth(nameEdit.getText().toString(),
                                                    cardNumEdit.getTag().toString(),
                                                    startDateText,
                                                    endDateText,
                                                    callback);

                                }

                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onDismiss() {
                                }
                            }
                    )
                    .build()
                    .show();

        }

        private void submitAdvancedAuth() {
            String nameString = nameEdit.getText().toString().trim();
            String cardNumString = cardNumEdit.getText().toString().trim();
            if (cardNumString.contains("*")) {
                cardNumString = cardNumEdit.getTag().toString().trim();
            }
            if (!InputValidator.isValidName(nameString)
                    || !InputValidator.isValidIdNum(cardNumString)
                    || !InputValidator.isValidDate(startDateText, initialStartDate)
                    || !InputValidator.isValidDate(endDateText, initialStartDate)) {
                return;
            }
            // Checked only when both dates were picked in this session; with the long-term end or
            // dates loaded from the server, endDateMillis or startDateMillis is null and the check
            // is skipped.
            if (endDateMillis != null && startDateMillis != null && startDateMillis >= endDateMillis) {
                ToastUtils.show(getBaseContext(), "截止日期必须大于起始日期");
                return;
            }
            new AppDialog.AppDialogBuilder(AuthenticateActivity.this)
                    .setMessage("请检查信息，提交后不可修改！")
                    .setOkText("提交")
                    .setCancelText("再看看")
                    .setListener(
                            new AppDialog.AppDialogListener() {
                                @Override
                                public void onOkClick(String input) {
                                    DataCallback callback = new DataCallback() {
                                        @Override
                                        public void success(Object o, String message) {
                                            ApiResponse<WJAuthBean> apiResponse = (ApiResponse<WJAuthBean>) o;
                                            // The submit only obtains a cert token, so false is
                                            // reported here; success is reported later by
                                            // checkAuthStatus once the SDK flow returns.
                                            saveButton.setEnabled(true);
                                            setResult(111,
                                                    new Intent().putExtra("auth_result", false));
                                            // The bean is stored before launching so a permission
                                            // callback can retry the launch with it.
                                            authBean = apiResponse.getData();
                                            launchAuthEntry(authBean);
                                        }

                                        @Override
                                        public void dataEmpty(int code, String message) {
                                            saveButton.setEnabled(true);
                                            ToastUtils.show(getBaseContext(), message);
                                            DebugLog.log("code==" + code + " message==" + message);
                                            setResult(111,
                                                    new Intent().putExtra("auth_result", false));
                                        }

                                        @Override
                                        public void error(int code, String message) {
                                            saveButton.setEnabled(true);
                                            ToastUtils.show(getBaseContext(), message);
                                            DebugLog.log("code==" + code + " message==" + message);
                                            setResult(111,
                                                    new Intent().putExtra("auth_result", false));
                                        }

                                        @Override
                                        public void prepare(String s) {
                                            saveButton.setEnabled(false);
                                        }
                                    };
                                    // Returns the WJAuthBean with the cert token and signature
                                    // that launchAuthEntry passes to the SDK.
                                    new ApiRequestBuilder<WJAuthBean>(TAG)
                                            .needCache(false)
                                            .readMode(2)
                                            .build()
                                            .getCertToken(nameEdit.getText().toString(),
                                                    cardNumEdit.getTag().toString(),
                                                    startDateText,
                                                    endDateText,
                                                    callback);
                                }

                                @Override
                                public void onCancelClick() {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            }
                    )
                    .build()
                    .show();
        }
    }

    /**
     * 设置日期标题
     *
     * @param text 为 null 时高亮原标题，否则显示该文本
     */
    private void setDateTitle(String text) {
        // With null, the current title is recoloured with app_main_color from index 5 up to, but
        // not including, the last character, e.g. indices 5 to 8 of a 10-character title; a title
        // shorter than six characters makes setSpan throw.
        if (text == null) {
            SpannableString spannableString = new SpannableString(dateTitleView.getText());
            spannableString.setSpan(
                    new ForegroundColorSpan(
                            getResources().getColor(R.color.app_main_color)
                    ),
                    5,
                    spannableString.length() - 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            dateTitleView.setText(spannableString);
        } else {
            // The given text replaces the title, removing any earlier span.
            dateTitleView.setText(text);
        }
    }

    /**
     * 验证认证状态接口
     */
    private void checkAuthStatus() {
        SimpleDataCallback callback = new SimpleDataCallback() {
            @Override
            public void success(Object o, String message) {
                // The callback gets the raw response string; its integer "data" field decides the
                // outcome, and an optional "message" is shown as a toast first.
                String string = (String) o;
                try {
                    JSONObject json = new JSONObject(string);
                    int code = json.getInt("data");
                    if (json.has("message")) {
                        String msg = json.getString("message");
                        ToastUtils.show(getBaseContext(), msg);
                    }
                    // Only 0 counts as success; the true result and the AppService refresh are
                    // posted 500 ms later through a Handler, while any other code or a parse
                    // failure reports false at once.
                    if (code == 0) {
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                setResult(111,
                                        new Intent().putExtra("auth_result", true));
                                AuthenticateActivity.this.startService(
                                        new Intent(
                                                AuthenticateActivity.this,
                                                AppService.class)
                                                .setAction(AppService.ACTION_REFRESH)
                                );
                            }
                        }.sendEmptyMessageDelayed(1, 500);
                    } else {
                        setResult(111,
                                new Intent().putExtra("auth_result", false));
                    }
                } catch (JSONException e) {
                    setResult(111,
                            new Intent().putExtra("auth_result", false));
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int code, String message) {

            }

            @Override
            public void prepare(String s) {

            }
        };

        // Called from onResume once awaitingAuthResult has been set, either by the launching
        // intent or by launchAuthEntry.
        new ApiCallBuilder<String>(TAG)
                .needCache(false)
                .readMode(2)
                .build()
                .checkAuthResult(callback);
    }

    /**
     * 启动认证入口
     */
    private void launchAuthEntry(WJAuthBean bean) {
        // Request 4097; when it returns true a request is pending, so the method stops and
        // onPermissionResult calls it again with the stored authBean.
        if (PermissionUtils.requestPermissions(
                AuthenticateActivity.this,
                4097,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
        )) {
            return;
        }
        AuthRequestContent authRequestContent = new AuthRequestContent();
        authRequestContent.setCertToken(bean.getCertToken());
        authRequestContent.setCertTokenSignature(bean.getCertTokenSignature());
        // Mode 66 is passed to the SDK unchanged.
        authRequestContent.setMode(66);
        authRequestContent.setFullName(nameEdit.getText().toString());
        // The SDK gets the raw number from the tag and the same date strings sent in the token
        // request.
        authRequestContent.setIdNum(cardNumEdit.getTag().toString());
        authRequestContent.setIdStartDate(startDateText);
        authRequestContent.setIdEndDate(endDateText);

        Bundle bundle = new Bundle();
        bundle.putParcelable(WaUtils.getKeyRequest(), authRequestContent);

        Intent intent = new Intent(AuthenticateActivity.this, AuthEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        startActivity(intent);
        // Set after the SDK activity starts so that returning to this page triggers
        // checkAuthStatus in onResume.
        awaitingAuthResult = true;
    }
}
