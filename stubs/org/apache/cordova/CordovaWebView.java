/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.CordovaWebView (not served): a WebView with JavaScript on
 * and a JS-to-native bridge. The page's JS calls _cordovaNative.exec(service, action, callbackId, argsJson); the
 * call is run on the main thread by the plug-in registered under that service in res/xml/config.xml, and each
 * PluginResult comes back to the page as cordova.callbackFromNative(callbackId, success, status, [message], false)
 * (see CallbackContext). The view's context must be the CordovaInterface (the hosting activity).
 */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

    public PluginManager pluginManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CordovaWebView(Context context) {
        super(context);
        setup();
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CordovaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        pluginManager = new PluginManager(this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_cordovaNative");
    }

    /** The object the page sees as _cordovaNative; its calls come on the WebView's JavaBridge thread. */
    private class Bridge {
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String argsJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pluginManager.exec(service, action, callbackId, argsJson);
                }
            });
        }
    }

    /** The activity is back: JS timers run again. */
    public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
        resumeTimers();
    }

    /** The activity is paused: JS timers stop unless the page is to keep running. */
    public void handlePause(boolean keepRunning) {
        if (!keepRunning) {
            pauseTimers();
        }
    }

    public void onNewIntent(Intent intent) {
        pluginManager.onNewIntent(intent);
    }

    /** The activity is gone: the plug-ins are destroyed, then the view. */
    public void handleDestroy() {
        pluginManager.onDestroy();
        removeJavascriptInterface("_cordovaNative");
        destroy();
    }
}
