/*
 * Settings screen that opens the gesture-lock, update and about pages, logs out and clears caches.
 * initListeners shares one click listener across the rows, dispatched on view id. It also builds a
 * Handler that the cache-clearing thread uses to show and then dismiss a wait dialog on the UI
 * thread. initData fetches the about-page URL, fires a system-config request and reveals the
 * update row when a stored flag allows it. A hidden tap sequence on the environment view reveals
 * the current network environment label.
 */
package net.lanvevan.ZSJmt.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.FileUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.view.ColorChangeableButton;
import net.lanvevan.middlelib.view.dialog.AppDialog;
import net.lanvevan.middlelib.view.dialog.AppWaitDialog;

public class SettingActivity extends BaseActivity {

    private LinearLayout setLockLayout, updateLayout, aboutLayout;
    private LinearLayout clearCacheLayout;

    private ColorChangeableButton logoutButton;

    private ActionbarView actionbar;

    /**
     * Receives what 1 (show the wait dialog) and what 2 (dismiss it and report completion) from
     * the cache-clearing thread. It is assigned at the end of initListeners, before any click can
     * reach the listener that uses it.
     */
    private Handler handler;

    /**
     * About-page URL from the ABOUT_JMT_URL rule; null until that request succeeds.
     */
    private String appUrl;

    private View updateDivider;

    // 测试相关
    private View netEnvView;
    private TextView testTagView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void finish() {
        testTagView.setVisibility(View.GONE);
        super.finish();
    }

