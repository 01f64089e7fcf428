/*
 * Base for the browser's event handler: subclasses supply page events, onTakeFileFinished and
 * onRequestPermissionFailed, while this class runs file choosing and downloads. A file request
 * records the activity and accept type, asks for storage read permission and opens a system
 * content picker. The host activity must pass its onRequestPermissionsResult and onActivityResult
 * calls in so the flow can continue. The picked content is turned into a File, or null, and given
 * to onTakeFileFinished.
 */
package bingo.touch.browser.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bingo.touch.browser.impl.OnHandlerListener;
import bingo.touch.browser.impl.OnListenerEvent;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.util.uri.UriUtils;

import java.io.File;

/**
 * 浏览器事件处理：页面事件由浏览器实现；选择文件（input type=file）、下载在此处理，
 * 选中的文件经 onTakeFileFinished 交回浏览器
 */
public abstract class BrowserEventHandler implements OnListenerEvent, OnHandlerListener {

    /**
     * One request code serves both the permission request and the picker, so both result methods
     * can ignore other requests.
     */
    private static final int REQUEST_CODE_FILE = 12545;

    private Activity activity;
    private String acceptType;

    public abstract void onTakeFileFinished(File file);

    public abstract void onRequestPermissionFailed();

    @Override
    public void onLoadPageFailed(int errCode, String errDesc, String url) {
    }

    /**
     * Opens the URL with ACTION_VIEW from ActivityStack.currentActivity, so another app handles
     * the download.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition) {
        // 交给系统（浏览器）下载
        ActivityStack.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onShowFileChooser(WebView webView, ValueCallback filePathCallback, String acceptType, String capture) {
        chooseFile((Activity) webView.getContext(), acceptType);
    }

    @Override
    public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams.getAcceptTypes();
        chooseFile((Activity) webView.getContext(), types != null && types.length > 0 ? types[0] : null);
    }

    private void chooseFile(Activity activity, String acceptType) {
        // The activity and accept type are kept because openChooser may run later, from
        // onRequestPermissionsResult.
        this.activity = activity;
        this.acceptType = acceptType;
        // When requestPermissions returns false, the picker opens at once. Otherwise it waits for
        // onRequestPermissionsResult.
        if (!PermissionUtils.requestPermissions(activity, REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openChooser();
        }
    }

    private void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_FILE) {
            return;
        }
        // An empty grant array counts as a refusal and calls onRequestPermissionFailed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openChooser();
        } else {
            onRequestPermissionFailed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE) {
            return;
        }
        String path = null;
        // Cancelling, missing data, or a Uri that UriUtils.getPath cannot resolve all end in
        // onTakeFileFinished(null).
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            path = UriUtils.getPath(activity, data.getData());
        }
        onTakeFileFinished(path == null ? null : new File(path));
    }
}
