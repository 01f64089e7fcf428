/*
 * Image button that rotates itself with an animation on each click, toggling between two angles
 * set by the mode attribute. Each click rebuilds four animations from currentAngle, starts the one
 * toward the other angle of the pair, then forwards the click to the caller's listener. The
 * animation callbacks update currentAngle when a turn starts and report start and end to an
 * OnRotateListener. rotate() can also set the angle directly without animating.
 */
package net.lanvevan.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import net.lanvevan.baselib.R;

public class RotateButton extends AppCompatImageView {

    public static final int[] rotationAngles = new int[]{0,180,270,90};

    public interface OnRotateListener{
        void onRotateStart(int newAngle);
        void onRotateEnd(int newAngle);
    }

    /**
     * Rebuilt on each click: index 0 turns to 0, 1 to 180, 2 to 270 and 3 to 90, each starting
     * from currentAngle as it was at build time.
     */
    private RotateAnimation[] animations;
    /**
     * Angle the button is at or turning toward; starts at 0 and changes when an animation starts
     * or through rotate().
     */
    private int currentAngle;

    /**
     * From the mode attribute, default 0: mode 0 toggles between 0 and 180, mode 1 between 270 and
     * 90, and any other value never animates.
     */
    private int mode;

    private Context context;

    public RotateButton(Context context) {
        this(context,null);
    }

    public RotateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateButton);
        mode = a.getInt(R.styleable.RotateButton_mode,0);
        a.recycle();

        // Installs the rotating click wrapper even when no caller listener is given.
        setOnClickListener(null);

        animations = new RotateAnimation[4];
    }

    private void createAnimations(){
        // Pivots on the view's centre (half its own width and height), and fillAfter keeps the end
        // angle once the 300 ms run is over.
        animations[0] = new RotateAnimation(this.currentAngle,0, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animations[0].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Updated when the turn begins, so a click during the animation already toggles
                // from the target angle.
                currentAngle = 0;
                if (rotateListener!=null) {rotateListener.onRotateStart(currentAngle);}
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rotateListener!=null) {rotateListener.onRotateEnd(currentAngle);}
                animations[0].setDuration(300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animations[0].setDuration(300);
        animations[0].setFillAfter(true);

        animations[1] = new RotateAnimation(this.currentAngle,180, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animations[1].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentAngle = 180;
                if (rotateListener!=null) {rotateListener.onRotateStart(currentAngle);}
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rotateListener!=null) {rotateListener.onRotateEnd(currentAngle);}
                animations[1].setDuration(300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animations[1].setDuration(300);
        animations[1].setFillAfter(true);

        animations[2] = new RotateAnimation(this.currentAngle,270, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animations[2].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentAngle = 270;
                if (rotateListener!=null) {rotateListener.onRotateStart(currentAngle);}
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rotateListener!=null) {rotateListener.onRotateEnd(currentAngle);}
                animations[2].setDuration(300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animations[2].setDuration(300);
        animations[2].setFillAfter(true);

        animations[3] = new RotateAnimation(this.currentAngle,90, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animations[3].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentAngle = 90;
                if (rotateListener!=null) {rotateListener.onRotateStart(currentAngle);}
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rotateListener!=null) {rotateListener.onRotateEnd(currentAngle);}
                animations[3].setDuration(300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animations[3].setDuration(300);
        animations[3].setFillAfter(true);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt here so each animation starts from the current angle, not the one from
                // the previous click.
                createAnimations();
                // Clears any rotation set by rotate() without animation, so it does not add to the
                // animation, which already starts from currentAngle.
                setRotation(0);
                // In mode 1 the button starts at 0, so the first click turns 0 to 270, the next
                // 270 to 90, then 90 to 270 again.
                switch (mode){
                    case 0:
                        if (currentAngle==0) {
                            startAnimation(animations[1]);
                        } else {
                            startAnimation(animations[0]);
                        }
                        break;
                    case 1:
                        if (currentAngle==270) {
                            startAnimation(animations[3]);
                        } else {
                            startAnimation(animations[2]);
                        }
                        break;
                }
                // The caller's listener runs after the animation is started, and also in modes
                // that do not animate.
                if (l != null) {l.onClick(v);}
            }
        };
        super.setOnClickListener(onClickListener);
    }

    /**
     * Read when each callback fires, so it may be set or replaced at any time.
     */
    private OnRotateListener rotateListener;

    public OnRotateListener getonRotateListener() {
        return rotateListener;
    }

    public void setonRotateListener(OnRotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     *
     * @param rotate true 角度设为180或90，false则为其对应的0或270
     * @param withAnimation true则是简单的点击动画并触发点击事件，false会直接设置角度
     */
    public void rotate(boolean rotate, boolean withAnimation){
        if (withAnimation){
            // performClick runs the wrapper installed by setOnClickListener, so the rotate
            // argument is not consulted: the button toggles from its current angle and the
            // caller's click listener fires as well.
            performClick();
        } else {
            // Sets the field and the view's rotation together and reports only onRotateEnd; in
            // other modes the angle stays as it is but onRotateEnd still fires.
            switch (mode){
                case 0:
                    if (rotate){
                        this.currentAngle = 180;
                        this.setRotation(180);
                    } else {
                        this.currentAngle = 0;
                        this.setRotation(0);
                    }
                    break;
                case 1:
                    if (rotate){
                        this.currentAngle = 90;
                        this.setRotation(90);
                    } else {
                        this.currentAngle = 270;
                        this.setRotation(270);
                    }
                    break;
            }
            if (rotateListener!=null){rotateListener.onRotateEnd(currentAngle);}
        }
    }
}
