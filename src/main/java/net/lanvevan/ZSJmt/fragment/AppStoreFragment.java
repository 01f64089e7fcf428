/*
 * Builds the app store screen. loadData asks the server for category entries tagged
 * "FROM_APP_STORE". renderCategories then adds one titled grid section per entry and fills each
 * grid from AppBean rows in the local database that belong to the current user. Pull-to-refresh,
 * becoming visible again and reload all go through loadData. Because that method empties appBeans
 * before each request, the views are rebuilt only from the latest successful reply. A broadcast
 * receiver for ACTION_APP_STORE is registered in onCreate, and requests tagged TAG are cancelled
 * in onDestroy.
 */
package net.lanvevan.ZSJmt.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.adapter.AppGridAdapter;
import net.lanvevan.ZSJmt.activity.webapp.AppCategoryDetailActivity;
import net.lanvevan.ZSJmt.request.DepartmentQueryBuilder;
import net.lanvevan.account.session.UserSession;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.baselib.db.greendao.AppBeanDao;
import net.lanvevan.baselib.db.jmtBean.AppBean;
import net.lanvevan.baselib.db.util.DBManager;
import net.lanvevan.baselib.http.client.callback.ResponseCallback;
import net.lanvevan.baselib.http.client.manager.RequestManager;
import net.lanvevan.baselib.http.result.ResultList;
import net.lanvevan.baselib.http.check.RequestChecker;
import com.obbevo.baselib.util.log.DebugLog;
import net.lanvevan.middlelib.view.GridViewForScrollView;
import net.lanvevan.baselib.view.refreshheader.JmtHeader;

public class AppStoreFragment extends BaseFragment {

