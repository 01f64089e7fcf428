/*
 * Provides two view animations: a horizontal shake built as one property animation over keyframes,
 * and a 300 ms vertical slide by the view's own height, in or out.
 */
package net.lanvevan.ZSJmt.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 界面动画
 */
public class UiUtils {

    /**
     * 左右抖动控件，结束时回到 x
     *
     * @param x         控件原本的 x 坐标
     * @param leftRate  向左偏移的距离（占控件宽度的比例）
     * @param rightRate 向右偏移的距离（占控件宽度的比例）
     * @param duration  每次偏移的时长（毫秒）
     * @param times     抖动次数
     */
    public static void shake(View view, float x, float leftRate, float rightRate, int duration, int times) {
        // Keyframes alternate left and right of x, then end at x. Example: x 50, width 100, both
        // rates 0.1 and times 2 give 40, 60, 40, 60, 50. The width is read now, so a view that is
        // not laid out yet (width 0) does not move.
        float[] values = new float[times * 2 + 1];
        for (int i = 0; i < times; i++) {
            values[i * 2] = x - view.getWidth() * leftRate;
            values[i * 2 + 1] = x + view.getWidth() * rightRate;
        }
        values[times * 2] = x;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", values);
        // The total time is duration times the keyframe count, spread evenly over the
        // values.length - 1 steps between keyframes.
        animator.setDuration((long) duration * values.length);
        animator.start();
    }

    /**
     * 控件向下滑出
     *
     * @param listener 动画监听，可为空
     */
    public static void animateOut(View view, Animation.AnimationListener listener) {
        slide(view, 0f, 1f, listener);
    }

    /**
     * 控件从下方滑入
     *
     * @param listener 动画监听，可为空
     */
    public static void animateIn(View view, Animation.AnimationListener listener) {
        slide(view, 1f, 0f, listener);
    }

    private static void slide(View view, float fromY, float toY, Animation.AnimationListener listener) {
        // Offsets are fractions of the view's own height, so 1f is one full height below its
        // place. Only the drawing moves. Without fillAfter, the view is drawn at its layout
        // position again when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
