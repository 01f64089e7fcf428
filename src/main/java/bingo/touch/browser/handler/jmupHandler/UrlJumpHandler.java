/*
 * Base for URL handlers, whose handle returns true when it consumes a URL. The listener and the
 * params header map are static, so every handler instance shares one value, and setParams replaces
 * it for all of them; webView and priviousUrl are kept per instance.
 */
package bingo.touch.browser.handler.jmupHandler;

import android.webkit.WebView;

import bingo.touch.browser.impl.OnHandlerListener;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base class for url jump handlers
 */
public abstract class UrlJumpHandler implements Serializable {

    public static final String TAG = UrlJumpHandler.class.getSimpleName();
    protected WebView webView;
    public static OnHandlerListener onHandlerListener;
    public static HashMap<String,String> params;

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        UrlJumpHandler.params = params;
    }

    /**
     * 当前url跳转到的某个页面
     */
    protected String priviousUrl;

    public String getPriviousUrl() {
        return priviousUrl;
    }

    public void setPriviousUrl(String priviousUrl) {
        this.priviousUrl = priviousUrl;
    }

    /**
     * The listener must be set before a subclass reaches a path that calls it.
     */
    public abstract boolean handle(WebView webView, String url);
}
