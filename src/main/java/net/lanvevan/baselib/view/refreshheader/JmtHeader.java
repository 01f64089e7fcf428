/*
 * Draws a pull-to-refresh header for the cube PtrFrameLayout: it inflates a layout holding an
 * icon, a title image and a tip text, then reacts to the pull callbacks. While the pull is shorter
 * than the header's own measured height, position changes shrink and shift the main layout, and
 * they switch the tip between a pull prompt and a release prompt. The refreshing flag is set when
 * a refresh begins and cleared on reset or prepare. It stops those position updates from
 * overwriting the in-progress text. A looping frame animation on the icon runs from refresh begin
 * until refresh complete.
 */
package net.lanvevan.baselib.view.refreshheader;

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

public class JmtHeader extends FrameLayout implements PtrUIHandler {


    /**
     * Default value, kept unless the PtrClassicHeader attributes read in initViews supply their
     * own.
     */
    private int rotateAniTime = 150;  //动画时间

    private View mainLayout;
    private TextView tipView;
    private ImageView iconView;
    private ImageView titleView;
    private int headerHeight;
    private boolean refreshing;
    private AnimationDrawable frameAnimation;
    private View textContainer;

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

    /**
     * 初始化
     *
     * @param attrs 布局属性
     */
    protected void initViews(AttributeSet attrs) {

        // Uses the ptr library's own styleable, so the same ptr_rotate_ani_time attribute as that
        // library's classic header can be set on this view.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);

        if (arr != null) {
            rotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, rotateAniTime);

        }

        // Inflating with this as the root attaches the layout as children, so the lookups below
        // search the new subtree.
        View header = LayoutInflater.from(getContext()).inflate(net.lanvevan.baselib.R.layout.header_jmt, this);
        iconView = (ImageView) header.findViewById(net.lanvevan.baselib.R.id.iv_m_header_jmt_p_icon);
        titleView = (ImageView) header.findViewById(net.lanvevan.baselib.R.id.iv_m_header_jmt_p_title);
        tipView = (TextView) header.findViewById(net.lanvevan.baselib.R.id.tv_m_header_jmt_p_tip);
        textContainer = header.findViewById(net.lanvevan.baselib.R.id.fl_m_header_jmt_p_text);
        mainLayout = header.findViewById(net.lanvevan.baselib.R.id.rl_m_header_jmt_p_main);

        // Must come after the lookups, because the animation is attached to iconView.
        initAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the first nonzero measured height as the full-pull distance; a zero measure is
        // retried on the next pass.
        if (headerHeight == 0) {
            headerHeight = getMeasuredHeight();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Clearing the flag lets the next pull show the pull and release prompts again.
        refreshing = false;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        tipView.setText("下拉刷新");
        refreshing = false;
        // Undoes the hiding done in onUIRefreshComplete.
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
        frameAnimation.start();
        tipView.setText("刷新中，请稍候...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        frameAnimation.stop();
        tipView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        float scale = 1f;
        int dis = 0;
        // Until the pull reaches the header height the layout grows in place. With headerHeight
        // 200 and posY 100, dis is 50 and scale is 0.5, so the content is half size and pushed
        // down by half the unrevealed height. At posY 200 it is full size with no shift.
        if (ptrIndicator.getCurrentPosY() <= headerHeight) {
            dis = (int) ((headerHeight - ptrIndicator.getCurrentPosY()) / 2f);
            scale = (float) ptrIndicator.getCurrentPosY() / (float) headerHeight;
            if (!refreshing) {
                tipView.setText("下拉刷新");
            }
        } else {
            // Past the header height the layout stays full size, and unless a refresh is running
            // the tip asks the user to release.
            if (!refreshing) {
                tipView.setText("松开刷新");
            }
        }

        mainLayout.setTranslationY(dis);
        mainLayout.setScaleX(scale);
        mainLayout.setScaleY(scale);
    }


    private void initAnimation() {
        frameAnimation = new AnimationDrawable();
        // Nine 120 ms frames play images 1 to 5 and back to 1, so one cycle lasts 1080 ms. The
        // last and first frames are both image 1, so that image stays for 240 ms across each loop.
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.baselib.R.drawable.ic_refreshing_1), 120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.baselib.R.drawable.ic_refreshing_2), 120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.baselib.R.drawable.ic_refreshing_3), 120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.baselib.R.drawable.ic_refreshing_4), 120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.baselib.R.drawable.ic_refreshing_5), 120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.baselib.R.drawable.ic_refreshing_4), 120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.baselib.R.drawable.ic_refreshing_3), 120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.baselib.R.drawable.ic_refreshing_2), 120);
        frameAnimation.addFrame(getResources().getDrawable(net.lanvevan.baselib.R.drawable.ic_refreshing_1), 120);
        frameAnimation.setOneShot(false);

        // It is set as a background, so it fills the icon view; it only starts in
        // onUIRefreshBegin.
        iconView.setBackgroundDrawable(frameAnimation);

    }

}
