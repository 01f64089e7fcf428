/*
 * Robolectric tests of the daily sign-in screen, run against a reset JmtServer with a logged-in
 * user and location permissions. signAt feeds an optional location fix, builds the screen and
 * presses sign at once. marked then searches the calendar pages for a signed day. The tests cover
 * the streak text, the server's one-sign-a-day rule, the previous month's signs, refusal without a
 * location, and the daily reminder alarm.
 */
package net.lanvevan.ZSJmt.activity.sign;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;

import java.util.Calendar;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.middlelib.view.calendar.CalendarDay;
import net.lanvevan.middlelib.view.calendar.DayAdapter;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SignInActivityTest {

    @Before
    public void signIn() throws Exception {
        JmtServer.start().reset();
        TestSession.login();
        // Fine and coarse location are both granted so the screen can ask for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The fix may be null, and the sign click happens straight after setup.
     */
    private SignInActivity signAt(Location fix) {
        AMapLocationClient.provideFix(fix);
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.findViewById(R.id.bt_m_act_sign_in_p_sign).performClick();
        return activity;
    }

    private static Location fix() {
        Location fix = new Location("gps");
        fix.setLatitude(22.52);
        fix.setLongitude(113.38);
        return fix;
    }

    /** Whether the calendar shows the day (of the calendar c) as signed. */
    private static boolean marked(SignInActivity activity, Calendar c) {
        ViewPager pager = activity.findViewById(R.id.vp_m_view_calendar_p_days);
        for (int i = 0; i < pager.getChildCount(); i++) {
            for (CalendarDay day : ((DayAdapter) ((GridView) pager.getChildAt(i)).getAdapter()).getItems()) {
                if (day.isSigned() && day.getYear() == c.get(Calendar.YEAR) && day.getMonth() == c.get(Calendar.MONTH) + 1
                        && day.getDay() == c.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aSignMarksTodayAndCountsTheDaysInARow() throws Exception {
        SignInActivity activity = signAt(fix());
        TextView days = activity.findViewById(R.id.tv_m_act_sign_in_p_keep_sign);
        // A first sign gives a streak of 1天.
        waitFor(() -> "1天".equals(days.getText().toString()));
        assertEquals("-您已连续签到-", ((TextView) activity.findViewById(R.id.tv_m_act_sign_in_p_sign_state)).getText().toString());
        waitFor(() -> marked(activity, Calendar.getInstance()));
        // After the sign is marked, toasts are cleared and five seconds are waited out. No new
        // toast shows that no second sign was made.
        ShadowToast.reset();
        long later = System.currentTimeMillis() + 5000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertNull("signed again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServerTakesOneSignADay() throws Exception {
        SignInActivity first = signAt(fix());
        waitFor(() -> marked(first, Calendar.getInstance()));
        // A second screen signing the same day gets the server's 今日已签到 refusal.
        signAt(fix());
        waitFor(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pagingBackShowsThePreviousMonthsSigns() throws Exception {
        // No fix is given, yet the previous month's 15th is expected as signed from the server's
        // records. For example, in January this is December 15 of the year before.
        SignInActivity activity = signAt(null);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        last.set(Calendar.DAY_OF_MONTH, 15);
        waitFor(() -> marked(activity, last));
        ((ViewPager) activity.findViewById(R.id.vp_m_view_calendar_p_days)).setCurrentItem(1);
        TextView month = activity.findViewById(R.id.tv_m_view_rolling_title_p_center);
        waitFor(() -> ((last.get(Calendar.MONTH) + 1) + "月").equals(month.getText().toString()));
    }

    @Test
    public void aSignWithoutLocationIsRefused() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off and no fix, signing fails. The button becomes enabled again, a dialog asks
        // for GPS, and today stays unsigned.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SignInActivity activity = signAt(null);
        waitFor(() -> activity.findViewById(R.id.bt_m_act_sign_in_p_sign).isEnabled());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_msg);
        assertEquals("请先打开GPS", message.getText().toString());
        assertEquals("-您今天还未签到哦-", ((TextView) activity.findViewById(R.id.tv_m_act_sign_in_p_sign_state)).getText().toString());
        assertFalse(marked(activity, Calendar.getInstance()));
    }

    @Test
    public void theReminderSetsTheDailyAlarm() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Turning on the reminder asks for confirmation, then a time picker opens, and OK sets a
        // time shown as 每天 plus the time.
        activity.findViewById(R.id.sb_m_act_sign_in_p_remind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_dialog_date_time_picker_p_ok).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.tv_m_act_sign_in_p_remind_time)).getText().toString().startsWith("每天"));

        Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppService.ACTION_ALARM_CLOCK, alarm.getAction());
        // The started service is only recorded, so it is built and given the command here, after
        // which one alarm repeating every day is scheduled.
        Robolectric.buildService(AppService.class, alarm).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);
    }
}
