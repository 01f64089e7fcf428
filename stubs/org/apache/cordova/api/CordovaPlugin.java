/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.api.CordovaPlugin (not served): the base of a plug-in that
 * a page's JS calls by its service name (res/xml/config.xml); made by the web view's PluginManager.
 */
package org.apache.cordova.api;

import android.content.Intent;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This stub has one execute form and no pause, resume or message hooks, unlike Cordova's
 * CordovaPlugin.
 */
public class CordovaPlugin {

    protected CordovaInterface cordova;
    public CordovaWebView webView;

    /** Called once, right after the plug-in is made, with the host activity and the web view it serves. */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * Runs one action a page asked for, on the main thread, answering through callbackContext (now or later).
     * Returns false when the plug-in has no such action.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** The result of an activity started for this plug-in (see CordovaInterface). */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** The host activity got a new intent. */
    public void onNewIntent(Intent intent) {
    }

    /** The page or the activity is gone. */
    public void onDestroy() {
    }
}
