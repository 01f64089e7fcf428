/*
 * Lists the current user's stored messages from one sender name, oldest first, scrolled to the
 * newest. Loading happens once in initData from the local database. Unread messages are marked
 * read in memory, saved in one transaction, and announced with a broadcast. MessageAdapter builds
 * a fresh chat view for each row, chosen by the message's transmission content type.
 */
package net.lanvevan.ZSJmt.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.adapter.BaseListAdapter;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.message2.view.chatview.ChaTextView;
import net.lanvevan.message2.view.chatview.ChatAppFormatView;
import net.lanvevan.message2.view.chatview.ChatAppRichTxtView;
import net.lanvevan.message2.view.chatview.ChatBaseView;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.greendao.LinkMessageBeanDao;
import net.lanvevan.middlelib.db.message.LinkMessageBean;
import net.lanvevan.middlelib.db.message.LinkMessageContentBean;
import net.lanvevan.middlelib.db.message.TransmissionContent;
import net.lanvevan.middlelib.db.util.DBManager;

/**
 * 一类消息（extra：from_name 发送方，即消息类型名）的列表，按时间先后排列；打开即把这些消息标为已读
 */
public class MessageListActivity extends BaseActivity {

    private ActionbarView actionbar;
    private ListView messageList;
    private MessageAdapter adapter;
    private String fromName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
    }

    @Override
    protected void initViews() {
        // The sender name serves as both the screen title and the query filter.
        fromName = getIntent().getStringExtra("from_name");
        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_message_list);
        actionbar.setTitle(fromName);
        messageList = (ListView) findViewById(R.id.lv_m_act_message_list_p_messages);
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);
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
    }

    @Override
    protected void initData() {
        LinkMessageBeanDao dao = DBManager.getInstance().getDaoSession().getLinkMessageBeanDao();
        // Ascending DateTime puts the newest message last. The setSelection below relies on this
        // to open at the bottom.
        List<LinkMessageBean> messages = dao.queryBuilder()
                .where(LinkMessageBeanDao.Properties.UserId.eq(LoginSession.getUserId()),
                        LinkMessageBeanDao.Properties.FromName.eq(fromName))
                .orderAsc(LinkMessageBeanDao.Properties.DateTime)
                .list();
        adapter.setData(messages);
        messageList.setSelection(adapter.getCount() - 1);

        // Only messages whose flag changes are collected, so nothing is written when all of them
        // are already read.
        List<LinkMessageBean> unread = new ArrayList<>();
        for (LinkMessageBean message : messages) {
            if (!message.isRead()) {
                message.setRead(true);
                unread.add(message);
            }
        }
        if (!unread.isEmpty()) {
            // The in-memory beans were already set to read; this writes them in one transaction.
            // The broadcast goes out only when something actually changed.
            dao.updateInTx(unread);
            sendBroadcast(new Intent(BroadcastActions.ACTION_MESSAGE_CHANGED));
        }
    }

    @Override
    protected void afterInit() {
    }

    private class MessageAdapter extends BaseListAdapter<LinkMessageBean> {

        MessageAdapter() {
            super(MessageListActivity.this);
        }

        /**
         * 按透传内容的类型选用消息视图：2 多图文，1、5 图文，其余为文字。视图每次新建（多图文的条目是追加进去的）
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinkMessageBean message = getItem(position);
            LinkMessageContentBean content = message.getContentBean();
            TransmissionContent transmission = content == null || content.getTransmissionBean() == null
                    ? null : content.getTransmissionBean().getContent();
            // Any missing link gives 0 and falls through to the text view: no content bean, no
            // transmission bean, or a null type. Example: type 5 picks the rich-text view, and
            // type 3 the text view.
            int type = transmission == null || transmission.getType() == null ? 0 : transmission.getType();
            ChatBaseView view;
            if (type == 2) {
                view = new ChatAppFormatView(context);
            } else if (type == 1 || type == 5) {
                view = new ChatAppRichTxtView(context);
            } else {
                view = new ChaTextView(context);
            }
            // The view fills itself from the whole message bean.
            view.setData(message);
            return view;
        }
    }
}
