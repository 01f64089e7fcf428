/*
 * Lists the user's past feedback in a pull-to-refresh ListView, 10 entries per request. A pull, or
 * setFromId's delayed autoRefresh, runs loadData, which fetches from cursor 0 and sets the
 * adapter's list. When scrolling stops on the last row, loadMore fetches the next page, using the
 * last row's publicDate as the cursor, and appends it. RefreshThrottle allows at most one refresh
 * per 10 seconds for this TAG. Every network outcome and every throttled pull calls
 * broadcastAction, which also ends the refresh indicator. Tapping a row opens
 * FeedBackDetailActivity for that entry's opinion id.
 */
package net.lanvevan.ZSJmt.fragment.feedback;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevo.baselib.adapter.BaseListAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.text.SimpleDateFormat;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.feedback.FeedBackDetailActivity;
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.db.jmtBean.FeedbackHistoryBean;
import net.lanvevan.middlelib.request.guard.RefreshThrottle;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.view.refreshheader.JmtHeader;

public class FeedBackHistoryFragment extends BaseFragment{
    public static final String TAG = "FeedBackHistoryFragment";
    /**
     * Shared fragment returned by getInstance and cleared in onDestroy, as in the form fragment.
     */
    private static FeedBackHistoryFragment instance ;
    private ListView historyList ;
    private HistoryAdapter adapter;
    private PtrFrameLayout refreshLayout;

    public FeedBackHistoryFragment() {
    }

    public static FeedBackHistoryFragment getInstance(){
        if(instance == null ){
            instance = new FeedBackHistoryFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points at this object.
        if (instance == this) {
            instance = null;
        }
    }

    @Override protected void findViews() {
        historyList = (ListView) rootView.findViewById(R.id.lv_m_frg_feed_back_history_p_history);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.pfl_m_frg_feed_back_history_p_refresh);

        // JmtHeader is both the header view and a UI handler, so it follows the pull progress; a
        // 15dp top padding spaces it from the edge.
        JmtHeader ptrHeaderView = new JmtHeader(getContext());
        ptrHeaderView.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.setHeaderView(ptrHeaderView);
        refreshLayout.addPtrUIHandler(ptrHeaderView);
        // A sideways drag is not taken as a pull-down.
        refreshLayout.disableWhenHorizontalMove(true);

        // The adapter must exist before setListeners, because the scroll and click handlers read
        // its data and count.
        adapter = new HistoryAdapter(getActivity());
        historyList.setAdapter(adapter);

    }

