/*
 * Scans a QR code through a scanner activity and returns the decoded text to the web-side caller
 * as JSON. scan() asks for camera permission first; permissionSuccess restarts the scan on grant,
 * and permissionFail replies with a failure. handleResult accepts only REQUEST_CODE results, and
 * every reply, including failures, goes through callbackContext.success with a result field of 1
 * or 0.
 */
package bingo.touch.plugins.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.util.ActivityStack;

import net.lanvevan.middlelib.scan.CaptureActivity;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeScanUtil extends Util {

    /**
     * Each constructor call overwrites this, so getInstance returns the most recently created
     * scanner, or null before any exists.
     */
    private static QRCodeScanUtil instance;
    public static final int REQUEST_CODE_PERMISSION = 0x3145;
    public static final int REQUEST_CODE = 0x3147;

    public static QRCodeScanUtil getInstance() {
        return instance;
    }

    public QRCodeScanUtil(Context context, CallbackContext callbackContext, JSONArray args) {
        super(context, callbackContext, args);
        instance = this;
    }

    public void scan() {
        // While permission is being requested the scan waits; the grant reaches permissionSuccess,
        // which calls scan() again.
        if (PermissionUtils.requestPermissions(ActivityStack.currentActivity, REQUEST_CODE_PERMISSION, new String[]{Manifest.permission.CAMERA})) {
            return;
        }
        Intent scanIntent = new Intent(ActivityStack.currentActivity,
                CaptureActivity.class);
        scanIntent.putExtra("need_cast", false);
        ActivityStack.currentActivity.startActivityForResult(scanIntent, REQUEST_CODE);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return;
        // the scanner reports a successful scan with its own result code
        if (resultCode != 12646 || data == null || data.getExtras() == null) return;
        try {
            String result = data.getExtras().getString("result");
            // An empty scan result is still sent through success(), with result 0.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", 1);
                jsonObject.put("message", "扫描成功");
                jsonObject.put("exCode", 1);
                JSONObject resultData = new JSONObject();
                resultData.put("result", result);
                jsonObject.put("data", resultData);

                callbackContext.success(jsonObject);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", 0);
                jsonObject.put("message", "扫描");
                jsonObject.put("data", null);
                jsonObject.put("exCode", 1);

                callbackContext.success(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            scan();
        }
    }

    @Override
    public void permissionFail(int requestCode) {
        // Only this class's permission code is handled; denial is reported through success() with
        // result 0.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", 0);
                jsonObject.put("message", "权限请求失败");
                jsonObject.put("data", null);
                jsonObject.put("exCode", 1);

                callbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
