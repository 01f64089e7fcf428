/*
 * Shows search results as an app list stacked above a news list in one container, and opens the
 * chosen item or a "see more" screen when a row is clicked. showResults takes the flat list built
 * by the search request, where a SearchResultBean header comes before its section's beans or hint
 * strings. It sends each entry to appResults or newsResults by the type of the most recent header,
 * then gives both lists to their adapters. loadData must run before showResults, because
 * showResults clears the two lists that loadData creates. Clicking a bean launches it through
 * AppLauncher with a JSON info string attached; clicking a string row serialises the whole section
 * and starts SearchMoreResultActivity.
 */
package net.lanvevan.ZSJmt.fragment.search;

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
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.HotNewsBean;
import net.lanvevan.middlelib.db.jmtBean.SearchResultBean;
import net.lanvevan.middlelib.view.ListViewForScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果界面，分别展示应用和新闻结果列表
 */
public class SearchResultFragment extends BaseFragment {

    public static final String TAG = "SearchResultFragment";

    /** 标记是否点击过结果中的某一项 */
    public static boolean itemClicked = false;
    /** 结果列表的容器 */
    private LinearLayout container;
    /** 应用列表 */
    private ListViewForScrollView appListView;
    /** 新闻列表 */
    private ListViewForScrollView newsListView;
    /** 当前关键字 */
    private String keyword;
    /** 两个列表的适配器 */
    private SearchResultAdapter appAdapter, newsAdapter;
    /** 应用和新闻搜索的结果 */
    private List<Object> appResults, newsResults;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void findViews() {
        // 获取容器，并创建两个列表
        container = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_search_result_p_result);
        // Both lists are built in code and added to the container in order, so apps always appear
        // above news.
        appListView = new ListViewForScrollView(getContext());
        newsListView = new ListViewForScrollView(getContext());
        // Full width, height wrapping the content.
        appListView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        newsListView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        // 初始化适配器
        appAdapter = new SearchResultAdapter(getContext(), null, null);
        // Both adapters start with no data; showResults fills them later.
        newsAdapter = new SearchResultAdapter(getContext(), null, null);
        appListView.setAdapter(appAdapter);
        newsListView.setAdapter(newsAdapter);

        container.addView(appListView);
        container.addView(newsListView);
    }

    @Override
    protected void setListeners() {
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The static flag is set on every click, including clicks on header rows that open
                // nothing.
                itemClicked = true;
                // 点击事件,如果点开的是appbean,就是跳到应用,如果是查看更多应用,则跳到查看更多的列表
                // 如果是应用
                Object obj = appAdapter.getResults().get(position);
                if (obj instanceof AppBean) {
                    AppBean appBean = (AppBean) obj;

                    // 设置监控
                    JSONObject object = new JSONObject();
                    try {
                        object.put("web_type", 2);
                        object.put("app_name", appBean.getAppName());
                        // The info JSON is attached to the bean before launch; if put throws, info
                        // stays as it was and the launch still happens.
                        appBean.info = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new AppLauncher(getContext(), appBean, null, null).launch();
                }
                // 如果是查看更多
                else if (obj instanceof String) {
                    // The whole app section is passed on: strings are kept as they are and every
                    // other entry is turned into Gson JSON. For example, [header, AppBean,
                    // see-more string] becomes [header json, app json, see-more string].
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (Object o : appResults) {
                        if (o instanceof String) {
                            arrayList.add((String) o);
                        } else {
                            String s = new Gson().toJson(o);
                            arrayList.add(s);
                        }
                    }
                    // type 1 marks the app section for the next screen; the news handler sends 2.
                    startActivity(new Intent(getActivity(), SearchMoreResultActivity.class)
                            .putStringArrayListExtra("data", arrayList)
                            .putExtra("keyword", keyword)
                            .putExtra("type", 1));
                }

            }
        });

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClicked = true;
                // 点击到了某一项新闻,跳到新闻详情页面
                Object obj = newsAdapter.getResults().get(position);
                if (obj instanceof HotNewsBean) {
                    HotNewsBean hotNewsBean = (HotNewsBean) obj;
                    // A news item is wrapped in a new AppBean that carries its detail URL and
                    // frameworkType 1, so AppLauncher can open it like an app.
                    AppBean ab = new AppBean();
                    ab.setFrameworkType(1);
                    ab.setAppUrl(hotNewsBean.getDetailUrl());

                    // 设置监控
                    JSONObject object = new JSONObject();
                    try {
                        object.put("web_type", 4);
                        object.put("title", hotNewsBean.getTitle());
                        object.put("summary", hotNewsBean.getSubTitle());
                        ab.info = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new AppLauncher(getContext(), ab, null, null).launch();
                }
                // 查看更多新闻
                else if (obj instanceof String) {
                    // Same serialisation as for apps, applied to newsResults.
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (Object o : newsResults) {
                        if (o instanceof String) {
                            arrayList.add((String) o);
                        } else {
                            String s = new Gson().toJson(o);
                            arrayList.add(s);
                        }
                    }
                    startActivity(new Intent(getActivity(), SearchMoreResultActivity.class)
                            .putStringArrayListExtra("data", arrayList)
                            .putExtra("keyword", keyword)
                            .putExtra("type", 2));
                }
            }
        });

    }

    @Override
    protected void afterViewsReady() {
    }

    @Override
    protected void loadData() {
        // Creates the two result lists that showResults clears and refills on each search.
        appResults = new ArrayList<>();
        newsResults = new ArrayList<>();
    }

    /** 设置当前关键字和结果 */
    public void showResults(List<Object> results, final String keyword) {
        // The old results are cleared first, so a new search fully replaces the previous one.
        appResults.clear();
        newsResults.clear();
        this.keyword = keyword;
        appAdapter.setKeyword(keyword);
        newsAdapter.setKeyword(keyword);

        // 循环其中的结果,按应用和新闻分开存放
        String type = "";
        // type carries over from the last header. Entries that appear before any header see an
        // empty type and are dropped, as are entries under headers of other types.
        for (Object object : results) {
            // 每种类型的第一个是SearchResultBean的对象,里面是type和title
            if (object instanceof SearchResultBean) {
                type = ((SearchResultBean) object).getType();
                // 如果这一类是应用
                if (type.equals("app")) {
                    // The header itself stays in the section list, so it takes position 0 in that
                    // section's adapter.
                    appResults.add(object);
                }// 如果这一类是新闻
                else if (type.equals("news")) {
                    newsResults.add(object);
                }
            }
            // 后面都是应用或新闻类的实体
            else {
                if (type.equals("app")) {
                    appResults.add(object);
                } else if (type.equals("news")) {
                    newsResults.add(object);
                }
            }
        }
        // Both adapters receive the same list objects that the click handlers read through
        // appResults and newsResults.
        appAdapter.setResults(appResults);
        newsAdapter.setResults(newsResults);
    }
}
