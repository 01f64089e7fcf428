/*
 * Shows the signed-in user's profile header and three counters: bound paperwork, total business
 * and unread messages. Taps on its rows open other screens. The view fields filled by initView are
 * read by the click listener, updateUserInfo and the three loaders, so the views must be found
 * before any of these run. The counters reload when the fragment becomes visible to a logged-in
 * user and whenever an activity it started returns. If the user is not logged in, it opens the
 * login screen and moves the host back to its home tab. The paperwork count is cached in
 * UserSession and fetched from the network only when the cache holds zero. The unread count is
 * read from the local database on a background thread.
 */
package net.lanvevan.ZSJmt.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.activity.MyBusinessActivity;
import net.lanvevan.ZSJmt.activity.feedback.FeedBackActivity;
import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.activity.message.MessageTypeActivity;
import net.lanvevan.ZSJmt.activity.paper.MyPaperWorkActivity;
import net.lanvevan.ZSJmt.activity.setting.SettingActivity;
import net.lanvevan.ZSJmt.activity.user.AuthenticateActivity;
import net.lanvevan.ZSJmt.activity.user.UserInfoActivity;
import net.lanvevan.ZSJmt.request.DepartmentQueryBuilder;
import net.lanvevan.user.session.UserSession;
import net.lanvevan.baselib.db.greendao.LinkMessageBeanDao;
import net.lanvevan.baselib.db.jmtBean.BusinessNumBean;
import net.lanvevan.baselib.db.jmtBean.PaperWorkTypeBean;
import net.lanvevan.baselib.db.jmtBean.RegexBean;
import net.lanvevan.baselib.db.jmtBean.UserInfoBean;
import net.lanvevan.baselib.db.message.LinkMessageBean;
import net.lanvevan.baselib.db.util.DBManager;
import net.lanvevan.baselib.http.api.callback.ApiCallback;
import net.lanvevan.baselib.http.api.config.FileUrlConfig;
import net.lanvevan.baselib.http.response.ApiResponse;
import net.lanvevan.middlelib.glide.AvatarTransformation;
import net.lanvevan.baselib.share.ShareUtil;
import net.lanvevan.middlelib.view.NumTipView;
import net.lanvevan.baselib.view.dialog.SimpleListDialog;

/**
 * 我的
 */

public class MineFragment extends BaseFragment {
    private ImageView userHeadView; //用户头像
    private TextView nameView; //姓名
    private TextView userTypeView; //用户类型
    private TextView phoneView; //手机号
    private TextView paperBoundCountView; //材料绑定项

    private FrameLayout mineDetailsLayout; //个人详情
    private LinearLayout identityVerifyLayout; //实名认证
    private LinearLayout shopLayout; //商店
    private LinearLayout myMessageLayout; //我的通知
    private LinearLayout myPaperworkLayout; //我的电子材料
    private LinearLayout myBusinessLayout; //我的业务
    private LinearLayout shareLayout; //推荐给好友
    private LinearLayout feedbackLayout; //意见反馈
    private LinearLayout settingLayout; //系统设置

    private NumTipView busNumView; //业务数量
    private NumTipView msgNumView; //消息数量

    /**
     * A single shared instance, created on the first getInstance call. Later calls return the same
     * object, so its view fields and state carry over between callers.
     */
    private static MineFragment instance;

