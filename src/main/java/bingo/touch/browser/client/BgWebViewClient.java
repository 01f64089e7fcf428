/*
 * Sits between WebView navigation and the app. Every link is first offered to the UrlJumpHandler
 * list in order, and when params is set, ordinary URLs are reloaded through the stored WebView
 * with those headers. Page start, finish and error events go to the BrowserEventHandler. Finish
 * and error are also posted as messages when the activity implements CordovaInterface. setParams
 * has to be called before setHandlers, because setHandlers hands each handler the params held at
 * that moment.
 */
package bingo.touch.browser.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bingo.touch.browser.handler.BrowserEventHandler;
import bingo.touch.browser.handler.jmupHandler.JmtJumpHandler;
import bingo.touch.browser.handler.jmupHandler.UrlJumpHandler;

import com.obbevo.baselib.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.api.CordovaInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器的 WebViewClient：加载链接前先交给链接处理器（UrlJumpHandler），需要时每页都带上参数头；
 * 页面事件交给浏览器，并像 Cordova 的 WebViewClient 一样把 "onPageFinished"/"onReceivedError"
 * 消息发给宿主（CordovaInterface.onMessage）。插件的 JS 桥是 CordovaWebView 自己的，不受此类影响。
 */
public class BgWebViewClient extends WebViewClient {

    private Activity activity;
    private WebView webView;
    private BrowserEventHandler onListenerEvent;
    private HashMap<String, String> params;
    /**
     * Starts empty, so handle returns false until setHandlers is called.
     */
    private ArrayList<UrlJumpHandler> handlers = new ArrayList<>();

    public BgWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setOnListenerEvent(BrowserEventHandler onListenerEvent) {
        this.onListenerEvent = onListenerEvent;
        // The listener is static on UrlJumpHandler, so all handlers share it, and the last client
        // to call this sets it for every one.
        UrlJumpHandler.onHandlerListener = onListenerEvent;
    }

    /** 每次加载页面都要带上的参数头 */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setHandlers(ArrayList<UrlJumpHandler> handlers) {
        this.handlers = handlers;
        for (UrlJumpHandler handler : handlers) {
            handler.setParams(params);
        }
    }

    /** 依次交给链接处理器，有一个处理了就返回 true */
    private boolean handle(WebView view, String url) {
        // The first match wins. With handlers [A, B], if A handles the URL then B is never asked,
        // so list order is priority.
        for (UrlJumpHandler handler : handlers) {
            if (handler.handle(view, url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handle(view, url)) {
            return true;
        }
        // Returning true cancels the WebView's own load, and loadUrl restarts it with the header
        // map. Without params, false lets the WebView load normally. URLs that fail
        // StringUtils.isUrl are never reloaded with headers.
        if (params != null && StringUtils.isUrl(url)) {
            webView.loadUrl(url, params);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 直接打开的授权链接不经过 shouldOverrideUrlLoading：交给处理器去取登录票据，页面显示“登录中”
        boolean needLogin = url.startsWith(JmtJumpHandler.SCHEMA_LINK) && handle(view, url);
        // needLogin is false without calling handle unless the URL starts with
        // JmtJumpHandler.SCHEMA_LINK, since && stops at the first false operand.
        onListenerEvent.onPageStarted(view, url, favicon, needLogin);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        onListenerEvent.onPageFinished(view, url);
        if (activity instanceof CordovaInterface) {
            ((CordovaInterface) activity).onMessage("onPageFinished", url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        onListenerEvent.onLoadPageFailed(errorCode, description, failingUrl);
        if (activity instanceof CordovaInterface) {
            // A failed put is only logged. The message is still sent with whatever fields were
            // added.
            JSONObject data = new JSONObject();
            try {
                data.put("errorCode", errorCode);
                data.put("description", description);
                data.put("url", failingUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((CordovaInterface) activity).onMessage("onReceivedError", data);
        }
    }
}
