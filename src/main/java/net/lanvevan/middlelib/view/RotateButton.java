/*
 * Makes an image button that rotates itself with a 300 ms animation between two angles picked by
 * the mode attribute: mode 0 toggles 0 and 180 degrees, mode 1 toggles 270 and 90. The constructor
 * reads the mode and installs a wrapping click listener. Each click rebuilds the animations from
 * the stored angle, starts the one toward the other angle, then forwards the click to any caller
 * listener. The stored angle changes when an animation starts. setRotateState either goes through
 * that click path or jumps straight to a final angle.
 */
package net.lanvevan.middlelib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import net.lanvevan.middlelib.R;

/**
 * 点击时带旋转动画的按钮
 */
public class RotateButton extends AppCompatImageView {
    /**
     * Lists the four angles in the same order as the slots of animations.
     */
    public static final int[] ANGLES = {0, 180, 270, 90};
    private Context context;

    /**
     * Read from the mode attribute with default 0. Only 0 and 1 select a rotation pair; any other
     * value starts no rotation in the click handler.
     */
    private int mode;
    /**
     * 当前角度
     */
    private int currentAngle;
    /**
     * Slot i holds the animation toward ANGLES[i]. All four are recreated on every click, so their
     * start angle is always the current one.
     */
    private RotateAnimation[] animations;
    private RotateListener rotateListener;



    public RotateButton(Context context) {
        this(context, null);
    }

    public RotateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateButton);
        mode = typedArray.getInt(R.styleable.RotateButton_mode, 0);
        typedArray.recycle();

        // Passing null still installs the overridden wrapper, so a click rotates the view even
        // when no caller listener is set.
        setOnClickListener(null);
        animations = new RotateAnimation[4];
    }

    /**
     * Builds one animation per target angle, each pivoting on the view's center and starting from
     * currentAngle as it is now. Fill-after keeps the view at the end angle once the animation
     * stops. Each listener sets currentAngle to its target at start, so a later click reads the
     * new angle even before this animation ends.
     */
    private void initAnimations() {
        animations[0] = new RotateAnimation(currentAngle, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animations[0].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentAngle = 0;
                if (rotateListener != null) {
                    rotateListener.onRotateStart(currentAngle);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rotateListener != null) {
                    rotateListener.onRotateEnd(currentAngle);
                }
                animations[0].setDuration(300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animations[0].setDuration(300);
        animations[0].setFillAfter(true);

        animations[1] = new RotateAnimation(currentAngle, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animations[1].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentAngle = 180;
                if (rotateListener != null) {
                    rotateListener.onRotateStart(currentAngle);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rotateListener != null) {
                    rotateListener.onRotateEnd(currentAngle);
                }
                animations[1].setDuration(300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animations[1].setDuration(300);
        animations[1].setFillAfter(true);

        animations[2] = new RotateAnimation(currentAngle, 270,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animations[2].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentAngle = 270;
                if (rotateListener != null) {
                    rotateListener.onRotateStart(currentAngle);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rotateListener != null) {
                    rotateListener.onRotateEnd(currentAngle);
                }
                animations[2].setDuration(300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animations[2].setDuration(300);
        animations[2].setFillAfter(true);

        animations[3] = new RotateAnimation(currentAngle, 90,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animations[3].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentAngle = 90;
                if (rotateListener != null) {
                    rotateListener.onRotateStart(currentAngle);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rotateListener != null) {
                    rotateListener.onRotateEnd(currentAngle);
                }
                animations[3].setDuration(300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animations[3].setDuration(300);
        animations[3].setFillAfter(true);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any rotation left by setRotateState without animation, because the
                // rotation property and the animation transform add up. For example, with rotation
                // 180 and an animation from 180 to 0, the view would show 360 down to 180.
                setRotation(0);
                initAnimations();
                switch (mode) {
                    case 0:
                        // Mode 0 example: at currentAngle 0 this animates 0 to 180; any other
                        // value, such as 180, animates back to 0.
                        if (currentAngle == 0) {
                            startAnimation(animations[1]);
                        } else {
                            startAnimation(animations[0]);
                        }
                        break;
                    case 1:
                        // Mode 1 starts at 0, so the first click animates 0 to 270, and later
                        // clicks alternate 270 to 90 and 90 to 270.
                        if (currentAngle == 270) {
                            startAnimation(animations[3]);
                        } else {
                            startAnimation(animations[2]);
                        }
                        break;
                }
                // The caller's listener runs right after the animation is started, not after it
                // ends.
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    public RotateListener getonRotateListener() {
        return rotateListener;
    }

    public void setonRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * 设置按钮的状态
     *
     * @param reverse 是否为反转状态
     * @param run     是否执行动画,如否，则直接旋转到最终状态
     */
    public void setRotateState(boolean reverse, boolean run) {
        if (run) {
            // The reversed angle is 180 in mode 0 and 90 in mode 1. A click runs only when the
            // wanted state differs from the current one; for example, mode 0 at 0 with reverse
            // true clicks once to reach 180. performClick also invokes the caller's click
            // listener.
            if (reverse != (currentAngle == (mode == 0 ? 180 : 90))) {
                performClick();
            }
        } else {
            // Drops the fill-after transform so the rotation property alone sets the shown angle.
            clearAnimation();
            switch (mode) {
                case 0:
                    if (reverse) {
                        currentAngle = 180;
                        setRotation(180);
                    }else{
                        currentAngle = 0;
                        setRotation(0);
                    }
                    break;
                case 1:
                    if (reverse) {
                        currentAngle = 90;
                        setRotation(90);
                    }else{
                        currentAngle = 270;
                        setRotation(270);
                    }
                    break;
            }
            // Only onRotateEnd is reported for this jump; no start callback is sent.
            if(rotateListener != null){
                rotateListener.onRotateEnd(currentAngle);
            }
        }
    }

    /**
     * Both callbacks receive the target angle of the rotation, which is already stored in
     * currentAngle when they run.
     */
    public interface RotateListener {
        void onRotateStart(int angle);

        void onRotateEnd(int angle);
    }
}
