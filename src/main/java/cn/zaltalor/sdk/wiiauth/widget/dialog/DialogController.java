/*
 * Minimal contract for an object that can display a dialog.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog;

public interface DialogController {

    void show();
}