    @Override protected void setListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                // Within 10000 ms of the last allowed refresh for this TAG, no request is sent.
                // broadcastAction is still called so PtrFrameLayout gets refreshComplete and
                // leaves its refreshing state.
                if(!RefreshThrottle.shouldRefresh(TAG,10000)){
                    FeedBackHistoryFragment.this.broadcastAction();
                    return;
                }
                loadData();
            }

            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                    View header) {
                // A pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, historyList, header);
            }
        });

        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These fields persist across scroll events, because one listener object handles the
            // whole list.
            private int lastVisibleItem ;
            private int lastRequestedItem;
            private boolean requesting = false;
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last adapter row visible. For example, with
                // 10 rows and rows 6 to 9 on screen, lastVisibleItem is 9, which equals
                // getCount()-1.
                if(lastVisibleItem == adapter.getCount()-1 && scrollState == SCROLL_STATE_IDLE  ){
                    // With fewer than 5 rows, no further page is requested.
                    if(adapter.getCount() >= 5){
                        // A repeat idle event on the same last row is skipped once, and requesting
                        // is reset. Trace: the first idle at row 9 loads, the second is skipped,
                        // and a third loads again.
                        if(lastRequestedItem == lastVisibleItem && requesting  ){//避免因为滑动速度太快而重复请求
                            requesting = false;
                            return ;
                        }
                        lastRequestedItem = lastVisibleItem;
                        requesting = true;
                        loadMore();
                    }
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Index of the last visible row; for example, firstVisibleItem 6 with 4 visible
                // rows gives 6+4-1 = 9.
                lastVisibleItem = firstVisibleItem +visibleItemCount - 1;
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position maps straight to the adapter list, because no header views are added to
                // this ListView.
                FeedbackHistoryBean bean = adapter.getData().get(position);
                getActivity().startActivity(new Intent(getActivity(),FeedBackDetailActivity.class)
                        .putExtra("opinion_id",bean.getOpinionId()));
            }
        });
    }

    @Override protected void afterViewsReady() {

    }

    /**
     * The first page is requested with cursor 0 and a size of 10.
     */
    @Override protected void loadData() {
        // 从服务器获取反馈历史
        new ApiRequestBuilder<List<FeedbackHistoryBean>>(TAG).build().loadHistory(0L, 10,
                new DataCallback() {

                    @Override public void success(Object data,
                            String extraData) {
                        handleLoaded((ApiListResponse) data,  extraData);
                    }

                    @Override public void prepare(String extraData) {

                    }

                    @Override public void dataEmpty(int id, String hint) {
                        // Empty and error results still end the refresh indicator and leave the
                        // current rows unchanged.
                        FeedBackHistoryFragment.this.broadcastAction();
                    }

                    public void handleLoaded(ApiListResponse<FeedbackHistoryBean> data,
                            String extraData) {
                        FeedBackHistoryFragment.this.broadcastAction();
                        List<FeedbackHistoryBean> feedBackList = data.getData();
                        // The first page goes through setData, while loadMore uses addData to
                        // extend the list.
                        adapter.setData(feedBackList);
                    }

                    @Override public void error(int id, String hint) {
                        FeedBackHistoryFragment.this.broadcastAction();
                    }
                });
    }

    private void loadMore(){
        // The cursor is the publicDate of the last row; the caller's check of at least 5 rows
        // means the list is not empty here. With a null date, no further page is requested.
        Long publicDate = adapter.getData().get(adapter.getCount()-1).getPublicDate();
        if(publicDate == null){
            return;
        }
        // Unboxed only after the null check, because unboxing null would throw
        // NullPointerException.
        long time = publicDate;
        // 加载更多
        new ApiRequestBuilder<List<FeedbackHistoryBean>>(TAG).build()
                .loadHistory(time, 10, new DataCallback() {
                    @Override public void success(Object data,
                            String extraData) {
                        handleLoaded((ApiListResponse) data,  extraData);
                    }

                    @Override public void prepare(String extraData) {

                    }

                    @Override public void dataEmpty(int id, String hint) {
                        FeedBackHistoryFragment.this.broadcastAction();
                    }

                    public void handleLoaded(ApiListResponse<FeedbackHistoryBean> data,
                            String extraData) {
                        FeedBackHistoryFragment.this.broadcastAction();
                        List<FeedbackHistoryBean> feedBackList = data.getData();
                        // The next page is added after the rows already shown.
                        adapter.addData(feedBackList);
                    }

                    @Override public void error(int id, String hint) {
                        FeedBackHistoryFragment.this.broadcastAction();
                    }
                });
    }

    /**
     * The id is not used; 300 ms later a posted runnable starts an auto refresh, which goes
     * through onRefreshBegin and its throttle.
     */
    @Override public void setFromId(final int id) {
        // 自动下拉，刷新
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        },300);
    }

    @Override
    public void broadcastAction() {
        // After the base behaviour, refreshComplete ends the header's refreshing state. Both load
        // paths and the throttled pull rely on this.
        super.broadcastAction();
        refreshLayout.refreshComplete();
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_feed_back_history;
    }

    private class HistoryAdapter extends BaseListAdapter<FeedbackHistoryBean>{

        public HistoryAdapter(Context context) {
            super(context);
        }

        /**
         * Standard holder reuse: a newly inflated row stores its ViewHolder in the tag, and
         * recycled rows read it back.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            FeedbackHistoryBean item = dataList.get(position);
            if(convertView == null){
                convertView = inflater.inflate(R.layout.list_item_frg_feedback_history, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // A null publicDate blanks both fields, so a recycled row does not keep the previous
            // entry's date.
            if( item.getPublicDate() == null){
                holder.dateText.setText("");
                holder.timeText.setText("");
            }else{
                // The same timestamp is split into a date (yyyy-MM-dd) and a 24-hour time
                // (HH:mm:ss).
                holder.dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(item.getPublicDate()));
                holder.timeText.setText(new SimpleDateFormat("HH:mm:ss").format(item.getPublicDate()));
            }
            holder.titleText.setText(item.getTitle());
            holder.contentText.setText(item.getContent());
           return convertView;
        }

        /**
         * Holds the four text views of one row, looked up once when the row is inflated.
         */
        public class ViewHolder{
            public View itemView;
            public TextView dateText;
            public TextView timeText;
            public TextView titleText;
            public TextView contentText;
            public ViewHolder(View convertView) {
                this.itemView = convertView;
                dateText = (TextView) itemView.findViewById(R.id.tv_m_list_item_frg_feedback_history_p_date);
                timeText = (TextView) itemView.findViewById(R.id.tv_m_list_item_frg_feedback_history_p_time);
                titleText = (TextView) itemView.findViewById(R.id.tv_m_list_item_frg_feedback_history_p_title);
                contentText = (TextView) itemView.findViewById(R.id.tv_m_list_item_frg_feedback_history_p_content);
            }
        }
    }


}
