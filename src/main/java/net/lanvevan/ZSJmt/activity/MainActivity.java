/*
 * Hosts the main screen: five fragments in a pager that does not swipe, driven by a bottom bar of
 * five tabs whose tags 0 to 4 match the fragment order, the icon arrays and the tabIcons and
 * tabTitles slots. Every tab change, whether from a real touch or from selectTab, goes through
 * TabTouchListener, which turns ACTION_UP into the shared click handler that moves the pager and
 * recolors the bar. On resume it routes deep links, may ask for location permission, and jumps to
 * a tab named by the key_turnto_position extra. A receiver registered in onCreate and released in
 * onDestroy handles location and update broadcasts, alongside share results, a two-press exit and
 * result forwarding to two fragments.
 */
package net.lanvevan.ZSJmt.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.Config;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.config.PrefsHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.fragment.homepage.AppStoreFragment;
import net.lanvevan.ZSJmt.fragment.homepage.HomeFragment;
import net.lanvevan.ZSJmt.fragment.homepage.HouseKeeperFragment;
import net.lanvevan.ZSJmt.fragment.homepage.MapFragment;
import net.lanvevan.ZSJmt.fragment.homepage.MineFragment;
import net.lanvevan.ZSJmt.launch.UriRouter;
import net.lanvevan.ZSJmt.util.UpdateHelper;
import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.cache.visitor.LoginVisitorBuilder;
import net.lanvevan.middlelib.db.UpdateInfo;
import net.lanvevan.middlelib.location.LocationHelper;
import net.lanvevan.middlelib.view.NoScrollViewPager;
import net.lanvevan.middlelib.view.dialog.AppDialog;
import net.lanvevan.thirdpartylib.manager.WXManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    public static final String TAG = "MainActivity";

    /**
     * Indexed by tab position, so the order must stay home, app store, housekeeper, map, mine to
     * match the tags set in initViews and the fragment list; the click handler picks
     * selectedIcons[i] for the chosen tab and unselectedIcons[i] for the rest.
     */
    private static final int[] selectedIcons = new int[]{R.drawable.ic_tab_home_check, R.drawable.ic_tab_app_store_check, R.drawable.ic_tab_house_keeper_check, R.drawable.ic_tab_map_check, R.drawable.ic_tab_me_check};
    private static final int[] unselectedIcons = new int[]{R.drawable.ic_tab_home, R.drawable.ic_tab_app_store, R.drawable.ic_tab_house_keeper, R.drawable.ic_tab_map, R.drawable.ic_tab_me};

    /**
     * Null when onCreate forwards a deep link and finishes early, which is why onDestroy checks it
     * before unregistering.
     */
    private UpdateReceiver receiver;
    /**
     * True for two seconds after the first back press; a second press within that window leaves
     * through goHome.
     */
    private boolean exitPending = false;

    private LinearLayout homeTab;
    private LinearLayout housekeeperTab;
    private LinearLayout mapTab;
    private LinearLayout appsTab;
    private LinearLayout mineTab;

    private ImageView homeIcon;
    private ImageView housekeeperIcon;
    private ImageView mapIcon;
    private ImageView appsIcon;
    private ImageView mineIcon;

    /**
     * Filled in initData in tab-index order so the click handler can walk all five tabs by
     * position; tabTitles below is filled the same way.
     */
    private static final ImageView[] tabIcons = new ImageView[5];

    private TextView homeLabel;
    private TextView housekeeperLabel;
    private TextView mapLabel;
    private TextView appsLabel;
    private TextView mineLabel;

    private static final TextView[] tabTitles = new TextView[5];

    private NoScrollViewPager viewPager;

    private List<Fragment> fragments;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.log("MyTask","MainActivity onCreate id=="+this.getTaskId());

        // A link with a type parameter is handed to WelcomeActivity with its data URI, and this
        // instance finishes before any layout or receiver is set up.
        if (UriRouter.hasTypeParameter(getIntent())) {
            startActivity(new Intent(this, WelcomeActivity.class).setData(getIntent().getData()));
            finish();
            return;
        }

        setContentView(R.layout.zs_activity_main);

        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter(Config.LOCATION_ACTION);
        filter.addAction("net.lanvevan.zsjmt.action.need_update");
        // Only broadcasts from senders holding BroadcastActions.PERMISSION reach the receiver; it
        // listens both for location requests and for the update notice that the checkUpdate call
        // below answers with this TAG.
        registerReceiver(receiver, filter, BroadcastActions.PERMISSION, null);
        UpdateHelper.checkUpdate(TAG, true);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to both fragments through their static instances, whatever the
        // request code.
        MineFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        HomeFragment.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void initViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_m_act_zs_main_p_content);

        homeTab = (LinearLayout) findViewById(R.id.ll_m_act_zs_main_p_home);
        housekeeperTab = (LinearLayout) findViewById(R.id.ll_m_act_zs_main_p_housekeeper);
        mapTab = (LinearLayout) findViewById(R.id.ll_m_act_zs_main_p_map);
        appsTab = (LinearLayout) findViewById(R.id.ll_m_act_zs_main_p_apps);
        mineTab = (LinearLayout) findViewById(R.id.ll_m_act_zs_main_p_mine);

        homeIcon = (ImageView) findViewById(R.id.iv_m_act_zs_main_p_home);
        housekeeperIcon = (ImageView) findViewById(R.id.iv_m_act_zs_main_p_housekeeper);
        mapIcon = (ImageView) findViewById(R.id.iv_m_act_zs_main_p_map);
        appsIcon = (ImageView) findViewById(R.id.iv_m_act_zs_main_p_apps);
        mineIcon = (ImageView) findViewById(R.id.iv_m_act_zs_main_p_mine);

        homeLabel = (TextView) findViewById(R.id.tv_m_act_zs_main_p_home);
        housekeeperLabel = (TextView) findViewById(R.id.tv_m_act_zs_main_p_housekeeper);
        mapLabel = (TextView) findViewById(R.id.tv_m_act_zs_main_p_map);
        appsLabel = (TextView) findViewById(R.id.tv_m_act_zs_main_p_apps);
        mineLabel = (TextView) findViewById(R.id.tv_m_act_zs_main_p_mine);

        // Tags are the tab positions read back by the click handler; they follow the fragment
        // order in initData, not the order the views are looked up above.
        homeTab.setTag(0);
        appsTab.setTag(1);
        housekeeperTab.setTag(2);
        mapTab.setTag(3);
        mineTab.setTag(4);
    }

    @Override
    protected void initData() {
        // Needs initViews to have run, since it reads the pager and the icon and label views found
        // there.
        fragments = new ArrayList<>();

        fragments.add(new HomeFragment());     //首页
        fragments.add(new AppStoreFragment());    //应用商店
        fragments.add(new HouseKeeperFragment());   //我的管家
        fragments.add(new MapFragment());      //周边地图
        fragments.add(new MineFragment());     //个人中心


        // A limit of 10 exceeds the five pages, so the pager keeps every fragment alive instead of
        // rebuilding them on tab switches.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        tabIcons[0] = homeIcon;
        tabIcons[1] = appsIcon;
        tabIcons[2] = housekeeperIcon;
        tabIcons[3] = mapIcon;
        tabIcons[4] = mineIcon;

        tabTitles[0] = homeLabel;
        tabTitles[1] = appsLabel;
        tabTitles[2] = housekeeperLabel;
        tabTitles[3] = mapLabel;
        tabTitles[4] = mineLabel;
    }

    @Override
    protected void initListeners() {
        View.OnClickListener  onTabClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag set in initViews gives the position, for example 1 for the app store
                // tab.
                int index = (Integer) v.getTag();

                // The mine tab at position 4 needs a login: without one the login screen opens and
                // the pager and bar stay as they were.
                if (index == 4 && !LoginSession.isLoggedIn()) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    return;
                }

                viewPager.setCurrentItem(index);

                // Recolors all five tabs on each click so exactly one shows the selected look; for
                // index 2, tabIcons[2] gets selectedIcons[2] and the main color while the other
                // four get their unselected icons and gray.
                for (int i = 0; i < tabIcons.length; i++) {
                    ImageView iconView = tabIcons[i];
                    TextView titleView = tabTitles[i];

                    if (i == index) {
                        iconView.setImageResource(selectedIcons[i]);
                        titleView.setTextColor(getResources().getColor(R.color.app_main_color));
                    } else {
                        iconView.setImageResource(unselectedIcons[i]);
                        titleView.setTextColor(getResources().getColor(R.color.gray_9));
                    }
                }
            }
        };

         // Passing 0 for both icon ids means TabTouchListener never swaps images on press or
         // release; it only forwards ACTION_UP to the shared click handler.
         homeTab.setOnTouchListener(new TabTouchListener((ImageView)homeTab.findViewById(R.id.iv_m_act_zs_main_p_home), 0, 0, onTabClickListener));
         housekeeperTab.setOnTouchListener(new TabTouchListener((ImageView)homeTab.findViewById(R.id.iv_m_act_zs_main_p_housekeeper), 0, 0, onTabClickListener));
         mapTab.setOnTouchListener(new TabTouchListener((ImageView)homeTab.findViewById(R.id.iv_m_act_zs_main_p_map), 0, 0, onTabClickListener));
         appsTab.setOnTouchListener(new TabTouchListener((ImageView)homeTab.findViewById(R.id.iv_m_act_zs_main_p_apps), 0, 0, onTabClickListener));
         mineTab.setOnTouchListener(new TabTouchListener((ImageView)homeTab.findViewById(R.id.iv_m_act_zs_main_p_mine), 0, 0, onTabClickListener));
    }

    @Override
    protected void onPermissionResult(final int requestCode, final int state,
                                      final String[] perms) {
        super.onPermissionResult(requestCode, state, perms);
        // A granted request turns location back on, after onResume disabled it, and starts
        // locating at once.
        if (state == PackageManager.PERMISSION_GRANTED) {
            LocationHelper.getInstance(getBaseContext()).setEnabled(true);
            LocationHelper.getInstance(getBaseContext()).startLocation(this);
            return;
        }
        // On denial the dialog is shown once, for the first location permission in the list; the
        // break stops a second dialog for the other one.
        for (final String perm : perms) {
            if (perm.equals("android.permission.ACCESS_FINE_LOCATION") || perm.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                // 没有权限，弹框提示用户开启
                AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(this);
                builder.setMessage("应用需要定位权限，请前往设置页面开启权限");
                builder.setOkText("去设置");
                builder.setCancelText("取消");
                builder.setListener(new AppDialog.AppDialogListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onOkClick(String input) {
                        // Location is re-enabled before opening settings so the check in onResume
                        // asks again when the user comes back.
                        LocationHelper.getInstance(getBaseContext()).setEnabled(true);
                        PermissionUtils.openAppSettings(MainActivity.this);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                builder.build().show();
                break;
            }
        }
    }

    @Override
    protected void afterInit() {
        // Starts on the home tab by faking a tap through selectTab.
        selectTab(R.id.ll_m_act_zs_main_p_home);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so onResume, which runs after this, reads its routing extras
        // instead of the old ones.
        setIntent(intent);
        // Resets to home first; a key_turnto_position extra in the new intent then overrides this
        // in onResume.
        selectTab(R.id.ll_m_act_zs_main_p_home);
    }

    @Override
    protected void onResume() {
        super.onResume();

        DebugLog.log("MyTask", "MainActivity onResume id==" + this.getTaskId());

        // Reached for links delivered through onNewIntent, since a link in the starting intent
        // makes onCreate finish first.
        if (UriRouter.hasTypeParameter(getIntent())) {
            UriRouter.routeUri(new Intent(this, MainActivity.class), getIntent());
        }

        //启动定位。
        double[] longLati = PrefsHelper.getInstance(this).getDoubles("location_long_lati");
        // Location is only requested while no coordinates are stored under location_long_lati and
        // LocationHelper is enabled; disabling it first keeps later resumes from asking again
        // until onPermissionResult or the settings dialog turns it back on.
        if (longLati == null) {
            if (LocationHelper.getInstance(getBaseContext()).isEnabled()){
                LocationHelper.getInstance(getBaseContext()).setEnabled(false);
                // 4097 is the request code; when the call returns false, location starts directly
                // without waiting for onPermissionResult.
                if (PermissionUtils.requestPermissions(this, 4097, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}) == false)
                    LocationHelper.getInstance(getBaseContext()).startLocation(this);
            }
        }

        int actionId = 0;
        Intent intent = getIntent();
        // The extra may be a name string or a tab view id: a name such as map selects the map tab,
        // while a missing or empty string falls back to the int extra, defaulting to home. An
        // unknown name leaves actionId at 0, which selectTab ignores.
        if (intent!=null&&intent.hasExtra("key_turnto_position")){
            if (!TextUtils.isEmpty(intent.getStringExtra("key_turnto_position"))){
                switch (intent.getStringExtra("key_turnto_position")){
                    case "home":
                        actionId = R.id.ll_m_act_zs_main_p_home;
                        break;
                    case "appStore":
                        actionId = R.id.ll_m_act_zs_main_p_apps;
                        break;
                    case "housekeeper":
                        actionId = R.id.ll_m_act_zs_main_p_housekeeper;
                        break;
                    case "map":
                        actionId = R.id.ll_m_act_zs_main_p_map;
                        break;
                    case "mine":
                        actionId = R.id.ll_m_act_zs_main_p_mine;
                        break;
                }
            }else {
                actionId = intent.getIntExtra("key_turnto_position",R.id.ll_m_act_zs_main_p_home);
            }

            selectTab(actionId);
            // Removing the extra stops every later resume from jumping to the same tab again.
            intent.removeExtra("key_turnto_position");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Turns a touch on a tab into a click: ACTION_DOWN may show a pressed icon and ACTION_UP may
     * restore the normal icon, each only when its id is non-zero, then ACTION_UP calls the click
     * listener.
     */
    private class TabTouchListener implements View.OnTouchListener {
        int pressedResId;
        int normalResId;
        ImageView icon;
        View.OnClickListener clickListener;
        public TabTouchListener(ImageView icon, int pressedResId, int normalResId, View.OnClickListener clickListener) {
            this.icon = icon;
            this.pressedResId = pressedResId;
            this.normalResId = normalResId;
            this.clickListener = clickListener;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (icon != null) {
                        if (pressedResId != 0) {
                            icon.setImageResource(pressedResId);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (icon != null) {
                        if (normalResId != 0) {
                            icon.setImageResource(normalResId);
                        }
                    }
                    this.clickListener.onClick(v);
                    break;
            }
            // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this listener.
            return true;
        }

    };

    @Override
    protected void handleShareResult(Intent data) {
        super.handleShareResult(data);

        String tipStr = "";
        // Only share results from action type 1 are reported; the error code defaults to 7 when
        // the extra is absent, which getShareResultMessage maps to the unknown-error text.
        if (WXManager.getActionType() == 1) {
            int resultCode = data.getIntExtra("_wxapi_baseresp_errcode", 7);
            tipStr = getShareResultMessage(resultCode);
        }
        if (!TextUtils.isEmpty(tipStr)) {
            Toast.makeText(this, tipStr, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a share result code to a toast message: 0 success, -2 cancelled, -4 error, -5
     * unsupported type, anything else unknown.
     */
    private String getShareResultMessage(int resultCode) {
        String msg = "";
        switch (resultCode) {
            case -4:
                msg = "发生错误";
                break;

            // A successful share also reports to the server through addScore with the FX argument
            // and no cache; a reply whose code is 1 has its message shown as a toast.
            case 0:
                msg = "分享成功";

                //分享成功后通知服务端
                new LoginVisitorBuilder<String>(TAG)
                        .readMode(2)
                        .needCache(false)
                        .build().addScore(new SimpleDataCallback() {

                    @Override
                    public void prepare(String taskId) {

                    }

                    @Override
                    public void success(Object o, String taskId) {
                        parseResponse((String) o, taskId);
                    }

                    @Override
                    public void error(int errorCode, String taskId) {

                    }

                    // A body that is not valid JSON or lacks code or message throws JSONException,
                    // which is only printed; an empty body is skipped.
                    public void parseResponse(String response, String taskId) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if(object.getInt("code")== 1){
                                    ToastUtils.show(BingoApplication.getInstance(),object.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }, "FX");
                break;

            case -5:
                msg = "不支持类型";
                break;
            case -2:
                msg = getResources().getString(R.string.toast_tip_share_cancel);
                break;
            default:
                msg = "未知错误";
                break;
        }
        return msg;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void handleBackPress() {
        // First press: set the flag and show the hint; any press while the flag is still set
        // leaves through goHome.
        if (!this.exitPending) {
            exitPending = true;
            ToastUtils.show(this, getResources().getString(R.string.toast_back_2_home));
            // A background thread clears the flag after 2000 ms; an interrupt only cuts the wait
            // short.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    exitPending = false;
                };
            }.start();
        } else {
            BingoApplication.getInstance().goHome(this);
        }
    }


    /**
     * Handles the two actions registered in onCreate: a location broadcast asks LocationHelper for
     * a fresh fix, and an update notice shows a dialog.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        public void onReceive(android.content.Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            DebugLog.log( "收到广播=="+intent.getAction());
            if (intent.getAction().equals(Config.LOCATION_ACTION)) {
                LocationHelper.getInstance(context).requestLocation();
            } else if (intent.getAction().equals("net.lanvevan.zsjmt.action.need_update")) {
                String tag = intent.getStringExtra("tag");
                // Only notices tagged MainActivity, the tag passed to checkUpdate in onCreate, are
                // handled; others are dropped.
                if (!TAG.equals(tag)) {
                    return;
                }
                String data = intent.getStringExtra("data");
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // The data extra holds UpdateInfo as JSON; the forced extra, false when absent,
                // chooses the force-update dialog over the normal one.
                UpdateInfo info = new Gson().fromJson(data, UpdateInfo.class);
                if (intent.getBooleanExtra("forced", false)) {
                    UpdateHelper.showForceUpdateDialog(info);
                } else {
                    UpdateHelper.showUpdateDialog(info);
                }
            }
        }
    }


    /**
     * Serves the fragments built in initData by position; getCount returns 0 until that list
     * exists.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter{

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

    }

    /**
     * Selects a tab by dispatching a synthetic ACTION_UP at (10, 10) to its view, which
     * TabTouchListener turns into the same click a tap gives, the login check for the mine tab
     * included. Ids other than the five tab views, 0 among them, do nothing.
     */
    public void selectTab(@IdRes int actionId) {
        MotionEvent event;
        switch (actionId) {
            case R.id.ll_m_act_zs_main_p_apps:
                event = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP,
                        10, 10, 0);
                appsTab.dispatchTouchEvent(event);
                break;
            case R.id.ll_m_act_zs_main_p_home:
                event = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP,
                        10, 10, 0);
                homeTab.dispatchTouchEvent(event);
                break;
            case R.id.ll_m_act_zs_main_p_housekeeper:
                event = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP,
                        10, 10, 0);
                housekeeperTab.dispatchTouchEvent(event);
                break;
            case R.id.ll_m_act_zs_main_p_map:
                event = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP,
                        10, 10, 0);
                mapTab.dispatchTouchEvent(event);
                break;
            case R.id.ll_m_act_zs_main_p_mine:
                event = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP,
                        10, 10, 0);
                mineTab.dispatchTouchEvent(event);
                break;
            default:
                break;
        }
    }
}
