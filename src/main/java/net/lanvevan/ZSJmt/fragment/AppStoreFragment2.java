/*
 * Shows a catalogue of apps grouped by category. A pull-to-refresh request returns one AppBean per
 * category, and each category becomes a radio button in a menu. The checked button's item list
 * fills a grid, and tapping a grid cell launches that app. After each successful load, loadData
 * has rebuilt the radio group in the same order as apps, so child index i of categoryGroup stands
 * for apps.get(i); both the checked-change listener and the delayed selection step rely on that
 * pairing. A receiver from the base class is registered for ACTION while the fragment exists.
 */
package net.lanvevan.ZSJmt.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.activity.webapp.MoreAppActivity;
import net.lanvevan.ZSJmt.model.Category;
import net.lanvevan.ZSJmt.request.DepartmentQueryBuilder;
import net.lanvevan.auth.session.UserSession;
import net.lanvevan.baselib.db.jmtBean.AppBean;
import net.lanvevan.baselib.http.bean.ListResult;
import net.lanvevan.baselib.http.request.callback.DataCallback;
import net.lanvevan.baselib.http.request.core.FileUrlConfig;
import net.lanvevan.baselib.http.request.core.HttpManager;
import net.lanvevan.baselib.http.util.NetworkUtil;
import com.obbevo.baselib.util.log.DebugLog;
import net.lanvevan.baselib.view.ActionbarView;
import net.lanvevan.baselib.view.refreshheader.JmtHeader;
import net.lanvevan.launcher.AppLauncher;

public class AppStoreFragment2 extends BaseFragment {
    public static final String TAG = AppStoreFragment2.class.getName();
    public static final String ACTION = "action." + TAG;
    private ActionbarView actionBar;
    private RadioGroup categoryGroup;
    private GridView appGrid;
    private TextView titleView;
    private List<Category> categoryList;
    private WebAppAdapter appAdapter;
    /**
     * Category entries from the last successful response, one per menu button and in the same
     * order; loadData empties the list at the start of a load and the response replaces it.
     */
    private List<AppBean> apps;
    private PtrFrameLayout refreshLayout;
    private static AppStoreFragment2 instance;

