/*
 * Shows a full-screen share sheet with one button per share target and reports the chosen target
 * to a listener. The constructor inflates the layout, adds the channel views and shows the popup
 * at once, so the activity's window must already be attached. A click on a channel, the cancel
 * button or the share_window_layout view closes the popup; a channel click first notifies the
 * listener, if one is set.
 */
package net.lanvevan.middlelib.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.lanvevan.middlelib.R;
import net.lanvevan.middlelib.share.platform.ShareTarget;

/**
 * 分享界面
 */
public class SharePopup implements View.OnClickListener {
    private PopupWindow popupWindow;
    private List<ShareTarget> channels;
    private Activity activity;
    private View contentView;
    private LinearLayout channelList;
    private OnShareChannelClickListener listener;

    public SharePopup(Activity activity,List<ShareTarget> channels) {
        this.activity = activity;
        this.channels = channels;
        //全屏显示
        popupWindow = new PopupWindow(new View(this.activity),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The placeholder view given to PopupWindow above is replaced by the inflated layout in
        // showPopup. The popup is focusable, and this semi-transparent black background covers the
        // screen behind the content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popupWindow.setAnimationStyle(R.anim.msgctr_popup_window_animation);
        popupWindow.update();
        showPopup();
    }

    private void showPopup() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.share_popup_window, null);
        channelList = contentView.findViewById(R.id.channel_list);
        contentView.findViewById(R.id.cancel_share).setOnClickListener(this);
        contentView.findViewById(R.id.share_window_layout).setOnClickListener(this);
        populateChannels();
        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void populateChannels() {
        if(channels==null) return;
        // Each channel gets weight 1 and no fixed width, so channels share channel_list's width
        // equally when it lays out horizontally; four targets take a quarter each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight= 1;
        for (ShareTarget channel : channels) {
            ChannelView view = new ChannelView(activity,channel);
            // The tag carries the target back to onClick, which reads it from there rather than
            // from the ChannelView field.
            view.setTag(channel);
            view.setOnClickListener(this);
            channelList.addView(view,params);
        }
    }


    class ChannelView extends LinearLayout {
        ShareTarget channel;
        int padding ;
        public ChannelView(Context context,ShareTarget channel) {
            super(context);
            this.channel = channel;
            // Padding is 5 dp in pixels: at density 2.0, dpToPx gives 5*2+0.5 = 10.5, which the
            // cast truncates to 10 px.
            padding = (int) dpToPx(5f);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            addChannelContent(context);
            setPadding( padding,padding,padding,padding);
        }

        private void addChannelContent(Context context) {
            ImageView icon_view = new ImageView(context);
            icon_view.setImageResource(channel.getIcon());
            TextView title_view = new TextView(context);
            title_view.setGravity(Gravity.CENTER_HORIZONTAL);
            title_view.setText(channel.getTitle());
            title_view.setTextColor(Color.BLACK);
            title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
            title_view.setPadding(0,padding,0,padding);
            // The icon is a square ten paddings wide, 100 px at density 2.0, with the 9 sp title
            // below it.
            addView(icon_view,padding*10,padding*10);
            addView(title_view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        /**
         * dp 转 px
         */
        public float dpToPx(float value) {
            // Uses the system display density, not the activity's resources; adding 0.5 makes the
            // caller's int cast round to the nearest pixel.
            return value * Resources.getSystem().getDisplayMetrics().density + 0.5f;
        }
    }

    @Override
    public void onClick(View v) {
        if(v instanceof ChannelView){
            // The listener is read at click time, so setting it after construction, while the
            // popup is already showing, still works.
            if(listener!=null){
                ShareTarget channel = (ShareTarget) v.getTag();
                listener.onShareChannelClick(channel);
            }
            popupWindow.dismiss();// 点击内容后
            return;
        }
        if(v.getId()== R.id.cancel_share){
            popupWindow.dismiss();
            return;
        }
        if(v.getId()== R.id.share_window_layout){
            popupWindow.dismiss();
            return;
        }
    }

    public interface OnShareChannelClickListener{
        void onShareChannelClick(ShareTarget channel);
    }

    public void setOnShareChannelClickListener(OnShareChannelClickListener listener){
        this.listener = listener;
    }
}
