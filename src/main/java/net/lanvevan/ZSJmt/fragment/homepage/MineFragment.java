/*
 * Builds the "mine" tab of the home screen: a header with the signed-in user's avatar, rank name,
 * masked phone and full name, and a list of entries that open other screens or start a share.
 * findViews binds the views, setListeners routes every entry through one click listener that
 * switches on view id, and loadData fetches the shop entry and the paper-work count. Each time the
 * tab becomes visible, setUserVisibleHint either sends a signed-out user to login and back to the
 * home tab, or refreshes the header and the three counters. Screens started with request code 4130
 * trigger the same counter refresh on return, and certain result codes are forwarded to the
 * Tencent SDK together with the current share listener.
 */
package net.lanvevan.ZSJmt.fragment.homepage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.StringUtils;
import com.obbevo.baselib.util.common.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tencent.tauth.Tencent;

import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.activity.MyBusinessActivity;
import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.activity.message.MessageTypeActivity;
import net.lanvevan.ZSJmt.activity.paper.MyPaperWorkActivity;
import net.lanvevan.ZSJmt.activity.setting.SettingActivity;
import net.lanvevan.ZSJmt.activity.sign.SpesialPersonelSignInActivity;
import net.lanvevan.ZSJmt.activity.user.AuthenticateActivity;
import net.lanvevan.ZSJmt.activity.user.UserInfoActivity;
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.ApiVisitorBuilder;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.share.listener.ShareListener;
import net.lanvevan.middlelib.db.greendao.LinkMessageBeanDao;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.BusinessNumBean;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkTypeBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.db.message.LinkMessageBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.glide.AvatarTransformation;
import net.lanvevan.middlelib.helper.ShareUtil2;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.NumTipView;
import net.lanvevan.middlelib.view.dialog.AppWaitDialog;
import net.lanvevan.middlelib.view.dialog.SimpleListDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */

public class MineFragment extends BaseFragment{

    /**
     * Assigned by the constructor, so it holds the most recently constructed fragment rather than
     * a single enforced instance.
     */
    private static MineFragment instance = null;
    private ImageView headImage;
    private TextView nameText;
    private TextView userTypeText;
    private TextView phoneText;
    private FrameLayout detailsLayout;
    private LinearLayout identityVerifyLayout;
    private LinearLayout shopLayout;
    private LinearLayout messageLayout;
    private LinearLayout paperWorkLayout;
    private LinearLayout businessLayout;
    private LinearLayout shareLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout settingLayout;
    private LinearLayout testLayout;//测试页面
    private TextView paperCountText;
    private NumTipView busNumView;
    private NumTipView msgNumView;
    /**
     * Created anew on each successful share-URL fetch and handed to Tencent.onActivityResultData
     * in onActivityResult; it stays null until the first share completes.
     */
    private ShareListener shareHelper;

    public MineFragment(){
        instance = this;
    }

