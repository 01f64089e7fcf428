/*
 * Stand-in for Tencent's QQ open SDK (com.tencent.tauth, not served): the QQ sign-in and share service. A sign-in
 * or share runs in the QQ app, which hands its answer back as the result of the activity that asked. There is no
 * QQ app here, so the answer is that of a user who cancelled, unless the result (a test's own) says otherwise:
 * resultCode RESULT_OK with the extra "response" (the answer's JSON text) completes, and the extras
 * "error_code" (int) and "error_message" give an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private Tencent() {
    }

    /** The QQ app checks the app id when it is asked for a sign-in or share; no QQ app is here to ask. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Hands the QQ app's answer, the result of the asking activity, to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data != null && data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error_message")));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("response")) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra("response")));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad answer from QQ: " + e.getMessage()));
            }
        } else {
            listener.onCancel();
        }
        return true;
    }

    /** Shares to a QQ friend through the QQ app; none is here, so the share ends as cancelled. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Shares to the QQ zone through the QQ app; none is here, so the share ends as cancelled. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