    public static MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }

        return instance;
    }

    public MineFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host activity's manager gets three AppsFragment instances, tagged "1", "2" and "3",
        // with no container view. Tag "1" serves as the marker, so the three are added only on the
        // first resume and not again on later ones.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.findFragmentByTag("1") != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(new AppsFragment(), "1");
        ft.add(new AppsFragment(), "2");
        ft.add(new AppsFragment(), "3");
        ft.commit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Nothing happens when the fragment is hidden; all reloading is tied to it becoming
        // visible.
        if (isVisibleToUser) {
            // Both a login flag and non-null stored user info are needed. If either is missing,
            // the branch below treats the user as logged out.
            if (UserSession.isLogin() && UserSession.getUserInfo() != null) { //已登录
                if (UserSession.getUserInfo() != null) { //已登录才需要更新用户信息
                    // The handler runs on the main looper. It redraws the header only when the
                    // shown phone text differs from the session's mobile, so an unchanged mobile
                    // skips the avatar reload.
                    Handler handler = new Handler(getActivity().getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (!(phoneView.getText().toString().equals(UserSession.getUserInfo().getMobile()))) {
                                updateUserInfo();
                            }
                        }
                    };
                    // Posting the message defers the header check until the current main-thread
                    // work finishes, rather than running it inside setUserVisibleHint.
                    handler.sendEmptyMessage(1);
                }

                loadPaperWorkCount(); //更新材料绑定项

                loadBusinessNum(); //加载业务数量

                loadUnreadMessageCount(); //加载消息数量
            } else { //未登录
                // Clears any partial login state before the login screen is shown.
                UserSession.setLoginState(false, false);

                startActivity(new Intent(getActivity(), LoginActivity.class));

                // A Handler built with no looper binds to the calling thread's looper, which here
                // is the UI thread calling setUserVisibleHint.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ((MainActivity) (getActivity())).switchTab(R.id.ll_m_act_zs_main_p_home);
                    }
                };
                // After 300 ms the host switches to the home tab, so this tab is not left selected
                // behind the login screen. The cast requires the host to be MainActivity.
                handler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three counters reload whatever the request or result code is. This covers returns
        // from the message (0x111), paperwork (0x7b) and business (0x6f) screens alike.
        loadPaperWorkCount();

        loadBusinessNum(); //加载业务数量

        loadUnreadMessageCount(); //加载消息数量
    }

    /**
     * Reads the session's user info without a null check. Callers reach it only after confirming
     * the info is non-null, or through refresh().
     */
    private void updateUserInfo() {
        //用户信息
        UserInfoBean bean = UserSession.getUserInfo();

        if (!TextUtils.isEmpty(bean.getPicture())) { // 用户头像
            // The avatar URL is the configured download prefix plus the stored picture path. The
            // default head drawable shows while loading and on failure, and AvatarTransformation
            // is applied to the loaded bitmap.
            Glide.with(getContext())
                    .load(FileUrlConfig.WEB_FILEPATH_DOWNLOAD + bean.getPicture())
                    .error(R.drawable.ic_mine_user_head_default)
                    .dontAnimate().placeholder(R.drawable.ic_mine_user_head_default).transform(new BitmapTransformation[]{new AvatarTransformation(getContext())})
                    .into(userHeadView);
        } else {
            userHeadView.setImageResource(R.drawable.ic_mine_user_head_default);
        }

        // For rank 1 the type label is hidden but keeps its space (INVISIBLE). The name's final
        // visibility is set by the full-name check below, which runs after this block.
        if (bean.getRank() == 1) {
            nameView.setVisibility(View.GONE); //用户名
            userTypeView.setVisibility(View.INVISIBLE); //用户类型
        } else {
            userTypeView.setVisibility(View.VISIBLE);
            userTypeView.setText(bean.getRankName()); //用户类型
        }

        // TextUtils.isEmpty treats both null and "" as empty, so a missing mobile removes the
        // phone row from the layout.
        if (TextUtils.isEmpty(bean.getMobile())) { //手机号码
            phoneView.setVisibility(View.GONE);
        } else {
            phoneView.setVisibility(View.VISIBLE);
            phoneView.setText(bean.getMobile());
        }

        if (TextUtils.isEmpty(bean.getFullName())) { //姓名
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(bean.getFullName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // Every view is looked up in rootView from the fragment_mine layout. A wrong id would
        // leave a field null until the first listener or loader touches it.
        userHeadView = rootView.findViewById(R.id.iv_m_frg_mine_p_user_head); //用户头像
        nameView = rootView.findViewById(R.id.tv_m_frg_mine_p_name); //姓名
        userTypeView = rootView.findViewById(R.id.tv_m_frg_mine_p_user_type); //用户类型
        phoneView = rootView.findViewById(R.id.tv_m_frg_mine_p_phone); //手机号
        mineDetailsLayout = rootView.findViewById(R.id.fl_m_frg_mine_p_mine_details); //个人详情
        identityVerifyLayout = rootView.findViewById(R.id.ll_m_frg_mine_p_identity_verify); //实名认证
        shopLayout = rootView.findViewById(R.id.ll_m_frg_mine_p_shop); //商店
        myMessageLayout = rootView.findViewById(R.id.ll_m_frg_mine_p_my_message); //我的通知
        myPaperworkLayout = rootView.findViewById(R.id.ll_m_frg_mine_p_my_paperwork); //我的电子材料
        myBusinessLayout = rootView.findViewById(R.id.ll_m_frg_mine_p_my_business); //我的业务
        shareLayout = rootView.findViewById(R.id.ll_m_frg_mine_p_share); //推荐给好友
        feedbackLayout = rootView.findViewById(R.id.ll_m_frg_mine_p_feedback); //意见反馈
        settingLayout = rootView.findViewById(R.id.ll_m_frg_mine_p_setting); //系统设置
        paperBoundCountView = rootView.findViewById(R.id.tv_m_frg_mine_p_paper_bound_count); //材料绑定项
        busNumView = rootView.findViewById(R.id.ntv_m_frg_mine_p_bus_num); //业务数量
        msgNumView = rootView.findViewById(R.id.ntv_m_frg_mine_p_msg_num); //消息数量
    }

    @Override
    protected void initListener() {
        // One listener serves all eight rows and dispatches on the tapped view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                switch (view.getId()) {
                    case R.id.fl_m_frg_mine_p_mine_details: //个人详情
                        startActivity(new Intent(getActivity(), UserInfoActivity.class));
                        break;
                    case R.id.ll_m_frg_mine_p_identity_verify: //实名认证
                        // The rank decides the authentication type. Rank 4 opens auth_type 1 and
                        // rank 3 opens auth_type 3. Any rank below 3 shows a two-item dialog: item
                        // 0 opens auth_type 2 and item 1 opens auth_type 4. A rank above 4 matches
                        // no branch, so the tap does nothing.
                        if (UserSession.getUserInfo().getRank() == 4) {
                            startActivity(new Intent(getActivity(), AuthenticateActivity.class).putExtra("auth_type", 1));
                        } else if (UserSession.getUserInfo().getRank() == 3) {
                            startActivity(new Intent(getActivity(), AuthenticateActivity.class).putExtra("auth_type", 3));
                        } else if (UserSession.getUserInfo().getRank() < 3){
                            new SimpleListDialog.Builder(getActivity()).setItems(new String[]{"初级实名认证", "高级实名认证"})
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            if (i == 0) {
                                                startActivity(new Intent(getActivity(), AuthenticateActivity.class).putExtra("auth_type", 2));
                                            } else if (i == 1) {
                                                startActivity(new Intent(getActivity(), AuthenticateActivity.class).putExtra("auth_type", 4));
                                            }
                                        }
                                    })
                                    .show();

                        }
                        break;
                    case R.id.ll_m_frg_mine_p_my_message: //我的信息
                        // These screens are started for a result only so that onActivityResult
                        // runs on return and reloads the counters. The request codes themselves
                        // are never checked.
                        startActivityForResult(new Intent(getActivity(), MessageTypeActivity.class), 0x111);
                        break;
                    case R.id.ll_m_frg_mine_p_my_paperwork: //我的电子材料
                        startActivityForResult(new Intent(getActivity(), MyPaperWorkActivity.class), 0x7b);
                        break;
                    case R.id.ll_m_frg_mine_p_my_business: //我的业务
                        startActivityForResult(new Intent(getActivity(), MyBusinessActivity.class), 0x6f);
                        break;
                    case R.id.ll_m_frg_mine_p_share: //推荐给好友
                        // Fetches the "ABOUT_JMT_URL" config and shares the value of its first
                        // entry, using the tapped view as the share anchor. Fail and error are
                        // empty, so a failed request shows nothing.
                        new DepartmentQueryBuilder<RegexBean>(requestTag)
                                .build()
                                .getConfig("ABOUT_JMT_URL", new ApiCallback<ApiResponse<RegexBean>>() {
                                    @Override
                                    public void success(final ApiResponse<RegexBean> response, String message) {
                                        // The first element is read without a size check, so the
                                        // response must carry at least one entry.
                                        List<RegexBean> regexBeans = (List<RegexBean>) response.getData();

                                        ShareUtil.share(getActivity(), view, regexBeans.get(0).getValue());
                                    }

                                    @Override
                                    public void fail(int code, String message) {

                                    }

                                    @Override
                                    public void error(int code, String message) {

                                    }
                                });
                        break;
                    case R.id.ll_m_frg_mine_p_feedback: //意见反馈
                        startActivity(new Intent(getActivity(), FeedBackActivity.class));
                        break;
                    case R.id.ll_m_frg_mine_p_setting: //系统设置
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                        break;
                }
            }
        };
        mineDetailsLayout.setOnClickListener(listener); //个人详情
        myPaperworkLayout.setOnClickListener(listener); //我的电子材料
        myBusinessLayout.setOnClickListener(listener); //我的业务
        shareLayout.setOnClickListener(listener); //推荐给好友
        feedbackLayout.setOnClickListener(listener); //意见反馈
        settingLayout.setOnClickListener(listener); //系统设置
        identityVerifyLayout.setOnClickListener(listener); //实名认证
        myMessageLayout.setOnClickListener(listener); //我的通知

    }

    @Override
    protected void initData() {
        // Only the paperwork count loads at setup. The business and message counters wait for the
        // fragment to become visible or for a result.
        loadPaperWorkCount(); //加载材料
    }

    @Override
    protected void initExtra() {
    }

    @Override
    public void onEvent(int code) {

    }

    /**
     * Redraws the header unconditionally, unlike the visibility path, which redraws only after a
     * mobile change.
     */
    @Override
    public void refresh() {
        updateUserInfo();
    }

    private void loadPaperWorkCount() {
        // The cached count is shown at once. A non-zero cache ends the method, and only zero
        // triggers a request (mode 1).
        int bindCount = UserSession.getPaperCount();
        paperBoundCountView.setText(bindCount + "");
        if (bindCount != 0) {
            return;
        }
        //本地材料数量为0时，从网络请求数据
        new DepartmentQueryBuilder<PaperWorkTypeBean>(requestTag)
                .setMode(1)
                .build()
                .getPaperWorkTypes(new ApiCallback<ApiResponse<PaperWorkTypeBean>>() {
                    @Override
                    public void success(ApiResponse<PaperWorkTypeBean> response, String message) {
                        List<PaperWorkTypeBean> result = response.getData();
                        int count = 0;
                        // Only items with isBind == 1 count. Such an item adds 1 when bindCount is
                        // null or isUnique == 1, and adds bindCount otherwise. For example, A
                        // bound with bindCount 3 and not unique adds 3. B bound with bindCount 2
                        // and isUnique 1 adds 1. C bound with a null bindCount adds 1. D with
                        // isBind 0 adds nothing. The total is 5.
                        for (PaperWorkTypeBean item : result) {
                            //绑定材料
                            if (item.getIsBind() != null && item.getIsBind() == 1) {
                                //如果是多材料绑定
                                if (item.getBindCount() != null) {
                                    //如果多材料绑定但仅限一份
                                    if (item.getIsUnique() != null && item.getIsUnique() == 1) {
                                        count += 1;
                                    } else {
                                        count += item.getBindCount();
                                    }
                                } else {
                                    count += 1;
                                }
                            }
                        }
                        //更新本地材料数量
                        UserSession.setPaperCount(count);
                        paperBoundCountView.setText(count + "");
                    }

                    @Override
                    public void fail(final int code, final String message) {
                        // A fail resets both the cache and the display to 0, while error leaves
                        // the current text unchanged.
                        UserSession.setPaperCount(0);
                        paperBoundCountView.setText(0 + "");
                    }

                    @Override
                    public void error(final int code, final String message) {
                    }
                });
    }

    private void loadBusinessNum() {
        // Requested with mode 2 and no loading indicator. Fail and error are empty, so the badge
        // keeps its previous number.
        new DepartmentQueryBuilder<BusinessNumBean>(requestTag)
                .setMode(2)
                .setShowLoading(false)
                .build()
                .getBusinessNum(new ApiCallback<ApiResponse<BusinessNumBean>>() {
                    @Override
                    public void success(final ApiResponse<BusinessNumBean> response, final String message) {
                        List<BusinessNumBean> num = response.getData();

                        int sum = 0; //数量
                        // The badge shows the sum of every entry's num; for example, entries of 2,
                        // 0 and 5 show 7. An empty list shows 0.
                        for (BusinessNumBean n : num) {
                            sum = sum + n.getNum();
                        }

                        busNumView.setNum(sum);
                    }

                    @Override
                    public void fail(final int code, final String message) {

                    }

                    @Override
                    public void error(final int code, final String message) {

                    }
                });
    }

    private void loadUnreadMessageCount() {
        // The database query runs in doInBackground off the UI thread. onPostExecute then sets the
        // badge on the UI thread.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void[] lists) {
                boolean read;
                int readCount = 0;
                // Only messages stored under the current session user id are loaded.
                List<LinkMessageBean> linkMessageBeanList = DBManager.getInstance().getDaoSession().getLinkMessageBeanDao()
                        .queryBuilder()
                        .where(LinkMessageBeanDao.Properties.UserId.eq(UserSession.getUserId()))
                        .list();
                for (int i = 0, size = linkMessageBeanList.size(); i < size; ++i) {
                    LinkMessageBean linkMessageBean = linkMessageBeanList.get(i);
                    read = linkMessageBean.isRead();
                    // A message counts only when it is unread and has both a content bean and a
                    // transmission bean, so unread messages missing either are left out. Despite
                    // its name, readCount holds this unread total.
                    if (linkMessageBean.getContentBean() != null &&
                            linkMessageBean.getContentBean().getTransmissionBean() != null &&
                            !read) {
                        readCount++;
                    }

                }

                return readCount;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                msgNumView.setNum(integer);
            }
        }.execute();
    }
}
