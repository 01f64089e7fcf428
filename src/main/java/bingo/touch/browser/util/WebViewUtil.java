/*
 * Configures a WebView for web apps and installs its clients through chained setters that return
 * the same object. For example, new WebViewUtil(activity,
 * webView).initWebView().setWebViewClient(c). clearCookie is static and works on the process-wide
 * CookieManager.
 */
package bingo.touch.browser.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 的设置
 */
public class WebViewUtil {

    private Activity activity;
    private WebView webView;

    public WebViewUtil(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** 网页应用需要的设置：JS、本地存储、文件访问、自适应屏幕 */
    public WebViewUtil initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The database path is a directory private to the app, which getDir creates if it is
        // missing.
        settings.setDatabasePath(activity.getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setAllowFileAccess(true);
        // A wide viewport combined with overview mode fits the page width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        return this;
    }

    public WebViewUtil setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
        return this;
    }

    public WebViewUtil setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
        return this;
    }

    /** 清除网页的 cookie */
    public static void clearCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Passing null skips the completion callback. flush then writes the cookie store to
        // storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
