/*
 * Forwards each WebView download request to the browser event handler. The handler receives only
 * the URL, user agent and content disposition.
 */
package bingo.touch.browser.client;

import android.webkit.DownloadListener;

import bingo.touch.browser.handler.BrowserEventHandler;

/**
 * 网页下载：交给浏览器事件处理
 */
public class BgDownloadListener implements DownloadListener {

    private BrowserEventHandler onListenerEvent;

    public BgDownloadListener(BrowserEventHandler onListenerEvent) {
        this.onListenerEvent = onListenerEvent;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The MIME type and content length stop here, so the handler has to work from the URL and
        // headers alone.
        onListenerEvent.onDownloadStart(url, userAgent, contentDisposition);
    }
}
