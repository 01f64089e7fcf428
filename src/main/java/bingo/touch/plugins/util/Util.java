/*
 * Base for Cordova plugin helpers: it keeps the callback, context and raw arguments for
 * subclasses, and declares hooks for activity results and permission outcomes that the hosting
 * code forwards. An optional state listener lets callers hear when work ends, as RecordingUtil
 * signals ACTION_END after an upload.
 */
package bingo.touch.plugins.util;

import android.content.Context;
import android.content.Intent;

import bingo.touch.plugins.callback.OnStateChangedListener;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;

public abstract class Util {

    protected CallbackContext callbackContext;
    protected Context context;
    protected JSONArray args;
    protected OnStateChangedListener onStateChangedListener;

    /**
     * Static, so each constructor overwrites it and all instances see the tag of the last one
     * created.
     */
    protected static String tag;

    public Util(Context context, CallbackContext callbackContext, JSONArray args) {
        // Defaults the tag to "Util".
        this(context, callbackContext, args, "Util");

    }


    public Util(Context context, CallbackContext callbackContext, JSONArray args, String tag) {
        this.context = context;
        this.callbackContext = callbackContext;
        this.args = args;
        Util.tag = tag;
    }

    public OnStateChangedListener getOnStateChangedListener() {
        return onStateChangedListener;
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    public abstract void permissionSuccess(int requestCode);

    public abstract void permissionFail(int requestCode);

}
