/*
 * Shows a full-screen, title-less dialog with a hold-to-record button, a tip label and a volume
 * meter. Builder collects a context and an optional RecordListener and calls the private
 * constructor, which inflates the layout and wires the handlers. show() hides the meter and slides
 * the content panel up from below, then reveals the meter when the slide ends. Pressing the button
 * calls onPress and starts the meter, and lifting calls onRelease and stops it; callers push
 * levels through setVolume, and tapping the backdrop dismisses.
 */
package net.lanvevan.baselib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanvevan.baselib.R;
import com.obbevo.baselib.view.general.SoundVolumeView;

/**
 * 录音提示 Dialog
 */
public class SoundDialog extends Dialog {
    private Context context;
    private RecordListener listener;
    private View contentView;

    private LinearLayout mainLayout;
    private LinearLayout contentLayout;
    private SoundVolumeView volumeView;
    private ImageView button;
    private TextView tipText;

    /**
     * Private, so instances come only from Builder.create(); listener may be null, and each use of
     * it checks for that.
     */
    private SoundDialog(Context context, RecordListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));

        // Besides returning the root, this fills the contentView field and every child view field
        // that show() and the record methods rely on.
        View contentView = createContentView(context);

        if (listener != null) {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                }
            });
        }
        setContentView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // -1 is MATCH_PARENT for both width and height, so the translucent window covers the whole
        // screen.
        getWindow().setLayout(-1, -1);
    }

    @Override
    public void show() {
        super.show();
        // The meter stays hidden until animateContentIn's end callback shows it, so it never
        // appears while the panel is still sliding.
        volumeView.setVisibility(View.INVISIBLE);
        animateContentIn();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private View createContentView(Context context) {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.view_sound_dialog, null);
        volumeView = (SoundVolumeView) contentView.findViewById(R.id.svv_m_view_sound_dialog_p_volume);
        tipText = (TextView) contentView.findViewById(R.id.tv_m_view_sound_dialog_p_tip);
        button = (ImageView) contentView.findViewById(R.id.iv_m_view_sound_dialog_p_button);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_m_view_sound_dialog_p_content);
        mainLayout = (LinearLayout) contentView.findViewById(R.id.ll_m_view_sound_dialog_p_main);
        // Touches on the record button do not reach this, because the button's touch listener
        // consumes them.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Returning true for every action keeps the whole gesture on the button, so ACTION_UP
        // arrives after ACTION_DOWN.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The listener hears about the press before the meter starts, and about
                        // the release before the meter stops.
                        if (listener != null) listener.onPress();
                        startRecording();
                        tipText.setText("松开完成");
                        break;
                    case MotionEvent.ACTION_UP:
                        if (listener != null) listener.onRelease();
                        stopRecording();
                        tipText.setText("按下说话");
                        break;
                }
                return true;
            }
        });
        return contentView;
    }

    public void startRecording() {
        volumeView.start();
    }

    public void stopRecording() {
        volumeView.stop();
    }

    private void animateContentIn() {
        // Y runs from 1 to 0 in units of the panel's own height, so it starts one full height
        // below its place and rises over 400 ms.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(400);
        anim.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                volumeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentLayout.startAnimation(anim);
    }

    public void setVolume(float volume) {
        volumeView.setVolume(volume);
    }

    /**
     * Called from the button's touch handler: onPress on ACTION_DOWN, onRelease on ACTION_UP.
     */
    public interface RecordListener {
        public void onPress();

        public void onRelease();
    }

    public static class Builder {
        private Context context;
        private RecordListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(RecordListener listener) {
            this.listener = listener;
            return this;
        }

        public SoundDialog create() {
            return new SoundDialog(context, listener);
        }
    }
}
