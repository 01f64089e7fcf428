/*
 * A translucent overlay that fills its parent, placed behind its siblings, which fades in and out.
 * show and hide do nothing when the mask is already in the target state. Otherwise each runs an
 * alpha animation lasting durationMillis and then notifies the OnMaskListener. A click on the mask
 * hides it only when canCancel is set.
 */
package com.obbevo.baselib.view.sheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

/**
 * 铺满父布局的半透明遮罩，点击时（可取消的情况下）隐藏
 */
public class MaskView extends View {

    public interface OnMaskListener {
        void onHide();

        void onShow();
    }

    /**
     * Defaults to false, so clicks are consumed but do nothing until setCanCancel(true) is called.
     */
    private boolean canCancel;
    /**
     * Defaults to 0, which makes show and hide switch without a visible fade.
     */
    private long durationMillis;
    private OnMaskListener onMaskListener;

    public MaskView(Context context, ViewGroup parent) {
        super(context);
        // An alpha of 0x88, which is 136 out of 255, gives black at about 53% opacity.
        setBackgroundColor(0x88000000);
        setVisibility(GONE);
        // Index 0 puts the mask first among the parent's children, so every later child draws
        // above it.
        parent.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canCancel) {
                    hide();
                }
            }
        });
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setOnMaskListener(OnMaskListener onMaskListener) {
        this.onMaskListener = onMaskListener;
    }

    public void show() {
        // Already visible means already shown, so there is no second animation and no second
        // onShow.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(durationMillis);
        startAnimation(animation);
        // The listener runs as soon as the animation starts, not when it ends; hide below notifies
        // the same way.
        if (onMaskListener != null) {
            onMaskListener.onShow();
        }
    }

    public void hide() {
        // Both GONE and INVISIBLE count as already hidden.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(durationMillis);
        startAnimation(animation);
        if (onMaskListener != null) {
            onMaskListener.onHide();
        }
    }
}
