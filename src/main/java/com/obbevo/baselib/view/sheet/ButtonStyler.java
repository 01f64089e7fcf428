/*
 * Sets the single-button background on the only button when there is exactly one, and on every
 * listed border index that lies within range; out-of-range indices are skipped.
 */
package com.obbevo.baselib.view.sheet;

import android.view.View;

import com.obbevo.baselib.R;

/**
 * 操作表按钮的背景：单个按钮四角圆，多个按钮时 borders 中列出的按钮另设单独的背景
 */
public class ButtonStyler {

    public static void apply(View[] buttons, int[] borders) {
        if (buttons.length == 1) {
            buttons[0].setBackgroundResource(R.drawable.actionsheet_button_single);
        }
        for (int index : borders) {
            if (index >= 0 && index < buttons.length) {
                buttons[index].setBackgroundResource(R.drawable.actionsheet_button_single);
            }
        }
    }
}
