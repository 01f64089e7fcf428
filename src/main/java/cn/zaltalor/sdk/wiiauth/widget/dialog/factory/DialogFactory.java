/*
 * Creates a dialog of type D for a context, updates its message, and supplies a window-animation
 * style resource, where DialogWrapper treats zero or less as none.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;

public interface DialogFactory<D extends Dialog> {

    D createDialog(Context context);

    void setMessage(D dialog, CharSequence message);

    @StyleRes
    int getThemeResId();
}
