/*
 * Base class for the Cordova plugins here. On initialization it keeps the host as a
 * BrowserActivity when the Cordova interface is one, and it holds one camera listener shared by
 * all plugins through static accessors.
 */
package bingo.touch.core;

import bingo.touch.browser.BrowserActivity;
import bingo.touch.plugins.callback.CameraListener;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class BTPlugin extends CordovaPlugin {
    public BrowserActivity activity;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // activity stays null when the host is another kind of CordovaInterface, so subclasses
        // must check it before use.
        if (cordova instanceof BrowserActivity) {
            this.activity = (BrowserActivity) cordova;
        }
    }

    public static CameraListener getCameraListener() {
        return cameraListener;
    }

    public static void setCameraListener(CameraListener cameraListener) {
        BTPlugin.cameraListener = cameraListener;
    }

    /**
     * Static, so a listener set through any plugin is seen by all of them; each set replaces the
     * previous one.
     */
    protected static CameraListener cameraListener;

}
