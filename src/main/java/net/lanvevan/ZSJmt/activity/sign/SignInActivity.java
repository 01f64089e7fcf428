/*
 * Runs the daily sign-in screen: it shows signed days on a month calendar, signs the user in from
 * a location fix and manages a daily reminder time. Tapping the sign button checks GPS, puts the
 * tag "sign" on the button, disables it and starts location. The location listener acts only while
 * that tag is present, passes the address to the presenter, and the presenter reports back through
 * SignResultCallback, which shows a reward dialog or a toast and re-runs initData to refresh the
 * calendar. The reminder switch and the chosen hour and minute are stored in preferences under
 * keys that end with the user id.
 */
package net.lanvevan.ZSJmt.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.device.GpsUtils;
import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.tencent.tauth.Tencent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.callback.HomeView;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.network.bean.SignResult;
import net.lanvevan.ZSJmt.presenter.SignCalendarPresenter;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.ApiVisitorBuilder;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.location.LocationCallback;
import net.lanvevan.middlelib.location.LocationHelper;
import net.lanvevan.middlelib.share.listener.ShareListener;
import net.lanvevan.middlelib.db.jmtBean.PrimaryAuthInfo;
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean;
import net.lanvevan.middlelib.helper.ShareUtil2;
import net.lanvevan.middlelib.view.ColorChangeableButton;
import net.lanvevan.middlelib.view.calendar.CalendarDay;
import net.lanvevan.middlelib.view.calendar.CalendarDay2;
import net.lanvevan.middlelib.view.calendar.CalendarView;
import net.lanvevan.middlelib.view.calendar.OnCalendarChangeListener;
import net.lanvevan.middlelib.view.datetimepickerdialog.DateTimePickerDialog;
import net.lanvevan.middlelib.view.dialog.AppDialog;
import net.lanvevan.middlelib.view.dialog.RewardDialog;
import net.lanvevan.middlelib.view.switchbutton.SwitchButton;

/**
 * 签到时间和历史签到
 */
public class SignInActivity extends BaseActivity {
    public static final String TAG = "SignInActivity";

