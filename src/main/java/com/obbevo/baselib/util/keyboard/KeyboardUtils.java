/*
 * Hides the soft keyboard, and detects when it shows or hides by watching layout passes of an
 * activity's root view. setKeyboardListener attaches a global layout listener that compares the
 * root height with the visible window frame. It calls KeyboardListener only when the shown state
 * flips, so repeated layouts in the same state produce no callbacks.
 */
package com.obbevo.baselib.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtils {

    public interface KeyboardListener {
        void onKeybroadShown();

        void onKeybroadHided();
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's window token is used, so the hide request
            // still targets this window.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * 监听软键盘的弹出与收起：可见区域比 viewId 所在的根视图矮出 offset 以上即为弹出
     */
    public static void setKeyboardListener(Activity activity, int viewId, final int offset, final KeyboardListener listener) {
        final View view = activity.findViewById(viewId);
        if (view == null) {
            return;
        }
        final View root = view.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Stays null until the first layout pass, so the first pass always reports either
            // shown or hidden.
            private Boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // For example, a root height of 1920 and a visible height of 1100 differ by 820;
                // with an offset of 200 the keyboard counts as shown.
                boolean nowShown = root.getHeight() - visible.height() > offset;
                // A callback fires only on the first pass or on a change, never twice in a row for
                // the same state.
                if (shown == null || nowShown != shown) {
                    shown = nowShown;
                    if (shown) {
                        listener.onKeybroadShown();
                    } else {
                        listener.onKeybroadHided();
                    }
                }
            }
        });
    }
}
