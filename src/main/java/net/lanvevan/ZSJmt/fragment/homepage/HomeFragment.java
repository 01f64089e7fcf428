/*
 * Home tab screen that wraps five embedded child screens in a pull-to-refresh layout with a search
 * bar above. A refresh can start four ways: pulled by hand, after a delay on first load, on
 * becoming visible, or through onRefresh. It first asks RefreshThrottle whether to go ahead, then
 * clears each child's flag in receiverFlagsById and gives each child its container id; the spinner
 * stays up until broadcastAction closes it. Children are told to broadcast on ACTION, which this
 * fragment hears through the receiver from getIdReceiver, while a second receiver routes QR scan
 * results to QrCodeHandler.
 */
package net.lanvevan.ZSJmt.fragment.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.lanvevan.middlelib.scan.CaptureActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.activity.search.SearchActivity;
import net.lanvevan.ZSJmt.activity.sign.SignInActivity;
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.launch.QrCodeHandler;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.request.guard.RefreshThrottle;
import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.util.permission.PermissionUtils;
import net.lanvevan.middlelib.view.actionbar.SearchActionbar;
import net.lanvevan.middlelib.view.refreshheader.JmtHeader;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Action name shared by this fragment's receiver and each child given it through
     * setActionName, so the children's broadcasts reach this fragment.
     */
    public static final String ACTION = "action." + TAG;

    private SearchActionbar searchBar;
    /**
     * Held statically, so after the first call every caller of getInstance gets the same fragment
     * object.
     */
    private static HomeFragment instance;
    private PtrFrameLayout refreshLayout;
    private BroadcastReceiver scanReceiver;

    /**
     * Container ids of the five child fragments; onRefreshBegin casts each lookup to BaseFragment
     * and uses it without a null check, so each id must hold such a child when a refresh starts.
     */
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
        // Each scan result arrives as the "result" string extra and goes to QrCodeHandler with TAG
        // as its source; a null intent is ignored.
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    QrCodeHandler.handleScanResult(intent.getStringExtra("result"), TAG);
                }
            }

        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        getActivity().registerReceiver(getIdReceiver(), filter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.lanvevan.zsjmt.action.action_scan_qrcode_result");
        // Only senders holding BroadcastActions.PERMISSION can reach this receiver, and the null
        // handler argument makes onReceive run on the main thread.
        getActivity().registerReceiver(scanReceiver, intentFilter, BroadcastActions.PERMISSION, null);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate on the same activity.
        getActivity().unregisterReceiver(scanReceiver);
        getActivity().unregisterReceiver(idReceiver);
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
        // Top padding of 15 dp, converted to pixels for the current display, keeps the header's
        // content away from the top edge.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        refreshLayout.disableWhenHorizontalMove(true);//横向滑动需要禁用下拉刷新
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptf) {
                if (!RefreshThrottle.shouldRefresh(TAG)) {//如果网络不可用
                    // Closing the header at once keeps the spinner from staying up when no child
                    // reloads.
                    ptf.refreshComplete();//立即结束刷新
                } else {

                    // Resetting every flag to false and telling each child its own container id
                    // lets later completion reports be matched back to the right child.
                    for (int fragmentId : fragmentIds) {
                        //全部置为false
                        receiverFlagsById.put(fragmentId, false);
                        BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(fragmentId);
                        fragment.setFromId(fragmentId);
                    }

                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the content is scrolled to its top, as the
                // library's default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        //设置刷新头部 结束

        searchBar = (SearchActionbar) rootView.findViewById(R.id.sab_m_frg_home_p);

        int size = fragmentIds.length;
        // Children that can't be found are skipped; each found child gets ACTION as the name to
        // broadcast on.
        for (int i = 0; i < size; i++) {
            int id = fragmentIds[i];
            BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(id);

            if (fragment != null) {
                fragment.setActionName(ACTION);//注册广播接收者
            }

        }
    }

    @Override
    protected void setListeners() {
        searchBar.setOnClickEvent(new SearchActionbar.OnSearchActionListener() {
            @Override
            public void onScanClick() {
                // The scanner opens only when requestPermissions returns false for the camera
                // permission; 8193 is the request code passed along.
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
            public void onCheckInClick() {
                // Without a logged-in user, check-in sends the user to the login screen instead.
                if (LoginSession.getUserInfo() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SignInActivity.class));
                }
            }


            @Override
            public void onSearchTextChanged(String key) {
            }

            @Override
            public void onEnterKey(EditText et) {

            }
        });

    }

    /**
     * 自动刷新
     */
    @Override
    protected void loadData() {
        // The first load waits 2000 ms before starting a refresh, and unlike the visible and
        // onRefresh paths it does not call forceRefresh first, so the throttle check in
        // onRefreshBegin decides.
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

    /**
     * 子页面全部加载完成
     */
    @Override
    public void broadcastAction() {
        // Ends the refresh begun in onRefreshBegin once the children are done.
        refreshLayout.refreshComplete();
    }

    /**
     * 可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls that arrive before findViews has set refreshLayout; after
        // 300 ms, forceRefresh is called just before autoRefresh, so it runs ahead of the
        // shouldRefresh check in onRefreshBegin.
        if (isVisibleToUser && refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefreshThrottle.forceRefresh(TAG);
                    refreshLayout.autoRefresh(false);
                }
            }, 300);
        }
    }

    @Override
    public void onRefresh() {
        // Same delayed, forced refresh as on becoming visible, for callers outside this fragment.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshThrottle.forceRefresh(TAG);
                refreshLayout.autoRefresh(false);
            }
        }, 300);
    }


}
