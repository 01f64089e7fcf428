/*
 * Requests only the runtime permissions not yet granted, from an activity or a support fragment,
 * and opens the app's system settings page. Both request paths first filter through denied, which
 * checks each permission against a context. The boolean result tells the caller whether to wait
 * for onRequestPermissionsResult or to proceed at once.
 */
package com.obbevo.baselib.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * 申请尚未授予的权限
     *
     * @return true 已发起申请，结果在 onRequestPermissionsResult 中返回；false 权限均已授予
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        String[] denied = denied(activity, permissions);
        // An empty permissions argument also ends here, returning false without any system
        // request.
        if (denied.length == 0) {
            return false;
        }
        // Only the denied subset is requested, so the result arrays list just those permissions.
        ActivityCompat.requestPermissions(activity, denied, requestCode);
        return true;
    }

    /**
     * 由 Fragment 申请，结果回到该 Fragment
     */
    public static boolean requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        // getContext is null when the fragment is not attached, so call this only while the
        // fragment is attached.
        String[] denied = denied(fragment.getContext(), permissions);
        if (denied.length == 0) {
            return false;
        }
        // The fragment's own requestPermissions routes the result to the fragment rather than to
        // its activity.
        fragment.requestPermissions(denied, requestCode);
        return true;
    }

    private static String[] denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // For example, asking for CAMERA and RECORD_AUDIO with only CAMERA granted returns
            // just RECORD_AUDIO.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