    @Override
    protected void initViews() {
        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_setting);
        setLockLayout = (LinearLayout) findViewById(R.id.ll_m_act_setting_p_set_lock);
        updateLayout = (LinearLayout) findViewById(R.id.ll_m_act_setting_p_update);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_m_act_setting_p_about);
        clearCacheLayout = (LinearLayout) findViewById(R.id.ll_m_act_setting_p_clear_cache);
        logoutButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_setting_p_logout);
        updateDivider = findViewById(R.id.divider_m_act_setting_p_update);
        netEnvView = findViewById(R.id.fl_m_act_setting_p_get_net_environment);
        testTagView = (TextView) findViewById(R.id.tv_m_act_setting_p_test_tag);

        logoutButton.setRadius(5);
        // Button colours come from the app theme strings via Color.parseColor, which throws on a
        // malformed colour string.
        logoutButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
        logoutButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));
    }

    @Override
    protected void initListeners() {
        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.ll_m_act_setting_p_set_lock:

                        // Without a logged-in user and user info the lock screen is not opened;
                        // the session is ended and redirected instead.
                        if (LoginSession.isLoggedIn() && LoginSession.getUserInfo() != null) {
                            Intent intent = new Intent(SettingActivity.this, LockActivity.class);
                            // An existing lock opens LockActivity in mode 1 (verify, then change
                            // or delete); otherwise the missing extra defaults it to mode 0 (set).
                            if (!TextUtils.isEmpty(LoginSession.getUserLock())) {
                                intent.putExtra("type", 1);
                            }
                            startActivity(intent);
                        } else {
                            LoginSession.logoutAndRedirect(true, false);
                        }
                        break;
                    case R.id.ctv_m_act_setting_p_logout:

                        // 退出登录
                        new AppDialog.AppDialogBuilder(SettingActivity.this).setMessage("您确认要退出登录？").setOkText(
                                "退出").setCancelText("取消").setListener(new AppDialog.AppDialogListener() {

                            @Override
                            public void onOkClick(String string) {
                                // Logs out and opens MainActivity with the home tab id as
                                // key_turnto_position; this screen itself is not finished here.
                                LoginSession.logout();
                                startActivity(new Intent(SettingActivity.this, MainActivity.class)
                                        .putExtra("key_turnto_position", R.id.ll_m_act_zs_main_p_home));
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).build().show();
                        break;
                    case R.id.ll_m_act_setting_p_update:
                        // 检查更新
                        startActivity(new Intent(SettingActivity.this, UpdateActivity.class));
                        break;
                    case R.id.ll_m_act_setting_p_clear_cache:

                        // 手动清除缓存
                        handler.sendEmptyMessage(1);
                        // Deletion runs off the UI thread. After the four directories are deleted
                        // it reports back through the handler with what 2, and only then sets the
                        // flags asking web views to clear their cache and cookies.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                FileUtils.deleteDir(AppConfig.CACHE_PATH);
                                FileUtils.deleteDir(AppConfig.FILE_CACHE_PATH);
                                FileUtils.deleteDir(AppConfig.IMAGE_CACHE_PATH);
                                FileUtils.deleteDir(AppConfig.WEB_CACHE_PATH);
                                handler.sendEmptyMessage(2);

                                // 修改webview清理缓存标志
                                PrefsHelper.getInstance(SettingActivity.this).putOtherBoolean(
                                        "webview_clear_cache_flag", true);
                                PrefsHelper.getInstance(SettingActivity.this).putOtherBoolean(
                                        "webview_clear_cookie_flag", true);
                            }
                        }.start();
                        break;
                    case R.id.ll_m_act_setting_p_about:

                        // 关于它
                        AppBean aboutApp = new AppBean();
                        aboutApp.setFrameworkType(1);
                        aboutApp.setAppUrl(appUrl);
                        new AppLauncher(SettingActivity.this, aboutApp, null, null).launch();
                        break;
                }
            }
        };

        setLockLayout.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
        updateLayout.setOnClickListener(clickListener);
        clearCacheLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);

        handler = new Handler() {

            // Created on the first message and reused, so the same dialog instance is shown by
            // what 1 and dismissed by what 2.
            private AppWaitDialog waitDialog;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (waitDialog == null) {
                    waitDialog = new AppWaitDialog.AppWaitDialogBuilder(SettingActivity.this).setMessage("正在清除").build();
                }
                switch (msg.what) {
                    case 1:
                        waitDialog.show();
                        break;
                    case 2:
                        waitDialog.dismiss();
                        new AppDialog.AppDialogBuilder(SettingActivity.this).setMessage("清除完毕").setOkText("好").build().show();
                        break;
                }
            }
        };

        netEnvView.setOnClickListener(new View.OnClickListener() {
            // lastClickTime is stamped only on a trigger tap, so the label appears only on a
            // trigger tap within 2 s of the previous one. Taps 1 to 5 count up; tap 6 resets and
            // stamps the time, with no label since lastClickTime starts at 0. Taps 7 to 11 count
            // again, and tap 12 shows the label if it comes under 2000 ms after tap 6.
            private long lastClickTime = 0;
            private int clickCount = 0;

            @Override
            public void onClick(View v) {

                if (clickCount >= 5) {
                    clickCount = 0;
                    if (System.currentTimeMillis() - lastClickTime < 2000) {
                        testTagView.setVisibility(View.VISIBLE);
                        // Shows the environment from the base library's AppConfig, not the middle
                        // library's AppConfig imported in this file.
                        testTagView.setText(com.obbevo.baselib.config.AppConfig.getEnvironment());
                    }
                    lastClickTime = System.currentTimeMillis();
                } else {
                    clickCount++;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 获取关于我们界面URL
        new ApiRequestBuilder<ApiListResponse<RegexBean>>(tag).build().loadRegexRules("ABOUT_JMT_URL", new
                DataCallback<ApiListResponse<RegexBean>>() {

                    @Override
                    public void prepare(String message) {
                    }

                    @Override
                    public void success(ApiListResponse<RegexBean> data, String from) {
                        // Takes the first rule's value, so the response list must hold at least
                        // one entry; the about row is marked clickable once the URL is known.
                        appUrl = data.getData().get(0).getValue();
                        aboutLayout.setClickable(true);
                    }

                    @Override
                    public void dataEmpty(int code, String message) {
                    }

                    @Override
                    public void error(int code, String message) {

                    }
                });

        // 获取手势密码列表
        new ApiRequestBuilder<>(tag).build().getSysInterfaceConfig(
                new DataCallback<Object>() {

                    @Override
                    public void prepare(String message) {

                    }

                    @Override
                    public void success(Object data, String from) {

                    }

                    @Override
                    public void dataEmpty(int code, String message) {

                    }

                    @Override
                    public void error(int code, String message) {

                    }
                });

        // 显示检查更新入口
        if (PrefsHelper.getInstance(getBaseContext()).getSysBoolean("show_update",
                false)) {
            updateLayout.setVisibility(View.VISIBLE);
            updateDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterInit() {

    }
}
