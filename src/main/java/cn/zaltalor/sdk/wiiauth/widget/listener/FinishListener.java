/*
 * Callback that PaperAnimation calls when its slide animation ends.
 */
package cn.zaltalor.sdk.wiiauth.widget.listener;

public interface FinishListener {
    void onFinish();
}
