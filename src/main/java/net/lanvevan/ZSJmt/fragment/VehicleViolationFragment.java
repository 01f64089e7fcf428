/*
 * Shows a pager with the violation summary of each bound vehicle, followed by an "add" page for
 * binding another vehicle licence. It also has a collapsible panel that a RotateButton slides in
 * and out. loadData either builds only the add page (when logged out) or requests the violations,
 * and every outcome ends in broadcastAction. This class overrides broadcastAction to rebuild the
 * page cursors from the adapter's items. The static needRefresh flag is set in onCreate and
 * onRefresh, and the next finished request consumes it to set the rotate button's state once.
 * Returning from the bind screen with the matching request and result codes reloads the data.
 */
package net.lanvevan.ZSJmt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbevo.baselib.adapter.GeneralPagerAdapter;
import com.obbevo.baselib.util.display.DensityUtil;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.paper.BindMorePaperWorkActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.VehicleViolationInfo;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.view.RotateButton;

import org.jetbrains.annotations.NotNull;

public class VehicleViolationFragment extends BaseFragment {
    /**
     * Static, so its value is shared by every instance of this fragment, not kept per instance.
     */
    public static boolean needRefresh = false;
    /**
     * Both animations are created in setListeners, so that method must run before the rotate
     * button first reports a rotation.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    public static final String TAG = "VehicleViolationFragment";

    private ViewPager viewPager;
    private RotateButton checkWindowButton;
    private RadioGroup cursorGroup;
    private View checkWindow;

    private ViolationPagerAdapter violationAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needRefresh = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 274 is the request code used when the add page starts BindMorePaperWorkActivity. The
        // data reloads only when that screen finishes with result 259 and returns an intent.
        if (requestCode == 274 && resultCode == 259 && intent != null) {
            intent.getBooleanExtra("key_need_refresh_bind_more_paper", false);
            loadData();
        }
    }

    @Override
    public void setFromId(int hashCode) {
        super.setFromId(hashCode);
        loadData();
    }

    @Override
    protected void findViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_m_frg_vehicle_violation);
        checkWindowButton = (RotateButton) rootView.findViewById(R.id.rb_m_frg_vehicle_violation_p_check_window);
        cursorGroup = (RadioGroup) rootView.findViewById(R.id.rg_m_frg_vehicle_violation_p_cursor);
        checkWindow = rootView.findViewById(R.id.fl_m_frg_vehicle_violation);

        // The adapter is created here, before any load, so loadData and broadcastAction can fill
        // and read it.
        violationAdapter = new ViolationPagerAdapter(getActivity());
        viewPager.setAdapter(violationAdapter);
    }

    @Override
    protected void setListeners() {
        checkWindowButton.setonRotateListener(new RotateButton.RotateListener() {
            @Override
            public void onRotateStart(int stateFlag) {
                // A flag of 0 hides the panel and 180 shows it; any other flag value is ignored.
                if (stateFlag == 0) {
                    checkWindow.startAnimation(hideAnimation);
                } else if (stateFlag == 180) {
                    checkWindow.startAnimation(showAnimation);
                }
            }

            @Override
            public void onRotateEnd(int stateFlag) {
                // Sets the final visibility when the rotation ends, in addition to the visibility
                // the animation listeners set.
                if (stateFlag == 0) {
                    checkWindow.setVisibility(View.GONE);
                } else if (stateFlag == 180) {
                    checkWindow.setVisibility(View.VISIBLE);
                }
            }
        });

        // Moves the panel vertically from minus its own height to its resting place, so it slides
        // down into view over 300 ms. fillAfter keeps it at the end position.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(300);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is made visible when the slide starts so the movement can be seen from
                // a GONE state.
                checkWindow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The reverse slide, from the resting place up by its own height. The panel is set to GONE
        // when it ends so it stops taking space.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        hideAnimation.setDuration(300);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkWindow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < cursorGroup.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) cursorGroup.getChildAt(i);
                    if (i == position) {
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // When logged out, the adapter gets only a single status -1 item (the add page) and no
        // request is sent. broadcastAction then draws no cursors, because there is only one item.
        if (!LoginSession.isLoggedIn()) {
            violationAdapter.clearData();

            VehicleViolationInfo violationInfo = new VehicleViolationInfo();
            violationInfo.setStatus(-1);
            violationAdapter.addItem(violationInfo);

            broadcastAction();

            return;
        }
        // The violation list is requested without cache, so each load reflects the server.
        new ApiRequestBuilder<VehicleViolationInfo>(TAG)
                .requestType(3)
                .readMode(2)
                .needCache(false)
                .needClearCookie(false)
                .build().getVehicleViolations(new DataCallback<ApiListResponse<VehicleViolationInfo>>() {
            @Override
            public void success(@NotNull ApiListResponse<VehicleViolationInfo> vehicleViolationInfoApiListResponse, String rawResponseData) {
                handleData(vehicleViolationInfoApiListResponse, rawResponseData);
            }

            public void handleData(@NotNull ApiListResponse<VehicleViolationInfo> vehicleViolationInfoApiListResponse, String rawResponseData){
                // Replaces the adapter's items with the response list and appends one status -1
                // item. N vehicles therefore give N + 1 pages, with the add page last.
                violationAdapter.clearData();
                violationAdapter.addItems( vehicleViolationInfoApiListResponse.getData());

                VehicleViolationInfo bindMore = new VehicleViolationInfo();
                bindMore.setStatus(-1);
                violationAdapter.addItem(bindMore);

                // The flag is consumed once. On success the rotate state is set with true as its
                // first argument; the empty and error paths below pass false.
                if(needRefresh){
                    needRefresh = false;
                    checkWindowButton.setRotateState(true, true);
                }

                broadcastAction();
            }

            @Override
            public void dataEmpty(int httpStatusCode, String rawResponseData) {
                // With no data, the adapter holds only the add page, the same as when logged out.
                violationAdapter.clearData();

                VehicleViolationInfo bindMore = new VehicleViolationInfo();
                bindMore.setStatus(-1);
                violationAdapter.addItem(bindMore);

                if(needRefresh){
                    needRefresh = false;
                    checkWindowButton.setRotateState(false, true);
                }

                broadcastAction();
            }

            @Override
            public void error(int httpStatusCode, String rawResponseData) {
                // An error leaves the same single add page as empty data.
                violationAdapter.clearData();

                VehicleViolationInfo bindMore = new VehicleViolationInfo();
                bindMore.setStatus(-1);
                violationAdapter.addItem(bindMore);

                if(needRefresh){
                    needRefresh = false;
                    checkWindowButton.setRotateState(false, true);
                }

                broadcastAction();
            }

            @Override
            public void prepare(String requestKey) {

            }
        });
    }

    @Override
    public void broadcastAction() {
        super.broadcastAction();

        // Cursors are always cleared first, so a load with fewer than two items leaves no
        // indicator.
        cursorGroup.removeAllViews();

        // Guards against a call made before findViews has created the adapter.
        if (violationAdapter == null) {
            return;
        }
        List<VehicleViolationInfo> violationInfos = violationAdapter.getItems();

        if(violationInfos.size() < 2){
            return;
        }

        // One cursor per item, including the add page. Two vehicles give three items, and so three
        // cursors 10dp by 3dp with 4dp gaps, the first one checked.
        for (int i = 0; i < violationInfos.size(); i++) {
            RadioButton cursor = new RadioButton(getContext());
            cursor.setButtonDrawable(R.drawable.selector_news_fragment);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtil.dp2px(getContext(), 10), DensityUtil.dp2px(getContext(), 3));
            if (i == 0) {
                cursor.setChecked(true);
                cursor.setLayoutParams(params);
            } else {
                cursor.setChecked(false);
                params.leftMargin = DensityUtil.dp2px(getContext(), 4);
                cursor.setLayoutParams(params);
            }
            cursorGroup.addView(cursor);
        }
        // Returns to the first page so it matches the checked first cursor.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_vehicle_violation;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Set after the base refresh so the next completed load applies the rotate state again.
        needRefresh = true;
    }

    @Override
    protected void afterViewsReady() {

    }

    /**
     * Pages are created per item through createPage. Statuses 0, 1 and 9 use the violation layout,
     * and every other status uses the add layout.
     */
    private class ViolationPagerAdapter extends GeneralPagerAdapter {


