/*
 * Shows a map of nearby departments of five kinds and lets the user filter them by kind, open
 * details for one and call or navigate to it. loadDepartments fills one list per kind. A camera
 * move, or a completed load, calls refreshMarkers. That method filters the current kind's list to
 * within 5000 m of the camera centre on a worker thread, then posts marker options to
 * MarkerHandler, which draws them on the main thread. The filter icons switch currentType and the
 * marker icon. A marker tap looks up the shown department by its exact coordinates and swaps the
 * filter bar for the details panel; a map tap swaps them back.
 */
package net.lanvevan.ZSJmt.fragment;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.data.DepartmentQueryBuilder;
import net.lanvevan.ZSJmt.util.NavigationLauncher;
import net.lanvevan.ZSJmt.util.ViewAnimator;
import net.lanvevan.baselib.BingoApplication;
import net.lanvevan.baselib.db.jmtBean.DepartmentInfoBean;
import net.lanvevan.baselib.network.cache.IntervalChecker;
import net.lanvevan.baselib.network.cache.LoadStateManager;
import net.lanvevan.baselib.network.http.callback.RequestCallback;
import net.lanvevan.baselib.network.result.ListResult;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.util.phone.PhoneUtils;
import net.lanvevan.middlelib.view.FlowLayout;

public class MapFragment extends BaseFragment {
    /**
     * Shared instance handed out by getInstance; the public constructor still allows other
     * instances.
     */
    private static MapFragment instance;
    private MapView mapView;
    private AMap aMap;
    private TypeFilter[] typeFilters;
    private ImageView policeIcon;
    private ImageView sellIcon;
    private ImageView lockIcon;
    private ImageView recycleIcon;
    private ImageView sealIcon;
    private TextView policeText;
    private TextView lockText;
    private TextView sellText;
    private TextView recycleText;
    private TextView sealText;
    private LinearLayout typeLayout;
    private FrameLayout addressDetailLayout;
    private TextView departmentNameText;
    private TextView departmentAddressText;
    private TextView workingTimeText;
    private FlowLayout telFlowLayout;
    private ImageView navigationIcon;
    /**
     * Kind whose markers are shown. Click handlers change it on the main thread, and
     * refreshMarkers' worker thread reads it to pick a list.
     */
    private DepartmentInfoBean.TYPE currentType = DepartmentInfoBean.TYPE.POLICE;
    private List<DepartmentInfoBean> policeDepartments;
    private List<DepartmentInfoBean> lockDepartments;
    private List<DepartmentInfoBean> pawnDepartments;//典当
    private List<DepartmentInfoBean> junkDepartments;
    private List<DepartmentInfoBean> sealDepartments;
    /**
     * Departments behind the markers now drawn, used by the marker-click lookup. Written by
     * filterNearbyDepartments on a worker thread and read on the main thread, hence volatile.
     */
    private volatile List<DepartmentInfoBean> nearbyDepartments;
    /**
     * Position of the last tapped marker, passed to NavigationLauncher; null until a marker has
     * been tapped.
     */
    private LatLng selectedPosition;
    private Location myLocation;
    private float zoomLevel;//地图缩放级别
    /**
     * Map centre recorded when the camera stops moving. filterNearbyDepartments measures distances
     * from it, so it must be set before markers are refreshed.
     */
    private LatLonPoint centerPoint;
    /**
     * Icon given to every marker created from now on; drawn markers keep the icon they were made
     * with.
     */
    private BitmapDescriptor markerIcon;

    public MapFragment() {

    }

    /**
     * Created in initViews with the no-argument Handler constructor, so it handles messages on the
     * looper of the thread that ran initViews.
     */
    private MarkerHandler markerHandler;
    private boolean dataLoaded;
    /**
     * Mirrors setUserVisibleHint; refreshMarkers does nothing while this is false.
     */
    private boolean userVisible;

