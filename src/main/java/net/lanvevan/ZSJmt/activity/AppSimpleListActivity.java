/*
 * Lists the dictionary items for the code passed as key_dictcode. When one is tapped, it saves
 * that item to the local database and returns its id with result code 258. Setup runs through
 * BaseActivity: setContentView triggers initViews, initListeners, initData and afterInit. initData
 * fetches the items under this page's request tag. The success callback replaces items and
 * rebuilds the adapter from it, so click positions line up with the rows shown.
 */
package net.lanvevan.ZSJmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.jmtBean.DictItemBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.model.ApiListResponse;

/**
 * 字典项选择：按 key_dictcode 列出字典项，选中后以结果码 258 返回字典项 id（key_item_id），字典项保存在数据库中
 */
public class AppSimpleListActivity extends BaseActivity {

    private ActionbarView actionBar;
    private ListView listView;
    /**
     * Starts empty and is replaced by the fetched list; each list row maps to the element at the
     * same position.
     */
    private List<DictItemBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's setContentView runs the init steps right after the layout is set, so the
        // views exist before initViews looks them up.
        setContentView(R.layout.activity_simplelist);
    }

    @Override
    protected void initViews() {
        actionBar = findViewById(R.id.abv_m_act_simplelist);
        listView = findViewById(R.id.lv_m_act_simplelist);
    }

    @Override
    protected void initListeners() {
        // Back closes the page without setting a result; the right action does nothing.
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items, which matches the adapter rows because both come from
                // the same fetched list.
                DictItemBean item = items.get(position);
                // insertOrReplace stores the chosen item, overwriting any stored row with the same
                // key.
                DBManager.getInstance().getDaoSession().getDictItemBeanDao().insertOrReplace(item);
                // The item id is returned under key_item_id together with result code 258.
                setResult(258, new Intent().putExtra("key_item_id", item.getId()));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The title comes from the key_title extra; if the extra is missing, the title is empty.
        actionBar.setTitle(getIntent().getStringExtra("key_title"));
        // tag identifies this page's request to the request builder.
        new ApiRequestBuilder<ApiListResponse<DictItemBean>>(tag).build()
                .getDictItems(getIntent().getStringExtra("key_dictcode"), new DataCallback<ApiListResponse<DictItemBean>>() {
                    @Override
                    public void prepare(String initiator) {
                    }

                    @Override
                    public void success(ApiListResponse<DictItemBean> data, String initiator) {
                        // The adapter is built only from this list, so a later click reads the
                        // same objects.
                        items = data.getData();
                        List<String> texts = new ArrayList<>();
                        for (DictItemBean item : items) {
                            texts.add(item.getText());
                        }
                        listView.setAdapter(new ArrayAdapter<>(AppSimpleListActivity.this,
                                android.R.layout.simple_list_item_1, texts));
                    }

                    @Override
                    public void dataEmpty(int code, String error) {
                        // On empty data no adapter is set, so the list stays blank apart from this
                        // message.
                        ToastUtils.show(getBaseContext(), "暂无可选项");
                    }

                    @Override
                    public void error(int code, String error) {
                        // On a load error the list also stays blank and the user is told to retry.
                        ToastUtils.show(getBaseContext(), "加载失败，请重试");
                    }
                });
    }

    @Override
    protected void afterInit() {
    }
}
