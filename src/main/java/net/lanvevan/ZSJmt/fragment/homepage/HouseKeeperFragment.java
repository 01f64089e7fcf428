package net.lanvevan.ZSJmt.fragment.homepage;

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
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.PolicemenInfo;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.GridViewForScrollView;
import net.lanvevan.middlelib.view.NumTipView;

import com.obbevo.baselib.adapter.BaseListAdapter;
import com.obbevo.baselib.util.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往来
 *
 */
public class HouseKeeperFragment extends BaseFragment {

    private static final String TAG = HouseKeeperFragment.class.getSimpleName();  // 网络请求标识
    private static HouseKeeperFragment instance;
    /*
     *  fragment数据
     */
    private boolean isDruger; // 登录用户是否是社建药具服务人员

    /*
     * UI部分
     */
    private GridViewForScrollView appGrid;  // app区域
    private List<AppBean> appList; // app数据列表

    private TextView titleView;// 标题文字区域
    private TextView policeNameView;// 警员姓名区域
    private TextView policeTimeView;// 警员消息发送时间区域
    private TextView policeContentView;// 警员消息内容区域
    private NumTipView newMsgTip; // 新消息时显示的红点
    private LinearLayout talkLayout;  // 发消息按钮
    private LinearLayout policeLayout;
    private ImageView policeHeadImage;// 警员头像区域

    public HouseKeeperFragment() {
        // Each construction overwrites the static reference, so it always points at the most
        // recently created instance.
        instance = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_house_keeper;
    }

    @Override
    protected void onPermissionsGranted(String[] permissions) {

    }

    @Override
    protected void onPermissionsDenied(String[] permissions) {

    }

    @Override
    public void setFromId(int fromId) {

    }