    /**
     * 获取单例
     *
     * @return
     */
    public static MapFragment getInstance() {
        // Lazy creation without synchronization, so it relies on being called from a single
        // thread.
        if (instance == null) {
            instance = new MapFragment();
        }
        return instance;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // On becoming visible, puts the location style back to type 4, the type initMap starts
        // with, undoing the switch to type 0 made after a location fix.
        if (isVisibleToUser) {
            if (aMap != null) {
                MyLocationStyle myLocationStyle;
                myLocationStyle = aMap.getMyLocationStyle();//获取定位蓝点样式
                myLocationStyle.myLocationType(4);
                aMap.setMyLocationStyle(myLocationStyle);
            }
        } else {
            // Stops any running map animation while the page is hidden.
            if (aMap != null) {
                aMap.stopAnimation();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_map;
    }

    @Override
    protected void setListeners() {
        // The listener is registered under this fragment's tag. Once LoadStateManager reports all
        // loads finished, markers are drawn from the freshly filled lists.
        LoadStateManager.getInstance().addListener(new LoadStateManager.LoadListener(tag) {
            @Override
            public void onAllLoaded() {
                dataLoaded = true;
                DebugLog.log("全部OK");
                refreshMarkers();
            }
        });
        // Must run after initViews, because it wires the filter views and performs the initial
        // police click.
        setupTypeFilters();

        // Setting a click listener makes the panel clickable, so taps on it are handled by the
        // panel itself.
        addressDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        navigationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the address currently shown in the details panel and the last tapped
                // marker's position.
                new NavigationLauncher(departmentAddressText.getText().toString(), getActivity(), selectedPosition).start();
            }
        });
    }

    @Override
    protected void initViews() {
        mapView = (MapView) rootView.findViewById(R.id.mv_m_frg_map_p_map);
        // Passes savedInstanceState to the MapView before initMap calls getMap; the lifecycle
        // overrides below forward the matching later callbacks.
        mapView.onCreate(savedInstanceState);
        // Asks the map's parent not to intercept touch events, so map gestures reach the map.
        mapView.getParent().requestDisallowInterceptTouchEvent(true);
        policeText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_police);
        policeIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_police);
        lockText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_lock);
        lockIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_lock);
        sellText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_sell);
        sellIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_sell);
        recycleText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_recycler);
        recycleIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_recycler);
        sealText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_stamp);
        sealIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_stamp);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_frg_map_p_type);
        departmentNameText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_department_name);
        departmentAddressText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_department_address);
        workingTimeText = (TextView) rootView.findViewById(R.id.tv_m_frg_map_p_department_working_time);
        addressDetailLayout = (FrameLayout) rootView.findViewById(R.id.fl_m_frg_map_p_address_detail);
        navigationIcon = (ImageView) rootView.findViewById(R.id.iv_m_frg_map_p_navigation);
        telFlowLayout = (FlowLayout) rootView.findViewById(R.id.fl_m_frg_map_p_department_tel);
        markerHandler = new MarkerHandler();
        // Default marker icon matches the default police kind; TypeClickListener replaces it when
        // the kind changes.
        markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_marker_police));
    }


    @Override
    protected void loadDepartments() {
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, i.e. two hours, checked under this fragment's tag.
        boolean expired = IntervalChecker.isIntervalPassed(tag, 2 * 60 * 60 * 1000);

        // 0 is passed to the query builder when the two-hour interval has passed, 1 otherwise.
        int dataSource;
        if (expired) {
            dataSource = 0;
        } else {
            dataSource = 1;
        }

        // All five kinds are queried on every call, whichever kind is selected, each with the same
        // 0.0, 0.0, 3 arguments. Each success callback only stores its list; drawing waits for the
        // LoadStateManager callback or the next camera move.
        new DepartmentQueryBuilder<DepartmentInfoBean>(tag).setSource(dataSource).build().queryDepartments(DepartmentInfoBean.TYPE.POLICE.getType(), 0.0, 0.0, 3, new RequestCallback<ListResult<DepartmentInfoBean>>() {
            @Override
            public void success(ListResult<DepartmentInfoBean> result, String message) {
                policeDepartments = result.getData();
            }

            // Error and failure are ignored, so the police list keeps its previous value, or stays
            // null if it never loaded.
            @Override
            public void error(int code, String message) {
            }

            @Override
            public void failure(int code, String message) {
            }
        });

        // Same query for locksmith departments, stored in lockDepartments.
        new DepartmentQueryBuilder<DepartmentInfoBean>(tag).setSource(dataSource).build().queryDepartments(DepartmentInfoBean.TYPE.LOCK.getType(), 0.0, 0.0, 3, new RequestCallback<ListResult<DepartmentInfoBean>>() {
            @Override
            public void success(ListResult<DepartmentInfoBean> result, String message) {
                lockDepartments = result.getData();
            }

            @Override
            public void error(int code, String message) {
            }

            @Override
            public void failure(int code, String message) {
            }
        });

        // Same query for pawn departments, stored in pawnDepartments.
        new DepartmentQueryBuilder<DepartmentInfoBean>(tag).setSource(dataSource).build().queryDepartments(DepartmentInfoBean.TYPE.PAWN.getType(), 0.0, 0.0, 3, new RequestCallback<ListResult<DepartmentInfoBean>>() {
            @Override
            public void success(ListResult<DepartmentInfoBean> result, String message) {
                pawnDepartments = result.getData();
            }

            @Override
            public void error(int code, String message) {
            }

            @Override
            public void failure(int code, String message) {
            }
        });

        // Same query for junk departments, stored in junkDepartments.
        new DepartmentQueryBuilder<DepartmentInfoBean>(tag).setSource(dataSource).build().queryDepartments(DepartmentInfoBean.TYPE.JUNK.getType(), 0.0, 0.0, 3, new RequestCallback<ListResult<DepartmentInfoBean>>() {
            @Override
            public void success(ListResult<DepartmentInfoBean> result, String message) {
                junkDepartments = result.getData();
            }

            @Override
            public void error(int code, String message) {
            }

            @Override
            public void failure(int code, String message) {
            }
        });

        // Same query for seal departments, stored in sealDepartments.
        new DepartmentQueryBuilder<DepartmentInfoBean>(tag).setSource(dataSource).build().queryDepartments(DepartmentInfoBean.TYPE.SEAL.getType(), 0.0, 0.0, 3, new RequestCallback<ListResult<DepartmentInfoBean>>() {
            @Override
            public void success(ListResult<DepartmentInfoBean> result, String message) {
                sealDepartments = result.getData();
            }

            @Override
            public void error(int code, String message) {
            }

            @Override
            public void failure(int code, String message) {
            }
        });
    }

    @Override
    protected void initMap() {
        // Requires mapView.onCreate from initViews to have run first.
        aMap = mapView.getMap();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Starts with location type 4; after the first location fix the listener below switches it
        // to 0.
        myLocationStyle.myLocationType(4);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.setMyLocationEnabled(true);
        // Zoom 12 is also the threshold below which refreshMarkers and MarkerHandler draw nothing,
        // so the starting view shows markers.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));//设定缩放级别
        aMap.getUiSettings().setZoomControlsEnabled(false);//去掉缩放按钮
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Both zoomLevel and centerPoint are stored before refreshMarkers is called,
                // because the worker thread and MarkerHandler read them.
                zoomLevel = cameraPosition.zoom;
                LatLng latLng = cameraPosition.target;
                LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                centerPoint = latLonPoint;
                refreshMarkers();
            }
        });

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                myLocation = location;
                // Every location update re-centres the camera on the user at zoom 12, whatever the
                // user had panned or zoomed to.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 12, 0, 0)));
                MyLocationStyle myLocationStyle = aMap.getMyLocationStyle();
                // Changes the style only when it is not already 0, so it is set once rather than
                // on every update.
                if (myLocationStyle.getMyLocationType() != 0) {
                    myLocationStyle.myLocationType(0);
                    aMap.setMyLocationStyle(myLocationStyle);
                }
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng position = marker.getPosition();
                // Finds the tapped department by comparing exact coordinate values. This works
                // because markers are built from the same parsed strings, so the doubles match bit
                // for bit.
                for (DepartmentInfoBean departmentData : nearbyDepartments) {
                    if (departmentData.getLatitude() != null && departmentData.getLongitude() != null) {
                        double latitude = Double.parseDouble(departmentData.getLatitude());
                        double longitude = Double.parseDouble(departmentData.getLongitude());
                        if (latitude == position.latitude && longitude == position.longitude) {
                            // Zooms in to 18 on the chosen department before filling the panel.
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                            String name = departmentData.getName();
                            if (!TextUtils.isEmpty(name)) {
                                // Removes CRLF pairs so multi-line server text shows on one line;
                                // the same is done for address, hours and phone numbers.
                                name = name.replace("\r\n", "");
                            }
                            departmentNameText.setText(name);
                            String address = departmentData.getAddr();
                            if (!TextUtils.isEmpty(address)) {
                                address = address.replace("\r\n", "");
                            }
                            departmentAddressText.setText(address);
                            String office_hours = departmentData.getOfficeHours();
                            if (!TextUtils.isEmpty(office_hours)) {
                                office_hours = office_hours.replace("\r\n", "");
                            }
                            workingTimeText.setText(office_hours);
                            // Clears the previous department's phone views before adding new ones.
                            telFlowLayout.removeAllViews();
                            String linkNums = departmentData.getLinkNum();
                            if (!TextUtils.isEmpty(linkNums)) {
                                linkNums = linkNums.replace("\r\n", "");
                                // Numbers are split on commas. For example "123,456" gives two
                                // underlined, coloured TextViews, each keeping its own number as
                                // its tag for the click handler.
                                String[] strings = linkNums.split(",");
                                for (String linkNum : strings) {
                                    TextView textView = new TextView(getActivity());
                                    textView.setTextSize(13);
                                    SpannableString spannableString = new SpannableString(linkNum);
                                    spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.app_main_color)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(spannableString);
                                    textView.setTag(linkNum);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Dials only when PermissionUtils.requestPermissions
                                            // returns false for CALL_PHONE, with 4097 as the
                                            // request code.
                                            if (!PermissionUtils.requestPermissions(BingoApplication.appContext, 4097, Manifest.permission.CALL_PHONE)) {
                                                PhoneUtils.call(BingoApplication.appContext, (String) v.getTag());
                                            }
                                        }
                                    });
                                    telFlowLayout.addView(textView);
                                }
                            }
                            // Recorded only when a matching department was found, so navigation
                            // targets the department whose details are displayed.
                            selectedPosition = position;
                            // If the details panel is hidden, the filter bar animates out first.
                            // Only when that animation ends does the panel become visible and
                            // animate in, so the two never show at once.
                            if (addressDetailLayout.getVisibility() != View.VISIBLE) {
                                ViewAnimator.animateOut(typeLayout, new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        typeLayout.setVisibility(View.GONE);
                                        addressDetailLayout.setVisibility(View.VISIBLE);
                                        ViewAnimator.animateIn(addressDetailLayout, null);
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
                // Returning false leaves the map's default marker-click handling in place, in
                // addition to the panel update above.
                return false;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Reverses the marker-tap swap, but only when the filter bar is hidden; otherwise
                // a map tap does nothing.
                if (typeLayout.getVisibility() != View.VISIBLE) {
                    ViewAnimator.animateOut(addressDetailLayout, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            addressDetailLayout.setVisibility(View.GONE);
                            typeLayout.setVisibility(View.VISIBLE);
                            ViewAnimator.animateIn(typeLayout, null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onStateChanged(int currentState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在fragment执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在fragment执行onResume时执行mapView.onResume ()，重新绘制加载地图
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在fragment执行onPause时执行mapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在fragment执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    //设置类型筛选
    private void setupTypeFilters() {
        // Five filters in fixed order: police, lock, pawn, junk, seal. TypeClickListener loops
        // over all of them to check one and uncheck the rest.
        typeFilters = new TypeFilter[5];
        TypeFilter police_typeFilter = new TypeFilter();
        police_typeFilter.setTextView(policeText);
        police_typeFilter.setImageView(policeIcon);
        police_typeFilter.setNormalIcon(R.drawable.ic_map_police);
        police_typeFilter.setCheckedIcon(R.drawable.ic_map_police_checked);
        police_typeFilter.setType(DepartmentInfoBean.TYPE.POLICE);
        typeFilters[0] = police_typeFilter;
        TypeFilter lock_typeFilter = new TypeFilter();
        lock_typeFilter.setTextView(lockText);
        lock_typeFilter.setImageView(lockIcon);
        lock_typeFilter.setNormalIcon(R.drawable.ic_map_lock);
        lock_typeFilter.setCheckedIcon(R.drawable.ic_map_lock_checked);
        lock_typeFilter.setType(DepartmentInfoBean.TYPE.LOCK);
        typeFilters[1] = lock_typeFilter;
        TypeFilter sell_typeFilter = new TypeFilter();
        sell_typeFilter.setTextView(sellText);
        sell_typeFilter.setImageView(sellIcon);
        sell_typeFilter.setNormalIcon(R.drawable.ic_map_sell);
        sell_typeFilter.setCheckedIcon(R.drawable.ic_map_sell_checked);
        sell_typeFilter.setType(DepartmentInfoBean.TYPE.PAWN);
        typeFilters[2] = sell_typeFilter;
        TypeFilter recycle_typeFilter = new TypeFilter();
        recycle_typeFilter.setTextView(recycleText);
        recycle_typeFilter.setImageView(recycleIcon);
        recycle_typeFilter.setNormalIcon(R.drawable.ic_map_recycle);
        recycle_typeFilter.setCheckedIcon(R.drawable.ic_map_recycle_checked);
        recycle_typeFilter.setType(DepartmentInfoBean.TYPE.JUNK);
        typeFilters[3] = recycle_typeFilter;
        TypeFilter seal_typeFilter = new TypeFilter();
        seal_typeFilter.setTextView(sealText);
        seal_typeFilter.setImageView(sealIcon);
        seal_typeFilter.setNormalIcon(R.drawable.ic_map_seal);
        seal_typeFilter.setCheckedIcon(R.drawable.ic_map_seal_checked);
        seal_typeFilter.setType(DepartmentInfoBean.TYPE.SEAL);
        typeFilters[4] = seal_typeFilter;
        TypeClickListener typeClickListener = new TypeClickListener();
        policeIcon.setOnClickListener(typeClickListener);
        lockIcon.setOnClickListener(typeClickListener);
        sellIcon.setOnClickListener(typeClickListener);
        recycleIcon.setOnClickListener(typeClickListener);
        sealIcon.setOnClickListener(typeClickListener);
        // Simulated click that selects police at start. Because lastClickedId starts at 0, it also
        // clears markers and schedules the first loadDepartments.
        policeIcon.performClick();
    }

    /**
     * 筛选按钮类
     */
    private class TypeFilter {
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

        public int getNormalIcon() {
            return normalIcon;
        }

        public void setNormalIcon(int normalIcon) {
            this.normalIcon = normalIcon;
        }

        public int getCheckedIcon() {
            return checkedIcon;
        }

        public void setCheckedIcon(int checkedIcon) {
            this.checkedIcon = checkedIcon;
        }

        public int getNormalTextColor() {
            return normalTextColor;
        }

        public int getCheckedTextColor() {
            return checkedTextColor;
        }

        private TextView textView;
        private ImageView imageView;
        private int normalIcon;
        private int checkedIcon;
        /**
         * Colours are stored as resource ids and resolved with getColor when a filter is styled.
         */
        private int normalTextColor = R.color.gray_6;
        private int checkedTextColor = R.color.app_main_color;

        public DepartmentInfoBean.TYPE getType() {
            return type;
        }

        public void setType(DepartmentInfoBean.TYPE pawn) {
            this.type = pawn;
        }

        private DepartmentInfoBean.TYPE type;
    }

    /**
     * 筛选按钮类型点击事件
     */
    private class TypeClickListener implements View.OnClickListener {
        /**
         * View id of the last selected filter icon. It starts at 0, so the first click always
         * counts as a change of kind.
         */
        private int lastClickedId;

        @Override
        public void onClick(View v) {

            // Clicks are acted on only when the 1000 ms interval check under the key tag + "1"
            // passes. That key is separate from the two-hour check's key tag.
            if (IntervalChecker.isIntervalPassed(tag + "1", 1000)) {
                for (TypeFilter filter : typeFilters) {
                    // Filters are matched by the clicked icon's view id; the one that matches is
                    // styled as checked and all others as normal.
                    if (filter.getImageView().getId() == v.getId()) {
                        filter.getTextView().setTextColor(getContext().getResources().getColor(filter.getCheckedTextColor()));
                        filter.getImageView().setImageResource(filter.getCheckedIcon());
                        currentType = filter.getType();
                        DebugLog.log("当前type==" + currentType.getIndex());
                        // Clicking the already selected icon only restyles. A new kind clears
                        // drawn markers and reloads data.
                        if (lastClickedId != v.getId()) {
                            clearMarkers();
                            // loadDepartments runs on the main looper 500 ms after the click.
                            new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    loadDepartments();
                                }
                            }.sendEmptyMessageDelayed(1, 500);
                        }
                        // Recorded after the comparison above, so a different icon is detected on
                        // the next click.
                        lastClickedId = v.getId();
                    } else {
                        filter.getTextView().setTextColor(getContext().getResources().getColor(filter.getNormalTextColor()));
                        filter.getImageView().setImageResource(filter.getNormalIcon());
                    }
                }

                // Maps kind index 1 to 5 to a marker drawable; any other index keeps the previous
                // markerIcon. Existing markers are not redrawn here.
                switch (currentType.getIndex()) {
                    case 1://派出所
                        markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_marker_police));
                        break;
                    case 2://锁匠
                        markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_marker_lock));
                        break;
                    case 3://典当
                        markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_marker_sell));
                        break;
                    case 4://回收站
                        markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_marker_recycle));
                        break;
                    case 5://刻章店
                        markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_marker_seal));
                        break;
                }
            }
        }
    }

    //得到点周围5公里以内的部门,返回此范围内的点的经纬度构成的坐标集合
    private List<LatLng> filterNearbyDepartments(List<DepartmentInfoBean> departments) {
        // Null input gives null, which refreshMarkers treats like an empty result.
        if (departments == null) {
            DebugLog.log("传进来的数据为空");
            return null;
        }
        // Makes sure the marker-click lookup always has a list to iterate.
        if (nearbyDepartments == null) {
            nearbyDepartments = new ArrayList<>();
        }
        List<LatLng> nearbyPositions = new ArrayList<>();
        List<DepartmentInfoBean> departmentsInRange = new ArrayList<>();
        // Distances are measured from centerPoint, which is set only by onCameraChangeFinish.
        LatLng centerLatLng = new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude());
        for (DepartmentInfoBean departmentData : departments) {
            if (!TextUtils.isEmpty(departmentData.getLatitude()) && !TextUtils.isEmpty(departmentData.getLongitude())) {
                LatLng position = new LatLng(Double.parseDouble(departmentData.getLatitude()), Double.parseDouble(departmentData.getLongitude()));
                float distance = AMapUtils.calculateLineDistance(centerLatLng, position);
                // Strict bound in metres. For example, a department 4,999 m from the centre is
                // kept and one at 5,000 m is dropped.
                if (distance < 5000) {
                    departmentsInRange.add(departmentData);
                    nearbyPositions.add(position);
                }
            } else {
                DebugLog.log("没有经纬度");
            }
        }
        // nearbyDepartments is replaced only when at least one department is in range. With none
        // in range it keeps its previous contents, and no markers are posted for them.
        if (!departmentsInRange.isEmpty()) {
            nearbyDepartments = departmentsInRange;
        }
        return nearbyPositions;
    }

    /**
     * 用坐标创建MarkerOptions
     *
     * @param markerPosition 坐标
     * @return
     */
    public MarkerOptions createMarkerOptions(LatLng markerPosition) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(markerPosition);
        markerOptions.draggable(false);
        // Takes markerIcon at the moment of creation, so the kind selected when the worker thread
        // runs decides the icon.
        markerOptions.icon(markerIcon);
        markerOptions.period(50);
        markerOptions.setFlat(false);
        return markerOptions;
    }

    /**
     * 批量创建MarkerOptions
     *
     * @param markerPositions 坐标集合
     * @return
     */
    private ArrayList<MarkerOptions> createMarkerOptionsList(List<LatLng> markerPositions) {
        // Null positions give null; an empty list gives an empty list.
        if (markerPositions == null) {
            return null;
        }
        ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();
        for (LatLng markerPosition : markerPositions) {
            MarkerOptions markerOptions = createMarkerOptions(markerPosition);
            markerOptionsList.add(markerOptions);
        }
        return markerOptionsList;
    }

    //清除地图上的点
    public void clearMarkers() {
        if (aMap != null) {
            // Clearing happens only when the map reports a non-null marker list. It empties
            // nearbyDepartments too, so taps on leftover markers match nothing.
            List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
            if (mapScreenMarkers != null) {
                if (nearbyDepartments != null) {
                    nearbyDepartments.clear();
                }
                aMap.clear(true);//清除屏幕上的点，true是保留myLocation，false是连myLocation也清除
            }
        }
    }

    //刷新地图上的点
    private void refreshMarkers() {
        // While hidden nothing is drawn; the next camera move or load callback after becoming
        // visible redraws.
        if (!userVisible) {
            DebugLog.log("不可见");
            return;
        }
        DebugLog.log("缩放级别==" + zoomLevel);

        // Below zoom 12 no markers are drawn, and existing markers are not removed.
        if (zoomLevel < 12) {
            DebugLog.log("地图缩放级别太小");
        } else {
            // Filtering runs on a new thread for each call. Several threads can overlap, and
            // MarkerHandler discards results that no longer match the current kind or zoom.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<LatLng> nearbyPositions = null;
                    if (currentType == DepartmentInfoBean.TYPE.POLICE) {
                        nearbyPositions = filterNearbyDepartments(policeDepartments);
                    } else if (currentType == DepartmentInfoBean.TYPE.LOCK) {
                        nearbyPositions = filterNearbyDepartments(lockDepartments);
                    } else if (currentType == DepartmentInfoBean.TYPE.PAWN) {
                        nearbyPositions = filterNearbyDepartments(pawnDepartments);
                    } else if (currentType == DepartmentInfoBean.TYPE.JUNK) {
                        nearbyPositions = filterNearbyDepartments(junkDepartments);
                    } else if (currentType == DepartmentInfoBean.TYPE.SEAL) {
                        nearbyPositions = filterNearbyDepartments(sealDepartments);
                    }
                    // An empty or null result posts nothing, so markers already on the map stay as
                    // they are.
                    if (nearbyPositions == null || nearbyPositions.isEmpty()) {
                        DebugLog.log("没有符合的点");
                    } else {
                        ArrayList<MarkerOptions> markerOptionsList = createMarkerOptionsList(nearbyPositions);
                        if (markerOptionsList != null && !markerOptionsList.isEmpty()) {
                            // Message 1 carries the options list in obj and the kind index it was
                            // built for in arg1.
                            Message message = Message.obtain();
                            message.obj = markerOptionsList;
                            message.arg1 = currentType.getIndex();
                            message.what = 1;
                            markerHandler.sendMessage(message);
                        }
                    }
                }
            }).start();

        }
    }

    private class MarkerHandler extends Handler {


        /**
         * Kind index of the markers last drawn; it starts as police to match the default kind.
         */
        public int selectedIndex = DepartmentInfoBean.TYPE.POLICE.getIndex();

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DebugLog.log("准备画点");
                    DebugLog.log("准备画点时候的arg1==" + msg.arg1);
                    ArrayList<MarkerOptions> markerOptionsList = (ArrayList<MarkerOptions>) msg.obj;
                    // Kind and zoom are checked again because they may have changed while the
                    // worker ran. For example, police results (arg1 1) arriving after the user
                    // picked lock (index 2) are dropped.
                    if (currentType.getIndex() != msg.arg1 || zoomLevel < 12) {
                        DebugLog.log("类型或者缩放级别不对");
                    } else {
                        // Stops map animation only when the drawn kind changes.
                        if (msg.arg1 != selectedIndex) {
                            aMap.stopAnimation();
                        }
                        // Replaces all drawn markers with the new set rather than adding to them.
                        aMap.clear(true);//清除屏幕上的点，true是保留myLocation，false是连myLocation也清除
                        selectedIndex = msg.arg1;
                        // Passes false as the second argument, which keeps the camera where it is.
                        aMap.addMarkers(markerOptionsList, false);
                    }
                    break;
            }
        }
    }
}
