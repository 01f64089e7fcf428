/*
 * Shows departments of five categories as markers on an AMap map and a detail panel for the one
 * tapped. loadData fetches one list per category. Camera changes update zoomLevel and centerPoint
 * and call reloadMarkers, which filters the list for currentType on a worker thread and posts
 * MarkerOptions to MarkerHandler, which draws them only if type and zoom still match. Type buttons
 * change currentType and markerIcon, clear the map and schedule a delayed reload. Tapping a marker
 * looks it up in nearbyDepartments by exact coordinates, fills the panel and swaps it in for the
 * type bar; tapping the map swaps back.
 */
package net.lanvevan.ZSJmt.fragment.homepage;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.device.DeviceUtil;
import com.obbevo.baselib.util.device.GpsUtils;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.phone.PhoneUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.util.NavigationLauncher;
import net.lanvevan.ZSJmt.util.UiUtils;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.jmtBean.DepartmentInfoBean;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.request.guard.RefreshThrottle;
import net.lanvevan.middlelib.request.guard.TaskQueue;
import net.lanvevan.middlelib.view.FlowLayout;
import net.lanvevan.middlelib.view.dialog.AppDialog;

/**
 * 首页-地图
 */
public class MapFragment extends BaseFragment {
    /**
     * Needs the fragment lifecycle forwarded to it; onCreate runs in findViews, and onResume,
     * onPause, onSaveInstanceState and onDestroy forward further down.
     */
    private MapView mapView;
    private AMap aMap;
    private TextView policeText;
    private TextView lockText;
    private TextView sellText;
    private TextView recyclerText;
    private TextView stampText;
    private TextView departmentNameView;
    private TextView departmentAddressView;
    private TextView workingTimeView;
    private ImageView policeIcon;
    private ImageView lockIcon;
    private ImageView sellIcon;
    private ImageView recyclerIcon;
    private ImageView stampIcon;
    private ImageView navigationIcon;
    private FlowLayout telLayout;
    private LinearLayout typeLayout;
    private FrameLayout addressDetailLayout;

    /**
     * Five entries filled by initTypeButtons in the order police, lock, pawn, junk, seal;
     * TypeClickListener finds the tapped one by comparing image view ids.
     */
    private TypeHolder[] typeHolders;
    private MarkerHandler markerHandler;
    /**
     * Written only in onCameraChangeFinish and 0 until then, so reloadMarkers and MarkerHandler
     * refuse to draw until the camera has reported a zoom of at least 12.
     */
    private float zoomLevel;
    private boolean allDataLoaded;
    /**
     * Written by type clicks on the main thread and read both by the filter thread in
     * reloadMarkers and by MarkerHandler, which compares it with the type index carried by each
     * message.
     */
    private DepartmentInfoBean.TYPE currentType = DepartmentInfoBean.TYPE.POLICE;

    /**
     * 类型
     */
    private class TypeHolder {
        /**
         * Binds one category's label and icon to its icon resources for both states and to its
         * enum type; both colour resources are fixed and have no setters.
         */
        private TextView textView;
        private ImageView imageView;
        private int unselectedIconRes;
        private int selectedIconRes;
        private int unselectedColorRes = R.color.gray_6;
        private int selectedColorRes = R.color.app_main_color;
        private DepartmentInfoBean.TYPE type;

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public int getUnselectedIconRes() {
            return unselectedIconRes;
        }

        public void setUnselectedIconRes(int unselectedIconRes) {
            this.unselectedIconRes = unselectedIconRes;
        }

        public int getSelectedIconRes() {
            return selectedIconRes;
        }

        public void setSelectedIconRes(int selectedIconRes) {
            this.selectedIconRes = selectedIconRes;
        }

        public int getUnselectedColorRes() {
            return unselectedColorRes;
        }

        public int getSelectedColorRes() {
            return selectedColorRes;
        }

        public DepartmentInfoBean.TYPE getType() {
            return type;
        }

