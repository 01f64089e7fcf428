/*
 * Stand-in for Apache Cordova 2.x's plug-in manager (CordovaWebView.pluginManager; Cordova 2.x is not served):
 * makes each plug-in named in res/xml/config.xml (see Config) the first time a page calls its service, keeps it
 * for the page, runs the page's exec calls on it, and tells the live plug-ins about new intents and their end.
 */
package org.apache.cordova;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class PluginManager {

    private final CordovaWebView webView;
    private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    PluginManager(CordovaWebView webView) {
        this.webView = webView;
    }

    /** Starts a fresh set of plug-ins for a new page: the ones made for the last page are destroyed. */
    public void init() {
        onDestroy();
    }

    /** The plug-in of a service, made and initialized on first use; null when config.xml names no usable class. */
    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            String className = Config.getPluginClass(service);
            if (className == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e("PluginManager", "cannot make plug-in " + className + " for " + service, e);
                return null;
            }
            plugin.initialize((CordovaInterface) webView.getContext(), webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** Runs one call of a page's JS (on the main thread); every outcome answers the page's callback. */
    void exec(String service, String action, String callbackId, String argsJson) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.error("no plug-in for service " + service);
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(argsJson == null ? "[]" : argsJson), callbackContext)) {
                callbackContext.error("invalid action " + action + " of service " + service);
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    void onNewIntent(Intent intent) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        plugins.clear();
    }
}
