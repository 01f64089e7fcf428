/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.api.CallbackContext (not served): answers one call of a
 * page's JS. Each result is handed to the page, on the main thread, as
 * cordova.callbackFromNative(callbackId, success, status, [message], false).
 */
package org.apache.cordova.api;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String callbackId;
    private final WebView webView;

    public CallbackContext(String callbackId, WebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * Every result is sent with keepCallback false, even a second one for this id, unlike Cordova,
     * which drops any result that comes after the callback has finished.
     */
    public void sendPluginResult(PluginResult result) {
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + (result.status == PluginResult.Status.OK) + "," + result.status.code + ",[" + result.message
                + "],false);";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
