/*
 * Shows a housekeeper page with two parts: a grid of apps fetched in loadData, and a card for the
 * user's police officer that is refreshed each time the page becomes visible. initView and
 * refreshDrugerState set the druger flag from the current UserSession user. setUserVisibleHint
 * reads that flag and the login state to decide whether to show the talk area and query the
 * officer. A successful officer query saves the info in UserSession, and the talk click handler
 * later reads it back from there to build the chat URL. The grid click handler looks up items in
 * appList, which only the app query fills.
 */
package net.lanvevan.ZSJmt.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.api.DepartmentQueryBuilder;
import net.lanvevan.data.session.UserSession;
import net.lanvevan.launcher.AppLauncher;
import com.obbevo.baselib.adapter.BaseListAdapter;
import net.lanvevan.baselib.db.jmtBean.AppBean;
import net.lanvevan.baselib.db.jmtBean.PolicemenInfo;
import net.lanvevan.baselib.network.http.callback.ResultCallback;
import net.lanvevan.baselib.network.http.config.FileUrlConfig;
import net.lanvevan.baselib.network.response.ListResponse;
import net.lanvevan.baselib.network.response.ResponseBean;
import com.obbevo.baselib.util.log.DebugLog;
import net.lanvevan.middlelib.view.GridViewForScrollView;
import net.lanvevan.middlelib.view.NumTipView;

/**
 * 在线管家界面
 */
public class HouseKeeperFragment extends BaseFragment {

    /**
     * Log tag, also passed to each DepartmentQueryBuilder this fragment creates.
     */
    private static final String TAG = HouseKeeperFragment.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static HouseKeeperFragment instance;
    private WebAppAdapter appAdapter;
    private GridViewForScrollView appsGrid;
    /**
     * Item list of the first category returned by the app query. It stays null until that query
     * succeeds with a non-empty list, and the grid click handler reads it by position.
     */
    private List<AppBean> appList;

    private TextView titleText;
    private NumTipView newMsgTipView;
    private TextView policeNameText;
    private TextView timeText;
    private TextView contentText;
    private LinearLayout talkLayout;
    private LinearLayout policeLayout;
    private ImageView headImage;

    /**
     * True only when a session user exists and reports isDruger. Set in initView and
     * refreshDrugerState, and checked on each visibility change.
     */
    private boolean druger;

    public static HouseKeeperFragment getInstance() {
        if (instance == null) {
            instance = new HouseKeeperFragment();
        }
        return instance;
    }

    /**
     * Only the visible case does any work. Without a stored user id, or with druger false, the
     * talk area is hidden and nothing is queried. Otherwise the talk area is shown and officer
     * info is requested for the current user id. On success the card is filled; on an error or a
     * status code of 0 the talk area is disabled and the card is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //是否登录，是否吸毒人员
            if (TextUtils.isEmpty(UserSession.getUserId()) || !druger) {
                // A no-argument Handler is bound to the calling thread's looper, so the visibility
                // change runs as a queued message rather than inline.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        talkLayout.setVisibility(View.GONE);
                    }
                }.sendEmptyMessage(1);
                // Returning here skips the officer query, so a logged-out or non-druger user makes
                // no network call.
                return;
            } else {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        talkLayout.setVisibility(View.VISIBLE);
                    }
                }.sendEmptyMessage(1);
            }


            DepartmentQueryBuilder<PolicemenInfo> policemenInfoBuilder = new DepartmentQueryBuilder<>(TAG);
            // The builder is configured with setFlag and setMode before build, and the query is
            // keyed by the session user id.
            policemenInfoBuilder.setFlag(true).setMode(2).build().queryPolicemenInfo(UserSession.getUserId(), new ResultCallback<ResponseBean<PolicemenInfo>>() {

                @Override
                public void success(ResponseBean<PolicemenInfo> responseBean, String url) {
                    handlePoliceInfo(responseBean, url);
                }

                @Override
                public void error(int code, String error) {
                    talkLayout.setEnabled(false);
                    policeLayout.setVisibility(View.GONE);
                }

                // A status code of 0 is handled like an error: the talk area is disabled and the
                // card is hidden.
                @Override
                public void onStatus(int code, String message) {
                    if (code == 0) {
                        talkLayout.setEnabled(false);
                        policeLayout.setVisibility(View.GONE);
                    }
                }

                // Enables the talk area, shows the card and fills it. The info is saved in
                // UserSession under the current user id, which is the copy the talk click handler
                // reads.
                private void handlePoliceInfo(ResponseBean<PolicemenInfo> responseBean, String url) {

                    talkLayout.setEnabled(true);
                    policeLayout.setVisibility(View.VISIBLE);
                    PolicemenInfo policemenInfo = responseBean.getData();
                    DebugLog.log("警员信息===" + new Gson().toJson(policemenInfo));
                    policemenInfo.setUserId(UserSession.getUserId());
                    UserSession.savePolicemenInfo(policemenInfo);
                    //未读消息数量
                    newMsgTipView.setNum(policemenInfo.getNewMsgCount() == null ? 0 : policemenInfo.getNewMsgCount());
                    //警员名字
                    policeNameText.setText(policemenInfo.getPolname());
                    //最新消息内容
                    contentText.setText(policemenInfo.getMsgContent());
                    // created holds epoch milliseconds as a decimal string. An empty or null value
                    // leaves timeText unchanged, and a non-numeric value makes Long.parseLong
                    // throw NumberFormatException.
                    String msgTime = policemenInfo.getCreated();
                    if (!TextUtils.isEmpty(msgTime)) {
                        //最新消息时间
                        timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(msgTime))));
                    }

                    //警员头像
                    if (!TextUtils.isEmpty(policemenInfo.getHeadimg())) {
                        // The avatar URL is the download base path followed by headimg, and a
                        // failed load falls back to the default head drawable.
                        Glide.with(getActivity()).load(Uri.parse(FileUrlConfig.WEB_FILEPATH_DOWNLOAD + policemenInfo.getHeadimg())).error(R.drawable.ic_mine_user_head_default).into(headImage);
                    } else {
                        headImage.setImageResource(R.drawable.ic_mine_user_head_default);
                    }
                    // The badge is set again with the same null-to-zero rule used above, so it
                    // ends at the same value.
                    Integer newMsgCount = policemenInfo.getNewMsgCount();
                    if (newMsgCount != null) {
                        newMsgTipView.setNum(newMsgCount);
                    } else {
                        newMsgTipView.setNum(0);
                    }
            }
        });
        }
    }

    /**
     * Layout resource handed to BaseFragment; initView looks up its views through rootView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_house_keeper;
    }

    /**
     * The lazy init, permission and onPageVisible hooks do nothing here. Data arrives through
     * loadData and setUserVisibleHint.
     */
    @Override
    protected void onLazyInit() {

    }