    /**
     * Returns the fragment held in instance, constructing one (which stores itself through the
     * constructor) only when none has been created yet.
     */
    @Deprecated
    public static MineFragment getInstance(){
        if(instance == null){
            instance = new MineFragment();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Must run before setListeners and the refresh methods, which use these fields; the refresh
     * methods return early while their view is still null.
     */
    @Override
    protected void findViews() {
        headImage = (ImageView) rootView.findViewById(R.id.iv_m_frg_mine_p_user_head);
        nameText = (TextView) rootView.findViewById(R.id.tv_m_frg_mine_p_name);
        userTypeText = (TextView) rootView.findViewById(R.id.tv_m_frg_mine_p_user_type);
        phoneText = (TextView) rootView.findViewById(R.id.tv_m_frg_mine_p_phone);
        detailsLayout = (FrameLayout) rootView.findViewById(R.id.fl_m_frg_mine_p_mine_details);
        identityVerifyLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_mine_p_identity_verify);
        shopLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_mine_p_shop);
        messageLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_mine_p_my_message);
        paperWorkLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_mine_p_my_paperwork);
        businessLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_mine_p_my_business);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_mine_p_share);
        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_mine_p_feedback);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_mine_p_setting);
        testLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_mine_p_test);
        paperCountText = (TextView) rootView.findViewById(R.id.tv_m_frg_mine_p_paper_bound_count);
        busNumView = (NumTipView) rootView.findViewById(R.id.ntv_m_frg_mine_p_bus_num);
        msgNumView = (NumTipView) rootView.findViewById(R.id.ntv_m_frg_mine_p_msg_num);
    }

    @Override
    protected void setListeners() {

        // One listener serves all ten entries registered below and picks its action from the
        // clicked view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.fl_m_frg_mine_p_mine_details://个人信息
                        startActivity(new Intent(getActivity(), UserInfoActivity.class));
                        break;
                    case R.id.ll_m_frg_mine_p_identity_verify://实名认证
                        // Rank decides the auth_type extra: rank 4 opens AuthenticateActivity with
                        // 1, rank 3 with 3, and any rank below 3 opens a two-item chooser. A rank
                        // above 4 matches no branch, so the click does nothing.
                        if(LoginSession.getUserInfo().getRank() == 4){
                            startActivity(new Intent(getActivity(), AuthenticateActivity.class).putExtra("auth_type",1));
                        }else if(LoginSession.getUserInfo().getRank() == 3){
                            startActivity(new Intent(getActivity(), AuthenticateActivity.class).putExtra("auth_type",3));
                        }else if(LoginSession.getUserInfo().getRank() < 3){
                            new SimpleListDialog.Builder(MineFragment.this.getActivity()).withItems(new String[] {"初级实名认证","高级实名认证"})
                                    .withOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Item 0 (the first label) sends auth_type 2 and item
                                            // 1 sends auth_type 4; no other position starts
                                            // anything.
                                            if(position == 0){
                                                startActivity(new Intent(getActivity(), AuthenticateActivity.class).putExtra("auth_type",2));
                                            }else if(position == 1){
                                                startActivity(new Intent(getActivity(), AuthenticateActivity.class).putExtra("auth_type",4));
                                            }
                                        }
                                    }).create();
                        }


                        break;
                    case R.id.ll_m_frg_mine_p_my_message://我的消息
                        // Request code 4130 is shared by the message, paper-work and business
                        // screens so onActivityResult can refresh every counter when any of them
                        // returns.
                        startActivityForResult(new Intent(getActivity(), MessageTypeActivity.class), 4130);
                        break;
                    case R.id.ll_m_frg_mine_p_shop:
                        // The tag is set by loadData from the first app returned for the shop
                        // code; until that succeeds the tag is null and the click does nothing.
                        AppBean appBean = (AppBean) shopLayout.getTag();
                        if(appBean != null){
                            // The launch info is rebuilt on every click and overwrites
                            // appBean.info on the tagged bean, so the launcher always receives
                            // web_type 2 plus the app's own name.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("web_type", 2);
                                jsonObject.put("app_name", appBean.getAppName());
                                appBean.info = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            AppLauncher appLauncher = new AppLauncher(getContext(), appBean, null, null);
                            appLauncher.launch();
                        }


                        break;
                    case R.id.ll_m_frg_mine_p_my_paperwork://我的证件
                        startActivityForResult(new Intent(getActivity(), MyPaperWorkActivity.class), 4130);
                        break;
                    case R.id.ll_m_frg_mine_p_my_business://我的业务
                        startActivityForResult(new Intent(getActivity(), MyBusinessActivity.class), 4130);
                        break;
                    case R.id.ll_m_frg_mine_p_share://分享app
                        // The share URL is requested without cache, so each click makes a network
                        // call; the wait dialog opens in prepare and is cancelled in each of the
                        // other three callbacks.
                        new ApiVisitorBuilder<String>(simpleName)
                                .readMode(2)
                                .needCache(false)
                                .build()
                                .getShareUrl(new DataCallback<ApiResponse<String>>() {

                                    private AppWaitDialog waitDialog;

                                    @Override
                                    public void dataEmpty(int code, String message) {
                                        waitDialog.cancel();
                                    }

                                    @Override
                                    public void prepare(String message) {
                                        waitDialog = new AppWaitDialog.AppWaitDialogBuilder(getActivity()).build();
                                        waitDialog.show();
                                    }

                                    @Override
                                    public void success(ApiResponse<String> data, String message) {
                                        waitDialog.cancel();
                                        shareHelper = new ShareListener(simpleName,"FX");
                                        String url = data.getData();
                                        if(!TextUtils.isEmpty(url)){
                                            // Appends type=1 with the right separator:
                                            // "share/page" becomes "share/page?type=1" and
                                            // "share/page?a=b" becomes "share/page?a=b&type=1". An
                                            // empty or null URL is passed on unchanged.
                                            if (url.contains("?")){
                                                url += "&type=1";
                                            }else{
                                                url += "?type=1";
                                            }
                                        }
                                        // v is the clicked share entry, captured from the
                                        // enclosing onClick and passed to the share helper
                                        // together with the image URL.
                                        ShareUtil2.shareAppPage(getActivity(), v, url
                                                , InternetVisitor2.getShareImgUrl(), shareHelper);
                                    }

                                    @Override
                                    public void error(int code, String message) {
                                        waitDialog.cancel();
                                    }
                                }, 1);
                        break;
                    case R.id.ll_m_frg_mine_p_feedback://反馈
                        startActivity(new Intent(getActivity(), net.lanvevan.ZSJmt.activity.feedback.FeedBackActivity.class));
                        break;
                    case R.id.ll_m_frg_mine_p_setting:
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                        break;
                    case R.id.ll_m_frg_mine_p_test://测试
                        // Ranks 3 and below are sent to authentication with auth_type 3 after a
                        // toast; the return skips the special sign-in screen, which only ranks
                        // above 3 reach.
                        if(LoginSession.getUserInfo().getRank() <= 3){
                            ToastUtils.show(getContext(), "请先进行高级实名认证");
                            startActivity(new Intent(getActivity(), AuthenticateActivity.class).putExtra("auth_type", 3));
                            return;
                        }
                        startActivity(new Intent(getActivity(), SpesialPersonelSignInActivity.class));
                        break;
                }
            }
        };
        detailsLayout.setOnClickListener(clickListener);
        paperWorkLayout.setOnClickListener(clickListener);
        businessLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        identityVerifyLayout.setOnClickListener(clickListener);
        messageLayout.setOnClickListener(clickListener);
        shopLayout.setOnClickListener(clickListener);
        testLayout.setOnClickListener(clickListener);

    }

    /**
     * Refreshes the paper-work count first, then asks for apps under the given code with caching
     * off to decide whether the shop entry is shown.
     */
    @Override
    protected void loadData() {
        refreshPaperWorkCount();
        new ApiRequestBuilder<AppBean>(simpleName)
                .needCache(false)
                .build()
                .loadAppsByCode("pab", "FROM_LONELY", new DataCallback<ApiListResponse<AppBean>>() {
                    @Override
                    public void dataEmpty(int code, String message) {
                        // Both dataEmpty and error hide the shop entry, so a stale tag from an
                        // earlier load can no longer be clicked.
                        shopLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void prepare(String message) {

                    }

                    @Override
                    public void success(ApiListResponse<AppBean> data, String message) {
                        // A null or empty list returns without touching visibility, so the entry
                        // keeps whatever state it already had.
                        if(data.getData() == null || data.getData().isEmpty()){
                            return;
                        }
                        shopLayout.setVisibility(View.VISIBLE);
                        // Only the first app is kept; the click handler reads it back from this
                        // tag.
                        shopLayout.setTag(data.getData().get(0));
                    }

                    @Override
                    public void error(int code, String message) {
                        shopLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void afterViewsReady() {

    }

    @Override
    public void setFromId(int id) {
    }

    /**
     * Redraws the header from the session user only; the counters are refreshed separately in
     * setUserVisibleHint and onActivityResult.
     */
    @Override
    public void onRefresh() {
        updateUserInfo();
    }

    /**
     * 账号返回登录页
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // A missing session or missing user info clears the login state, opens the login
            // screen, and after 300 ms switches MainActivity back to its home tab; the return
            // stops the header and counter refresh for a user who is not signed in.
            if(!LoginSession.isLoggedIn() || LoginSession.getUserInfo() == null){
                LoginSession.logoutAndRedirect(false,false);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        ((MainActivity)getActivity()).selectTab(R.id.ll_m_act_zs_main_p_home);
                    }
                }.sendEmptyMessageDelayed(1, 300);
                return;
            }
            if(LoginSession.getUserInfo() != null && getActivity() != null){
                //手机号与当前用户信息不一致时刷新界面
                new Handler(getActivity().getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        // The header is redrawn only when the shown phone text differs from the
                        // session mobile, which avoids reloading the avatar on each visit.
                        if(!phoneText.getText().toString().equals(LoginSession.getUserInfo().getMobile())){
                            updateUserInfo();
                        }
                    }
                }.sendEmptyMessage(1);
            }
            // All three counters are refreshed on every visible switch; the paper-work one only
            // goes to the network when its cached value is 0.
            refreshPaperWorkCount();
            refreshBusinessCount();
            refreshMessageCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("MyTask", "MineFragment onDestroy=====");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Counters are refreshed only when one of the 4130 screens returns and this tab is the
            // visible one.
            if (requestCode == 4130 && getUserVisibleHint()) {
                refreshPaperWorkCount();
                refreshBusinessCount();
                refreshMessageCount();
            }
        //qq回调
        if(requestCode == 10103 ||
                requestCode == 10104 ||
                requestCode == 11103) {
            // Results under these three request codes go to the Tencent SDK, which reports them to
            // shareHelper; shareHelper is null if no share has completed yet.
            Tencent.onActivityResultData(requestCode,resultCode,data,shareHelper);
        }
    }

    /**
     * 更新用户信息：头像 名字 电话号码
     */
    private void updateUserInfo(){
        // Returns without touching the views when no user info is stored, so the header keeps its
        // previous content.
        UserInfoBean userInfo = LoginSession.getUserInfo();
        if(userInfo == null){
            return;
        }

        if (!TextUtils.isEmpty(userInfo.getPicture())){
            // Glide shows the default head image while loading and again on failure, and applies
            // AvatarTransformation to the loaded bitmap.
            Glide.with(getContext())
                    .load(userInfo.getPicture())
                    .error(R.drawable.ic_mine_user_head_default)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_mine_user_head_default)
                    .transform(new BitmapTransformation[]{new AvatarTransformation(getContext())})
                    .into(headImage);
        }else{
            headImage.setImageResource(R.drawable.ic_mine_user_head_default);
        }


        // For rank 1 the rank label is hidden but keeps its space (INVISIBLE); nameText is hidden
        // here, yet the full-name check below runs later and shows it again whenever a full name
        // exists.
        if(userInfo.getRank() == 1){
            nameText.setVisibility(View.GONE);
            userTypeText.setVisibility(View.INVISIBLE);
        }else{
            userTypeText.setVisibility(View.VISIBLE);
            userTypeText.setText(userInfo.getRankName());
        }

        if(TextUtils.isEmpty(userInfo.getMobile())){
            phoneText.setVisibility(View.GONE);
        } else {
            phoneText.setVisibility(View.VISIBLE);
            String phoneNumber = userInfo.getMobile();
            if(!TextUtils.isEmpty(phoneNumber)){
                // The number is masked before display with positions 3 and 6 passed to
                // StringUtils.maskString, so the raw mobile never reaches the text view.
                phoneNumber = StringUtils.maskString(phoneNumber, 3, 6);
            }
            phoneText.setText(phoneNumber);
        }
        if(TextUtils.isEmpty(userInfo.getFullName())){
            nameText.setVisibility(View.GONE);
        }else{
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(userInfo.getFullName());
        }

    }

    /**
     * 刷新证件数量
     */
    private void refreshPaperWorkCount(){
        // Shows the cached count at once; the server is queried only when that cached count is 0,
        // so a non-zero cached value is never rechecked here.
        if(paperCountText == null) return;
        int count = LoginSession.getPaperBoundCount();
        paperCountText.setText(count+"");
        if(count == 0){//为0时重新获取
            new ApiRequestBuilder<PaperWorkTypeBean>(simpleName)
                    .readMode(1)
                    .build()
                    .getPaperWorkTypes(new DataCallback<ApiListResponse<PaperWorkTypeBean>>() {
                        @Override
                        public void dataEmpty(int code, String message) {
                            // An empty result stores and shows 0; because 0 triggers a fetch, each
                            // later call asks the server again until a non-zero count is stored.
                            LoginSession.setPaperBoundCount(0);
                            paperCountText.setText("0");
                        }

                        @Override
                        public void prepare(String message) {

                        }

                        @Override
                        public void success(ApiListResponse<PaperWorkTypeBean> data, String message) {
                            int boundCount = 0;
                            // Unbound types are skipped; a unique type counts 1, a non-unique type
                            // adds its bindCount, and a null bindCount counts 1. Example: bound
                            // unique with bindCount 3 adds 1, bound non-unique with bindCount 2
                            // adds 2, bound with null bindCount adds 1, and isBind 0 adds nothing,
                            // for a total of 4.
                            for(PaperWorkTypeBean bean : data.getData()){
                                if(bean.getIsBind() == null || bean.getIsBind() != 1) continue;//过滤没绑定的证件
                                if(bean.getBindCount() != null){
                                    if(bean.getIsUnique() != null && bean.getIsUnique() == 1)//唯一证件只算一个
                                    {
                                        boundCount++;
                                    }else{
                                        boundCount += bean.getBindCount();
                                    }
                                }else{
                                    boundCount++;
                                }
                            }
                            // The new total is saved to the session first, so the next call shows
                            // it without a network round trip.
                            LoginSession.setPaperBoundCount(boundCount);
                            paperCountText.setText(boundCount+"");
                        }

                        @Override
                        public void error(int code, String message) {

                        }
                    });
        }
    }

    /**
     * 刷新业务数据
     */
    private void refreshBusinessCount(){
        // The business badge is recomputed from a fresh, uncached request on every call; error and
        // empty results leave the previous badge value in place.
        if (busNumView == null)return;
        new ApiRequestBuilder<BusinessNumBean>(simpleName)
                .readMode(2)
                .needCache(false)
                .build()
                .getBusinessNums(new DataCallback<ApiListResponse<BusinessNumBean>>() {
                    @Override
                    public void dataEmpty(int code, String message) {

                    }

                    @Override
                    public void prepare(String message) {

                    }

                    @Override
                    public void success(ApiListResponse<BusinessNumBean> data, String message) {
                        // The badge shows the sum of num over all returned entries; for example,
                        // entries with num 2, 0 and 5 show 7.
                        int num = 0;
                        for(BusinessNumBean bean : data.getData()){
                            num += bean.getNum();
                        }
                        busNumView.setNum(num);
                    }

                    @Override
                    public void error(int code, String message) {

                    }
                });
    }

    /**
     * 刷新消息数据
     */
    private void refreshMessageCount(){
        if (msgNumView == null)return;
        // The database query runs off the UI thread, and onPostExecute then sets the badge back on
        // the UI thread.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Only messages stored for the current session user id are loaded, and they are
                // filtered in memory below.
                List<LinkMessageBean> messageBeans = DBManager.getInstance().getDaoSession().getLinkMessageBeanDao()
                        .queryBuilder().where(LinkMessageBeanDao.Properties.UserId.eq(LoginSession.getUserId())).list();
                int count = 0;
                for(int i =0;i<messageBeans.size();i++){
                    LinkMessageBean linkMessageBean = messageBeans.get(i);
                    // A message counts as unread only when it has a content bean, that content has
                    // a transmission bean, and it is not marked read; messages missing either bean
                    // are never counted.
                    if(null != linkMessageBean.getContentBean()
                        && null != linkMessageBean.getContentBean().getTransmissionBean()
                        && !linkMessageBean.isRead()){
                        count++;
                    }
                }
                return count;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                msgNumView.setNum(integer);
            }
        }.execute();
    }
}
