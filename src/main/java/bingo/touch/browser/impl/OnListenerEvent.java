/*
 * Callbacks that pass browser page events to a listener. They cover title and progress changes,
 * page start, finish and load failure, full-screen custom views, downloads, file choosers, and the
 * login and finish requests also found in OnHandlerListener.
 */
package bingo.touch.browser.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface OnListenerEvent {
    void onTitleChanged(String title);

    void onPageFinished(WebView view, String url);

    void onPageLoading(int newProgress);

    /**
     * needLogin travels alongside the usual WebView page-start arguments so the listener can react
     * before the page loads.
     */
    void onPageStarted(WebView view, String url, Bitmap favicon, boolean needLogin);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
    void onNeedLogin();
    void onNeedFinish();
    void onLoadPageFailed(int errCode, String errDesc,String url);
    void onDownloadStart(String url, String userAgent, String contentDisposition);
    /**
     * Variant with a raw ValueCallback plus accept type and capture strings, matching the older
     * file-chooser style.
     */
    void onShowFileChooser(WebView webView, ValueCallback filePathCallback, String acceptType, String capture);

    /**
     * Variant matching WebChromeClient.onShowFileChooser, which takes a Uri[] callback and
     * FileChooserParams.
     */
    void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