        @Override
        protected Object createPage(int position) {

            return inflatePage(position);
        }

        protected View inflatePage(int position) {
            // The status picks the layout. Status -1, the appended add item, falls to the default
            // branch.
            VehicleViolationInfo violationInfo = (VehicleViolationInfo) items.get(position);
            int status = violationInfo.getStatus();
            View pageView;
            switch (status){
                case 0:
                case 1:
                case 9:
                    pageView = inflater.inflate(R.layout.page_item_violation, null);
                    break;
                default:
                    pageView = inflater.inflate(R.layout.page_item_violation_add, null);
                    break;
            }
            return pageView;
        }

        public ViolationPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The item is final so the click handlers below can capture it.
            final VehicleViolationInfo violationInfo = (VehicleViolationInfo) items.get(position);
            // Uses the page view that the base adapter holds at this position, which is the view
            // created for the same item.
            View pageView = (View) pages.get(position);
            switch (violationInfo.getStatus()){
                // Status 0 shows the praise icon and the record. If the record is empty, it shows
                // a fixed message saying there are no violations. The page is not clickable.
                case 0:{
                    TextView carNumView = (TextView) pageView.findViewById(R.id.tv_m_page_item_violation_p_car_num);
                    ImageView praiseView = (ImageView) pageView.findViewById(R.id.iv_m_page_item_violation_p_praise);
                    AlignTextView contentView = (AlignTextView) pageView.findViewById(R.id.atv_m_page_item_violation_p_content);
                    LinearLayout main = (LinearLayout) pageView.findViewById(R.id.ll_m_page_item_violation_p_main);
                    carNumView.setText(violationInfo.getPlateNum());
                    praiseView.setVisibility(View.VISIBLE);
                    String content = violationInfo.getRecord();
                    if(TextUtils.isEmpty(content)){
                        contentView.setText("您的出行记录优良\r\n暂无违章记录");
                    }else {
                        contentView.setText(violationInfo.getRecord());
                    }
                    // Clearing the listener keeps status 0 pages from acting on taps.
                    main.setOnClickListener(null);
                    break;
                }
                // Status 1 hides the praise icon, shows the record and makes the page open the
                // item's URL.
                case 1:{
                    TextView carNumView = (TextView) pageView.findViewById(R.id.tv_m_page_item_violation_p_car_num);
                    ImageView praiseView = (ImageView) pageView.findViewById(R.id.iv_m_page_item_violation_p_praise);
                    AlignTextView contentView = (AlignTextView) pageView.findViewById(R.id.atv_m_page_item_violation_p_content);
                    LinearLayout main = (LinearLayout) pageView.findViewById(R.id.ll_m_page_item_violation_p_main);
                    carNumView.setText(violationInfo.getPlateNum());
                    praiseView.setVisibility(View.GONE);
                    contentView.setText(violationInfo.getRecord());
                    main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap made after the session ended goes to logout and redirect
                            // instead of launching.
                            if (!LoginSession.isLoggedIn()) {
                                LoginSession.logoutAndRedirect(true, false);
                                return;
                            }
                            AppBean appBean = new AppBean();
                            appBean.setAppUrl(violationInfo.getUrl());
                            // The launcher gets a bean holding only the item's URL and framework
                            // type 1.
                            appBean.setFrameworkType(1);
                            new AppLauncher(getActivity(), appBean, null, null).launch();
                        }
                    });
                    break;
                }

                // Status 9 shows the plate number and record like status 1, but with no click
                // action.
                case 9:{
                    TextView carNumView = (TextView) pageView.findViewById(R.id.tv_m_page_item_violation_p_car_num);
                    ImageView praiseView = (ImageView) pageView.findViewById(R.id.iv_m_page_item_violation_p_praise);
                    AlignTextView contentView = (AlignTextView) pageView.findViewById(R.id.atv_m_page_item_violation_p_content);
                    LinearLayout main = (LinearLayout) pageView.findViewById(R.id.ll_m_page_item_violation_p_main);
                    carNumView.setText(violationInfo.getPlateNum());
                    praiseView.setVisibility(View.GONE);
                    contentView.setText(violationInfo.getRecord());
                    main.setOnClickListener(null);
                    break;
                }
                case -1:{
                    // 点击跳转绑定行驶证
                    ImageView addView = (ImageView) pageView.findViewById(R.id.iv_m_page_item_violation_add_p_add);
                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!LoginSession.isLoggedIn()) {
                                LoginSession.logoutAndRedirect(true, false);
                                return;
                            }
                            // Request code 274 is what onActivityResult checks before reloading.
                            // The extras pass the paper type "XSZ", its display title and a flag
                            // marking a new binding.
                            startActivityForResult(new Intent(getActivity(), BindMorePaperWorkActivity.class)
                            .putExtra("key_from_bind_more_paper", "XSZ")
                                    .putExtra("key_title_bind_more_paper", "行驶证")
                            .putExtra("key_is_new_bind_more_paper",true), 274);
                        }
                    });
                    break;
                }
            }

            // The page is added to the container on every instantiation and returned as its own
            // key object.
            container.addView(pageView);
            return pageView;
        }
    }
}
