/*
 * Lists past search keywords from the local database, newest first, with an extra "clear history"
 * row after the last keyword. Tapping a keyword runs that search again, a long press deletes one
 * record, and the extra row deletes all of them. historyList is shared by the adapter and both
 * listeners, and initData refills it in place and notifies the adapter. search() saves the
 * keyword, requests results, and flattens the JSON into one mixed list of group headers,
 * placeholder strings and app or news beans. That list goes to the host, which must be a
 * SearchActivity.
 */
package net.lanvevan.ZSJmt.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.search.SearchActivity;
import net.lanvevan.ZSJmt.request.TaggedRequest;
import net.lanvevan.baselib.db.greendao.SearchBeanDao;
import net.lanvevan.baselib.db.jmtBean.AppBean;
import net.lanvevan.baselib.db.jmtBean.HotNewsBean;
import net.lanvevan.baselib.db.jmtBean.SearchBean;
import net.lanvevan.baselib.db.jmtBean.SearchResultBean;
import net.lanvevan.baselib.db.util.DBManager;
import net.lanvevan.baselib.http.api.callback.HttpCallback;
import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.util.keyboard.KeyboardUtils;
import net.lanvevan.middlelib.view.dialog.AppDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索历史
 */

public class SearchHistoryFragment extends BaseFragment {

    /**
     * Used as the request tag for the search call.
     */
    public static final String TAG = SearchHistoryFragment.class.getSimpleName();

