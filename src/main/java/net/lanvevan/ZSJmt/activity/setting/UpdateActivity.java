/*
 * Shows the installed version name and lets the user start an update check from a tappable row. A
 * tap disables the row and requests storage write permission. When requestPermissions returns
 * false the check starts at once; otherwise it starts from onPermissionResult, and only if the
 * permission is granted. The result comes back as a broadcast to an inner receiver, which is
 * registered for the activity's lifetime. That receiver re-enables the row, then shows an update
 * dialog built from a JSON payload or a toast saying no update is needed.
 */
package net.lanvevan.ZSJmt.activity.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.google.gson.Gson;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.util.UpdateHelper;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.db.UpdateInfo;

public class UpdateActivity extends BaseActivity {


    private LinearLayout checkLayout;
    private TextView versionText;

    private ActionbarView actionbar;

    private UpdateReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.lanvevan.zsjmt.action.need_update");
        filter.addAction("net.lanvevan.zsjmt.action.dont_need_update");
        // Only broadcasts from senders holding BroadcastActions.PERMISSION are delivered; the
        // receiver is unregistered in onDestroy.
        registerReceiver(receiver, filter, BroadcastActions.PERMISSION, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void initViews() {

        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_update);
        versionText = (TextView) findViewById(R.id.tv_m_act_update_p_version_name);
        checkLayout = (LinearLayout) findViewById(R.id.ll_m_act_update_p_check);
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

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks repeated taps while a check is pending; UpdateReceiver sets it clickable
                // again on every intent it receives, before any filtering.
                checkLayout.setClickable(false);
                if (!PermissionUtils.requestPermissions(UpdateActivity.this, 4097, new
                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    // Passing tag lets UpdateReceiver match the reply broadcast to this screen.
                    UpdateHelper.checkUpdate(tag, false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        versionText.setText(AppConfig.VERSION_NAME);
    }

    @Override
    protected void onPermissionResult(int requestCode, int resultCode, String[] permissions) {
        super.onPermissionResult(requestCode, resultCode, permissions);
        // Only a granted result starts the check.
        if (resultCode == PackageManager.PERMISSION_GRANTED) {
            UpdateHelper.checkUpdate(tag, false);
        }
    }

    @Override
    protected void afterInit() {

    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkLayout.setClickable(true);
            if (intent == null) {
                return;
            }
            String tag = intent.getStringExtra("tag");
            // A broadcast whose tag is missing or differs from this screen's tag is ignored, so
            // replies to checks started elsewhere open no dialog here.
            if (!UpdateActivity.this.tag.equals(tag)) {
                return;
            }
            if (intent.getAction().equals("net.lanvevan.zsjmt.action.need_update")) {
                String updateInfoJson = intent.getStringExtra("data");
                // A missing or empty data extra ends handling without a dialog.
                if (TextUtils.isEmpty(updateInfoJson)) {
                    return;
                }
                UpdateInfo updateInfo = new Gson().fromJson(updateInfoJson, UpdateInfo.class);
                // The forced extra defaults to false, so the optional dialog is shown unless the
                // sender sets it.
                if (intent.getBooleanExtra("forced", false)) {
                    UpdateHelper.showForceUpdateDialog(updateInfo);
                } else {
                    UpdateHelper.showUpdateDialog(updateInfo);
                }
            } else if (intent.getAction().equals("net.lanvevan.zsjmt.action.dont_need_update")) {
                // Tells the user the installed version is already the newest.
                ToastUtils.showLong(getBaseContext(), "当前已是最新版本");
            }
        }
    }
}
