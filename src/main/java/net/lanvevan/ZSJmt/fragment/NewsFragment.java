/*
 * Shows the server's hot news items as a swipeable pager, with one page per item, a row of
 * radio-button cursors that follows the current page, and a title view holding the current item's
 * type name. Both setFromId and loadData call loadNews. On success it replaces hotNews, shows the
 * first item's type name, and calls refreshPages, which rebuilds pageViews and the cursors.
 * NewsPagerAdapter then binds each page from hotNews when the pager creates it. Because pageViews,
 * hotNews and the cursor children are all built from the same list in the same order, one position
 * indexes all three. findViews must have run before a load completes, because refreshPages uses
 * cursorGroup, pagerAdapter and viewPager.
 */
package net.lanvevan.ZSJmt.fragment;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbevo.baselib.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.NewsListActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.db.jmtBean.HotNewsBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;

import org.jetbrains.annotations.NotNull;

public class NewsFragment extends BaseFragment {

    private static final String TAG = "NewsFragment";

    private NewsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Page views built by refreshPages, in the same order as hotNews; null until the first
     * successful load.
     */
    private List<View> pageViews;
    /**
     * Items from the last successful response, read by the page listener, the page click handler
     * and the adapter.
     */
    private List<HotNewsBean> hotNews;
    private RadioGroup cursorGroup;
    private TextView titleView;

    @Override
    public void setFromId(int hashCode) {
        super.setFromId(hashCode);
        loadNews(false);
    }

    @Override
    protected void findViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_m_frg_news);
        cursorGroup = (RadioGroup) rootView.findViewById(R.id.rg_m_frg_news_p_cursor);
        titleView = (TextView) rootView.findViewById(R.id.tv_m_frg_news_p_title);

        pagerAdapter = new NewsPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // The position indexes hotNews directly because refreshPages adds one page per
                // item in list order.
                HotNewsBean current = hotNews.get(position);
                if (titleView != null) {
                    titleView.setText(current.getTypeName());
                }
                // Checks the cursor at the selected position and clears every other one, keeping
                // exactly one lit.
                for (int i = 0; i < cursorGroup.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) cursorGroup.getChildAt(i);
                    if(i == position){
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        loadNews(true);
    }

    private void loadNews(boolean isAutoLoad) {
        ApiRequestBuilder<HotNewsBean> builder = new ApiRequestBuilder<>(TAG);
        builder
                .build()
                .getHotNews(new DataCallback<ApiListResponse<HotNewsBean>>() {
                    @Override
                    public void success(@NotNull ApiListResponse<HotNewsBean> hotNewsBeanApiListResponse, String rawResponseData) {
                        // Every callback path calls broadcastAction, so whatever BaseFragment does
                        // with it happens on success, empty data and error alike.
                        broadcastAction();

                        hotNews = hotNewsBeanApiListResponse.getData();
                        if (titleView != null) {
                            // Shows the type name of item 0, which matches refreshPages moving the
                            // pager to page 0.
                            titleView.setText(hotNews.get(0).getTypeName());
                        }
                        refreshPages();
                    }

                    @Override
                    public void dataEmpty(int httpStatusCode, String rawResponseData) {
                        broadcastAction();
                    }

                    @Override
                    public void error(int httpStatusCode, String rawResponseData) {
                        broadcastAction();
                    }

                    @Override
                    public void prepare(String requestKey) {

                    }
                });
    }

    private void refreshPages() {
        // The existing list is reused and cleared so the adapter keeps reading the same pageViews
        // field.
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
        }
        // Removes the old cursors so a reload does not add a second set next to the first.
        cursorGroup.removeAllViews();

        for (int i = 0; i < hotNews.size(); i++) {
            // Each page is inflated with no parent because the adapter adds it to the pager itself
            // in instantiateItem.
            View page = LayoutInflater.from(getContext()).inflate(R.layout.list_item_hot_new, null);
            // The bean is stored as the tag so one click handler can read its own item from the
            // clicked view, with no loop variable captured.
            page.setTag(hotNews.get(i));
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotNewsBean hotNew = (HotNewsBean) view.getTag();
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    // NewsListActivity receives the item's type id and type name under the keys
                    // "type_id" and "title".
                    intent.putExtra("type_id", hotNew.getTypeId());
                    intent.putExtra("title", hotNew.getTypeName());
                    startActivity(intent);
                }
            });
            pageViews.add(page);

            RadioButton cursor = new RadioButton(getContext());
            cursor.setButtonDrawable(R.drawable.selector_news_fragment);
            // Each cursor is 10dp wide and 3dp high; every cursor after the first also gets a 4dp
            // left margin. For three items, the cursors sit at 0, 14 and 28dp from the start.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtil.dp2px(getContext(), 10), DensityUtil.dp2px(getContext(), 3));
            if (i == 0) {
                cursor.setChecked(true);
                cursor.setLayoutParams(params);
            } else {
                cursor.setChecked(false);
                params.leftMargin = DensityUtil.dp2px(getContext(), 4);
                cursor.setLayoutParams(params);
            }
            cursorGroup.addView(cursor);
        }
        // Together with getItemPosition returning POSITION_NONE, this makes the pager drop its
        // current pages and instantiate the new views.
        pagerAdapter.notifyDataSetChanged();
        // Returns to page 0 so the pager, the checked first cursor and the title set in success
        // all agree.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_news;
    }

    @Override
    protected void afterViewsReady() {

    }

    private class NewsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports zero pages before the first load, when pageViews is still null.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key object, so identity is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews and is re-bound and re-added if the
            // page comes back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageItem = pageViews.get(position);
            AlignTextView titleView = (AlignTextView) pageItem.findViewById(R.id.atv_m_list_item_hot_new_p_title);
            TextView sourceView = (TextView) pageItem.findViewById(R.id.tv_m_list_item_hot_new_p_source);
            TextView timeView = (TextView) pageItem.findViewById(R.id.tv_m_list_item_hot_new_p_time);
            ImageView moreView = (ImageView) pageItem.findViewById(R.id.iv_m_list_item_hot_new_p_background);
            HotNewsBean hotNewsBean = hotNews.get(position);
            // Binding happens here on every instantiation, so a page rebuilt after being destroyed
            // shows current data.
            titleView.setText(hotNewsBean.getTitle());
            if(TextUtils.isEmpty(hotNewsBean.getSource())){
                // INVISIBLE rather than GONE keeps the source line's space in the layout when
                // there is no source.
                sourceView.setVisibility(View.INVISIBLE);
            }else {
                sourceView.setVisibility(View.VISIBLE);
                sourceView.setText("信息来源：" + hotNewsBean.getSource());
            }
            if (TextUtils.isEmpty(hotNewsBean.getPubdate())) {
                timeView.setVisibility(View.INVISIBLE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                String pubdate = hotNewsBean.getPubdate();
                // Only the part before the first space is shown. A pubdate of "A B" displays "A",
                // and a value with no space displays whole.
                String[] times = pubdate.split(" ");
                timeView.setText(times[0]);
            }
            container.addView(pageItem);
            return pageItem;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every existing page is stale after
            // notifyDataSetChanged, so refreshPages always gets fresh pages.
            return POSITION_NONE;
        }
    }

}
