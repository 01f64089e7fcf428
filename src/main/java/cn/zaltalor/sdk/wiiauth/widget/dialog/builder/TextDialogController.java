/*
 * Adds a chainable message setter to the show-only dialog contract.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog.builder;

import cn.zaltalor.sdk.wiiauth.widget.dialog.DialogController;

public interface TextDialogController extends DialogController {

    TextDialogController setText(CharSequence text);
}
