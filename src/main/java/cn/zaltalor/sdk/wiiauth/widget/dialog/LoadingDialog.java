/*
 * Shows a non-cancelable loading dialog whose image drawable is a frame animation, started in
 * show() and stopped in dismiss().
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cn.zaltalor.sdk.wiiauth.R;

public class LoadingDialog extends Dialog {

    ImageView loadingPointView;
    private AnimationDrawable animation;

    public LoadingDialog(Context context) {
        super(context, R.style.wa_dialog_loading);
        setContentView(R.layout.wa_dialog_loading);

        loadingPointView = (ImageView) findViewById(R.id.img_loading_point);
        setCancelable(false);
        // The cast requires the layout's image view to hold an AnimationDrawable; any other
        // drawable makes the constructor throw ClassCastException.
        animation = (AnimationDrawable) loadingPointView.getDrawable();
    }

    @Override
    public void show() {
        super.show();
        animation.start();
    }

    @Override
    public void dismiss() {
        animation.stop();
        super.dismiss();
    }
}