    private ListView listView; //历史搜索
    private HistoryAdapter adapter;
    /**
     * Null until initData first runs, and the adapter reports zero rows while it is null.
     */
    private List<SearchBean> historyList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    protected void initView() {
        listView = rootView.findViewById(R.id.lv_m_frg_search_history_p_history);
        listView.setAdapter(adapter = new HistoryAdapter());
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position equal to the list size is the extra clear row, since the adapter
                // reports one row more than the history holds.
                if (position == historyList.size()) {
                    new AppDialog.AppDialogBuilder(getContext())
                            .setMessage("确定清空历史记录？")
                            .setOkText("清空")
                            .setCancelText("取消")
                            .setListener(new AppDialog.AppDialogListener() {
                                @Override
                                public void onOkClick(String inputText) {
                                    // Deletes every stored keyword, then initData re-reads the now
                                    // empty table and refreshes the list.
                                    DBManager.getInstance().getDaoSession().getSearchBeanDao().deleteAll();
                                    initData();
                                }

                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .build()
                            .show();
                } else {
                    KeyboardUtils.hideKeyboard(getActivity());
                    // Puts the keyword into the host's search bar and reruns it. search() then
                    // stores a new time for it and reloads, moving it to the top.
                    SearchBean bean = historyList.get(position);
                    ((SearchActivity) getActivity()).getSearchBar().setSearchContent(bean.getKeyWord());
                    search(bean.getKeyWord());

                    bean.setTime(System.currentTimeMillis());
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false leaves a long press on the clear row unconsumed, so no delete
                // dialog appears for it.
                if (position == historyList.size()) {
                    return false;
                } else {
                    new AppDialog.AppDialogBuilder(getContext())
                            .setMessage("确定删除本条记录？")
                            .setOkText("删除")
                            .setCancelText("取消")
                            .setListener(new AppDialog.AppDialogListener() {
                                @Override
                                public void onOkClick(String inputText) {
                                    // position is captured when the long press happens. If the
                                    // list is reloaded before OK is pressed, it may point at a
                                    // different record.
                                    SearchBean bean = historyList.get(position);
                                    DBManager.getInstance().getDaoSession().getSearchBeanDao().delete(bean);
                                    initData();
                                }

                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .build()
                            .show();
                }

                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // The list object is created once and kept, so the adapter keeps reading the same
        // instance. Each call clears it and refills it with every stored record, sorted by Time
        // descending.
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        historyList.clear();
        List<SearchBean> list = DBManager.getInstance().getDaoSession().getSearchBeanDao().queryBuilder()
                .orderDesc(SearchBeanDao.Properties.Time)
                .build()
                .list();
        historyList.addAll(list);

        // The adapter is created in initView, so initView must run before initData.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initExtra() {

    }

    public void search(final String keyword) {
        // A null or empty keyword does nothing: nothing is saved and no request is sent.
        if (!TextUtils.isEmpty(keyword)) {
            saveKeyword(keyword);

            new TaggedRequest<String>(TAG)
                    .setMode(2)
                    .setShowLoading(false)
                    .build()
                    .search(keyword, new HttpCallback<String>() {
                        @Override
                        public void success(String response, String message) {
                            List<Object> searchResult = new ArrayList<>();
                            JSONObject object;
                            try {
                                object = new JSONObject(response);
                                // Only a response whose code is 1 is turned into results; any
                                // other code shows nothing.
                                if (object.getInt("code") == 1) {
                                    JSONArray array = object.getJSONArray("data");
                                    // Each group adds a SearchResultBean header holding its title,
                                    // type and raw data string. An empty group then adds a "no
                                    // results" string for app or news. Otherwise each item is
                                    // parsed into an AppBean or HotNewsBean, with a "see more"
                                    // string inserted before the ninth one. For example, 10 app
                                    // results give a header, 8 apps, "查看更多相关应用" and 2 more apps,
                                    // which is 12 entries. A type other than app or news adds only
                                    // its header.
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            String title = jsonObject.getString("title");
                                            String type = jsonObject.getString("type");
                                            JSONArray dataArray = jsonObject.getJSONArray("data");

                                            SearchResultBean bean = new SearchResultBean();
                                            bean.setTitle(title);
                                            bean.setType(type);

                                            if (dataArray != null) {
                                                bean.setData(dataArray.toString());
                                                searchResult.add(bean); //添加的是SearchResultBean

                                                if (dataArray.length() == 0) {
                                                    if (type.equals("app")) {
                                                        searchResult.add("暂无相关应用");
                                                    } else if (type.equals("news")) {
                                                        searchResult.add("暂无相关新闻");
                                                    }
                                                } else {
                                                    for (int j = 0; j < dataArray.length(); j++) {
                                                        JSONObject obj = dataArray.getJSONObject(j);
                                                        //第9条结果前插入"查看更多"条目
                                                        if (type.equals("app")) {
                                                            if (j == 8) {
                                                                searchResult.add("查看更多相关应用");
                                                            }
                                                            searchResult.add(new Gson().fromJson(obj.toString(), AppBean.class));
                                                        } else if (type.equals("news")) {
                                                            if (j == 8) {
                                                                searchResult.add("查看更多相关新闻");
                                                            }
                                                            searchResult.add(new Gson().fromJson(obj.toString(), HotNewsBean.class));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The response can arrive after the fragment has left its
                                        // activity, in which case the results are dropped.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        ((SearchActivity) getActivity()).showSearchResult(searchResult, keyword);
                                    }
                                }
                            } catch (JSONException exception) {
                                // A missing key or malformed JSON throws here, so no results reach
                                // the host at all.
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void error(int code, String message) {

                        }
                    });

        }
    }

    /**
     * 保存搜索关键字，先更新数据库，再更新适配器
     *
     * @param keyword 搜索关键字
     */
    private void saveKeyword(String keyword) {
        // The trimmed keyword is used both for lookup and for storage. An existing record just
        // gets the current time, while a new one is inserted. initData then reloads, so the
        // keyword appears first.
        if (!TextUtils.isEmpty(keyword)) {
            SearchBeanDao dao = DBManager.getInstance().getDaoSession().getSearchBeanDao();
            List<SearchBean> oldList = dao.queryBuilder()
                    .where(SearchBeanDao.Properties.KeyWord.eq(keyword.trim()))
                    .build()
                    .list();
            if (oldList == null || oldList.isEmpty()) {
                SearchBean bean = new SearchBean();
                bean.setKeyWord(keyword.trim());
                bean.setTime(System.currentTimeMillis());
                dao.insert(bean);
            } else { //已经存在
                SearchBean bean = oldList.get(0);
                bean.setTime(System.currentTimeMillis());
                dao.update(bean);
            }
            initData();
        }
    }

    /**
     * Builds a new view on every getView call and ignores any recycled view passed in.
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra row is the clear-history entry placed after the last keyword.
            return historyList == null ? 0 : historyList.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return historyList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (i == historyList.size()) {
                TextView clearText = new TextView(getActivity());
                view = clearText;
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                clearText.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
                clearText.setTextColor(getResources().getColor(R.color.app_main_color));

                // 16 dp converted to pixels, with no right padding.
                int padding = DensityUtil.dp2px(getActivity(), 16f);
                clearText.setPadding(padding, padding, 0, padding);
                clearText.setGravity(Gravity.CENTER);
                clearText.setText("清空历史记录");
            } else {
                LinearLayout layout = new LinearLayout(getActivity());
                view = layout;
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                layout.setOrientation(LinearLayout.VERTICAL);

                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                int padding = (int) getContext().getResources().getDimension(R.dimen.default_margin_padding);
                textView.setPadding(padding, padding, 0, padding);
                textView.setText(historyList.get(i).getKeyWord());

                View divider = new View(getActivity());
                // The divider is a fixed 3 pixels high and full width, drawn below each keyword.
                divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 3));
                divider.setBackgroundColor(getResources().getColor(R.color.app_divider_color));

                layout.addView(textView);
                layout.addView(divider);
            }
            return view;
        }
    }
}
