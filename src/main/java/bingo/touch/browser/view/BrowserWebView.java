/*
 * A Cordova web view that ignores loads of a null or empty URL and initialises the plugin manager
 * again before each load that carries extra HTTP headers.
 */
package bingo.touch.browser.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Map;

import org.apache.cordova.CordovaWebView;

/**
 * 重写cordova {@link CordovaWebView}的类
 */
public class BrowserWebView extends CordovaWebView {

    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Plugins are initialised again on every headers load, before the page request starts.
        pluginManager.init();
        super.loadUrl(url, additionalHttpHeaders);
    }
}
