/*
 * Stand-in for Tencent's QQ open SDK (com.tencent.tauth, not served): how a QQ sign-in or share ended.
 */
package com.tencent.tauth;

public interface IUiListener {
    /** The QQ app's answer, a JSON object (org.json.JSONObject). */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
