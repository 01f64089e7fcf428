/*
 * Shows a full-screen, dimmed hold-to-talk dialog that drives a SoundVolumeView and reports the
 * recording through a Listener. Instances come only from Builder, whose constructor inflates the
 * layout so its setters can reach the views, and whose build() attaches the dismiss handler, so
 * the listener must be set before build(). Holding the button starts the volume view, and
 * releasing it stops the view and reports whole seconds; the volume view's own end event reports
 * too. Dismissing without ever pressing reports a cancel, and show() slides the content up before
 * revealing the volume view.
 */
package com.obbevo.baselib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.R;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.view.general.SoundVolumeView;

public class SoundDialog extends Dialog {
	
	private TextView tipView;
	private SoundVolumeView volumeView;
	private ImageView button;
	// 按钮是否被按下
	private boolean pressed;
	// 声音录制回调
	private Listener listener;
	
	private Context context;
	private LinearLayout contentLayout;
	private LinearLayout mainLayout;
	// 版权信息
	private View copyrightView;
	// 根视图
	private View rootView;

	//----------- 构造方法 ---------------
	private SoundDialog(Context context){
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets a translucent dark backdrop behind the full-screen content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
		setContentView(createContentView(context));
		pressed = false;
	}
	
	/**
	 * 绑定取消事件
	 */
	public void attachDismissListener() {
		// Does nothing when no listener is set yet, which is why Builder calls it in build() after
		// setListener.
		if(listener != null){
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// pressed is set on the first press and never cleared, so after any press a
					// dismissal no longer reports onCancel.
					if(!pressed){
						listener.onCancel();
					}
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after super.onStart so the window fills the screen for the backdrop and the
		// slide-in.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void show() {
		super.show();
		// The volume view stays hidden until the slide-in ends; see showContentSlideIn.
		volumeView.setVisibility(View.INVISIBLE);
		showContentSlideIn();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 创建根视图
	 * @param context
	 * @return
	 */
	private View createContentView(Context context) {
		// The layout is inflated without a parent, so the root's own layout params are dropped;
		// onStart sizes the window instead.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_sound_dialog, null);
		volumeView = (SoundVolumeView) rootView.findViewById(R.id.svv_m_view_sound_dialog_p_volume);
		tipView = (TextView) rootView.findViewById(R.id.tv_m_view_sound_dialog_p_tip);
		button = (ImageView) rootView.findViewById(R.id.iv_m_view_sound_dialog_p_button);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_view_sound_dialog_p_content);
		mainLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_view_sound_dialog_p_main);
		copyrightView = rootView.findViewById(R.id.tv_m_view_sound_dialog_p_copyright);

		// Tapping mainLayout dismisses the dialog, which reports onCancel if the button was never
		// pressed.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						pressed = true;
						if(listener != null){
							listener.onStartPressed();
						}
						startRecording();
						tipView.setText("松开完成");
						break;
					case MotionEvent.ACTION_UP:
						stopRecording();
						if(listener != null){
							DebugLog.log(volumeView.getTimeSpend() +  "");
							// Reports whole seconds, truncated: a getTimeSpend of 2500 becomes 2.
							listener.onStop((int) (volumeView.getTimeSpend() / 1000));

						}
						tipView.setText("按下说话");
						break;
					default:
						break;
				}
				// Returning true claims the gesture, so ACTION_UP reaches this listener after
				// ACTION_DOWN.
				return true;
			}
		});
		
		volumeView.setOnListenerEvent(new SoundVolumeView.VolumeEventListener() {
			@Override
			public void onRecordEnd() {
				if(listener != null){
					listener.onStop((int) (volumeView.getTimeSpend() / 1000));
				}
				// post makes the text update run on the UI thread, whichever thread calls
				// onRecordEnd.
				tipView.post(new Runnable() {
					@Override
					public void run() {
						tipView.setText("按下说话");
					}
				});
			}
		});
		return rootView;
	}
	
	public void startRecording(){
		volumeView.start();
	}
	
	public void stopRecording(){
		volumeView.stop();
	}
	
	private void showContentSlideIn() {
		// The content starts one own height below its place and moves up to it over 400 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(400);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The volume view appears only once the content has settled.
				volumeView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		contentLayout.startAnimation(translateAnimation);
	}
	
	/**
	 * 设置音量
	 * @param volume
	 */
	public void setVolume(float volume) {
		volumeView.setVolume(volume);
	}
	
	public static class Builder {
		private SoundDialog dialog;
		
		public Builder(Context context) {
			// Creating the dialog here inflates its views, which setDurationLimit and
			// hideCopyright use directly.
			dialog = new SoundDialog(context);
		}
		
		public Builder setListener(Listener listener) {
			// The touch handlers read the listener at event time, but the cancel handler is bound
			// only in build().
			dialog.listener = listener;
			return this;
		}
		
		public Builder setDurationLimit(int durationLimit) {
			dialog.volumeView.setDurationLimit(durationLimit);
			return this;
		}
		
		public Builder hideCopyright() {
			dialog.copyrightView.setVisibility(View.GONE);
			return this;
		}
		
		public SoundDialog build() {
			dialog.attachDismissListener();
			return dialog;
		}
	}
	
	public interface Listener {
		// 开始按下按钮
		void onStartPressed();
		/**
		 * second is the recording time truncated to whole seconds.
		 */
		void onStop(int second);
		void onCancel();
		
	}
	
}