    /**
     * Lazily creates the single shared fragment; the static categoryNames list is reset only on
     * that first creation, not on later calls.
     */
    public static AppStoreFragment2 getInstance() {
        if (instance == null) {
            instance = new AppStoreFragment2();
            categoryNames = new ArrayList<>();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // The receiver supplied by the base class is registered here and unregistered in
        // onDestroy, so getReceiver must return the same object both times, since Android's
        // unregisterReceiver rejects a receiver it does not know.
        getActivity().registerReceiver(getReceiver(), intentFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_store2;
    }

    @Override
    protected void initViews() {
        actionBar = (ActionbarView) rootView.findViewById(R.id.abv_m_frg_app_store2);
        titleView = (TextView) rootView.findViewById(R.id.tv_m_frg_app_store2_p_title);
        categoryGroup = (RadioGroup) rootView.findViewById(R.id.rg_m_frg_app_store2_p_menu);
        appGrid = (GridView) rootView.findViewById(R.id.gv_m_frg_app_store2_p_apps);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.pfl_m_frg_app_store2_p_refresh);
        appAdapter = new WebAppAdapter(getActivity());
        appGrid.setAdapter(appAdapter);

        //设置刷新头部 开始
        JmtHeader header = new JmtHeader(getContext());
        // Gives the header 15 dp of top padding, converted to pixels for the current screen.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Keeps a sideways swipe from being taken as a pull-down, so horizontal gestures do not
        // start a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without network the refresh ends at once; otherwise loadData runs, and each of
                // its callbacks calls stopRefresh to close the header.
                if (NetworkUtil.isAvailable(TAG)) {
                    loadData();
                } else {
                    frame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        //设置刷新头部 结束

        categoryNames = new ArrayList<>();
        // The collections are created here, after the views, so the listeners and loadData have
        // lists to work on.
        apps = new ArrayList<>();
        categoryList = new ArrayList<>();
    }

    @Override
	protected void bindListeners() {
        actionBar.setOnListenEvent(new ActionbarView.OnListenEvent() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Opening more apps needs a signed-in user; without one the login screen opens
                // instead.
                if (UserSession.getUser() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MoreAppActivity.class));
                }
            }
        });

        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recolours every button, highlights the checked one, copies its label into the
                // title and shows the items of the category at the same index.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.getId() == checkedId) {
                        rb.setTextColor(getResources().getColor(R.color.app_main_color));
                        titleView.setText(rb.getText());
                        // The guard covers the time after loadData has cleared apps but before the
                        // response rebuilds it, when buttons exist without matching entries.
                        if (i < apps.size()) {
                            AppBean bean = apps.get(i);
                            appAdapter.setData(bean.getItemList());
                        }
                    } else {
                        rb.setTextColor(getResources().getColor(R.color.gray_3));
                    }
                }
            }
        });

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's current list, so position refers to the items of the
                // selected category, not to apps.
                List<AppBean> appList = appAdapter.getData();
                AppLauncher.openApp(getActivity(), appList.get(position), null);
            }
        });
    }

    @Override
    protected void loadData() {
        // Old categories are dropped before the request runs; the radio group keeps its buttons
        // until the response arrives.
        apps.clear();

        new DepartmentQueryBuilder<>(TAG)
                .setSource("FROM_APP_STORE")
                .build()
                .enqueue(new DataCallback() {
                    @Override
                    public void success(Object data, String msgResult) {
                        // The unchecked cast assumes the request delivers a ListResult of AppBean;
                        // any other type fails here with ClassCastException.
                        handleResult((ListResult<AppBean>) data, msgResult);
                    }

                    // Rebuilds the menu in response order and reuses each button whose label
                    // already matches a category name, which keeps that button's checked state.
                    // For example, buttons [A, B, C] and categories [B, D, A] give [B, new D, A],
                    // and removeAllViews drops C. A matched button leaves the group at once, so a
                    // second category with the same name cannot claim it again and gets a new
                    // button instead.
                    public void handleResult(ListResult<AppBean> data, String msgResult) {
                        apps = data.getList();
                        List<RadioButton> views = new ArrayList<>();

                        for (int i = 0; i < apps.size(); i++) {
                            AppBean app = apps.get(i);
                            boolean canFindAppName = false;
                            for (int flag = 0; flag < categoryGroup.getChildCount(); flag++) {
                                RadioButton rb = (RadioButton) categoryGroup.getChildAt(flag);
                                if (rb.getText().toString().equals(app.getCategoryName())) {
                                    canFindAppName = true;
                                    views.add(rb);
                                    categoryGroup.removeViewAt(flag);
                                    break;
                                }
                            }

                            if (canFindAppName == false) {
                                // Inflated without a parent; it is attached to the group further
                                // down.
                                RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.rb_frg_app_store, null);
                                rb.setText(app.getCategoryName());
                                views.add(rb);
                            }
                        }

                        // Clears the buttons whose category is gone from the response, then adds
                        // the collected ones so the group order equals the apps order.
                        categoryGroup.removeAllViews();
                        for (RadioButton rb : views) {
                            categoryGroup.addView(rb);
                        }

                        stopRefresh();

                        // A handler on the callback thread's looper runs the selection step 500 ms
                        // later. If a button is still checked, its items are shown; otherwise
                        // clicking the first button checks it and lets the checked-change listener
                        // fill the grid and title. An empty group leaves the grid as it is.
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (categoryGroup.getChildCount() > 0) {
                                    //如果已有选中的按钮，则不再执行点击
                                    boolean hasChecked = false;
                                    for (int i = 0; i < categoryGroup.getChildCount(); i++) {
                                        RadioButton rb = (RadioButton) categoryGroup.getChildAt(i);
                                        if (rb.isChecked()) {
                                            hasChecked = true;
                                            if (i < apps.size()) {
                                                appAdapter.setData(apps.get(i).getItemList());
                                            }
                                            break;
                                        }
                                    }

                                    if (!hasChecked) {
                                        categoryGroup.getChildAt(0).performClick();
                                    }
                                }
                            }
                        }.sendEmptyMessageDelayed(1, 500);
                    }

                    @Override
                    public void failure(int Wrongcode, String msg) {
                        // Failures and errors only close the refresh header and log; the menu
                        // buttons and the grid keep what they last showed.
                        stopRefresh();
                        DebugLog.log("message==" + msg);
                    }

                    @Override
                    public void error(int code, String message) {
                        stopRefresh();
                        DebugLog.log("code==" + code + " message==" + message);
                    }
                });
    }

    @Override
    protected void onEmptyData() {
    }

    @Override
    public void stopRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Every show, and every reload below, starts a fresh request.
        loadData();
    }


    @Override
    protected void onReload() {
        super.onReload();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still queued under TAG, the tag given to the query builder, before the
        // receiver registered in onCreate is removed.
        HttpManager.cancle(TAG);
        getActivity().unregisterReceiver(getReceiver());
    }

    private static List<String> categoryNames;

    /**
     * Renders each AppBean as a grid cell with an icon and a title, reusing the holder stored in
     * the view's tag when a recycled cell is passed back.
     */
    private class WebAppAdapter extends net.lanvevan.baselib.adapter.BaseListAdapter<AppBean> {
        public WebAppAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_web_app, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AppBean info = list.get(position);

            // Entries of category type "0" that have a category name show that name trimmed; the
            // others show the simple name, or the app name when the simple name is null.
            if ("0".equals(info.getCategoryAppType()) && !TextUtils.isEmpty(info.getCategoryName())) {
                holder.titleView.setText(info.getCategoryName().trim());
            } else {
                if (info.getSimpleName() != null) {
                    holder.titleView.setText(info.getSimpleName());
                } else {
                    holder.titleView.setText(info.getAppName());
                }
            }

            // The icon comes from the small icon path, or else the category icon path, each
            // appended to the download base URL. Entries with neither get the local more icon, and
            // a failed load shows the error drawable.
            if (!TextUtils.isEmpty(info.getSmallIcon())) {
                Glide.with(context).load(Uri.parse(FileUrlConfig.WEB_FILEPATH_DOWNLOAD + info.getSmallIcon())).error(R.drawable.ic_pic_error).into(holder.icon);
            } else if (!TextUtils.isEmpty(info.getCategoryIcon())) {
                Glide.with(context).load(Uri.parse(FileUrlConfig.WEB_FILEPATH_DOWNLOAD + info.getCategoryIcon())).error(R.drawable.ic_pic_error).into(holder.icon);
            } else {
                Glide.with(context).load(R.drawable.ic_app_more).error(R.drawable.ic_app_more).into(holder.icon);
            }

            //根据不同的状态更改图标
            if (info.getEditIconRes() != 0) {
                holder.editIcon.setImageResource(info.getEditIconRes());
            }

            return convertView;
        }

        public class ViewHolder {
            public View rootView;
            public ImageView icon;
            public TextView titleView;
            public LinearLayout contentLayout;
            public ImageView editIcon;
            public View divider;

            public ViewHolder(View rootView) {
                this.rootView = rootView;

                icon = (ImageView) rootView.findViewById(R.id.iv_m_list_item_web_app_p_icon);
                titleView = (TextView) rootView.findViewById(R.id.tv_m_list_item_web_app_p_title);
                contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_list_item_web_app_p_content);
                editIcon = (ImageView) rootView.findViewById(R.id.iv_m_list_item_web_app_p_edit);
                divider = rootView.findViewById(R.id.view_m_list_item_web_app_p_divider);

                // The edit icon starts invisible but still takes its space, while the divider is
                // removed from layout; nothing in this adapter makes either visible.
                editIcon.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.GONE);
            }
        }
    }
}
