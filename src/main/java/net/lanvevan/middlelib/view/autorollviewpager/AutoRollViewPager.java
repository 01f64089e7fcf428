/*
 * Shows a list of Advertisement images in a ViewPager that loops endlessly, with a RadioGroup of
 * dots marking the current item. setDatas pads the list with a copy of the last item in front and
 * of the first item at the end; when a copy page is selected, PageChangeListener jumps without
 * animation to the real page it mirrors. AutoRollTimer ticks from a background thread are posted
 * to a main-thread Handler that advances currentPosition, and the timer is started and stopped by
 * setDatas and by window attach and detach. Page index minus one gives the matching dot, and
 * checking a dot scrolls to its page.
 */
package net.lanvevan.middlelib.view.autorollviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obbevo.baselib.util.display.DensityUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.middlelib.R;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.db.jmtBean.topic.TemplateDetail;

/**
 * 自动切换的循环滚动图片展示控件
 *
 */
public class AutoRollViewPager extends FrameLayout {
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private RadioGroup cursorGroup; // 轮播光标的RadioButton布局容器

    /**
     * Index into the padded page list: e.g. for items A,B,C the pages are C,A,B,C,A, and
     * currentPosition 2 shows B.
     */
    private int currentPosition; // 当前显示的图像索引,从数据源的角度看,实际显示page需要-1

    private FrameLayout rootLayout;
    private boolean autoRollEnabled;// 是否执行自动轮播
    /**
     * Stays 0 until setInterval(int) is called; the timer itself starts at one second regardless.
     */
    private int interval;// 轮播间隔时间

    private AutoRollTimer timer;// 轮播计时器
    private Handler handler;

    private Context context;
    private AutoRollTimer.RollListener timerListener;// 计时结果触发回调

    private ItemClickListener itemListener;// 点击广告条目的监听器

