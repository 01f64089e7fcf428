/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.api.CordovaInterface (not served): what the activity that
 * hosts a CordovaWebView gives its plug-ins.
 */
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    /** Starts an activity whose result goes to the plug-in's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    /** The plug-in that gets the next activity result. */
    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    /** A message about the web view (such as "onPageFinished") for the host; answers what the host returns. */
    Object onMessage(String id, Object data);

    /** Threads for plug-in work off the main thread. */
    ExecutorService getThreadPool();
}
