package net.lanvevan.ZSJmt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import bingo.touch.core.utils.URLUtils;

import net.lanvevan.middlelib.scan.CaptureActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.activity.search.SearchActivity;
import net.lanvevan.ZSJmt.activity.sign.SignInActivity;
import net.lanvevan.ZSJmt.request.TaggedRequest;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.auth.session.UserSession;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.baselib.db.jmtBean.AppBean;
import net.lanvevan.baselib.http.request.callback.SimpleCallback;
import net.lanvevan.baselib.http.util.NetworkUtil;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import net.lanvevan.baselib.view.SearchActionbar;
import net.lanvevan.middlelib.view.refreshheader.JmtHeader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    public static final String TAG = HomeFragment.class.getSimpleName();
    public static final String ACTION = "action." + TAG;

    private SearchActionbar searchBar;
    private static HomeFragment instance;
    private PtrFrameLayout refreshLayout;
    private BroadcastReceiver scanReceiver;

    private static final int[] fragmentIds = {R.id.frg_m_frg_home_p_adver,
            R.id.frg_m_frg_home_p_news, R.id.frg_m_frg_home_p_tip, R.id.frg_m_frg_home_p_violation,
            R.id.frg_m_frg_home_p_webapp};

    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String result = intent.getStringExtra("result");
                    if (TextUtils.isEmpty(result)) return;

                    if (URLUtils.isStartWithHTTP(result)) {
                        AppBean appBean = new AppBean();
                        appBean.setAppUrl(result);
                        appBean.setFrameworkType(1);
                        new AppLauncher(getActivity(), appBean, null, null).launch();
                    } else if (UserSession.isLoggedIn()) {//登录
                        String[] resultArr = result.split(":");
                        if (resultArr != null && resultArr.length != 0) {
                            if (resultArr[0].equals("interface")) {
                                if (resultArr[1].equals("smbj")) {
                                    new TaggedRequest<>(TAG)
                                            .setShowLoading(true)
                                            .setCache(false)
                                            .setMethod(2)
                                            .build()
                                            .enqueue(resultArr.length > 2 ? resultArr[2].split("=")[1] : "", new SimpleCallback() {
                                                @Override
                                                public void success(Object data, String msgResult) {
                                                    handleResult((String) data, msgResult);
                                                }

                                                public void handleResult(String result, String msgResult) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        String message = jsonObject.getString("message");
                                                        if (!TextUtils.isEmpty(message)) {
                                                            ToastUtils.show(getContext(), message);
                                                        }
                                                        getActivity().startService(new Intent(getActivity(), AppService.class).setAction(AppService.ACTION_REFRESH));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void error(int code, String message) {
                                                    if (!TextUtils.isEmpty(message)) {
                                                        ToastUtils.show(getContext(), message);
                                                    }
                                                }
                                            });

                                } else if (resultArr[1].equals("smnj")) {
                                    new TaggedRequest<>(TAG)
                                            .setShowLoading(true)
                                            .setCache(false)
                                            .setMethod(2)
                                            .build()
                                            .enqueue(new SimpleCallback() {
                                                @Override
                                                public void success(Object data, String msgResult) {
                                                    handleResult((String) data, msgResult);
                                                }

                                                public void handleResult(String result, String msgResult) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        String message = jsonObject.getString("message");
                                                        if (!TextUtils.isEmpty(message)) {
                                                            ToastUtils.show(getContext(), message);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void error(int code, String message) {
                                                    if (!TextUtils.isEmpty(message)) {
                                                        ToastUtils.show(getContext(), message);
                                                    }
                                                }
                                            });
                                }
                            }
                        } else {
                            ToastUtils.show(getContext(), "url格式错误，请联系管理员");
                        }
                    } else {//未登录
                        ToastUtils.show(getContext(), "请先登录");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }

        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        getActivity().registerReceiver(getReceiver(), filter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.lanvevan.zsjmt.action.action_scan_qrcode_result");
        getActivity().registerReceiver(scanReceiver, intentFilter);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(scanReceiver);
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zs_fragment_home;
    }

    @Override
    protected void findViews() {
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.pfl_m_frg_home_p_refresh);

        //设置刷新头部 开始
        JmtHeader header = new JmtHeader(getContext());
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        refreshLayout.disableWhenHorizontalMove(true);//横向滑动需要禁用下拉刷新
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptf) {
                if (!NetworkUtil.isAvailable(TAG)) {//如果网络不可用
                    ptf.refreshComplete();//立即结束刷新
                } else {

                    for (int fragmentId : fragmentIds) {
                        //全部置为false
                        loadStates.put(fragmentId, false);
                        BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(fragmentId);
                        fragment.registerRefreshAction(ACTION);
                        fragment.refresh(fragmentId);
                    }

                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        //设置刷新头部 结束

        searchBar = (SearchActionbar) rootView.findViewById(R.id.sab_m_frg_home_p);

        int[] intArray = fragmentIds;
        int size = intArray.length;
        for (int i = 0; i < size; i++) {
            int id = intArray[i];
            BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(id);

            if (fragment != null) {
                fragment.registerRefreshAction(ACTION);//注册广播接收者
            }

        }
    }

    @Override
    protected void setListeners() {
        searchBar.setOnClickEvent(new SearchActionbar.OnSearchListener() {
            @Override
            public void onScanClick() {
                if (!PermissionUtils.requestPermissions(getActivity(), 8193, "android.permission.CAMERA")) {
                    getActivity().startActivity(new Intent(getContext(), CaptureActivity.class));
                }
            }

            @Override
            public void onSpeakClick() {

            }

            @Override
            public void onGo2SearchClick() {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }

            @Override
            public void onRightTextClick() {
                if (UserSession.getUser() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SignInActivity.class));
                }
            }


            @Override
            public void onSearchTextChanged(String key) {
            }

            @Override
            public void onEnterPressed(EditText et) {

            }
        });

    }

    /**
     * 自动刷新
     */
    @Override
    protected void loadData() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 2000);
    }

    @Override
    protected void afterViewsReady() {
    }

    @Override
    public void stopRefresh() {
        refreshLayout.refreshComplete();
    }

    /**
     * 可见
     */
    @Override
    public void onShow() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.reset(TAG);
                refreshLayout.autoRefresh(false);
            }
        }, 300);

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.reset(TAG);
                refreshLayout.autoRefresh(false);
            }
        }, 300);

    }

    @Override
    protected void onReload() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.reset(TAG);
                refreshLayout.autoRefresh(false);
            }
        }, 300);
    }


}
