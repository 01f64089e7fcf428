/*
 * Shows the message categories, each with its unread count. initData fetches categories from the
 * server. On success they replace the stored table and are shown in server order; otherwise the
 * stored ones are shown sorted by OrderNo. Unread counts are not kept in the list: each row counts
 * them from the message table when it binds. That is why onResume's notifyDataSetChanged is enough
 * to refresh the counts. Tapping a row passes its name as from_name, which MessageListActivity
 * uses as its FromName filter.
 */
package net.lanvevan.ZSJmt.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevo.baselib.adapter.BaseListAdapter;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.greendao.LinkMessageBeanDao;
import net.lanvevan.middlelib.db.greendao.MessageTypeBeanDao;
import net.lanvevan.middlelib.db.message.MessageTypeBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.view.NumTipView;

/**
 * 消息类型（消息服务号）列表，各带未读条数；点击进入该类的消息列表。类型取自服务器，取不到时用上次保存的
 */
public class MessageTypeActivity extends BaseActivity {

    private ActionbarView actionbar;
    private ListView typeList;
    private TypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从消息列表返回时未读数已变
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_message_type);
        typeList = (ListView) findViewById(R.id.lv_m_act_message_type_p_types);
        adapter = new TypeAdapter();
        typeList.setAdapter(adapter);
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
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category name links the two tables: messages are matched by a FromName equal
                // to this name.
                startActivity(new Intent(MessageTypeActivity.this, MessageListActivity.class)
                        .putExtra("from_name", adapter.getItem(position).getName()));
            }
        });
    }

    @Override
    protected void initData() {
        final MessageTypeBeanDao dao = DBManager.getInstance().getDaoSession().getMessageTypeBeanDao();
        new ApiRequestBuilder<ApiListResponse<MessageTypeBean>>(tag).readMode(2).needCache(false).build()
                .loadMessageTypes(new DataCallback<ApiListResponse<MessageTypeBean>>() {
                    @Override
                    public void prepare(String initiator) {
                    }

                    @Override
                    public void success(ApiListResponse<MessageTypeBean> data, String initiator) {
                        // The server list replaces the stored one entirely, so categories dropped
                        // on the server also vanish from the fallback. The delete and the insert
                        // are separate calls.
                        dao.deleteAll();
                        dao.insertInTx(data.getData());
                        adapter.setData(data.getData());
                    }

                    @Override
                    public void dataEmpty(int code, String error) {
                        // Used when the server returns nothing: shows whatever was saved after the
                        // last success, sorted by OrderNo. An empty table gives an empty list.
                        adapter.setData(dao.queryBuilder().orderAsc(MessageTypeBeanDao.Properties.OrderNo).list());
                    }

                    @Override
                    public void error(int code, String error) {
                        // Errors use the same fallback as an empty response.
                        dataEmpty(code, error);
                    }
                });
    }

    @Override
    protected void afterInit() {
    }

    private class TypeAdapter extends BaseListAdapter<MessageTypeBean> {

        TypeAdapter() {
            super(MessageTypeActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, and name, description and count are all reset on each bind.
                convertView = inflater.inflate(R.layout.list_item_message_type, parent, false);
            }
            MessageTypeBean type = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_m_list_item_message_type_p_name)).setText(type.getName());
            ((TextView) convertView.findViewById(R.id.tv_m_list_item_message_type_p_description)).setText(type.getDescription());
            // Runs one count query per row on every bind. It is limited to the logged-in user,
            // this category's name and unread messages. The long result is cast to int for the
            // badge.
            long unread = DBManager.getInstance().getDaoSession().getLinkMessageBeanDao().queryBuilder()
                    .where(LinkMessageBeanDao.Properties.UserId.eq(LoginSession.getUserId()),
                            LinkMessageBeanDao.Properties.FromName.eq(type.getName()),
                            LinkMessageBeanDao.Properties.IsRead.eq(false))
                    .count();
            ((NumTipView) convertView.findViewById(R.id.ntv_m_list_item_message_type_p_num)).setNum((int) unread);
            return convertView;
        }
    }
}
