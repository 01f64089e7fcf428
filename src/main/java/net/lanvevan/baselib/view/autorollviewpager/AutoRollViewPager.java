/*
 * A banner widget that pages through image items in a ViewPager, auto-advances on a timer and
 * mirrors the current page in a row of radio-button dots. Callers pass items to setDatas, which
 * pads the list with a copy of the last item in front and the first item behind, rebuilds the dots
 * and restarts the timer. Each timer tick goes through a Handler that raises currentPosition and
 * moves the pager. When a padding copy is selected, the page listener jumps silently to the
 * matching real page after a short delay. The dots and item clicks both use the padded index, so
 * real items sit at positions 1 to count-2.
 */
package net.lanvevan.baselib.view.autorollviewpager;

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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.baselib.R;
import net.lanvevan.baselib.db.jmtBean.topic.TemplateDetail;
import net.lanvevan.baselib.network.api.config.FileUrlConfig;
import com.obbevo.baselib.util.display.DensityUtil;

/**
 * 可重用的广告条类
 * 1. 支持无限循环滚动
 * 2. 支持纯图片广告和带图片按钮的广告
 * 3. 支持自定义广告条目点击事件
 * 4. 支持底部的光标显示
 */
public class AutoRollViewPager extends FrameLayout {
    // 根布局
    private FrameLayout rootLayout;
    // 底部光标组
    private RadioGroup cursorGroup;
    // 滚动视图
    private ViewPager viewPager;

    private Context context;

    private RollPagerAdapter adapter;

    /**
     * Padded index of the page being shown; the auto-roll handler and the page listener both write
     * it.
     */
    private int currentPosition;

    private AutoRollTimer timer;

    private Handler autoHandler;

    private AutoRollTimer.TickListener timerListener;

    /**
     * Read from XML once, before the timer is built; it controls every later start of the timer.
     */
    private boolean autoRollEnabled;

    /**
     * 条目点击的监听
     */
    private OnItemClickListener itemListener;

    /**
     * 滚动间隔的时间
     */
    private int interval;

    public interface OnItemClickListener {
        void onItemClick(int position, String contentUrl);
    }