    @Override
    protected void onPermissionsGranted(String[] permissions) {

    }

    @Override
    protected void onPermissionsDenied(String[] permissions) {

    }

    /**
     * Finds the views in rootView, attaches the app adapter and sets druger from the session user.
     * When druger ends false, the talk area is hidden at once.
     */
    @Override
    protected void initView() {

        appsGrid = rootView.findViewById(R.id.gvfsv_m_frg_house_keeper_p_apps);
        titleText = rootView.findViewById(R.id.tv_m_frg_house_keeper_p_title);
        newMsgTipView = rootView.findViewById(R.id.ntv_m_frg_house_keeper);
        policeNameText = rootView.findViewById(R.id.tv_m_frg_house_keeper_p_name);
        timeText = rootView.findViewById(R.id.tv_m_frg_house_keeper_p_time);
        contentText = rootView.findViewById(R.id.tv_m_frg_house_keeper_p_content);
        talkLayout = rootView.findViewById(R.id.ll_m_frg_house_keeper_p_talk);
        policeLayout = rootView.findViewById(R.id.ll_m_frg_house_keeper_p_police);
        headImage = rootView.findViewById(R.id.iv_m_frg_house_keeper_p_police_head);

        appAdapter = new WebAppAdapter(getActivity());
        appsGrid.setAdapter(appAdapter);

        if (UserSession.getUser() != null && UserSession.getUser().isDruger()) {
            this.druger = true;
        } else {
            this.talkLayout.setVisibility(View.GONE);
            this.druger = false;
        }
    }

