/*
 * Relays WebChromeClient events to a BrowserEventHandler: title, load progress, full-screen custom
 * views and file choosing. It also holds the page's pending file callback until a choice comes
 * back. setWebView and setOnListenerEvent must be called before the WebView fires events, since
 * every override calls the handler and openFileChooser passes the stored WebView. Both chooser
 * paths store their callback, and onReceiveValue later answers it and clears it, so each request
 * is answered once.
 */
package bingo.touch.browser.client;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bingo.touch.browser.handler.BrowserEventHandler;

/**
 * 浏览器的 WebChromeClient：标题、进度、全屏视频、选择文件交给浏览器事件处理；
 * 选中的文件由 onReceiveValue 交回网页
 */
public class BgWebChromeClient extends WebChromeClient {

    private Activity activity;
    private WebView webView;
    private BrowserEventHandler onListenerEvent;
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    public BgWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setOnListenerEvent(BrowserEventHandler onListenerEvent) {
        this.onListenerEvent = onListenerEvent;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        onListenerEvent.onTitleChanged(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        onListenerEvent.onPageLoading(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The window is set full screen before the handler shows the custom view, and
        // onHideCustomView clears the flag, so the two calls must stay paired.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onListenerEvent.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onListenerEvent.onHideCustomView();
    }

    /** input type=file，Android 4.1~4.4 */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Storing the single-Uri callback lets onReceiveValue answer it. The WebView passed on is
        // the one from setWebView, since this overload gets none.
        fileCallback = uploadMsg;
        onListenerEvent.onShowFileChooser(webView, uploadMsg, acceptType, capture);
    }

    /** input type=file，Android 5.0 起 */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        filesCallback = filePathCallback;
        onListenerEvent.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        // Returning true tells the WebView that the app owns filePathCallback and will call it.
        // onReceiveValue must therefore run eventually, even when nothing is chosen.
        return true;
    }

    /**
     * 把选中的文件交给网页；uri 为 null 表示未选文件
     */
    public void onReceiveValue(Uri uri) {
        // Both callback kinds are checked because either may be pending, and each is nulled after
        // use so it is answered only once. A null uri becomes a null array, so a cancelled choice
        // sends null rather than an empty array.
        if (filesCallback != null) {
            filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filesCallback = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }
    }
}