    private static List<String> names;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filtered action is "action." followed by the fully qualified class name, since TAG
        // comes from getName.
        IntentFilter filter = new IntentFilter(ACTION_APP_STORE);
        getActivity().registerReceiver(createReceiver(), filter);
    }

    public final static String TAG = AppStoreFragment.class.getName();

    public final static String ACTION_APP_STORE = "action." + TAG;

    private LinearLayout contentLayout;

    private PtrFrameLayout refreshLayout;

    private List<AppBean> appBeans;

    private List<AppGridAdapter> adapters;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_store;
    }

    @Override
    protected void initView() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_app_store_p_app_content);

        // The refresh header gets 15dp of top padding. It is added both as the header view and as
        // a UI handler, so it follows the pull state.
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.pfl_m_frg_app_store_p_refresh);
        JmtHeader pullDownHeader = new JmtHeader(getContext());
        pullDownHeader.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.setHeaderView(pullDownHeader);
        refreshLayout.addPtrUIHandler(pullDownHeader);
        // Horizontal drags do not start a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // If RequestChecker refuses TAG, the pull animation is finished at once and no
                // request is sent.
                if (!RequestChecker.canRequest(TAG)) {
                    frame.refreshComplete();
                    return;
                }
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content can be pulled down, as judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The lists are created here, so loadData and renderCategories depend on initView having
        // run first.
        names = new ArrayList<>();
        appBeans = new ArrayList<>();
        adapters = new ArrayList<>();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // The list is cleared before the request. On failure it stays empty while the old sections
        // remain on screen, because renderCategories is not called.
        appBeans.clear();
        // enqueue sends the request asynchronously; the callbacks below handle its result.
        new DepartmentQueryBuilder<ResultList<AppBean>>(TAG).setFrom("FROM_APP_STORE").build().enqueue(new ResponseCallback<ResultList<AppBean>>() {
            @Override
            public void success(ResultList<AppBean> result, String cacheKey) {
                handleApps(result, cacheKey);
            }

            private void handleApps(ResultList<AppBean> result, String cacheKey) {
                // Each element of the reply becomes one category section in renderCategories.
                appBeans.addAll(result.getData());
                renderCategories();
            }

            @Override
            public void onFailure(int responseCode, String message) {
                stopRefreshing();
                DebugLog.log("message==" + message);
            }

            @Override
            public void error(int errorCode, String message) {
                stopRefreshing();
                DebugLog.log("code==" + errorCode + " message==" + message);

            }
        });
    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void stopRefreshing() {
        // This ends the pull animation. It runs when rendering starts and on both failure paths.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onVisibleAgain() {
        super.onVisibleAgain();
        // The store is refetched each time the fragment becomes visible again.
        loadData();
    }

    @Override
    protected void reload() {
        super.reload();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In-flight requests tagged TAG are cancelled.
        RequestManager.cancle(TAG);
        getActivity().unregisterReceiver(createReceiver());
    }

    /**
     * 渲染各分类及其应用列表
     */
    private void renderCategories() {
        // This is a full rebuild: old sections and adapters are dropped before new ones are made.
        stopRefreshing();
        contentLayout.removeAllViews();
        adapters.clear();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // One section is inflated per entry and tagged with its category name, so child index i
        // matches appBeans index i in the next loop.
        for (int i = 0; i < appBeans.size(); i++) {
            AppBean app = appBeans.get(i);
            View view = inflater.inflate(R.layout.list_item_web_apps, contentLayout, false);
            view.setTag(app.getCategoryName());
            contentLayout.addView(view);
        }

        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            final View child = contentLayout.getChildAt(i);
            View tempView = contentLayout.findViewWithTag(child.getTag());
            if (tempView == null) {
                contentLayout.addView(child);
            }

            final AppBean app = appBeans.get(i);

            final TextView txtTitle = (TextView) child.findViewById(R.id.tv_m_list_item_web_apps_p_title);
            final GridViewForScrollView gridView = (GridViewForScrollView) child.findViewById(
                    R.id.gvfsv_m_list_item_web_apps_p_apps);

            txtTitle.setText(app.getCategoryName());

            // Grid contents come from the local database, not the server reply, and are filtered
            // to the current user's id.
            String currentUserId = UserSession.getUserId();
            // An entry with a category id uses the first stored row whose CustomId equals that id,
            // and shows that row's nested item list.
            if (!TextUtils.isEmpty(app.getCategoryId())) {
                List<AppBean> categoryAppList = DBManager.getInstance().getDaoSession().getAppBeanDao()
                        .queryBuilder()
                        .where(AppBeanDao.Properties.CustomId.eq(app.getCategoryId()),
                                AppBeanDao.Properties.UserId.eq(currentUserId))
                        .list();
                // With no matching rows, the section keeps its title but gets no adapter and no
                // click listener.
                if (categoryAppList == null || categoryAppList.isEmpty()) {
                    continue;
                }
                final List<AppBean> itemList = categoryAppList.get(0).getItemList();
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // An item with no app URL is a sub-category. If it has a category id, its
                        // id and name go to AppCategoryDetailActivity; if it has neither, the tap
                        // does nothing. Items with a URL are launched through AppLauncher.
                        if (TextUtils.isEmpty(itemList.get(i).getAppUrl())) {
                            String categoryId = itemList.get(i).getCategoryId();
                            if (!TextUtils.isEmpty(categoryId)) {
                                startActivity(
                                        new Intent(getActivity(), AppCategoryDetailActivity.class)
                                                .putExtra("category_id", categoryId)
                                                .putExtra("category_name",
                                                        itemList.get(i).getCategoryName()));
                            }
                        } else {
                            AppLauncher.launchApp(getActivity(), itemList.get(i), null);
                        }
                    }
                });

                // The adapter gets the grid's column count and is kept in adapters until the next
                // rebuild clears it.
                AppGridAdapter adapter = new AppGridAdapter(getActivity(), itemList,
                        gridView.getNumColumns());
                adapters.add(adapter);
                gridView.setAdapter(adapter);
            } else {
                // An entry without a category id shows every stored row whose FromId equals the
                // entry's fromId, directly as grid items.
                List<AppBean> itemList = DBManager.getInstance().getDaoSession().getAppBeanDao().queryBuilder()
                        .where(AppBeanDao.Properties.FromId.eq(app.getFromId()),
                                AppBeanDao.Properties.UserId.eq(currentUserId))
                        .list();
                if (itemList == null || itemList.isEmpty()) {
                    continue;
                }
                final List<AppBean> items = itemList;
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The click rules here are the same as in the category branch above.
                        if (TextUtils.isEmpty(items.get(i).getAppUrl())) {
                            String categoryId = items.get(i).getCategoryId();
                            if (!TextUtils.isEmpty(categoryId)) {
                                startActivity(
                                        new Intent(getActivity(), AppCategoryDetailActivity.class)
                                                .putExtra("category_id", categoryId)
                                                .putExtra("category_name",
                                                        items.get(i).getCategoryName()));
                            }
                        } else {
                            AppLauncher.launchApp(getActivity(), items.get(i), null);
                        }
                    }
                });

                AppGridAdapter adapter = new AppGridAdapter(getActivity(), items, gridView.getNumColumns());
                adapters.add(adapter);
                gridView.setAdapter(adapter);
            }
        }
    }

}