    private ActionbarView actionBar;
    private CalendarView calendarView;
    private TextView signStateText;
    /**
     * Besides being the sign control, its tag is the flag that arms the location callbacks: "sign"
     * while a sign-in attempt waits for a fix, null otherwise.
     */
    private ColorChangeableButton signButton;
    private TextView keepSignDaysText;
    private TextView remindTimeText;
    private FrameLayout keepSignLayout;
    private SwitchButton remindSwitch;
    private SignCalendarPresenter signPresenter;
    /**
     * Built lazily on the first showGpsDialog call and then reused, so repeated location failures
     * never stack several GPS dialogs.
     */
    private AppDialog gpsDialog;
    /**
     * Set true only in onDestroy and back to false in onResume; showSignResult checks it so no
     * reward dialog is built for a destroyed activity.
     */
    private boolean paused;
    /**
     * Created in the share success callback and also handed to Tencent in onActivityResult, so it
     * stays null until a share has been started.
     */
    private ShareListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these request codes are forwarded to the Tencent SDK along with the current
        // shareListener; all other results are ignored.
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    @Override
    protected void initViews() {
        calendarView = (CalendarView) findViewById(R.id.cv_m_act_sign_in_p_calendar);
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_sign_in);
        signStateText = (TextView) findViewById(R.id.tv_m_act_sign_in_p_sign_state);
        signButton = (ColorChangeableButton) findViewById(R.id.bt_m_act_sign_in_p_sign);
        keepSignDaysText = (TextView) findViewById(R.id.tv_m_act_sign_in_p_keep_sign);
        keepSignLayout = (FrameLayout) findViewById(R.id.fl_m_act_sign_in_p_keep_sign);
        remindTimeText = (TextView) findViewById(R.id.tv_m_act_sign_in_p_remind_time);
        remindSwitch = (SwitchButton) findViewById(R.id.sb_m_act_sign_in_p_remind);
    }

    @Override
    protected void initListeners() {
        // One listener instance serves both views, but its onClick only reacts to the sign button
        // id, so a tap on the switch does nothing there; the switch's behaviour comes from its
        // state-change listener below.
        SignClickListener signClickListener = new SignClickListener();
        signButton.setOnClickListener(signClickListener);
        remindSwitch.setOnClickListener(signClickListener);

        //日历翻页时加载对应月份的签到记录
        calendarView.setOnChangeListener(new OnCalendarChangeListener<List<CalendarDay>>() {
            @Override
            public void onChange(CalendarDay2<List<CalendarDay>> lastPage, CalendarDay2<List<CalendarDay>> currentPage, CalendarDay2<List<CalendarDay>>
                    nextPage) {
                // Each page change loads history for up to three months, the previous, current and
                // next page, each page's year and month read from the day at index 10 of that
                // page.
                if (lastPage != null) {
                    DebugLog.log("要获取的年月-前==" + lastPage.getDays().get(10)
                            .getYear() + lastPage.getDays().get(10).getMonth());
                    loadSignHistory(lastPage.getDays().get(10).getYear(), lastPage.getDays()
                            .get(10).getMonth());
                }
                if (currentPage != null) {
                    DebugLog.log("要获取的年月-中==" + currentPage.getDays().get(10).getYear() + currentPage.getDays().get(10).getMonth());
                    loadSignHistory(currentPage.getDays().get(10).getYear(), currentPage.getDays()
                            .get(10).getMonth());
                }
                if (nextPage != null) {
                    DebugLog.log("要获取的年月-后==" + nextPage.getDays().get(10).getYear
                            () + nextPage.getDays().get(10).getMonth());
                    loadSignHistory(nextPage.getDays().get(10).getYear(), nextPage.getDays()
                            .get(10).getMonth());
                }
            }
        });

        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {


            @Override
            public void onRight() {

            }

            @Override
            public void onBack() {
                // The back arrow and onBackPressed both report the same result code, so the caller
                // sees one outcome however the screen is left.
                setResult(65536, new Intent());
                finish();
            }
        });

        remindSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener2() {
            @Override
            public void onStateChanged(boolean toState) {
                // The switch state is saved before any dialog opens, keyed by the user id so that
                // each account keeps its own reminder setting.
                PrefsHelper.getInstance(getBaseContext()).putOtherBoolean("is_alarm_clock_open" + LoginSession.getUserId(), toState);
                if (toState) {
                    // Whether the user taps OK or the dialog is dismissed, the time picker
                    // follows, so turning the switch on always leads to choosing a time.
                    new AppDialog.AppDialogBuilder(SignInActivity.this)
                            .setTitle("提示")
                            .setMessage("请将" + getResources().getString(R.string.app_name) + "加入系统白名单，否则将有可能无法收到签到提醒" + "\r\n步骤如下：" + "\r\n1.在系统桌面，点击/长按菜单键打开最近任务列表" + "\r\n2.找到" +
                                    getResources().getString(R.string.app_name) + "的任务卡片\r\n3.如果卡片上面有锁头标志，点击上锁即可\r\n4.如果没有，尝试长按/上下滑/左右滑等动作，可将应用加入白名单或找到锁头标志")
                            .setOkText("知道了")
                            .setListener(new AppDialog.AppDialogListener() {
                                @Override
                                public void onOkClick(String text) {
                                    showRemindTimePicker();
                                }

                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onDismiss() {
                                    showRemindTimePicker();
                                }
                            }).build().show();
                } else {
                    remindTimeText.setVisibility(View.INVISIBLE);
                }
            }
        });
        //设置定位监听
        LocationHelper.getInstance(this).setOnLocationChangedListener(new LocationCallback() {
            // Time of the last sign-in request, used to allow at most one signIn call every 3000
            // ms; it lives in this anonymous listener and is shared by both callbacks.
            long lastRequestTime = 0;

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Fixes that arrive when no sign-in is pending, because the tag is not "sign", are
                // ignored.
                if (signButton.getTag() == null || !"sign".equals(signButton.getTag().toString())) {
                    return;
                }
                LocationHelper.getInstance(SignInActivity.this).requestLocation();
                String address = aMapLocation.getAddress();
                // For isDruger users an empty address blocks sign-in: the GPS dialog appears only
                // if GPS is off, and the button is re-enabled with the tag cleared either way so
                // the user can try again.
                if (TextUtils.isEmpty(address) && LoginSession.getUserInfo().isDruger()) {
                    boolean isOpen = GpsUtils.isGpsOpen(SignInActivity.this);
                    if (!isOpen) {
                        showGpsDialog();
                    }
                    signButton.setTag(null);
                    signButton.setEnabled(true);
                    return;
                }
                // If a fix arrives within 3000 ms of the previous request, signIn is skipped and
                // the tag stays "sign", so a later fix can still complete the attempt.
                if (System.currentTimeMillis() - lastRequestTime > 3000) {
                    lastRequestTime = System.currentTimeMillis();
                    LocationHelper.getInstance(SignInActivity.this).requestLocation();
                    // The tag is cleared before signIn so that any further fixes return early
                    // instead of sending a second sign-in.
                    signButton.setTag(null);
                    signPresenter.signIn(address, null, null, null);
                }
            }

            @Override
            public void onLocationFail(int i) {
                // The GPS prompt is shown only for a pending attempt by a user who is not isDruger
                // and only outside the 3000 ms window; the button is reset in every case.
                if (signButton.getTag() != null && signButton.getTag().toString().equals
                        ("sign") && !LoginSession.getUserInfo().isDruger() && System.currentTimeMillis() - lastRequestTime > 3000L) {
                    boolean isOpen = GpsUtils.isGpsOpen(getBaseContext());
                    if (!isOpen) {
                        showGpsDialog();
                    }
                }
                signButton.setTag(null);
                signButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void initData() {
        // A new presenter is created on every call, and initData runs again after each sign-in
        // result.
        signPresenter = new SignCalendarPresenter(TAG, this, new SignResultCallback());

        calendarView.initPages();
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month that
        // loadSignHistory expects.
        loadSignHistory(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH) + 1);

        boolean isAlarmOpen = PrefsHelper.getInstance(getBaseContext()).getOtherBoolean("is_alarm_clock_open" + LoginSession.getUserId());
        if (isAlarmOpen) {
            remindTimeText.setVisibility(View.VISIBLE);
            remindSwitch.setChecked(true, false);
            // Stored as {hour, minute}, written by showRemindTimePicker; null means no time was
            // ever picked, so the label stays empty.
            int[] times = PrefsHelper.getInstance(getBaseContext()).getInts("alarm_clock" + LoginSession.getUserId());
            if (times == null){
                remindTimeText.setText("");
            }else {
                // Values below 10 get a leading zero: hour 7 and minute 5 give "07:05", while 18
                // and 30 give "18:30".
                String strTime = (times[0] > 9 ? times[0] : ("0" + times[0])) + ":" + (times[1] > 9 ? times[1] : ("0" + times[1]));//时分
                remindTimeText.setText(strTime);
            }
        } else {
            remindTimeText.setVisibility(View.INVISIBLE);
            remindSwitch.setChecked(false, false);
        }
    }

    @Override
    protected void afterInit() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused = true;
        // The location listener is removed so later fixes no longer reach this activity's views or
        // presenter.
        LocationHelper.getInstance(this).setOnLocationChangedListener(null);
    }

    @Override
    public void onBackPressed() {
        setResult(65536, new Intent());
        super.onBackPressed();
    }

    /**
     * Requests the sign records for one month and, in the success path only, marks them on the
     * calendar and updates the signed and unsigned header; empty or error results leave the screen
     * as it was.
     */
    private void loadSignHistory(int yearLoad, int monthLoad) {
        ApiRequestBuilder<SignHistoryBean> historyBuilder = new ApiRequestBuilder<SignHistoryBean>(TAG);
        historyBuilder.needXRequestedWith(true).needToken(true);
        Calendar calendar = Calendar.getInstance();//当前日期
        calendar.setTimeInMillis(System.currentTimeMillis());
        //当前月与其他月份使用不同的读取模式
        if (calendar.get(Calendar.YEAR) == yearLoad && calendar.get(Calendar.MONTH) + 1 == monthLoad)
            historyBuilder.readMode(0);
        else
            historyBuilder.readMode(1);
        // Pads the month to two digits, so 3 becomes "03" and 12 stays "12"; the request key is
        // year + "-" + that value.
        String str_monthLoad = monthLoad > 9 ? monthLoad + "" : "0" + monthLoad;
        String str_dayLoad = yearLoad + "-" + str_monthLoad;//最终读取的日期
        DebugLog.log("最终读取==" + str_dayLoad);
        historyBuilder.needCache(true);

        historyBuilder.build().getSignCalendar(str_dayLoad, new DataCallback<ApiResponse<SignHistoryBean>>() {

            public void success(ApiResponse<SignHistoryBean> result, String message) {
                handleSignHistory(result, message);
            }

            @Override
            public void dataEmpty(int errCode, String message) {

            }

            @Override
            public void error(int errCode, String message) {

            }

            @Override
            public void prepare(String message) {

            }

            public void handleSignHistory(ApiResponse<SignHistoryBean> data, String message) {
                // Expects the response to carry a data object; the record list inside it may be
                // null and is checked below.
                List<SignHistoryBean.SignRecord> list = data.getData().getSignRecord();
                //匹配已签到

                List<CalendarDay> signHistory = new ArrayList<CalendarDay>();
                String strTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // "Signed today" is decided by comparing the server's last sign time with today
                // formatted as yyyy-MM-dd, so both must use exactly that text form for the match
                // to succeed.
                if (data.getData().getLastSignTime() != null && data.getData().getLastSignTime().equals(strTime)) {
                    //已签到
                    signButton.setVisibility(View.GONE);
                    keepSignLayout.setVisibility(View.VISIBLE);
                    signStateText.setText("-您已连续签到-");
                    String days = data.getData().getContinuousSign() + "天";
                    SpannableString ss = new SpannableString(days);
                    // The span covers every character except the final "天", so only the number is
                    // drawn at double size: for a streak of 12 the text is "12天" and the span is
                    // [0, 2).
                    ss.setSpan(new RelativeSizeSpan(2f), 0, days.length() - 1, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    keepSignDaysText.setText(ss);
                } else {
                    //未签到
                    signButton.setVisibility(View.VISIBLE);
                    keepSignLayout.setVisibility(View.GONE);
                    signStateText.setText("-您今天还未签到哦-");
                }
                if (list != null) {
                    for (SignHistoryBean.SignRecord time : list) {
                        // Each record gives at least year, month and day as numeric strings at
                        // indexes 0 to 2; a non-numeric part would throw NumberFormatException.
                        String[] signTime = time.getYMDHMS();
                        CalendarDay day = new CalendarDay();
                        day.setYear(Integer.parseInt(signTime[0]));
                        day.setMonth(Integer.parseInt(signTime[1]));
                        day.setDay(Integer.parseInt(signTime[2]));
                        signHistory.add(day);

                    }
                }
                //在日历上标记已签到日期
                calendarView.setSign(signHistory);
                CalendarDay.setToday(0L);
            }

        });
    }

    private void showGpsDialog() {
        // Not cancelable by touch or back; "返回" closes the whole activity, so a pending sign-in
        // cannot continue without GPS.
        if (gpsDialog == null) {
            gpsDialog = new AppDialog.AppDialogBuilder(this)
                    .setMessage("请先打开GPS")
                    .setOkText("去打开")
                    .setCancelText("返回")
                    .setCancelable(false)
                    .setListener(new AppDialog.AppDialogListener() {
                        @Override
                        public void onOkClick(String text) {
                            GpsUtils.openGpsSettings(SignInActivity.this);
                        }

                        @Override
                        public void onCancelClick() {
                            finish();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).build();
        }
        if (!gpsDialog.isShowing()) {
            gpsDialog.show();
        }
    }

    /**
     * 显示时间选择器
     */
    private void showRemindTimePicker() {
        DateTimePickerDialog dialog = new DateTimePickerDialog.Builder(this)
                .setCancelable(false)
                .setShowDate(false)
                .setListener(new DateTimePickerDialog.OnDatePickedListener() {
                    // Records whether a time was chosen, because onDismiss also fires after a
                    // successful pick and must not switch the reminder off then.
                    private boolean picked = false;

                    @Override
                    public void onDatePicked(String text, Date date, int year, int month, int day, int hour, int minute) {
                        // The time is saved first and the alarm service started after it, so the
                        // service can read the new hour and minute under the same user-specific
                        // key.
                        PrefsHelper.getInstance(SignInActivity.this).putInts("alarm_clock" + LoginSession.getUserId(), new int[]{hour, minute});
                        startService(new
                                Intent(SignInActivity.this, AppService.class).setAction(AppService.ACTION_ALARM_CLOCK));
                        remindTimeText.setText("每天" + new SimpleDateFormat("HH:mm").format(date));
                        remindTimeText.setVisibility(View.VISIBLE);
                        picked = true;
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling, or dismissing without a pick, turns the switch back off, so
                        // a switch left on always has a chosen time behind it.
                        remindSwitch.setChecked(false, false);
                    }

                    @Override
                    public void onDismiss() {
                        if (!picked)
                            remindSwitch.setChecked(false, false);
                    }
                })
                .build();
        dialog.show();
    }


    /**
     * Receives the presenter's results; only showSignResult and showText act, and the other
     * overrides do nothing on this screen.
     */
    public class SignResultCallback extends HomeView {

        @Override
        public void showCalendar(int year, int month, List<CalendarDay> result) {

        }

        @Override
        public void showSignResult(SignResult result, String message) {
            // A non-null result means the sign-in earned a reward, shown in a dialog; a null
            // result shows the message as a toast, or the success toast layout when the message is
            // empty.
            if (result != null) {
                String msg;
                msg = "您已连续签到".concat(result.continuousSignNum + "").concat("天，奖励\r\n+".concat(result.timeScore + "平安币"));
                SpannableString ss = new SpannableString(msg);
                ss.setSpan(new RelativeSizeSpan(2f), msg.indexOf("+"), msg.length() - 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Checked after the message is built but before the dialog, so a destroyed
                // activity never tries to show a window.
                if (paused) return;
                new RewardDialog.RewardDialogBuilder(SignInActivity.this)
                        .setScore(((int) result.timeScore)).setDays(((int) result.continuousSignNum))
                        .setListener(new RewardDialog.RewardDialogListener() {

                            @Override
                            public void onShareClick(String text) {
                                ApiVisitorBuilder<String> visitorBuilder = new ApiVisitorBuilder<String>(TAG);
                                // The share URL is fetched when share is tapped, with caching
                                // turned off.
                                visitorBuilder.needCache(false).readMode(2);
                                visitorBuilder.build().getShareUrl(new DataCallback<ApiResponse<String>>() {
                                    @Override
                                    public void success(ApiResponse<String> data, String message) {
                                        shareListener = new ShareListener(TAG, "FX");
                                        String link = data.getData();
                                        // An empty link silently shares nothing; only dataEmpty
                                        // and error show a toast.
                                        if (!TextUtils.isEmpty(link)) {
                                            // Adds type=3 as a query parameter whether or not the
                                            // link already has one: a link with no "?" gets
                                            // "?type=3", and one ending in "?a=1" gets "&type=3".
                                            if (link.contains("?")) {
                                                link += "&type=3";
                                            } else {
                                                link += "?type=3";
                                            }
                                            ShareUtil2.shareWebPage(SignInActivity.this,
                                                    calendarView,
                                                    "获取平安币，签到送好礼",
                                                    "您的好友在“中山警民通”已连续签到" + result.continuousSignNum + "天，获得" + result.timeScore
                                                            + "个平安币,快来看看吧~",
                                                    link, InternetVisitor2.getShareImgUrl(), shareListener);
                                        }
                                    }

                                    @Override
                                    public void dataEmpty(int errCode, String message) {
                                        ToastUtils.show(getBaseContext(), "获取分享内容失败");
                                    }

                                    @Override
                                    public void error(int errCode, String message) {
                                        if (TextUtils.isEmpty(message)) {
                                            ToastUtils.show(getBaseContext(), "获取分享内容失败");
                                        } else {
                                            ToastUtils.show(getBaseContext(), message);
                                        }
                                    }

                                    @Override
                                    public void prepare(String message) {

                                    }
                                }, 1);
                            }

                            @Override
                            public void onClose() {

                            }
                        })
                        .show();
            } else {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(getBaseContext(), message);
                } else {
                    ToastUtils.showLayout(getBaseContext(), R.layout.view_sign_in_toast_success);
                }
            }
            // Re-runs initData after either branch so the calendar, the streak header and the
            // reminder state reflect the new sign-in.
            initData();
        }

        @Override
        public void showText(String message) {
            // Failure path: shows the server message, or the fail toast layout when it is empty,
            // then clears the tag and re-enables the button so the user can retry.
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(getBaseContext(), message);
            } else {
                ToastUtils.showLayout(getBaseContext(), R.layout.view_sign_in_toast_fail);
            }
            showProgress(true);
            signButton.setTag(null);
            signButton.setEnabled(true);
        }

        @Override
        public void showError(String message) {
        }

        @Override
        public void showNoData() {

        }

        @Override
        public void showProgress(boolean visibility) {

        }

        @Override
        public void showMessage(String message, boolean showToast) {

        }

        @Override
        public void showMessage(String message) {

        }

        @Override
        public void showItems(List<String> items) {

        }

        @Override
        public void showLogin() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showAuthInfo(WJAuthBean auth, PrimaryAuthInfo info) {

        }
    }

    private class SignClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.bt_m_act_sign_in_p_sign){
                // When GPS is off, only isDruger users are stopped with a settings dialog; others
                // go on to start location with GPS off.
                if (!GpsUtils.isGpsOpen(getBaseContext())) {
                    if (LoginSession.getUserInfo().isDruger()) {
                        new AppDialog.AppDialogBuilder(SignInActivity.this).setTitle(getString(R.string
                                .dialog_signin_open_gps)).setOkText("去设置").setListener(new AppDialog.AppDialogListener() {
                            @Override
                            public void onOkClick(String text) {
                                GpsUtils.openGpsSettings(SignInActivity.this);
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).build().show();
                        return;
                    }
                }
                // The tag is set and the button disabled before location starts, so the callbacks
                // see a pending attempt and a second tap cannot start another.
                signButton.setTag("sign");
                signButton.setEnabled(false);
                LocationHelper.getInstance(SignInActivity.this).startLocation(SignInActivity.this);
            }
        }
    }
}