        public void setType(DepartmentInfoBean.TYPE type) {
            this.type = type;
        }
    }

    /**
     * 类型被点击
     */
    private class TypeClickListener implements View.OnClickListener {

        /**
         * Starts at 0, which no view id from R has, so the first click, including the performClick
         * in initTypeButtons, always counts as a type change.
         */
        private int lastClickedId;

        @Override
        public void onClick(View view) {
            //防止连续点击
            if (!RefreshThrottle.shouldRefresh(simpleName+"1", 1000)) {
                return;
            }
            // One pass highlights the holder whose icon was tapped and resets every other one, so
            // exactly one category looks selected.
            for (TypeHolder typeHolder : typeHolders) {
                if (typeHolder.getImageView().getId() == view.getId()) {
                    typeHolder.getTextView().setTextColor(getContext().getResources().getColor(typeHolder.getSelectedColorRes()));
                    typeHolder.getImageView().setImageResource(typeHolder.getSelectedIconRes());
                    currentType = typeHolder.getType();

                    DebugLog.log("当前type=="+currentType.getIndex());
                    // Tapping the already selected type only refreshes its highlight; a new type
                    // clears the map and nearbyDepartments at once, and the reload runs 500 ms
                    // later from a one-shot Handler on the main looper.
                    if (lastClickedId != view.getId()) {
                        clearMarkers();
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                reloadMarkers();
                            }
                        }.sendEmptyMessageDelayed(1, 500);
                    }

                    lastClickedId = view.getId();
                } else {
                    typeHolder.getTextView().setTextColor(getContext().getResources().getColor(typeHolder.getUnselectedColorRes()));
                    typeHolder.getImageView().setImageResource(typeHolder.getUnselectedIconRes());
                }
            }