    @Override
    protected void initListener() {

        // The clicked position indexes appList. Only items with a non-null frameworkType are
        // opened through AppLauncher; other clicks do nothing.
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AppBean bean = appList.get(position);
                if (bean.getFrameworkType() != null) {
                    AppLauncher.openApp(getActivity(), bean, null);
                }
            }
        });

        //跳转到聊天
        talkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the info cached by the last successful officer query, not the text on
                // screen. If there is no cached info or no chat URL, the click is ignored.
                PolicemenInfo policemenInfo = UserSession.getPolicemenInfo();
                if (policemenInfo == null || TextUtils.isEmpty(policemenInfo.getChatUrl())) return;
                // The unread badge is cleared before the chat opens.
                newMsgTipView.setNum(0);
                AppBean app = new AppBean();
                DebugLog.log("policeId==" + policemenInfo.getPid());
                DebugLog.log("userId==" + UserSession.getUser().getUserId());
                // polId and userId are appended as a query string. For example, chatUrl "/chat"
                // with pid 7 and user id 42 gives "/chat?polId=7&userId=42".
                app.setAppUrl(policemenInfo.getChatUrl() + "?polId=" + policemenInfo.getPid() + "&userId=" + UserSession.getUser().getUserId());
                app.setFrameworkType(1);
                AppLauncher.openWebApp(getActivity(), app, null);
            }
        });
    }

    @Override
    protected void loadData() {

        // Requests apps with source FROM_HOUSE_KEEPER. Errors and status callbacks are ignored, so
        // on failure the grid keeps whatever data it had.
        DepartmentQueryBuilder<AppBean> appQueryBuilder = new DepartmentQueryBuilder<>(TAG);
        appQueryBuilder.setSource("FROM_HOUSE_KEEPER").build().queryApps(new ResultCallback<ListResponse<AppBean>>() {
            @Override
            public void success(ListResponse<AppBean> appBeanListResponse, String url) {
                handleAppList(appBeanListResponse, url);
            }

            @Override
            public void error(int code, String error) {
            }

            @Override
            public void onStatus(int code, String message) {

            }

            // Only the first returned category is used: its item list becomes both appList and the
            // adapter data. A null or empty response leaves both unchanged.
            private void handleAppList(ListResponse<AppBean> responseBean, String url) {
                List<AppBean> tagItems = responseBean.getData();
                if (tagItems != null && !tagItems.isEmpty()) {
                    appList = tagItems.get(0).getItemList();
                    appAdapter.setData(appList);
                }
            }
        });

    }

    @Override
    public void onPageVisible(int pageIndex) {

    }

    /**
     * 刷新吸毒人员状态
     */
    @Override
    public void refreshDrugerState() {
        // Applies the same rule as initView. This only ever hides the talk area; showing it again
        // happens on the next visible call to setUserVisibleHint.
        if (UserSession.getUser() != null && UserSession.getUser().isDruger()) {
            this.druger = true;
        } else {
            this.talkLayout.setVisibility(View.GONE);
            this.druger = false;
        }
    }

    /**
     * Grid adapter that reuses row views, keeping each row's ViewHolder in the view tag.
     */
    private class WebAppAdapter extends BaseListAdapter<AppBean> {

        public WebAppAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_web_app, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            AppBean bean = dataList.get(position);
            // Title priority: the trimmed categoryName when categoryAppType is "0" and the name is
            // non-empty, else simpleName when non-null, else appName.
            if (bean.getCategoryAppType() != null && bean.getCategoryAppType().equals("0") && !TextUtils.isEmpty(bean.getCategoryName())) {
                holder.titleText.setText(bean.getCategoryName().trim());
            } else if (bean.getSimpleName() != null){
                holder.titleText.setText(bean.getSimpleName());
            } else {
                holder.titleText.setText(bean.getAppName());
            }

            // Icon priority: smallIcon, then categoryIcon, each appended to the download base
            // path. When both are empty, the more-apps drawable is loaded.
            if (!TextUtils.isEmpty(bean.getSmallIcon())) {
                Glide.with(context).load(Uri.parse(FileUrlConfig.WEB_FILEPATH_DOWNLOAD + bean.getSmallIcon())).error(R.drawable.ic_pic_error).into(holder.iconImage);
            } else if (!TextUtils.isEmpty(bean.getCategoryIcon())) {
                Glide.with(context).load(Uri.parse(FileUrlConfig.WEB_FILEPATH_DOWNLOAD + bean.getCategoryIcon())).error(R.drawable.ic_pic_error).into(holder.iconImage);
            } else {
                Glide.with(context).load(R.drawable.ic_app_more).error(R.drawable.ic_app_more).into(holder.iconImage);
            }

            // Only a non-zero resource is applied, and the image's visibility stays as the
            // ViewHolder set it.
            if (bean.getEditIconRes() != 0) {
                holder.editImage.setImageResource(bean.getEditIconRes());
            }
            return view;
        }

        public class ViewHolder {

            public View itemView;
            public ImageView iconImage, editImage;
            public TextView titleText;
            public LinearLayout contentLayout;
            public View dividerView;

            /**
             * Looks up the row's child views once per inflated view. The edit image starts
             * INVISIBLE, so it still takes up space, and the divider starts GONE.
             */
            public ViewHolder(View view) {

                itemView = view;
                iconImage = view.findViewById(R.id.iv_m_list_item_web_app_p_icon);
                titleText = view.findViewById(R.id.tv_m_list_item_web_app_p_title);
                contentLayout = view.findViewById(R.id.ll_m_list_item_web_app_p_content);
                editImage = view.findViewById(R.id.iv_m_list_item_web_app_p_edit);
                dividerView = view.findViewById(R.id.view_m_list_item_web_app_p_divider);

                editImage.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