    public AutoRollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initViews must run before setupAdapter, which attaches the adapter and page listener to
        // viewPager; the timer is created here so setDatas can start or stop it.
        loadAttributes(context, attrs);
        initViews();
        initTimer();
        setupAdapter();
    }
    private void loadAttributes(Context context,AttributeSet attrs){
        TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.autoRollView);
        autoRollEnabled=ta.getBoolean(R.styleable.autoRollView_need_auto_rool,true);
        ta.recycle();
    }
    private void setupAdapter(){
        adapter=new ImagePagerAdapter(new ArrayList<Advertisement>());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }
    /**
     * 初始化轮播计时器（秒）
     */
    private void initTimer(){
        // Created on the constructing thread, normally the UI thread, so handleMessage runs there
        // although the timer ticks on its own thread. Each tick moves one page forward with
        // animation; stepping onto the trailing copy page triggers the wrap in PageChangeListener.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                currentPosition++;
                viewPager.setCurrentItem(currentPosition);
            }
        };
        timerListener=new AutoRollTimer.RollListener() {
            @Override
            public void onRoll() {
                handler.sendEmptyMessage(0);
            }
        };
        //单位秒
        timer=new AutoRollTimer(1, timerListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A count above 1 means at least two real items, since one item gives a single unpadded
        // page; stop then start keeps a still-sleeping loop rather than launching another.
        if (autoRollEnabled && adapter != null && adapter.getCount() > 1) {
            timer.stop();
            timer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.stop();
        // Drops queued tick messages so no page change runs after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
    /**
     * 初始化相关view
     */
    private void initViews() {
        // With this as root the inflated views join this control and the call returns this, so
        // rootLayout is the control itself.
        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_auto_roll, this);
        viewPager = (ViewPager) rootLayout.findViewById(R.id.vp_img);
        cursorGroup = (RadioGroup) rootLayout.findViewById(R.id.rg_cursor);
        cursorGroup.setOnCheckedChangeListener(new CursorCheckListener());
    }

    /**
     * 面向外部使用的纯接口，用于将数据源传递给控件，以执行相关的逻辑，或 触发控件刷新
     *
     * @param item 单条数据，为null时不处理
     */
    public void setDatas(Advertisement item){
        if(item==null){
            return;
        }
        List<Advertisement> list=new ArrayList<Advertisement>();
        list.add(item);
        setDatas(list);
    }
    public void setDatas(List<Advertisement> items) {
        // Null or empty data becomes one default Advertisement with a drawable id and no url, so
        // the pager always has at least one page.
        if (items == null || items.size() == 0) { // 没有数据时，默认采用本地图片进行展示
            items=new ArrayList<Advertisement>();
            Advertisement tempItem=new Advertisement();
            tempItem.setId(R.drawable.foot_image_null);
            items.add(tempItem);
        }
        cursorGroup.setVisibility(View.VISIBLE);
        // With fewer than two items the dots are hidden but keep their space and auto-roll stops;
        // otherwise the timer starts only if auto-roll is enabled.
        if(items.size() < 2){
            cursorGroup.setVisibility(View.INVISIBLE);
            timer.stop();
        }
        else if(autoRollEnabled){
            timer.start();
        }
        adapter.updateItems(items);
        if(adapter.getCount()>0){
            // Page 1 is the first real item in a padded list; with a single item the count is 1
            // and ViewPager clamps the request to page 0.
            viewPager.setCurrentItem(1,false);
        }

        // 处理光标布局的状态
        int oldViews = cursorGroup.getChildCount();
        int dataSize = items.size();
        if (oldViews > dataSize) { // 数据减少了

            // Surplus dots are removed from the front: e.g. 5 dots and 3 items removes the first
            // 2.
            cursorGroup.removeViews(0, oldViews - dataSize);
        }
        else if (oldViews < dataSize) { // 数据增加了
            int newLineCount = dataSize - oldViews; // 需要新增的条光标数量
            // Each new dot is 5dp square; all but the first one created in this loop get a 4dp
            // left margin.
            for (int i = 0; i < newLineCount; i++) { // 循环添加新光标
                int margin = 0; // 每个条光标之间的间隔
                RadioButton cursorRbtn = new RadioButton(getContext()); // 创建RadioButton对象
                // 设置RadioButton的样式，去除默认的圆圈图样
                cursorRbtn.setButtonDrawable(R.drawable.selector_auto_roll);
                RadioGroup.LayoutParams lps = new RadioGroup.LayoutParams(DensityUtil.dp2px(getContext(), 5.0F), DensityUtil.dp2px(getContext(), 5.0F));
                if (i == 0) {
                    cursorRbtn.setLayoutParams(lps);
                } else {
                    margin = DensityUtil.dp2px(getContext(), 4.0F);
                    lps.leftMargin = margin;
                    cursorRbtn.setLayoutParams(lps);
                }
                // RadioGroup gives an added child an id if it has none, and that id is what
                // CursorCheckListener compares with checkedId.
                cursorGroup.addView(cursorRbtn);
            }
            // Checking dot 0 also fires CursorCheckListener, which smooth-scrolls to page 1; this
            // runs only when dots were added.
            if (cursorGroup.getChildAt(0) != null) {
                ((RadioButton) cursorGroup.getChildAt(0)).setChecked(true);
            }
        }
    }
    /**
     * 轮播图片adapter
     *
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Entries after padding; pages holds one prebuilt view per entry at the same index.
         */
        private List<Advertisement> items;
        private List<FrameLayout> pages;

        public ImagePagerAdapter(List<Advertisement> items) {
            this.items = new ArrayList<Advertisement>();
            this.pages = new ArrayList<FrameLayout>();
            fillPages(items);
        }

        /**
         * Rebuilds both lists from scratch: A,B,C becomes C,A,B,C,A (5 pages), a single A stays A
         * (1 page), and null or empty gives no pages.
         */
        private void fillPages(List<Advertisement> items) {
            this.items.clear();
            this.pages.clear();
            // 首尾添加元素，以实现无缝切换的需求
            if (items != null && items.size() > 0) {
                this.items.add(items.get(items.size() - 1));
                // 只有一条数据时只添加一个，而不进行循环操作
                if (items.size() > 1) {
                    for (Advertisement item : items) {
                        this.items.add(item);
                    }
                    this.items.add(items.get(0));
                }
            }
            // 创建需要显示的控件
            for (int i = 0; i < this.items.size(); i++) {
                final Advertisement advertisement = this.items.get(i);
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // iv设置
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.FIT_XY); // 让图片如何显示
                // The tag is the padded index, so the click listener gets 1 for the first real
                // item, or 0 when there is only one item.
                iv.setTag(R.id.id_position, i);

                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemListener!=null){
                            itemListener.onItemClick((int)view.getTag(R.id.id_position),advertisement.getContentUrl(),advertisement.getTopicId(),advertisement.getTopicName());
                        }
                    }
                });
                iv.setTag(R.id.pic_url, advertisement.getUrl());

                frameLayout.addView(iv); // ImageView添加到界面FrameLayout中

                //满足条件则添加位于已添加的子控件(图片)上方的布局
                if(!"CAROUSEL_LAYOUT".equals(advertisement.getLayoutType())){
                    // Only PICTURE_BTN_LAYOUT gets an overlay; CAROUSEL_LAYOUT, any other type and
                    // a null type get just the image.
                    if("PICTURE_BTN_LAYOUT".equals(advertisement.getLayoutType())){
                        LinearLayout llOntoFL = new LinearLayout(context);
                        llOntoFL.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                        llOntoFL.setOrientation(LinearLayout.HORIZONTAL);

                        //动态添加按钮
                        if(advertisement.getDetails() != null){
                            // A button is added only for a logged-in user whose rank is at least
                            // the detail's rank, so the bottom strip can end up empty.
                            for (final TemplateDetail templateDetail : advertisement.getDetails()) {
                                //根据用户等级判断是否添加按钮
                                if (LoginSession.isLoggedIn() && LoginSession.getUserInfo() != null && LoginSession.getUserInfo().getRank() >= templateDetail.getRank()) {
                                    final ImageView imageView = new ImageView(context);
                                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), templateDetail.getWidth()), DensityUtil.dp2px(getContext(), templateDetail.getHeight()));
                                    imageView.setLayoutParams(imageViewParams);
                                    imageView.setTag(R.id.id_position, i);
                                    imageView.setTag(R.id.pic_url, templateDetail.getPicUrl());
                                    imageView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if(itemListener != null){
                                                // Reports the button's own contentUrl but the parent
                                                // advertisement's topic id and name.
                                                itemListener.onItemClick((int)imageView.getTag(R.id.id_position), templateDetail.getContentUrl(),advertisement.getTopicId(),advertisement.getTopicName());
                                            }
                                        }
                                    });

                                    llOntoFL.addView(imageView);
                                }
                            }
                            frameLayout.addView(llOntoFL);
                        }
                    }
                }
                pages.add(frameLayout);
            }
        }

        public void updateItems(List<Advertisement> items) {
            fillPages(items);
            // With POSITION_NONE from getItemPosition, ViewPager destroys and re-instantiates
            // every shown page, so the old views are replaced by the rebuilt ones.
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt, so instantiating only attaches the stored view; its images are
            // requested again each time it is added back.
            FrameLayout viewContainer=pages.get(position);
            loadImages(viewContainer);
            container.addView(viewContainer);
            return viewContainer;
        }

        /**
         * 加载图片
         */
        private void loadImages(ViewGroup container){
            // Walks the page recursively, so button images in the bottom strip load along with the
            // main image.
            for (int i = 0; i < container.getChildCount(); i++) {
                View view= container.getChildAt(i);
                if(view instanceof ImageView){
                    ImageView iv=(ImageView)view;
                    String pic_url=(String)iv.getTag(R.id.pic_url);
                    if (!TextUtils.isEmpty(pic_url)) {
                        // Switches from FIT_XY to CENTER_CROP only when a url exists; the relative
                        // path is appended to the download base, and bg_banner_main shows if
                        // loading fails.
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(context).load(Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD + pic_url)).error(R.drawable.bg_banner_main).into(iv);
                    }
                }
                else if(view instanceof ViewGroup){
                    loadImages((ViewGroup)view);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 轮播图片切换监听器
     *
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private Thread delayThread;
        private Handler delayHandler;
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // After 100 ms, e.g. with 3 items (count 5), page 0 is replaced by page 3, the real
            // last item.
            if (position == 0) { // 位于首个占位页（数据源最后一项的副本）时，跳转到倒数第二页
                delayHandler=new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        viewPager.setCurrentItem(adapter.getCount() - 2,false);
                        currentPosition = adapter.getCount() - 2;
                    }
                };
                // The wait runs on a worker thread while delayHandler, created on the UI thread,
                // performs the jump there; the jump selects a real page and so runs this method
                // again.
                delayThread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            delayHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                delayThread.start();

            } else if (position == adapter.getCount() - 1) {  // 位于末尾占位页（数据源首项的副本）时，跳转到第1页
                delayHandler=new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        viewPager.setCurrentItem(1,false);
                        currentPosition = 1;
                    }
                };
                delayThread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            delayHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                delayThread.start();
            } else {
                // Only real pages set currentPosition here; on a copy page it keeps its old value
                // until the delayed jump, so the dot check below finds no dot or the current one.
                // e.g. with 3 items an auto-roll tick from 3 to 4 looks up dot 3, which does not
                // exist, then the jump to page 1 checks dot 0.
                currentPosition = position;
            }

            // 处理光标布局效果
            if (cursorGroup.getChildAt(currentPosition - 1) != null) {
                ((RadioButton) cursorGroup.getChildAt(currentPosition - 1))
                        .setChecked(true);
            }
        }

    }

    /**
     * 轮播条光标的声明选中监听器
     *
     */
    private class CursorCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                // Checking dot i smooth-scrolls to page i + 1, its real page; when onPageSelected
                // checked the dot, that page is already current.
                if (checkedId == group.getChildAt(i).getId()) { // 如果选中了某个item，这进行跳转到指定的页面
                    viewPager.setCurrentItem(i + 1);
                }
            }
        }

    }

    /**
     * 设置轮播间隔（秒）
     */
    public void setInterval(float interval){
        timer.setInterval(interval);
    }

    public ItemClickListener getItemListener() {
        return itemListener;
    }

    /**
     * Read at click time, so a listener set after setDatas still receives clicks.
     */
    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 广告条目点击回调接口
     */
    public interface ItemClickListener{
        /**
         *
         * @param position 被点击页面的位置
         * @param contentUrl 点击广告时，进行跳转的链接
         * @param topicId 点击广告时，进行跳转的专题id
         * @param topicName 点击广告时，进行跳转的专题名称
         */
        public void onItemClick(int position, String contentUrl, String topicId,String topicName);
    }

    public int getInterval() {
        return interval;
    }

    /**
     * 设置轮播间隔（毫秒），为0时取3秒
     */
    public void setInterval(int interval) {
        // Milliseconds: 0 becomes 3000, and e.g. 2500 reaches the timer as 2.5 s, which it turns
        // back into 2500 ms.
        this.interval = interval == 0 ? 3 * 1000 : interval;
        timer.setInterval(this.interval / 1000f);
    }
}
