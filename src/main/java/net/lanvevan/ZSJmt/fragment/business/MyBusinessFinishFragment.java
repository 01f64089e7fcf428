/*
 * Shows a pull-to-refresh list of business records, requested with arguments 0, 15 and 1; the
 * processing list passes 0 as that third argument. loadData asks for the first page with a zero
 * cursor and replaces the adapter contents. loadMore is started by the scroll listener when
 * scrolling stops at the bottom row. It sends the last row's creation time in milliseconds as the
 * cursor and appends the result. Every network callback ends in broadcastAction, which also stops
 * the refresh header. A tap marks the row read on the server and in its bean, then opens its
 * action URL as an app.
 */
package net.lanvevan.ZSJmt.fragment.business;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevo.baselib.adapter.BaseListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.request.guard.RefreshThrottle;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.BusinessBean;
import net.lanvevan.middlelib.view.NumTipView;
import net.lanvevan.middlelib.view.refreshheader.JmtHeader;

public class MyBusinessFinishFragment extends BaseFragment {
    /**
     * The single shared fragment that getInstance returns; it stays set until that same object is
     * destroyed.
     */
    private static MyBusinessFinishFragment instance;
    private ListView listView;
    private TextView emptyView;
    private PtrClassicFrameLayout refreshLayout;
    private BusinessAdapter adapter;
    /**
     * Creates the fragment lazily on the first call. Every later call returns the same object
     * until onDestroy clears the static.
     */
    public static MyBusinessFinishFragment getInstance() {
        if (instance == null) {
            instance = new MyBusinessFinishFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static only when it still points at this object, so destroying an older
        // fragment does not drop a newer one that getInstance already returned.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return. A row whose isRead a tap set to 1 then loses its unread
        // marker after the launched app is left. The adapter stays null until findViews has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_business;
    }

    @Override
    protected void findViews() {
        emptyView = (TextView) rootView.findViewById(R.id.tv_m_frg_my_business_p_data_empty);
        listView = (ListView) rootView.findViewById(R.id.lv_m_frg_my_business_p_data);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_m_frg_my_business_p_refresh);

        // The refresh, scroll and click paths all read this adapter directly, so they depend on
        // findViews having run first.
        adapter = new BusinessAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        final JmtHeader header = new JmtHeader(getActivity());
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //判断是否可以请求数据
                boolean isCan = RefreshThrottle.shouldRefresh(simpleName);
                // When the throttle refuses, the header must still be told the refresh is over, or
                // it would stay in its refreshing state with no request to end it.
                if (!isCan) {
                    frame.refreshComplete();
                    return;
                }
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list itself rather than the content argument, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Listener-local state: the index of the bottom visible row, the index at which the
            // last load was requested, and whether a load-more is taken to be running.
            private int lastVisibleIndex;
            private int lastRequestedIndex;
            private boolean loadingMore = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the bottom visible row. For example, first 5 with 10 visible gives 14;
                // with 15 rows loaded that equals getCount() - 1, the end of the list.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }

            // Loads more only when scrolling stops on the last row and at least 10 rows are
            // present. A second idle stop on the same row while loadingMore is set only clears the
            // flag. Idle stops on row 14 therefore request, skip, then request again.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底部时加载更多数据
                if (lastVisibleIndex == adapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE && adapter.getCount()>=10) {
                    // 如果已经在加载更多中，不处理
                    if (lastRequestedIndex == lastVisibleIndex && loadingMore) {
                        loadingMore = false;
                        return;
                    }
                    lastRequestedIndex = lastVisibleIndex;

                    // 加载更多数据
                    loadingMore = true;
                    loadMore();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the adapter data directly, which holds because no
                // header views are added to this list.
                BusinessBean bean = adapter.getData().get(position);
                if (!TextUtils.isEmpty(bean.getId())) {
                    // The read mark goes to the server with a null callback, so its result is not
                    // awaited. Rows without an id skip it.
                    new ApiRequestBuilder<Object>(simpleName).build().markRead(bean.getId(), null);
                }
                // Set locally even when no request was sent, so the unread marker disappears on
                // the next redraw.
                bean.setIsRead(1);
                String actionParam = bean.getActionParam();
                if (!TextUtils.isEmpty(actionParam)) {
                    // 通过url打开应用
                    AppBean app = new AppBean();
                    // The row's action parameter becomes the app URL. A row with an empty one is
                    // still marked read but opens nothing.
                    app.setAppUrl(actionParam);
                    app.setFrameworkType(1);
                    AppLauncher launcher = new AppLauncher(getActivity(), app, null, null);
                    launcher.launch();
                }
            }
        });
    }

    @Override
    protected void afterViewsReady() {

    }



    @Override
    protected void loadData() {
        // First page with cursor 0; its result replaces whatever the adapter holds.
        new ApiRequestBuilder<Object>(simpleName).build().fetchBusinessList(0l, 15, 1, new DataCallback<ApiListResponse<BusinessBean>>() {

            @Override
            public void prepare(String info) {

            }

            @Override
            public void success(ApiListResponse<BusinessBean> data, String info) {
                onDataLoaded(data, info);
            }

            @Override
            public void dataEmpty(int status, String info) {
                broadcastAction();
                // The empty view appears only when no rows are loaded, so an empty refresh keeps
                // earlier rows on screen.
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int status, String info) {
                broadcastAction();
                // Same handling as dataEmpty: a failed refresh with rows already shown hides the
                // empty view and leaves the list intact.
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            public void onDataLoaded(ApiListResponse<BusinessBean> data, String info) {
                broadcastAction();
                // Replaces the list, so a pull-to-refresh discards rows that loadMore had
                // appended.
                adapter.setData(data.getData());
            }
        });
    }

    @Override
    public void broadcastAction() {
        super.broadcastAction();
        // Every callback path of loadData and loadMore ends here, and this is what stops the pull
        // header after a request.
        refreshLayout.refreshComplete();
    }

    private void loadMore() {
        BusinessBean lastBusiness;
        Long createDate;
        // The scroll listener calls this only with at least 10 rows, so the last index is valid.
        // The last row's creation time in milliseconds is the cursor for the next page.
        lastBusiness = adapter.getData().get(adapter.getCount() - 1);
        createDate = lastBusiness.getCreatedDateMs();
        // Without a cursor no request is made, but broadcastAction still runs so any refresh state
        // ends.
        if (createDate == null) {
            broadcastAction();
            return;
        }
        new ApiRequestBuilder<Object>(simpleName).build().fetchBusinessList(createDate, 15, 1, new DataCallback<ApiListResponse<BusinessBean>>() {

            @Override
            public void prepare(String info) {

            }

            @Override
            public void success(ApiListResponse<BusinessBean> data, String info) {
                onDataLoaded(data, info);
            }

            @Override
            public void dataEmpty(int status, String info) {
                // An empty or failed follow-up page leaves the shown rows as they are.
                broadcastAction();
            }

            @Override
            public void error(int status, String info) {
                broadcastAction();
            }

            public void onDataLoaded(ApiListResponse<BusinessBean> data, String info) {
                broadcastAction();
                // Appends instead of replacing, so the rows already shown stay above the new page.
                adapter.addData(data.getData());
            }
        });
    }

    private class BusinessAdapter extends BaseListAdapter<BusinessBean> {
        public BusinessAdapter(Context c) {
            super(c);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BusinessViewHolder holder;
            if (convertView == null) {
                // A view and holder are created only when the list has no row to recycle. The
                // holder travels on the view's tag so a recycled row reuses its lookups.
                convertView = inflater.inflate(R.layout.list_item_my_business,null);
                holder = new BusinessViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BusinessViewHolder) convertView.getTag();
            }

            BusinessBean bean = dataList.get(position);
            holder.titleView.setText(bean.getTitle());

            // createdDate holds epoch milliseconds as text. An empty value hides the date but
            // keeps its space. A non-numeric value makes Long.parseLong throw
            // NumberFormatException.
            String dateStr = bean.getCreatedDate();
            if (TextUtils.isEmpty(dateStr)) {
                holder.dateView.setVisibility(View.INVISIBLE);
            } else {
                holder.dateView.setVisibility(View.VISIBLE);
                // A new formatter is built on every bind and uses the device's default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date temp = new Date(Long.parseLong(dateStr));
                String str = format.format(temp);
                holder.dateView.setText(str);
            }
            holder.businessNumView.setText(bean.getBrief());
            // A null or 0 isRead counts as unread and shows the tip marker; any other value hides
            // it.
            if (bean.getIsRead() == null || 0 == bean.getIsRead()) {
                holder.tipView.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.GONE);
            }
            // Status is compared as a string, so a null status matches neither branch.
            if ("1".equals(bean.getStatus())){
                holder.statusView.setText("已完成");
                holder.statusView.setBackgroundResource(R.drawable.shape_bg_green);
            } else if ("0".equals(bean.getStatus())) {
                holder.statusView.setText("办理中");
                holder.statusView.setBackgroundResource(R.drawable.shape_bg_red);

            }

            return convertView;
        }

        /**
         * Holds a row's child views, looked up once per inflated row so getView can rebind without
         * searching the view tree again.
         */
        public class BusinessViewHolder {
            public View rootView;
            public ImageView icon;
            public NumTipView tipView;
            public TextView titleView;
            public TextView dateView;
            public TextView businessNumView;
            public TextView statusView;

            public BusinessViewHolder(View view) {
                rootView = view;
                icon = (ImageView) rootView.findViewById(R.id.iv_m_list_item_my_business_p_icon);
                tipView = (NumTipView) rootView.findViewById(R.id.ntv_m_list_item_my_business_p_tip);
                titleView = (TextView) rootView.findViewById(R.id.tv_m_list_item_my_business_p_title);
                dateView = (TextView) rootView.findViewById(R.id.tv_m_list_item_my_business_p_date);
                businessNumView = (TextView) rootView.findViewById(R.id.tv_m_list_item_my_business_p_business_num);
                statusView = (TextView) rootView.findViewById(R.id.tv_m_list_item_my_business_p_status);

                // The tip text is set only once here; getView just toggles its visibility.
                tipView.setText("  ");
            }

        }
    }

}
