/*
 * Keeps past search keywords in a greenDAO table, lists them newest first above a trailing "clear
 * history" row, and runs a search when a keyword is tapped or submitted. loadData refills the
 * in-memory history list from the table and refreshes the adapter. saveKeyword, single delete and
 * clear-all each end with loadData, so list positions match the table. search stores the keyword,
 * requests results over the network, and flattens the JSON reply into one mixed list of section
 * headers, entity beans and hint strings. That list goes to SearchActivity.showSearchResult. The
 * adapter reports one row more than history holds, so position history.size() is always the clear
 * row.
 */
package net.lanvevan.ZSJmt.fragment.search;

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

import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.util.keyboard.KeyboardUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.search.SearchActivity;
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.network.ApiCallBuilder;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.db.greendao.SearchBeanDao;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.HotNewsBean;
import net.lanvevan.middlelib.db.jmtBean.SearchBean;
import net.lanvevan.middlelib.db.jmtBean.SearchResultBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.view.dialog.AppDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryFragment extends BaseFragment {

    /**
     * Passed to ApiCallBuilder as the request tag for searches started here.
     */
    public static final String TAG = "SearchHistoryFragment";

    /** 历史记录适配器 */
    private HistoryAdapter adapter;
    /** listView */
    private ListView listView;
    /** 历史数据 */
    private List<SearchBean> history;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    protected void findViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_m_frg_search_history_p_history);
        // The adapter is created here, and loadData calls adapter.notifyDataSetChanged, so
        // findViews must have run before any reload.
        listView.setAdapter(adapter = new HistoryAdapter());
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击到了清空按钮上
                if (position == history.size()) {
                    // The confirmation dialog does the clearing; tapping the row alone changes
                    // nothing.
                    showClearDialog();
                    return;
                }

                // The keyboard is hidden first, so it does not stay over the results that search
                // will bring up.
                KeyboardUtils.hideKeyboard(getActivity());
                // 查询之前搜索过这个词
                final SearchBean bean = history.get(position);
                ((SearchActivity) getActivity()).getSearchActionbar().setSearchContent(bean.getKeyWord());
                // search calls saveKeyword, which stamps the stored record with the current time
                // and reloads history, so the tapped keyword moves to the top of the list.
                search(bean.getKeyWord());
                bean.setTime(System.currentTimeMillis());
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 如果点击的是清空按钮，不进行响应
                if (position == history.size()) {
                    // Returning false leaves the long press unconsumed, so the clear row never
                    // offers the single-delete dialog.
                    return false;
                }

                AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(getContext());
                AppDialog dialog = builder
                        .setMessage("确定删除本条记录？")
                        .setOkText("删除")
                        .setCancelText("取消")
                        .setListener(new AppDialog.AppDialogListener() {
                            @Override
                            public void onOkClick(String input) {
                                // position is captured when the long press happens and is looked
                                // up again only when the user confirms.
                                SearchBean bean = history.get(position);
                                // Deletes by entity, so only that one keyword row is removed from
                                // the table.
                                DBManager.getInstance().getDaoSession().getSearchBeanDao().delete(bean);
                                // Reloading keeps list positions in step with the table; without
                                // it, later clicks would index rows that no longer exist.
                                loadData();
                            }

                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        })
                        .build();
                dialog.show();
                // Consumes the long press once the dialog is shown.
                return true;
            }
        });
    }

    @Override
    protected void afterViewsReady() {
    }

    @Override
    protected void loadData() {
        if (history == null) {
            // The list is created once and then refilled in place; the adapter reads this same
            // field for both its row count and its row text.
            history = new ArrayList<>();
        }
        history.clear();

        // 查询所有的记录
        List<SearchBean> searchBeen = DBManager
                .getInstance()
                .getDaoSession()
                .getSearchBeanDao()
                .queryBuilder()
                .orderDesc(SearchBeanDao.Properties.Time)
                .build()
                .list();
        // Rows come back sorted by time, descending; for stored times 100, 300 and 200, history
        // becomes 300, 200, 100.
        history.addAll(searchBeen);
        adapter.notifyDataSetChanged();
    }

    /**
     * 发起搜索请求
     *
     * @param keyword
     *         请求的关键词
     */
    public void search(final String keyword) {
        // A null or empty keyword does nothing: it is neither saved nor sent.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // 缓存到数据库
        saveKeyword(keyword);

        // 发起搜索请求，搜索完了更改状态为显示结果界面
        new ApiCallBuilder<>(TAG).readMode(2)
                .needCache(false)
                .build()
                .search(keyword, new SimpleDataCallback() {

            // No work is needed before the request goes out.
            @Override
            public void prepare(String url) {

            }

            @Override
            public void success(Object data, String tag) {
                // The response body is expected as a String; any other type would fail this cast.
                parseResults((String) data, tag);
            }

            // On error nothing is shown, but the keyword has already been saved to history.
            @Override
            public void error(int code, String tag) {
            }

            // Builds one flat list per response, for example [header(app), AppBean a1, AppBean a2,
            // header(news), empty-news hint string], for a news section whose data array is empty.
            public void parseResults(String result, String tag) {
                List<Object> results = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 1 means nothing is passed on to the activity.
                    if (jsonObject.getInt("code") == 1) {
                        // 得到data
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray == null) {
                            return;
                        }
                        // 循环其中的每一项,即就是每一个类型的结果
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString and getJSONArray throw JSONException when a key is
                            // missing; that aborts the whole parse, and no results are shown.
                            String title = object.getString("title");
                            String type = object.getString("type");
                            JSONArray array = object.getJSONArray("data");

                            // 创建SearchResultBean
                            SearchResultBean searchResultBean = new SearchResultBean();
                            searchResultBean.setTitle(title);
                            searchResultBean.setType(type);

                            // 如果这一项有数据,把数据放进去
                            if (array != null) {
                                // The header keeps the section's raw JSON array text, and the
                                // parsed items also follow it in the list.
                                searchResultBean.setData(array.toString());

                                // 把SearchResultBean的对象添加到result集合中
                                results.add(searchResultBean);

                                // 如果这一项数据的数量为0,添加一条提示
                                if (array.length() == 0) {
                                    // Empty sections of other types get only the header, with no
                                    // hint string.
                                    if (type.equals("app")) {
                                        results.add("暂无相关应用");
                                    } else if (type.equals("news")) {
                                        results.add("暂无相关新闻");
                                    }
                                } else {
                                    // 如果这一项有数据,把每一条数据添加到result中
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject object1 = array.getJSONObject(j);
                                        // 转为实体,然后存进集合
                                        // 多于8项时在最后一项之后添加一项"查看更多"
                                        if (type.equals("app")) {
                                            // Items in sections that are neither app nor news are
                                            // skipped, but their header stays in the list.
                                            results.add(new Gson().fromJson(object1.toString(), AppBean.class));
                                            // A "see more" string is appended after the last item
                                            // only when the section has at least 9 items. With 9
                                            // items the last index is 8, so it is added; with 8
                                            // items the last index is 7, so it is not.
                                            if (j >= 8 && j == array.length() - 1) {
                                                results.add("查看更多相关应用");
                                            }
                                        } else if (type.equals("news")) {
                                            results.add(new Gson().fromJson(object1.toString(), HotNewsBean.class));
                                            if (j >= 8 && j == array.length() - 1) {
                                                results.add("查看更多相关新闻");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // 添加完成之后,把数据交给界面显示
                        if (getActivity() == null) {
                            // The callback can arrive after the fragment has left its activity; in
                            // that case the results are dropped.
                            return;
                        }
                        ((SearchActivity) getActivity()).showSearchResult(results, keyword);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and any partly built list is discarded.
                    e.printStackTrace();
                }
            }
        });
    }

    /** 添加关键字到库里 */
    private void saveKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // 查询之前搜索过这个词
        SearchBeanDao dao = DBManager.getInstance().getDaoSession().getSearchBeanDao();
        // The match uses the trimmed keyword, so " foo " and "foo" share one record.
        List<SearchBean> searchBeen = dao.queryBuilder()
                .where(SearchBeanDao.Properties.KeyWord.eq(keyword.trim()))
                .build()
                .list();

        // 没有之前的记录，直接插入
        if (searchBeen == null || searchBeen.isEmpty()) {
            // A first-time keyword becomes a new row, stored trimmed and stamped with the current
            // time.
            SearchBean bean = new SearchBean();
            bean.setKeyWord(keyword.trim());
            bean.setTime(System.currentTimeMillis());
            dao.insert(bean);
        }
        // 有的话，只修改时间
        else {
            // If several rows match, only the first gets the new time.
            SearchBean bean = searchBeen.get(0);
            bean.setTime(System.currentTimeMillis());
            dao.update(bean);
        }
        // Reloads so the list shows the new or moved keyword at the top.
        loadData();
    }

    /** 展示清空数据对话框 */
    private void showClearDialog() {
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(getContext());
        AppDialog dialog = builder
                .setMessage("确定清空历史记录？")
                .setOkText("清空")
                .setCancelText("取消")
                .setListener(new AppDialog.AppDialogListener() {
                    @Override
                    public void onOkClick(String input) {
                        // Removes every keyword row; after the reload only the clear row is left.
                        DBManager.getInstance().getDaoSession().getSearchBeanDao().deleteAll();
                        loadData();
                    }

                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                })
                .build();
        dialog.show();
    }

    //======================================================
    //=     Inner Classes                                  =
    //======================================================

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra row is the clear button. It is counted once history exists, even when
            // history is empty, and then it is the only row.
            return history == null ? 0 : (history.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return history.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, because the list is rebuilt on every reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 最下面一个是清空按钮
            if (position == history.size()) {
                // convertView is not reused; every call builds a new view, for the clear row and
                // for keyword rows alike.
                TextView textView = new TextView(getActivity());
                // -1, -1 are MATCH_PARENT for width and height.
                textView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
                textView.setTextColor(getResources().getColor(R.color.app_main_color));
                // 16dp of vertical padding is converted to pixels for this device.
                int padding = DensityUtil.dp2px(getActivity(), 16.0F);
                textView.setPadding(0, padding, 0, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setText("清空历史记录");
                return textView;
            }
            // 记录
            else {
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // -1, -2 are MATCH_PARENT width and WRAP_CONTENT height.
                layout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                float padding = getContext().getResources().getDimension(R.dimen.default_margin_padding);
                int _padding = (int) padding;
                // Left, top and bottom padding use the default margin dimension; there is no right
                // padding.
                textView.setPadding(_padding, _padding, 0, _padding);
                textView.setText(history.get(position).getKeyWord());
                // 下方分割线
                View v = new View(getActivity());
                // The divider is a full-width View 3 pixels tall, placed under the keyword text.
                v.setLayoutParams(new LinearLayout.LayoutParams(-1, 3));
                v.setBackgroundColor(getResources().getColor(R.color.app_divider_color));

                layout.addView(textView);
                layout.addView(v);
                return layout;
            }
        }
    }
}
