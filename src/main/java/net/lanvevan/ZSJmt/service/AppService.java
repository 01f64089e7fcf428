/*
 * A Service with no binding that acts on three start actions. Start schedules the daily reminder
 * and fetches the user, refresh only fetches, and the alarm action only reschedules. Fetching
 * needs a logged-in session; on success the user is stored in LoginSession and a refresh broadcast
 * tells listeners to reload. The reminder reads a per-user hour and minute, plus an on/off flag,
 * from preferences.
 */
package net.lanvevan.ZSJmt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.config.PrefsHelper;

import java.util.Calendar;

import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.model.ApiResponse;

/**
 * 应用服务：启动/登录后加载用户信息并设置签到提醒，刷新时重新加载用户信息并通知各页面
 */
public class AppService extends Service {
    public static final String TAG = "AppService";
    public static final String ACTION_START = "net.lanvevan.zsjmt.action.service.START";
    public static final String ACTION_REFRESH = "net.lanvevan.zsjmt.action.service.REFRESH";
    public static final String ACTION_ALARM_CLOCK = "net.lanvevan.zsjmt.action.service.ALARM_CLOCK";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing; with START_NOT_STICKY a killed service
        // is not recreated without a new start request.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_START.equals(action)) {
            setAlarmClock();
            loadUserInfo();
        } else if (ACTION_REFRESH.equals(action)) {
            loadUserInfo();
        } else if (ACTION_ALARM_CLOCK.equals(action)) {
            setAlarmClock();
        }
        return START_NOT_STICKY;
    }

    /**
     * 从服务器加载用户信息，保存后广播刷新
     */
    private void loadUserInfo() {
        // With no session there is no user to load, so the request is skipped.
        if (!LoginSession.isLoggedIn()) {
            return;
        }
        new ApiRequestBuilder<ApiResponse<UserInfoBean>>(TAG).readMode(2).needCache(false).build()
                .loadUserInfo(new DataCallback<ApiResponse<UserInfoBean>>() {
                    @Override
                    public void prepare(String initiator) {
                    }

                    @Override
                    public void success(ApiResponse<UserInfoBean> data, String initiator) {
                        // The user is stored before the broadcast, so receivers that read
                        // LoginSession when the broadcast arrives see the new data.
                        LoginSession.setUserInfo(data.getData());
                        sendBroadcast(new Intent(BroadcastActions.ACTION_REFRESH));
                    }

                    @Override
                    public void dataEmpty(int code, String error) {
                    }

                    @Override
                    public void error(int code, String error) {
                    }
                });
    }

    /**
     * 按签到页保存的时间设置每日签到提醒，由 AlarmClockReceiver 发出通知
     */
    private void setAlarmClock() {
        String userId = LoginSession.getUserId();
        // Preference keys end with the user id, so each account keeps its own time and switch. The
        // alarm is set only when the user id is non-empty, the saved array holds at least an hour
        // and a minute, and the switch is on.
        int[] time = PrefsHelper.getInstance(this).getInts("alarm_clock" + userId);
        if (TextUtils.isEmpty(userId) || time == null || time.length < 2
                || !PrefsHelper.getInstance(this).getOtherBoolean("is_alarm_clock_open" + userId)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, time[0]);
        calendar.set(Calendar.MINUTE, time[1]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Worked case: at 21:00 with a saved time of 20:30, today's 20:30 has passed, so the first
        // alarm is tomorrow at 20:30; a time equal to now also moves to tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent("net.lanvevan.zsjmt.action.alarmclockreceiver").setPackage(getPackageName());
        // The action, package and request code 0 are the same each time, so FLAG_UPDATE_CURRENT
        // reuses the PendingIntent and setRepeating replaces the earlier alarm rather than adding
        // a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