    @Override
    protected void findViews() {
        appGrid = (GridViewForScrollView) rootView.findViewById(R.id.gvfsv_m_frg_house_keeper_p_apps);
        titleView = (TextView) rootView.findViewById(R.id.tv_m_frg_house_keeper_p_title);
        newMsgTip = (NumTipView) rootView.findViewById(R.id.ntv_m_frg_house_keeper);
        policeNameView = (TextView) rootView.findViewById(R.id.tv_m_frg_house_keeper_p_name);
        policeTimeView = (TextView) rootView.findViewById(R.id.tv_m_frg_house_keeper_p_time);
        policeContentView = (TextView) rootView.findViewById(R.id.tv_m_frg_house_keeper_p_content);
        talkLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_house_keeper_p_talk);
        policeLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_house_keeper_p_police);
        policeHeadImage = (ImageView) rootView.findViewById(R.id.iv_m_frg_house_keeper_p_police_head);
        appAdapter = new AppListAdapter(getActivity());
        appGrid.setAdapter(appAdapter);
        // 判断用户是否是社建药具服务人员
        if (LoginSession.getUserInfo() != null && LoginSession.getUserInfo().isDruger()) {
            isDruger = true;
        } else {
            talkLayout.setVisibility(View.GONE);
            isDruger = false;
        }
    }

    @Override
    protected void afterViewsReady() {

    }

    @Override
    protected void setListeners() {
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Grid positions index appList directly because the same list was handed to the
                // adapter in loadData.
                AppBean appBean = appList.get(i);
                // 没有框架类型的条目不处理
                if (appBean.getFrameworkType() == null) return;

                JSONObject appInfo = new JSONObject();
                try {
                    // This overwrites info on the shared list item each time it is clicked, before
                    // launching.
                    appInfo.put("web_type", 2); // 从往来界面进入
                    appInfo.put("app_name", appBean.getAppName());
                    appBean.info = appInfo.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLauncher appLauncher = new AppLauncher(getActivity(), appBean, null, null);
                appLauncher.launch();

            }
        });
        talkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PolicemenInfo policemenInfo = LoginSession.getPoliceInfo();
                if (policemenInfo != null && !TextUtils.isEmpty(policemenInfo.getChatUrl())) {
                    // 清零新消息条数
                    newMsgTip.setNum(0);
                    AppBean appBean = new AppBean();

                    DebugLog.log("policeId==" + policemenInfo.getPid());
                    DebugLog.log("userId==" + LoginSession.getUserInfo().getUserId());
                    // The query is appended as is. For example, pid 7 and user id 42 give chatUrl
                    // + "?polId=7&userId=42".
                    appBean.setAppUrl(policemenInfo.getChatUrl() + "?polId=" + policemenInfo.getPid() + "&userId=" + LoginSession.getUserInfo().getUserId());
                    appBean.setFrameworkType(1);
                    AppLauncher appLauncher = new AppLauncher(getActivity(), appBean, null, null);
                    appLauncher.launch();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        new ApiRequestBuilder(TAG).build().requestAppList("FROM_HOUSE_KEEPER", new DataCallback<ApiListResponse<AppBean>>() {
            @Override
            public void success(ApiListResponse<AppBean> data, String source) {
                List<AppBean> listData = data.getData();
                // An empty or missing list keeps whatever the grid already shows.
                if (listData == null || listData.isEmpty()) {
                    return;
                }
                // Only the first entry is used; its item list holds the apps shown in the grid.
                AppBean appBean = listData.get(0);
                appList = appBean.getItemList();
                appAdapter.setData(appList);
            }

            @Override
            public void dataEmpty(int code, String error) {
            }

            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void prepare(String source) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // 判断用户是否是社建药具服务人员
        if (LoginSession.getUserInfo() != null && LoginSession.getUserInfo().isDruger()) {
            isDruger = true;
        } else {
            // Like findViews, this only hides the talk button; it is made visible again only in
            // setUserVisibleHint.
            talkLayout.setVisibility(View.GONE);
            isDruger = false;
        }

    }

    /**
     * 设置用户可见时的回调
     *
     * @param isVisibleToUser 用户是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 未登录或者不是社建药具服务人员时
            if (TextUtils.isEmpty(LoginSession.getUserId()) || !isDruger) {
                // The Handler is bound to the calling thread's looper, so the visibility change
                // runs on a later pass of its message queue, after this callback returns.
                new Handler() {
                    public void handleMessage(Message msg) {
                        talkLayout.setVisibility(View.GONE);
                    }
                }.sendEmptyMessage(1);
            } else { // 已登录且用户是社建药具服务
                new Handler() {
                    public void handleMessage(Message msg) {
                        talkLayout.setVisibility(View.VISIBLE);
                    }
                }.sendEmptyMessage(1);
                // 获取警员信息
                ApiRequestBuilder requestBuilder = new ApiRequestBuilder(TAG);
                // Police info is requested again every time the page becomes visible for a
                // logged-in isDruger user.
                requestBuilder.needXRequestedWith(true).readMode(2).build().requestPoliceInfo(LoginSession.getUserId(), new DataCallback<ApiResponse<PolicemenInfo>>() {
                    @Override
                    public void success(ApiResponse<PolicemenInfo> data, String source) {
                        // Re-enables the button and shows the police area in case an earlier
                        // failure had turned them off.
                        talkLayout.setEnabled(true);
                        policeLayout.setVisibility(View.VISIBLE);
                        PolicemenInfo policemenInfo = data.getData();
                        DebugLog.log("警员信息===" + new Gson().toJson(policemenInfo));
                        // The user id is stamped in before caching, and the talk button reads chat
                        // URL and pid from this cached object. Until a success stores one with a
                        // non-empty chat URL, clicks do nothing.
                        policemenInfo.setUserId(LoginSession.getUserId());
                        LoginSession.setPoliceInfo(policemenInfo);
                        // 显示未读聊天条数
                        newMsgTip.setNum(policemenInfo.getNewMsgCount() == null ? 0 : policemenInfo.getNewMsgCount());
                        // 设置警员名称
                        policeNameView.setText(policemenInfo.getPolname());
                        // 设置消息内容
                        policeContentView.setText(policemenInfo.getMsgContent());
                        // 设置消息发送时间
                        String createdTime = policemenInfo.getCreated();
                        // 将毫秒数转化为日期格式显示
                        if (!TextUtils.isEmpty(createdTime))
                            policeTimeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(createdTime))));

                        // An empty head image path or a failed load both fall back to the default
                        // head drawable.
                        if (!TextUtils.isEmpty(policemenInfo.getHeadimg()))
                            Glide.with(getActivity()).load(Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD + policemenInfo.getHeadimg()))
                                    .error(R.drawable.ic_mine_user_head_default)
                                    .into(policeHeadImage);
                        else
                            policeHeadImage.setImageResource(R.drawable.ic_mine_user_head_default);
                        Integer newMsgCount = policemenInfo.getNewMsgCount();
                        if (newMsgCount != null) {
                            newMsgTip.setNum(newMsgCount);
                        } else {
                            newMsgTip.setNum(0);
                        }
                    }

                    @Override
                    public void dataEmpty(int code, String error) {
                        // Only code 0 disables the talk button and hides the police area; other
                        // codes leave the previous state as it was.
                        if (code == 0) {
                            talkLayout.setEnabled(false);
                            policeLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        talkLayout.setEnabled(false);
                        policeLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void prepare(String source) {

                    }
                });

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private AppListAdapter appAdapter;

    /**
     * Grid adapter that recycles rows through a ViewHolder kept in the view tag.
     */
    private class AppListAdapter extends BaseListAdapter<AppBean> {

        public AppListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_web_app, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            AppBean appBean = dataList.get(position);

            // Title priority: the trimmed category name for category type "0" with a non-empty
            // name, then simpleName, then appName.
            if (appBean.getCategoryAppType() != null && appBean.getCategoryAppType().equals("0")
                    && !TextUtils.isEmpty(appBean.getCategoryName())) {

                vh.titleView.setText(appBean.getCategoryName().trim());
            }
            else {

                if (appBean.getSimpleName() != null) {
                    vh.titleView.setText(appBean.getSimpleName());
                } else {
                    vh.titleView.setText(appBean.getAppName());
                }
            }

            // Icon priority: small icon, then category icon, then the built-in "more" drawable.
            // Both paths are appended to WEB_FILEPATH_DOWNLOAD.
            if (!TextUtils.isEmpty(appBean.getSmallIcon())) {
                Glide.with(context).load(Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD
                        + appBean.getSmallIcon()))
                        .error(R.drawable.ic_pic_error).into(vh.iconView);
            } else if (!TextUtils.isEmpty(appBean.getCategoryIcon())) {
                Glide.with(context).load(Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD
                        + appBean.getCategoryIcon()))
                        .error(R.drawable.ic_pic_error).into(vh.iconView);
            } else {
                // The drawable also goes through Glide, so the into() call replaces any pending
                // load still targeting this recycled view.
                Glide.with(context)

                        .load(Integer.valueOf(R.drawable.ic_app_more))
                        .error(R.drawable.ic_app_more).into(vh.iconView);
            }
            if (appBean.getEditIconRes() != 0) {// 如果没有设置图标资源编号就不修改编辑图标
                vh.editIconView.setImageResource(appBean.getEditIconRes());
            }
            return convertView;
        }

        public class ViewHolder {
            public View rootView;
            public ImageView iconView;
            public TextView titleView;
            public LinearLayout contentLayout;
            public ImageView editIconView; // 编辑图标显示区域
            public View divider;// 分割线

            public ViewHolder(View convertView) {
                this.rootView = convertView;
                this.iconView = (ImageView) convertView.findViewById(R.id.iv_m_list_item_web_app_p_icon);
                this.titleView = (TextView) convertView.findViewById(R.id.tv_m_list_item_web_app_p_title);
                this.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_m_list_item_web_app_p_content);
                this.editIconView = (ImageView) convertView.findViewById(R.id.iv_m_list_item_web_app_p_edit);
                this.divider = convertView.findViewById(R.id.view_m_list_item_web_app_p_divider);
                // These are set once when a row is created; recycled rows keep them, and only the
                // edit icon image may be changed later.
                editIconView.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.GONE);
            }
        }
    }
}
