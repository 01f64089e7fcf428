package net.lanvevan.ZSJmt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.BroadcastActions;

import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.message.MessageTypeActivity;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.greendao.LinkMessageBeanDao;
import net.lanvevan.middlelib.db.message.LinkMessageBean;
import net.lanvevan.middlelib.db.message.LinkMessageContentBean;
import net.lanvevan.middlelib.db.message.TransmissionBean;
import net.lanvevan.middlelib.db.message.TransmissionContent;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.view.NumTipView;

import org.greenrobot.greendao.query.QueryBuilder;

public class MessageTipFragment extends BaseFragment {

    private TextView titleView, messageView, moreView;
    private NumTipView numTip;
    private LinearLayout contentLayout;
    private BroadcastReceiver receiver;
    
    @Override
    public void setFromId(int from) {
        super.setFromId(from);
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData();
            }
        };
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_MESSAGE_CHANGED);
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(receiver);
    }

    @Override
    protected void findViews() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_message_tip_p_content);
        titleView = (TextView) rootView.findViewById(R.id.tv_m_frg_message_tip_p_title);
        messageView = (TextView) rootView.findViewById(R.id.tv_m_frg_message_tip_p_msg);
        numTip = (NumTipView) rootView.findViewById(R.id.ntv_m_frg_message_tip_p_msg_num);
        moreView = (TextView) rootView.findViewById(R.id.tv_m_frg_message_tip_p_more);
    }

    @Override
    protected void setListeners() {
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageTypeActivity.class));
            }
        });
    }

    @Override
    protected void loadData() {
        if (TextUtils.isEmpty(LoginSession.getUserId())) {
            numTip.setNum(0);
            messageView.setText("无未读消息");
        } else {
            QueryBuilder<LinkMessageBean> queryBuilder = DBManager.getInstance().getDaoSession().getLinkMessageBeanDao().queryBuilder()
                    .where(LinkMessageBeanDao.Properties.UserId.eq(LoginSession.getUserId()));
            queryBuilder.orderDesc(LinkMessageBeanDao.Properties.DateTime);
            List<LinkMessageBean> tmpMessageBeans = queryBuilder.build().list();
            int unreadCount = 0;
            boolean showTip = true;
            for (LinkMessageBean bean : tmpMessageBeans) {
                if (!bean.isRead()) {
                    unreadCount++;
                    if (showTip) {
                        LinkMessageContentBean contentBean = bean.getContentBean();
                        if (contentBean != null) {
                            TransmissionBean transmissionBean = contentBean.getTransmissionBean();
                            if (transmissionBean != null) {
                                TransmissionContent content = transmissionBean.getContent();
                                if (content != null) {
                                    switch (content.getType()) {
                                        case 0:
                                        case 1:
                                            showTip = false;
                                            messageView.setText(content.getBrief());
                                            break;
                                        case 5:
                                            showTip = false;
                                            messageView.setText(content.getBrief());
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (showTip) {
                messageView.setText("无未读消息");
            }
            numTip.setNum(unreadCount);
        }
        broadcastAction();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_message_tip;
    }

    @Override
    protected void afterViewsReady() {

    }
}