    /**
     * The order matters: attributes must be read before initTimer checks autoRollEnabled, and
     * initViews must run before the adapter and timer code touches viewPager or cursorGroup.
     */
    public AutoRollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        this.initViews();
        this.initTimer();
        this.initAdapter();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // 从xml中获取的属性值
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.autoRollView);
        // 是否需要自动滚动
        autoRollEnabled = attributes.getBoolean(R.styleable.autoRollView_need_auto_rool, true);
        // 从资源池中返还
        attributes.recycle();
    }

    /**
     * Starts with an empty list, so getCount is 0 until setDatas is called.
     */
    private void initAdapter() {
        adapter = new RollPagerAdapter(new ArrayList<RollItem>());
        viewPager.setAdapter(adapter);
        // 监听viewPager的滚动
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void initTimer() {
        // 创建一个handler 元素
        autoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The increment happens before setCurrentItem, so a tick always moves one padded
                // index forward; landing on the trailing copy makes the page listener wrap back to
                // index 1.
                currentPosition++;
                // 当前位置 + 1
                viewPager.setCurrentItem(currentPosition);
            }
        };
        timerListener = new AutoRollTimer.TickListener() {
            @Override
            public void onTick() {
                // handler 发送消息
                autoHandler.sendEmptyMessage(0);
            }
        };
        // 循环发送消息
        timer = new AutoRollTimer(1.0F, timerListener);
        // The timer may start here with no data; setDatas later stops it again when fewer than two
        // real items arrive.
        if (autoRollEnabled) {
            timer.start();
        }
    }

    private void initViews() {
        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_auto_roll, this);
        viewPager = (ViewPager) rootLayout.findViewById(R.id.vp_img);
        cursorGroup = (RadioGroup) rootLayout.findViewById(R.id.rg_cursor);
        // 光标点击监听
        cursorGroup.setOnCheckedChangeListener(new CursorCheckListener());
    }

    public void setDatas(RollItem item) {
        if (item != null) {
            List<RollItem> pages = new ArrayList<>();
            pages.add(item);
            setDatas(pages);
        }
    }

    /**
     * Null or empty input is replaced by a single placeholder item, so the adapter never ends up
     * empty after this call.
     */
    public void setDatas(List<RollItem> pages_param) {
        if (pages_param == null || pages_param.size() == 0) {
            pages_param = new ArrayList<>();
            // 图片默认为 暂无图片 图片
            RollItem defaultItem = new RollItem();
            defaultItem.setImageRes(R.drawable.foot_image_null);
            pages_param.add(defaultItem);
        }
        // With one item there is nothing to roll: the dots are hidden and the timer stopped,
        // whatever autoRollEnabled says.
        if (pages_param.size() < 2) {
            // 如果传过来的图片小于2 则隐藏光标 不去做无意义的滚动
            cursorGroup.setVisibility(INVISIBLE);
            timer.stop();
        } else {
            cursorGroup.setVisibility(VISIBLE);
            if (autoRollEnabled) {
                // Stopping before starting restarts the timer cleanly, even if it is already
                // running.
                timer.stop();
                timer.start();
            }
        }
        adapter.updateData(pages_param);
        if (adapter.getCount() > 0) {
            // Index 1 is the first real item when there are two or more items; it is set without
            // animation so no scroll is seen.
            viewPager.setCurrentItem(1, false);
        }
        int currentPageSize = cursorGroup.getChildCount();
        int additionalSize = pages_param.size();
        // Dots are reused across calls; only the difference is removed or added. For example, 5
        // dots with 3 new items removes the first 2.
        if (currentPageSize > additionalSize) {
            // 如果下次传过来的数据小于上次的数据则移除多余的child
            cursorGroup.removeViews(0,currentPageSize - additionalSize);
        } else if (currentPageSize < additionalSize) {
            // 列表不足 增加
            for (int i = 0; i < additionalSize - currentPageSize; i++) {
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setButtonDrawable(R.drawable.selector_auto_roll);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtil.dp2px(getContext(), 5.0F), DensityUtil.dp2px(getContext(), 5.0F));
                // Only the first button made in this call gets no left margin; each later one gets
                // 4dp of spacing.
                if (i == 0) {
                    radioButton.setLayoutParams(params);
                } else {
                    params.leftMargin = DensityUtil.dp2px(getContext(), 4.0F);
                    radioButton.setLayoutParams(params);
                }
                cursorGroup.addView(radioButton);
            }
            // The first dot is checked only when dots were added; a call that removes or keeps the
            // count does not reset the checked dot.
            if (cursorGroup.getChildAt(0) != null) {
                ((RadioButton) cursorGroup.getChildAt(0)).setChecked(true);
            }
        }
    }

    /**
     * Passes the float straight to the timer without updating the stored interval field.
     */
    public void setInterval(float interval) {
        timer.setInterval(interval);
    }

    private class RollPagerAdapter extends PagerAdapter {

        /**
         * Padded list: for real items [A,B,C] this holds [C,A,B,C,A], giving getCount 5. A single
         * item stays [A] with no padding.
         */
        private List<RollItem> items = new ArrayList<>();

        /**
         * Page views are built once per data set and kept at the same index as items;
         * instantiateItem hands out these same instances.
         */
        private List<FrameLayout> pageViews = new ArrayList<>();

        public RollPagerAdapter(List<RollItem> items_param) {
            this.fillPages(items_param);
        }

        private void fillPages(List<RollItem> items_param) {
            this.items.clear();
            pageViews.clear();
            // The leading copy of the last item is always added; the rest, plus the trailing copy
            // of the first, only when there are at least two items.
            if (items_param != null && items_param.size() > 0) {
                // 循环滚动默认添加一个最后一个
                items.add(items_param.get(items_param.size() - 1));
                // 集合长度大于1 才需要循环滚动
                if (items_param.size() > 1) {
                    for (RollItem item : items_param) {
                        // 依次添加
                        items.add(item);
                    }
                    // 循环滚动添加第一个
                    items.add(items_param.get(0));
                }
            }
            for (int i=0; i<items.size(); i++) {
                final RollItem item = items.get(i);
                // FrameLayout 包裹 item
                FrameLayout frameLayout = new FrameLayout(context);
                // 包裹整个item
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                //item上面的图片
                ImageView imageView = new ImageView(context);
                // 在frameLayout中 添加imageView 设置图片的布局参数
                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // FIT_XY is the scale type when no URL is tagged; loadImages switches to
                // CENTER_CROP only when it loads a URL.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The tag stores the padded index. Clicking real A in [C,A,B,C,A] reports 1, while
                // a lone item reports 0.
                imageView.setTag(R.id.id_position,i);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick((int)v.getTag(R.id.id_position),item.getContentUrl());
                        }
                    }
                });

                // Images are not loaded here; the URL is only tagged, and loadImages fetches it
                // when the page is instantiated.
                imageView.setTag(R.id.pic_url,item.getImageUrl());
                frameLayout.addView(imageView);

                // CAROUSEL_LAYOUT adds nothing beyond the full-size image; PICTURE_BTN_LAYOUT also
                // adds a row of buttons at the bottom.
                if (item.getLayoutType().equals("CAROUSEL_LAYOUT")) {

                } else if (item.getLayoutType().equals("PICTURE_BTN_LAYOUT")) {

                    LinearLayout llPicButton = new LinearLayout(context);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    llPicButton.setLayoutParams(layoutParams);
                    llPicButton.setOrientation(LinearLayout.HORIZONTAL);
                    if (item.getDetails() != null) {
                        for (TemplateDetail detail:item.getDetails()) {
                            // rank 大于2 的不显示
                            if (2 < detail.getRank()) continue;
                            ImageView button = new ImageView(context);
                            // Each button's size comes from the detail's width and height,
                            // converted from dp to pixels.
                            LinearLayout.LayoutParams layoutParams_sub_item = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), detail.getWidth()), DensityUtil.dp2px(getContext(), detail.getHeight()));
                            button.setLayoutParams(layoutParams_sub_item);
                            button.setTag(R.id.id_position,i);
                            button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (itemListener != null) {
                                        // Reports the padded page index with the detail's own
                                        // content URL instead of the item's.
                                        itemListener.onItemClick((int)button.getTag(R.id.id_position),detail.getContentUrl());
                                    }
                                }
                            });
                            button.setTag(R.id.pic_url,detail.getPicUrl());
                            llPicButton.addView(button);
                        }
                        // The button row is added only when details exist, even if every detail
                        // was skipped by rank.
                        frameLayout.addView(llPicButton);
                    }
                }
                pageViews.add(frameLayout);
            }
        }

        public void updateData(List<RollItem> items_param) {
            this.fillPages(items_param);
            this.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Relies on pageViews and items having the same size, which fillPages keeps because it
            // builds one view per padded item.
            FrameLayout frameLayout = pageViews.get(position);
            loadImages(frameLayout);
            container.addView(frameLayout);
            return frameLayout;
        }

        /**
         * Walks the tree depth-first, so ImageViews nested in the button row get their pictures as
         * well.
         */
        private void loadImages(ViewGroup vg) {
            for (int j=0; j<vg.getChildCount(); j++) {
                View sv = vg.getChildAt(j);
                if (sv instanceof ImageView) {
                    ImageView iv = (ImageView) sv;
                    String url = (String)iv.getTag(R.id.pic_url);
                    if (!TextUtils.isEmpty(url)) {
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The tagged path is appended to the download base from FileUrlConfig;
                        // bg_banner_default is shown if loading fails.
                        Glide.with(context).load(Uri.parse(FileUrlConfig.WEB_FILEPATH_DOWNLOAD + url)).error(R.drawable.bg_banner_default).into(iv);
                    }
                } else if (sv instanceof ViewGroup) {
                    loadImages((ViewGroup) sv);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page after
            // notifyDataSetChanged, so new data is always shown.
            return POSITION_NONE;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private Handler delayHandler;

        private Thread delayThread;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // In [C,A,B,C,A], index 0 is the copy of C, so the delayed jump goes to count-2 = 3,
            // the real C.
            if (position == 0) {
                // 此位置为第一个 是最后一个视图的副本 跳转到最后一个真实视图
                delayHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        viewPager.setCurrentItem(adapter.getCount() - 2,false);
                        currentPosition = adapter.getCount() - 2;
                    }
                };
                delayThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Sleeping 100 on a separate thread lets the scroll to the copy
                            // finish; the jump itself is done through delayHandler on the Looper
                            // that created it.
                            Thread.sleep(100);
                            delayHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                delayThread.start();
            } else if (position == adapter.getCount() - 1) {
                // 所有集合中的最后一个index 跳转到第一个真实视图
                delayHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        viewPager.setCurrentItem(1,false);
                        currentPosition = 1;
                    }
                };
                delayThread = new Thread(new Runnable() {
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
                // Only real pages update currentPosition here; for the two copies it changes
                // later, when the delayed jump runs.
                currentPosition = position;
            }
            // 光标控制
            if (cursorGroup.getChildAt(currentPosition - 1) != null) {
                ((RadioButton) cursorGroup.getChildAt(currentPosition -1)).setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    // 监听底部游标的点击动作
    private class CursorCheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Finds the checked dot by its view id and shows the page one index further on, since
            // real pages start at 1.
            for(int i = 0;i < group.getChildCount();i++){
                if(checkedId == group.getChildAt(i).getId()){
                    viewPager.setCurrentItem(i + 1);
                }
            }
        }
    }

    public OnItemClickListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * A value of 0 is replaced by 3000; every other value, negative ones included, is stored and
     * passed to the timer unchanged.
     */
    public void setInterval(int interval) {
        if (interval == 0) {
            interval = 3000;
        }
        this.interval = interval;
        timer.setInterval(this.interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rolling resumes on reattach only when the padded list has more than one page, which
        // means two or more real items.
        if (autoRollEnabled && adapter.getCount() > 1) {
            timer.stop();
            timer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is stopped before the superclass detaches, so no ticks reach the handler while
        // the view is off screen.
        timer.stop();
        super.onDetachedFromWindow();
    }
}
