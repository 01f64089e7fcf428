/*
 * Shows one feedback entry and its reply, loaded by id from the server. initData reads the id from
 * the launching intent and sends the detail request only when that id is non-empty. The success
 * callback fills the submission time, title, content, reply time, replier and reply text. The
 * prepare, error and empty-data callbacks do nothing, so on any failure the views keep what the
 * layout gives them. The action bar's back button closes the screen.
 */
package net.lanvevan.ZSJmt.activity.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.db.jmtBean.FeedBackDetailBean;

/**
 * 反馈详情
 *
 */

public class FeedBackDetailActivity extends BaseActivity {

    private ActionbarView actionBar;
    /**
     * These views are written only by showDetail, from the detail response; nothing else sets
     * them.
     */
    private TextView commitTimeView;
    private TextView titleView;
    private TextView contentView;
    private TextView replyTimeView;
    private TextView replierView;
    private TextView replyContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_detail);

    }

    @Override
    protected void initViews() {
        actionBar = findViewById(R.id.abv_m_act_feed_back_detail);
        commitTimeView = findViewById(R.id.tv_m_act_feed_back_detail_p_commit_time);
        titleView = findViewById(R.id.tv_m_act_feed_back_detail_p_title);
        contentView = findViewById(R.id.tv_m_act_feed_back_detail_p_content);
        replyTimeView = findViewById(R.id.tv_m_act_feed_back_detail_p_reply_time);
        replierView = findViewById(R.id.tv_m_act_feed_back_detail_p_replier);
        replyContentView = findViewById(R.id.tv_m_act_feed_back_detail_p_reply_content);
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void initListeners() {
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                FeedBackDetailActivity.this.finish();
            }

            @Override
            public void onRight() {
            }
        });
    }

    @Override
    protected void initData() {
        // If the opinion_id extra is missing or empty, no request is sent and the detail views are
        // never filled.
        String feedBackId = getIntent().getStringExtra("opinion_id");
        if(!TextUtils.isEmpty(feedBackId)) {
            new ApiRequestBuilder<FeedBackDetailBean>(tag).build().getFeedBackDetail(feedBackId, new DataCallback<ApiResponse<FeedBackDetailBean>>() {
                @Override
                public void prepare(String call) {

                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void dataEmpty(int code, String msg) {

                }

                @Override
                public void success(ApiResponse<FeedBackDetailBean> response, String call) {
                    showDetail(response,call);
                }

                // Called only from success. It copies each field of the returned bean into its
                // view: the title and text fields always, and the two dates only when they are
                // present.
                public void showDetail(ApiResponse<FeedBackDetailBean> response , String call){
                    FeedBackDetailBean feedBackDetailBean = response.getData();
                    // The pattern gives year-month-day followed by two spaces, with no time of
                    // day. Both dates use this one formatter.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  ");
                    // When the date is null the commit time view is left as it is and nothing is
                    // formatted.
                    if (feedBackDetailBean.getPublicDate() != null) {
                        commitTimeView.setText(sdf.format(new Date(feedBackDetailBean.getPublicDate())));
                    }
                    titleView.setText(feedBackDetailBean.getTitle());
                    contentView.setText(feedBackDetailBean.getContent());
                    // The reply date is checked for null separately, and the reply text fields
                    // below are set whether or not it is present.
                    if (feedBackDetailBean.getReplyDate() != null) {
                        replyTimeView.setText(sdf.format(new Date(feedBackDetailBean.getReplyDate())));
                    }
                    replierView.setText(feedBackDetailBean.getReplyUserName());
                    replyContentView.setText(feedBackDetailBean.getReplyContent());
                }
            });
        }
    }
}
