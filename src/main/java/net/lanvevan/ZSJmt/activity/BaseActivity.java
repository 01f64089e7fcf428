/*
 * Base page that adds itself to ActivityStack for its lifetime and listens for refresh and
 * share-result broadcasts, sending them to reload or handleShareResult. When a subclass calls
 * setContentView with a layout id, initViews, initListeners, initData and afterInit run in that
 * order. Each permission result is reduced to one onPermissionResult call carrying either all
 * requested permissions or only the denied ones.
 */
package net.lanvevan.ZSJmt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.thirdpartylib.ThirdPartLibConstant;

/**
 * 页面基类：setContentView 之后依次 initViews、initListeners、initData、afterInit
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * 本页面发起请求时的标记
     */
    protected String tag = getClass().getSimpleName();

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and popped in onDestroy, so ActivityStack holds every created page that is
        // not yet destroyed; AppStateChecker reads this stack.
        ActivityStack.pushActivity(this);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action other than refresh is treated as a share result; the filter below
                // admits only these two actions.
                if (BroadcastActions.ACTION_REFRESH.equals(intent.getAction())) {
                    reload();
                } else {
                    handleShareResult(intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_REFRESH);
        filter.addAction(ThirdPartLibConstant.ACTION_SHARE_RESULT);
        // Registered in onCreate and unregistered in onDestroy, so each page holds exactly one
        // registration while it lives.
        registerReceiver(receiver, filter);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be set before initViews so lookups find views. Only this int overload
        // runs the init steps; other setContentView overloads skip them.
        super.setContentView(layoutResID);
        initViews();
        initListeners();
        initData();
        afterInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        ActivityStack.popActivity(this);
    }

    /**
     * 权限申请结果：全部授予时 resultCode 为 PERMISSION_GRANTED，permissions 为所申请的权限；
     * 否则为 PERMISSION_DENIED，permissions 为被拒绝的权限（申请被打断时为空）
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // For example, CAMERA granted and STORAGE denied gives denied = [STORAGE] and a
            // PERMISSION_DENIED result.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An interrupted request arrives with empty arrays and is reported as denied with no
        // permissions, never as granted.
        if (denied.isEmpty() && permissions.length > 0) {
            onPermissionResult(requestCode, PackageManager.PERMISSION_GRANTED, permissions);
        } else {
            onPermissionResult(requestCode, PackageManager.PERMISSION_DENIED, denied.toArray(new String[0]));
        }
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void afterInit();

    /**
     * Called once for each permission result; by default it does nothing, so subclasses override
     * it to react.
     */
    protected void onPermissionResult(int requestCode, int resultCode, String[] permissions) {
    }

    /**
     * 收到刷新广播（用户信息已重新加载）
     */
    public void reload() {
    }

    /**
     * 收到第三方分享结果
     */
    protected void handleShareResult(Intent data) {
    }

    /**
     * Subclasses can override this to change how a page closes; by default it just finishes.
     */
    protected void closeActivity() {
        finish();
    }
}
