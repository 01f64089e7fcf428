/*
 * Shows one category of news as a pull-to-refresh list with paging. A first-page load, at startup
 * or on a pull, clears noMore and sets loading. When the footer scrolls into view, the next page
 * is requested using the last item's publish time and order number. NewsListCallback receives the
 * presenter's results, fills or extends NewsAdapter, and clears loading. An empty or failed page
 * sets noMore, which stops paging until the next refresh. Tapping a row opens its detail URL
 * through AppLauncher.
 */
package net.lanvevan.ZSJmt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevo.baselib.adapter.BaseListAdapter;
import com.obbevo.baselib.contract.MessageOperator;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.presenter.NewsListPresenter;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.NewsBean;
import net.lanvevan.middlelib.view.LoadingMoreLayout;
import net.lanvevan.middlelib.view.refreshheader.JmtHeader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某一类新闻的列表（extra：type_id 新闻类型，title 标题）：下拉刷新第一页，滑到底部加载更多，点击在浏览器中打开新闻
 */
public class NewsListActivity extends BaseActivity {

    private ActionbarView actionbar;
    private PtrFrameLayout refreshLayout;
    private ListView newsList;
    private LoadingMoreLayout loadingMore;
    private NewsAdapter adapter;
    private NewsListPresenter presenter;
    private String typeId;
    /**
     * True while a first-page or next-page request is outstanding. onScroll fires many times while
     * the footer is visible, and this flag lets only one of those events start a request.
     */
    private boolean loading;
    // 不再自动加载下一页（没有更多了或加载失败），下拉刷新后恢复
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
    }

    @Override
    protected void initViews() {
        typeId = getIntent().getStringExtra("type_id");
        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_news_list);
        actionbar.setTitle(getIntent().getStringExtra("title"));
        refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_m_act_news_list_p_refresh);
        newsList = (ListView) findViewById(R.id.lv_m_act_news_list_p_news);

        JmtHeader header = new JmtHeader(this);
        refreshLayout.setHeaderView(header);
        // The header is also registered as a UI handler so it follows the pull, refresh and
        // completion states.
        refreshLayout.addPtrUIHandler(header);
        // Horizontal drags do not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);

        loadingMore = new LoadingMoreLayout(this);
        // The footer is added before setAdapter, which older Android versions require, and is not
        // selectable, so it takes no clicks. It counts in totalItemCount, so its coming into view
        // is what triggers paging.
        newsList.addFooterView(loadingMore, null, false);
        adapter = new NewsAdapter();
        newsList.setAdapter(adapter);
        presenter = new NewsListPresenter(tag, this, new NewsListCallback());
    }

    @Override
    protected void initListeners() {
        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, newsList, header);
            }
        });

        // 底部（加载更多）露出时加载下一页
        newsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 news plus the footer make 21 items. With item 15 first and 6
                // visible, 15 + 6 >= 21, so the footer is showing and the next page loads. The
                // getCount check keeps an empty list from paging and from reading item -1.
                if (!loading && !noMore && adapter.getCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    NewsBean last = adapter.getItem(adapter.getCount() - 1);
                    loading = true;
                    // Puts the footer in its loading state for this request.
                    loadingMore.setHasMore(true);
                    presenter.loadMoreNews(typeId, last.getPubdateMs(), last.getOrderNum());
                }
            }
        });

        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsBean news = adapter.getItem(position);
                // The news opens as an app entry whose URL is the detail page. Its info field
                // carries the title as a JSON string with an empty summary.
                AppBean app = new AppBean();
                app.setFrameworkType(1);
                app.setAppUrl(news.getDetailUrl());
                JSONObject info = new JSONObject();
                try {
                    info.put("web_type", 4);
                    info.put("title", news.getTitle());
                    info.put("summary", "");
                    app.info = info.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new AppLauncher(NewsListActivity.this, app, null, null).launch();
            }
        });
    }

    @Override
    protected void initData() {
        loadFirstPage();
    }

    @Override
    protected void afterInit() {
    }

    private void loadFirstPage() {
        loading = true;
        // Runs at startup and on every pull, so both reset the paging flags before the presenter
        // is asked for page one.
        noMore = false;
        presenter.loadFirstPage(typeId);
    }

    /**
     * NewsListPresenter 的回调
     */
    public class NewsListCallback implements MessageOperator {

        @Override
        public void showMessage(String message) {
            ToastUtils.show(NewsListActivity.this, message);
        }

        public void onRefreshSuccess(List<NewsBean> news) {
            adapter.setData(news);
            refreshDone();
        }

        /**
         * 第一页没有新闻
         */
        public void onRefreshEmpty() {
            // An empty first page clears the list and marks the end, so scrolling requests nothing
            // more.
            adapter.setData(null);
            noMore = true;
            refreshDone();
        }

        public void onRefreshError(String message, int code) {
            // The list keeps whatever it showed before.
            showMessage(message);
            refreshDone();
        }

        /**
         * 请求失败，显示缓存的新闻
         */
        public void onRefreshErrorWithData(String message, int code, List<NewsBean> cachedNews) {
            // Cached items replace the list first. The error path then shows the toast and ends
            // the refresh.
            adapter.setData(cachedNews);
            onRefreshError(message, code);
        }

        public void onLoadMoreSuccess(List<NewsBean> news) {
            adapter.addData(news);
            // The footer stays in its loading look, so the next time it scrolls into view another
            // page is requested.
            loading = false;
        }

        /**
         * 没有更多新闻
         */
        public void onLoadMoreEmpty() {
            noMore = true;
            loading = false;
            loadingMore.setHasMore(false);
        }

        public void onLoadMoreError(String message, int code) {
            showMessage(message);
            // Setting noMore keeps a failing page from being requested again on every scroll
            // event.
            noMore = true;
            loading = false;
            loadingMore.setHasMore(false);
        }

        public void onLoadMoreErrorWithData(String message, int code, List<NewsBean> cachedNews) {
            // Cached items are appended before the same error handling, which still stops paging.
            adapter.addData(cachedNews);
            onLoadMoreError(message, code);
        }

        /**
         * Ends either kind of first-page load. It clears loading, takes the footer out of its
         * loading look, and closes the pull header.
         */
        private void refreshDone() {
            loading = false;
            loadingMore.setHasMore(false);
            refreshLayout.refreshComplete();
        }
    }

    private class NewsAdapter extends BaseListAdapter<NewsBean> {

        NewsAdapter() {
            super(NewsListActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, and every field is set on each bind so a reused view shows no
                // stale text.
                convertView = inflater.inflate(R.layout.list_item_news, parent, false);
            }
            NewsBean news = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_m_list_item_news_p_title)).setText(news.getTitle());
            TextView timeView = (TextView) convertView.findViewById(R.id.tv_m_list_item_news_p_time);
            // The publish time is shown as a date in the device's default time zone, and a null
            // time leaves the text empty. Example: 0 ms shows 1970-01-01 when the zone is UTC.
            timeView.setText(news.getPubdateMs() == null ? ""
                    : new SimpleDateFormat("yyyy-MM-dd").format(new Date(news.getPubdateMs())));
            return convertView;
        }
    }
}
