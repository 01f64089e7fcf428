/*
 * Acts as a pull-to-refresh header for PtrFrameLayout, receiving its PtrUIHandler callbacks. While
 * the user pulls, onUIPositionChange scales the main layout up and slides it toward full size as
 * the pull nears the header height measured at first layout, and sets the tip text to pull or
 * release. While refreshing, the refreshing flag stops those text updates and a looping frame
 * animation plays on the icon. The animation stops when the refresh completes.
 */
package net.lanvevan.middlelib.view.refreshheader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头部
 */
public class JmtHeader extends FrameLayout implements PtrUIHandler {

    private ImageView iconView, titleView;
    private TextView tipView;

    //内容view
    private View textLayout;

    //header整体view
    private View mainLayout;

    /**
     * The first nonzero measured height, used as the pull distance at which the content reaches
     * full size.
     */
    private int headerHeight;

    private AnimationDrawable frameAnimation;

    /**
     * Set only between refresh begin and reset so that position changes leave the refreshing text
     * alone.
     */
    private boolean refreshing;

    private int rotateAniTime = 150;
    public JmtHeader(Context context) {
        super(context);
        initViews(null);
    }
    public JmtHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public JmtHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        // The rotate time is read from the pull-to-refresh library's classic header attributes,
        // and the field default is kept when the attribute is absent.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            rotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, rotateAniTime);
        }

        // Passing this as the root attaches the layout to the header, so the returned view is the
        // header itself.
        View view = LayoutInflater.from(getContext()).inflate(net.lanvevan.middlelib.R.layout.header_jmt,this);
        iconView = (ImageView) view.findViewById(net.lanvevan.middlelib.R.id.iv_m_header_jmt_p_icon);
        titleView = (ImageView) view.findViewById(net.lanvevan.middlelib.R.id.iv_m_header_jmt_p_title);
        tipView = (TextView) view.findViewById(net.lanvevan.middlelib.R.id.tv_m_header_jmt_p_tip);
        textLayout = view.findViewById(net.lanvevan.middlelib.R.id.fl_m_header_jmt_p_text);
        mainLayout = view.findViewById(net.lanvevan.middlelib.R.id.rl_m_header_jmt_p_main);

        // Must come after iconView is found, because the animation is installed as its background.
        initFrames();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Capturing the height only once keeps the threshold fixed on later measure passes.
        if (headerHeight == 0) {
            headerHeight = getMeasuredHeight();
        }
    }

    //下拉组件回调方法 组件进入复位状态时回调
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        refreshing = false;
    }

    //下拉组件回调方法 将要进入刷新状态之前回调
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // The tip is made visible again because onUIRefreshComplete hid it.
        tipView.setText("下拉刷新");
        refreshing = false;
        tipView.setVisibility(View.VISIBLE);
    }

    //下拉组件回调方法 正在刷新时回调
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The flag is set before the text change so later position callbacks do not overwrite the
        // refreshing text.
        refreshing = true;
        frameAnimation.start();
        tipView.setText("刷新中，请稍候...");
    }

    //下拉组件回调方法 刷新完成时回调
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        frameAnimation.stop();
        tipView.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据下拉位置改变header状态
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        int posY = ptrIndicator.getCurrentPosY();
        float scaleRate;
        int translateY;
        // Below the header height, the scale grows with the pull and the offset shrinks. For
        // example, with a header height of 200 and a pull of 100, the scale is 0.5 and the layout
        // moves down (200 - 100) / 2 = 50.
        if (posY <= headerHeight) {
            scaleRate = (float) ptrIndicator.getCurrentPosY() / (float) headerHeight;
            translateY = (int) ((headerHeight - ptrIndicator.getCurrentPosY())/2f);
            if (!refreshing) {
                tipView.setText("下拉刷新");
            }
        } else {
            // Past the header height, the content stays at full size with no offset and the tip
            // asks the user to release.
            translateY = 0;
            scaleRate = 1;
            if (!refreshing) {
                tipView.setText("松开刷新");
            }
        }

        mainLayout.setTranslationY(translateY);
        mainLayout.setScaleX(scaleRate);
        mainLayout.setScaleY(scaleRate);
    }

    private void initFrames() {
        frameAnimation = new AnimationDrawable();
        // Nine 120 ms frames play images 1 to 5 and back to 1, so one cycle lasts 1080 ms.
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.middlelib.R.drawable.ic_refreshing_1),120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.middlelib.R.drawable.ic_refreshing_2),120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.middlelib.R.drawable.ic_refreshing_3),120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.middlelib.R.drawable.ic_refreshing_4),120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.middlelib.R.drawable.ic_refreshing_5),120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.middlelib.R.drawable.ic_refreshing_4),120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.middlelib.R.drawable.ic_refreshing_3),120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.middlelib.R.drawable.ic_refreshing_2),120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.middlelib.R.drawable.ic_refreshing_1),120);

        // Looping continues until onUIRefreshComplete calls stop.
        frameAnimation.setOneShot(false);
        iconView.setBackgroundDrawable(frameAnimation);
    }
}