            //重新设置markerIcon
            switch (currentType.getIndex()) {
                case 1:
                    markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.ic_marker_police));
                    break;
                case 2:
                    markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.ic_map_lock_checked));
                    break;
                case 3:
                    markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.ic_map_sell_checked));
                    break;
                case 4:
                    markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.ic_map_recycle_checked));
                    break;
                case 5:
                    markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.ic_map_seal_checked));
                    break;
            }
        }
    }

    /**
     * 静态的实例
     */
    private static MapFragment instance;

    /**
     * 构造者
     */
    public MapFragment() {
        // Every construction overwrites the static field, so it refers to the most recently
        // created instance.
        instance = this;
    }

    /**
     * 标记：用户是否有可见视图
     */
    private boolean visibleToUser;

    /**
     * aMap is null until afterViewsReady, so an early hint only records the flag. Becoming visible
     * with the map ready may show the GPS dialog, then restores location type 4, because the
     * location listener switches the style to LOCATION_TYPE_SHOW after a fix, and reloads the map.
     * Becoming hidden stops map animation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (aMap != null) {
                // The dialog is built only when requestPermissions returns false, the manufacturer
                // string contains HUAWEI, GPS is reported off and the activity still exists; the
                // request code is 8193.
                if (!PermissionUtils.requestPermissions(this, 8193, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION})
                        && DeviceUtil.getManufacturer().contains("HUAWEI") && !GpsUtils.isGpsOpen(getContext()) && getActivity() != null) {
                    new AppDialog.AppDialogBuilder(getActivity())
                            .setMessage("请开启GPS，否则可能将无法正常显示地图")
                            .setOkText("去开启")
                            .setListener(new AppDialog.AppDialogListener() {
                                @Override
                                public void onOkClick(String tag) {
                                    GpsUtils.openGpsSettings(getActivity());
                                }

                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).build().show();
                }
                MyLocationStyle myLocationStyle = aMap.getMyLocationStyle();
                myLocationStyle.myLocationType(4);
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.reloadMap();
            }
        } else {
            if (aMap != null) {
                aMap.stopAnimation();
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_map;
    }

    /**
     * Runs before setListeners and afterViewsReady, which use these views. mapView.onCreate must
     * precede getMap in afterViewsReady. The parent is told not to intercept touches so map
     * gestures reach the map. The default marker icon is the police one, matching the initial
     * currentType.
     */
    @Override
    protected void findViews() {
        mapView = (MapView) rootView.findViewById(R.id.mv_m_frg_map_p_map);
        mapView.onCreate(savedState);
        mapView.getParent().requestDisallowInterceptTouchEvent(true);
        policeText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_police);
        policeIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_police);
        lockText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_lock);
        lockIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_lock);
        sellText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_sell);
        sellIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_sell);
        recyclerText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_recycler);
        recyclerIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_recycler);
        stampText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_stamp);
        stampIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_stamp);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_map_p_type);
        departmentNameView = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_department_name);
        departmentAddressView = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_department_address);
        workingTimeView = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_department_working_time);
        addressDetailLayout = (FrameLayout) rootView.findViewById(R.id.fl_m_frg_map_p_address_detail);
        navigationIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_navigation);
        telLayout = (FlowLayout) rootView.findViewById(R.id.fl_m_frg_map_p_department_tel);
        // Created here, so it binds to the looper of the thread that runs findViews, and
        // handleMessage runs there.
        markerHandler = new MarkerHandler();
        markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.ic_marker_police));
    }

    /**
     * 初始化类型按钮的数据
     */
    private void initTypeButtons() {
        // Called from setListeners after findViews has bound every icon and label. The array index
        // order does not matter for matching, since clicks are resolved by view id.
        typeHolders = new TypeHolder[5];
        TypeHolder typeHolder = new TypeHolder();
        typeHolder.setTextView(policeText);
        typeHolder.setImageView(policeIcon);
        typeHolder.setUnselectedIconRes(R.drawable.ic_map_police);
        typeHolder.setSelectedIconRes(R.drawable.ic_map_police_checked);
        typeHolder.setType(DepartmentInfoBean.TYPE.POLICE);
        typeHolders[0] = typeHolder;

        typeHolder = new TypeHolder();
        typeHolder.setTextView(lockText);
        typeHolder.setImageView(lockIcon);
        typeHolder.setUnselectedIconRes(R.drawable.ic_map_lock);
        typeHolder.setSelectedIconRes(R.drawable.ic_map_lock_checked);
        typeHolder.setType(DepartmentInfoBean.TYPE.LOCK);
        typeHolders[1] = typeHolder;

        typeHolder = new TypeHolder();
        typeHolder.setTextView(sellText);
        typeHolder.setImageView(sellIcon);
        typeHolder.setUnselectedIconRes(R.drawable.ic_map_sell);
        typeHolder.setSelectedIconRes(R.drawable.ic_map_sell_checked);
        typeHolder.setType(DepartmentInfoBean.TYPE.PAWN);
        typeHolders[2] = typeHolder;

        typeHolder = new TypeHolder();
        typeHolder.setTextView(recyclerText);
        typeHolder.setImageView(recyclerIcon);
        typeHolder.setUnselectedIconRes(R.drawable.ic_map_recycle);
        typeHolder.setSelectedIconRes(R.drawable.ic_map_recycle_checked);
        typeHolder.setType(DepartmentInfoBean.TYPE.JUNK);
        typeHolders[3] = typeHolder;

        typeHolder = new TypeHolder();
        typeHolder.setTextView(stampText);
        typeHolder.setImageView(stampIcon);
        typeHolder.setUnselectedIconRes(R.drawable.ic_map_seal);
        typeHolder.setSelectedIconRes(R.drawable.ic_map_seal_checked);
        typeHolder.setType(DepartmentInfoBean.TYPE.SEAL);
        typeHolders[4] = typeHolder;

        //监听点击
        TypeClickListener typeClickListener = new TypeClickListener();
        // One listener instance serves all five icons, so lastClickedId is shared across them.
        policeIcon.setOnClickListener(typeClickListener);
        lockIcon.setOnClickListener(typeClickListener);
        sellIcon.setOnClickListener(typeClickListener);
        recyclerIcon.setOnClickListener(typeClickListener);
        stampIcon.setOnClickListener(typeClickListener);

        //触发第一次点击，显示默认的派出所数据
        policeIcon.performClick();
    }

    /**
     * 筛选当前类型的点并交给markerHandler绘制
     */
    private void reloadMarkers() {
        // Needs visibility and zoom of at least 12, the same threshold MarkerHandler rechecks. For
        // zoom 11.5 it returns at once and markers already on the map stay. Otherwise a new thread
        // picks the list for currentType, filters it and posts message what 1 carrying the
        // MarkerOptions list and the type index in arg1.
        if (!visibleToUser) {
            DebugLog.log("不可见");
            return;
        }
        DebugLog.log("缩放级别==" + zoomLevel);
        if (zoomLevel < 12) {
            DebugLog.log("地图缩放级别太小");
            return;
        }

        //开子线程筛选出符合条件的departmentArray
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A list whose request has not yet succeeded is still null, so
                // filterNearbyDepartments returns null and the else branch logs that no points
                // matched.
                List<LatLng> positionList = null;
                if (currentType == DepartmentInfoBean.TYPE.POLICE) {
                    positionList = filterNearbyDepartments(policeDepartments);
                } else if (currentType == DepartmentInfoBean.TYPE.LOCK) {
                    positionList = filterNearbyDepartments(lockDepartments);
                } else if (currentType == DepartmentInfoBean.TYPE.PAWN) {
                    positionList = filterNearbyDepartments(pawnDepartments);
                } else if (currentType == DepartmentInfoBean.TYPE.JUNK) {
                    positionList = filterNearbyDepartments(junkDepartments);
                } else if (currentType == DepartmentInfoBean.TYPE.SEAL) {
                    positionList = filterNearbyDepartments(sealDepartments);
                }

                // Nothing is posted for an empty result, so the map keeps whatever was drawn
                // before.
                if (positionList != null && !positionList.isEmpty()) {
                    ArrayList<MarkerOptions> markerOptionsList = buildMarkerOptions(positionList);
                    if (markerOptionsList != null && !markerOptionsList.isEmpty()) {
                        Message message = Message.obtain();
                        message.obj = markerOptionsList;
                        // Captures the type index at send time; if the user switches type before
                        // the message is handled, MarkerHandler sees a mismatch and drops it.
                        message.arg1 = currentType.getIndex();
                        message.what = 1;
                        markerHandler.sendMessage(message);
                    }
                } else {
                    DebugLog.log("没有符合的点");
                }
            }
        }).start();
    }

    /**
     * 筛选中心点5公里内的点，数据少于50条时全部保留
     */
    private List<LatLng> filterNearbyDepartments(List<DepartmentInfoBean> departments) {
        // Entries with an empty latitude or longitude are skipped. The rest are kept when the
        // whole list has under 50 entries or the straight-line distance from centerPoint is under
        // 5000 metres: with 30 entries every located one is kept, with 200 only those within 5 km.
        // found and latLngs stay index-aligned.
        if (departments == null) {
            DebugLog.log("传进来的数据为空");
            return null;
        }
        List<DepartmentInfoBean> found = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        // centerPoint is set only by onCameraChangeFinish, which also sets the zoom that lets
        // reloadMarkers reach this point.
        LatLng currentCenter = new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude());
        for (DepartmentInfoBean departmentInfoBean : departments) {
            if (!TextUtils.isEmpty(departmentInfoBean.getLatitude()) && !TextUtils.isEmpty(departmentInfoBean.getLongitude())) {
                LatLng latLng = new LatLng(Double.parseDouble(departmentInfoBean.getLatitude()), Double.parseDouble(departmentInfoBean.getLongitude()));
                float distance = AMapUtils.calculateLineDistance(currentCenter, latLng);
                if (departments.size() < 50 || distance < 5000) {
                    found.add(departmentInfoBean);
                    latLngs.add(latLng);
                }
            } else {
                DebugLog.log("没有经纬度");
            }
        }

        // Only a non-empty result replaces nearbyDepartments, the list that marker taps search; an
        // empty result leaves the previous one, which clearMarkers may already have emptied.
        if (!found.isEmpty()) {
            nearbyDepartments = found;
        }
        return latLngs;
    }

    /**
     * 生成画点用的MarkerOptions
     */
    private ArrayList<MarkerOptions> buildMarkerOptions(List<LatLng> positionList) {
        // Returns one MarkerOptions per position in input order; null input gives null.
        if (positionList == null) {
            return null;
        }
        ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();
        MarkerOptions markerOptions;
        for (LatLng latLng : positionList) {
            markerOptions = createMarkerOptions(latLng);
            markerOptionsList.add(markerOptions);
        }
        return markerOptionsList;
    }

    /**
     * 点的图标
     */
    private BitmapDescriptor markerIcon;

    /**
     * 画点时候的支撑方法
     */
    public MarkerOptions createMarkerOptions(LatLng latLng) {
        // Reads the shared markerIcon at build time on the filter thread, so options built before
        // a type click keep the old icon. Markers are not draggable and not flat, with period 50.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(false);
        markerOptions.icon(markerIcon);
        markerOptions.period(50);
        markerOptions.setFlat(false);
        return markerOptions;
    }


    /**
     * The TaskQueue task, registered under simpleName, sets allDataLoaded and triggers a reload
     * whenever TaskQueue runs it. Type buttons are wired here, so their first click happens during
     * setListeners.
     */
    @Override
    protected void setListeners() {
        //所有数据网络加载完毕
        TaskQueue.getInstance().addTask(new TaskQueue.Task(simpleName) {
            @Override
            public void execute() {
                allDataLoaded = true;
                DebugLog.log("全部OK");
                reloadMarkers();
            }
        });
        initTypeButtons();
        // An empty click listener makes the panel clickable, so taps on it stop there instead of
        // reaching the map and firing onMapClick, which would hide the panel.
        addressDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防点击穿透
            }
        });
        navigationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启导航
                new NavigationLauncher(departmentAddressView.getText().toString(), getActivity(), selectedPosition).launch();
            }
        });
    }

    /**
     * One list per category, each replaced wholesale by its request's success callback and null
     * until then; reloadMarkers picks one by currentType.
     */
    private List<DepartmentInfoBean> policeDepartments;
    private List<DepartmentInfoBean> lockDepartments;
    private List<DepartmentInfoBean> pawnDepartments;
    private List<DepartmentInfoBean> junkDepartments;
    private List<DepartmentInfoBean> sealDepartments;
    /**
     * Written on the filter thread and read on the main thread by the marker click listener, hence
     * volatile; clearMarkers empties it in place.
     */
    private volatile List<DepartmentInfoBean> nearbyDepartments;

    /**
     * The throttle reports whether the 2 hour window under simpleName has passed; if so every
     * request uses read mode 0, otherwise 1. The five requests are identical except for the type
     * and the field each success fills, and they complete independently in any order.
     */
    @Override
    protected void loadData() {
        boolean forceRefresh = RefreshThrottle.shouldRefresh(simpleName, 2*60*60*1000);
        int readMode = forceRefresh ? 0 : 1;

        //1.获取派出所数据
        new ApiRequestBuilder<DepartmentInfoBean>(simpleName)
                .readMode(readMode)
                .build()
                .queryDepartments(DepartmentInfoBean.TYPE.POLICE.getType(), 0d,0d,3, new DataCallback() {
            @Override
            public void success(Object data, String fromWhat) {
                // The raw ApiListResponse is passed on unchecked to handleSuccess, which assumes
                // DepartmentInfoBean elements.
                handleSuccess((ApiListResponse) data,fromWhat);
            }

            @Override
            public void prepare(String fromWhat) {

            }

            public void handleSuccess(ApiListResponse<DepartmentInfoBean> data, String fromWhat) {
                // Only success stores data; dataEmpty and error leave the list as it was, null on
                // first load, so that category shows no markers.
                policeDepartments = data.getData();
            }

            @Override
            public void dataEmpty(int code, String message) {

            }

            @Override
            public void error(int code, String message) {

            }
        });
        //2.获取开锁数据
        new ApiRequestBuilder<DepartmentInfoBean>(simpleName)
                .readMode(readMode)
                .build()
                .queryDepartments(DepartmentInfoBean.TYPE.LOCK.getType(), 0d,0d,3, new DataCallback() {
            @Override
            public void success(Object data, String fromWhat) {
                handleSuccess((ApiListResponse) data,fromWhat);
            }

            @Override
            public void prepare(String fromWhat) {

            }

            public void handleSuccess(ApiListResponse<DepartmentInfoBean> data, String fromWhat) {
                // Read by reloadMarkers when the lock type is selected; failure keeps the earlier
                // list.
                lockDepartments = data.getData();
            }

            @Override
            public void dataEmpty(int code, String message) {

            }

            @Override
            public void error(int code, String message) {

            }
        });
        //3.获取典当行数据
        new ApiRequestBuilder<DepartmentInfoBean>(simpleName)
                .readMode(readMode)
                .build()
                .queryDepartments(DepartmentInfoBean.TYPE.PAWN.getType(), 0d,0d,3, new DataCallback() {
            @Override
            public void success(Object data, String fromWhat) {
                handleSuccess((ApiListResponse) data,fromWhat);
            }

            @Override
            public void prepare(String fromWhat) {

            }

            public void handleSuccess(ApiListResponse<DepartmentInfoBean> data, String fromWhat) {
                // Feeds the pawn category, which the sell button selects.
                pawnDepartments = data.getData();
            }

            @Override
            public void dataEmpty(int code, String message) {

            }

            @Override
            public void error(int code, String message) {

            }
        });

        //4.获取废品站
        new ApiRequestBuilder<DepartmentInfoBean>(simpleName)
                .readMode(readMode)
                .build()
                .queryDepartments(DepartmentInfoBean.TYPE.JUNK.getType(), 0d,0d,3, new DataCallback() {
            @Override
            public void success(Object data, String fromWhat) {
                handleSuccess((ApiListResponse) data,fromWhat);
            }

            @Override
            public void prepare(String fromWhat) {

            }

            public void handleSuccess(ApiListResponse<DepartmentInfoBean> data, String fromWhat) {
                // Feeds the junk category, which the recycler button selects.
                junkDepartments = data.getData();
            }

            @Override
            public void dataEmpty(int code, String message) {

            }

            @Override
            public void error(int code, String message) {

            }
        });
        //5.获取刻章店
        new ApiRequestBuilder<DepartmentInfoBean>(simpleName)
                .readMode(readMode)
                .build()
                .queryDepartments(DepartmentInfoBean.TYPE.SEAL.getType(), 0d,0d,3, new DataCallback() {
            @Override
            public void success(Object data, String fromWhat) {
                handleSuccess((ApiListResponse) data,fromWhat);
            }

            @Override
            public void prepare(String fromWhat) {

            }

            public void handleSuccess(ApiListResponse<DepartmentInfoBean> data, String fromWhat) {
                // Feeds the seal category, which the stamp button selects.
                sealDepartments = data.getData();
            }

            @Override
            public void dataEmpty(int code, String message) {

            }

            @Override
            public void error(int code, String message) {

            }
        });
    }

    @Override
    public void setFromId(int fromId) {

    }

    /**
     * Runs after findViews, so getMap follows mapView.onCreate. The starting zoom of 12 equals the
     * drawing threshold, and 12 < 12 is false, so markers may draw at this level. It also enables
     * the location layer and its button, scale bar, compass and traffic and hides zoom buttons.
     */
    @Override
    protected void afterViewsReady() {
        //初始化地图
        aMap = mapView.getMap();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(4);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setScaleControlsEnabled(true);// 控制比例尺是否显示
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.setMyLocationEnabled(true);//显示定位层并且可以触发定位,默认是flase
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setTrafficEnabled(true);
        //监听地图移动
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            /**
             * 地图状态移动后回调此方法
             */
            @Override
            public void onCameraChangeFinish(CameraPosition aMapCamreaPosition) {
                // zoomLevel and centerPoint are both updated before reloadMarkers, so the filter
                // thread measures distance from this camera target.
                zoomLevel = aMapCamreaPosition.zoom;
                LatLng mapCenterLatLng = aMapCamreaPosition.target;
                LatLonPoint center = new LatLonPoint(mapCenterLatLng.latitude, mapCenterLatLng.longitude);
                centerPoint = center;
                reloadMarkers();
            }

            /**
             * 地图移动过程中回调此方法
             */
            @Override
            public void onCameraChange(CameraPosition position) {
            }
        });
        //设置定位成功监听
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            /**
             * 定位成功后回调函数
             */
            @Override
            public void onMyLocationChange(Location location) {

                // Every fix recenters at zoom 12, which ends in onCameraChangeFinish and a marker
                // reload around the user.
                myLocation = location;
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition
                        (new LatLng(location.getLatitude(), location.getLongitude()), 12f, 0, 0)));
                //定位图标变为不旋转的
                MyLocationStyle myLocationStyle = aMap.getMyLocationStyle();
                // Only rewrites the style when it is not already LOCATION_TYPE_SHOW, so later
                // fixes leave it as is.
                if (myLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_SHOW) {
                    myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
                    aMap.setMyLocationStyle(myLocationStyle);
                }
            }
        });

        //点击marker显示部门详情
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Finds the department whose parsed coordinates equal the marker position exactly;
                // this works because markers were built from the same parsed values. The first
                // match wins and the loop breaks. Returning false lets the map's default marker
                // handling run as well.
                final LatLng latLng = marker.getPosition();
                for (DepartmentInfoBean departmentInfoBean : nearbyDepartments) {
                    if (departmentInfoBean.getLatitude() != null && departmentInfoBean.getLongitude() != null) {
                        Double latitude = Double.parseDouble(departmentInfoBean.getLatitude());
                        Double longitude = Double.parseDouble(departmentInfoBean.getLongitude());
                        if (latitude == latLng.latitude && longitude == latLng.longitude) {
                            // Zooming to 18 fires onCameraChangeFinish, which reloads markers
                            // around the tapped point.
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

                            String name = departmentInfoBean.getName();
                            if (!TextUtils.isEmpty(name)) {
                                // Only CRLF pairs are removed; a lone line feed stays.
                                name = name.replace("\r\n", "");
                            }
                            departmentNameView.setText(name);

                            String address = departmentInfoBean.getAddr();
                            if (!TextUtils.isEmpty(address)) {
                                address = address.replace("\r\n", "");
                            }
                            departmentAddressView.setText(address);

                            String workingTime = departmentInfoBean.getOfficeHours();
                            if (!TextUtils.isEmpty(workingTime)) {
                                workingTime = workingTime.replace("\r\n", "");
                                // Drops the label prefix so only the hours are shown; empty hours
                                // hide the row.
                                workingTime = workingTime.replace("办公时间：", "");
                                workingTimeView.setVisibility(View.VISIBLE);
                                workingTimeView.setText(workingTime);
                            } else {
                                workingTimeView.setVisibility(View.GONE);
                            }

                            // Cleared first so numbers from the previously tapped department do
                            // not remain.
                            telLayout.removeAllViews();
                            String tel = departmentInfoBean.getLinkNum();
                            if (!TextUtils.isEmpty(tel)) {
                                tel = tel.replace("\r\n", "");
                                // Split on commas: one comma yields two underlined, tappable
                                // number views.
                                String[] telArray = tel.split(",");
                                for (String phone : telArray) {
                                    TextView phoneView = new TextView(getActivity());
                                    phoneView.setTextSize(13);
                                    SpannableString spannableString = new SpannableString(phone);
                                    spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.app_main_color)), 0, spannableString.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    phoneView.setText(spannableString);
                                    // The tag keeps the unstyled number for the click handler.
                                    phoneView.setTag(phone);
                                    phoneView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Uses the activity on top of ActivityStack and places
                                            // the call only when requestPermissions returns false;
                                            // the request code is 4097.
                                            if (!PermissionUtils.requestPermissions(ActivityStack.currentActivity,
                                                    4097, new String[]{android.Manifest.permission.CALL_PHONE})) {
                                                PhoneUtils.call(ActivityStack.currentActivity, (String) v.getTag());
                                            }
                                        }
                                    });
                                    telLayout.addView(phoneView);
                                }
                            }

                            // Remembered for the navigation button.
                            selectedPosition = latLng;
                            //执行动画
                            if (addressDetailLayout.getVisibility() != View.VISIBLE) {
                                UiUtils.animateOut(typeLayout, new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        typeLayout.setVisibility(View.GONE);
                                        addressDetailLayout.setVisibility(View.VISIBLE);
                                        UiUtils.animateIn(addressDetailLayout, null);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }

                            break;
                        }
                    }
                }

                return false;
            }
        });

        // Reverses the swap: the detail panel animates out, then the type bar is shown and
        // animated in; nothing happens when the type bar is already visible.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //执行动画
                if (typeLayout.getVisibility() != View.VISIBLE) {
                    UiUtils.animateOut(addressDetailLayout, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            addressDetailLayout.setVisibility(View.GONE);
                            typeLayout.setVisibility(View.VISIBLE);
                            UiUtils.animateIn(typeLayout, null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Draws on its own thread. lastType starts at the police index, matching the initial
     * currentType, and stopAnimation runs only when the type differs from the last drawn batch.
     */
    private class MarkerHandler extends Handler {
        public int lastType = DepartmentInfoBean.TYPE.POLICE.getIndex();
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //画点
            if (msg.what == 1) {
                DebugLog.log("准备画点");
                DebugLog.log("准备画点时候的arg1==" + msg.arg1);
                final ArrayList<MarkerOptions> markerOptionsList = (ArrayList<MarkerOptions>) msg.obj;
                // Drops stale work: if police (1) was filtered but the user has since chosen lock
                // (2), arg1 1 no longer matches and the message is ignored; the same holds if zoom
                // fell below 12 meanwhile.
                if (currentType.getIndex() == msg.arg1 && zoomLevel >= 12) {
                    //如果类型切换了
                    if (msg.arg1 != lastType) {
                        aMap.stopAnimation();
                    }
                    // clear(true) removes previous markers but keeps the my-location overlay, and
                    // lastType is updated before adding the new batch.
                    aMap.clear(true);
                    lastType = msg.arg1;

                    // The false argument keeps the camera still; moving it would fire
                    // onCameraChangeFinish and start another reload.
                    aMap.addMarkers(markerOptionsList, false);
                } else {
                    DebugLog.log("类型或者缩放级别不对");
                }
            }
        }
    }

    /**
     * 创建一个查询对象，封装了中心点的经纬度
     */
    private LatLonPoint centerPoint;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView needs each of these lifecycle calls forwarded from the fragment.
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Does nothing before the map exists. It empties nearbyDepartments in place, the same list the
     * last filter assigned, so taps on leftover markers find no department, then clears the map
     * except the location overlay.
     */
    public void clearMarkers() {
        if (aMap == null || aMap.getMapScreenMarkers() == null) {
            return;
        }
        if (nearbyDepartments != null) {
            nearbyDepartments.clear();
        }
        aMap.clear(true);
    }

    /**
     * Set by a matched marker tap and read by the navigation button.
     */
    private LatLng selectedPosition;
    /**
     * Holds the latest fix from the location listener.
     */
    private Location myLocation;
}
