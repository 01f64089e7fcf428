/*
 * Splits one flat search-result list into an app section and a news section, each shown in its own
 * auto-sized list stacked inside the page's result container. `showResults` walks the list in
 * order, and each item goes to the section named by the most recent `SearchResultBean` header
 * before it. The same list objects become the adapters' data and are later read again by the click
 * handlers. Clicking an app opens it, and clicking a news item opens its source as a web app.
 * Clicking a plain String row opens `SearchMoreResultActivity` with the whole section serialized
 * to strings. `showResults` needs the lists from `initData` and the adapters from `initView` to
 * exist before it is called.
 */
package net.lanvevan.ZSJmt.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.adapter.SearchResultAdapter;
import net.lanvevan.ZSJmt.activity.search.SearchMoreResultActivity;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.baselib.db.jmtBean.AppBean;
import net.lanvevan.baselib.db.jmtBean.HotNewsBean;
import net.lanvevan.baselib.db.jmtBean.SearchResultBean;
import net.lanvevan.middlelib.view.ListViewForScrollView;

/**
 *  搜索结果页面
 */
public class SearchResultFragment extends BaseFragment {
    public static final String  TAG = SearchResultFragment.class.getSimpleName();

    private LinearLayout        resultContainer;
    private ListViewForScrollView appListView, newsListView;
    private SearchResultAdapter appAdapter, newsAdapter;

    private List<Object>        appResults;
    private List<Object>        newsResults;

    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initView() {
        resultContainer     = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_search_result_p_result);
        appListView         = new ListViewForScrollView(getContext());
        newsListView        = new ListViewForScrollView(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each list spans the container's width
        // and its height follows its rows.
        appListView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        newsListView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        // Both adapters start with no data; `showResults` supplies their rows and keyword later.
        appAdapter      = new SearchResultAdapter(getContext(), null, null);
        newsAdapter     = new SearchResultAdapter(getContext(), null, null);
        appListView.setAdapter(appAdapter);
        newsListView.setAdapter(newsAdapter);

        resultContainer.addView(appListView);
        resultContainer.addView(newsListView);
    }

    @Override
    protected void initListeners() {
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // `position` indexes the adapter's current data, which holds headers, beans and
                // String rows together.
                Object object = appAdapter.getData().get(position);
                if(object instanceof AppBean) {
                    AppBean appBean =   (AppBean) object;
                    AppLauncher.openApp(getContext(), appBean, null);
                } else if(object instanceof String) {
                    ArrayList<String>    data    = new ArrayList<>();
                    // The whole app section is sent, not just the clicked row: Strings are kept as
                    // they are and every other object becomes Gson JSON. For example, [header,
                    // AppBean, "more"] becomes [json, json, "more"].
                    for(Object o : appResults) {
                        if(o instanceof String) {
                            data.add((String) o);
                        } else {
                            data.add(new Gson().toJson(o));
                        }
                    }
                    startActivity(new Intent(getActivity(), SearchMoreResultActivity.class)
                            .putStringArrayListExtra("data", data)
                            .putExtra("keyword", keyword)
                            .putExtra("type", 1));
                }
            }
        });

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object object = newsAdapter.getData().get(position);
                if(object instanceof HotNewsBean) {
                    final HotNewsBean bean = (HotNewsBean) object;
                    // The news item is wrapped in a fresh `AppBean` with framework type 1 and the
                    // news source as its URL, so it can go through the web-app launcher.
                    final AppBean appBean = new AppBean();
                    appBean.setFrameworkType(1);
                    appBean.setAppUrl(bean.getSource());
                    AppLauncher.openWebApp(getContext(), appBean, null);
                } else if(object instanceof String) {
                    ArrayList<String>    data    = new ArrayList<>();
                    for(Object o : newsResults) {
                        if(o instanceof String) {
                            data.add((String) o);
                        } else {
                            data.add(new Gson().toJson(o));
                        }
                    }
                    startActivity(new Intent(getActivity(), SearchMoreResultActivity.class)
                            .putStringArrayListExtra("data", data)
                            .putExtra("keyword", keyword)
                            .putExtra("type", 2));
                }
            }
        });
    }

    @Override
    protected void initData() {
        appResults      = new ArrayList<>();
        newsResults     = new ArrayList<>();
    }

    @Override
    protected void loadData() {

    }

    public void showResults(List<Object> list, String keyword) {
        // Both lists are cleared first, so a new search replaces the previous results instead of
        // adding to them.
        appResults.clear();
        newsResults.clear();

        // The keyword is kept for the "more results" intents built in the click handlers.
        this.keyword    = keyword;

        appAdapter.setKeyword(keyword);
        newsAdapter.setKeyword(keyword);

        // Items following a SearchResultBean header belong to that header's type
        String  type    = "";
        for(Object object : list) {
            if(object instanceof SearchResultBean) {
                type    = ((SearchResultBean) object).getType();
                // The header is stored in its own section as well. For example, [header "app",
                // AppBean, "more", header "news", HotNewsBean] gives app = [header, AppBean,
                // "more"] and news = [header, HotNewsBean].
                if(type.equals("app")) {
                    appResults.add(object);
                } else if(type.equals("news")) {
                    newsResults.add(object);
                }
            } else {
                // Items before any header, where `type` is still "", are dropped. So are items
                // after a header whose type is neither "app" nor "news".
                if(type.equals("app")) {
                    appResults.add(object);
                } else if(type.equals("news")) {
                    newsResults.add(object);
                }
            }
        }

        appAdapter.setData(appResults);
        newsAdapter.setData(newsResults);
    }
}
