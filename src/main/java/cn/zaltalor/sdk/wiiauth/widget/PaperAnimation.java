/*
 * Combines a 20-degree turn about the view's top-left corner with a downward slide of 1500 pixels
 * that starts 200 ms into the set and lasts 300 ms. When the slide starts, a sound plays through a
 * MediaPlayer. When the slide ends, that player is released and the optional FinishListener is
 * notified.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.widget.listener.FinishListener;

public class PaperAnimation extends AnimationSet {

    private FinishListener finishListener;

    private MediaPlayer mediaPlayer;

    public PaperAnimation() {
        // false means each child animation keeps its own interpolator instead of sharing the
        // set's.
        super(false);
        initAnimations();
    }

    private void initAnimations() {
        // 旋转
        RotateAnimation rt = new RotateAnimation(360f, 380f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // Turning from 360 to 380 degrees about pivot (0,0) rotates the view 20 degrees about its
        // top-left corner over 150 ms.
        rt.setDuration(150);
        this.addAnimation(rt);
        // 平移
        TranslateAnimation tt = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, 1500);
        // The slide starts 50 ms after the 150 ms rotation ends, and its y delta of 1500 is in
        // absolute pixels, not relative to the view's size.
        tt.setStartOffset(200);
        tt.setDuration(300);
        tt.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                playPaperSound();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The player is created only in onAnimationStart, so this null check covers an end
                // without a start.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        this.addAnimation(tt);
    }

    private void playPaperSound() {
        // Every start of the slide creates a new player and stores it in the field that
        // onAnimationEnd releases.
        mediaPlayer = MediaPlayer.create(WiiAuth.getContext(), R.raw.paper);
        mediaPlayer.start();
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
