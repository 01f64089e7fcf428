/*
 * Posts a sign-in reminder notification when the alarm broadcast arrives. It does so only if a
 * user is logged in, the action string matches exactly, and that user has turned the reminder on.
 * The checks run in that order, and any failure returns silently. Tapping the notification opens a
 * two-activity stack, with MainActivity beneath SignInActivity.
 */
package net.lanvevan.ZSJmt.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.obbevo.baselib.config.PrefsHelper;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.activity.sign.SignInActivity;
import net.lanvevan.message2.view.util.AppNameProvider;
import net.lanvevan.middlelib.LoginSession;

public class AlarmClockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // No logged-in user means there is no key to read the preference with, so nothing is
        // shown.
        String userId = LoginSession.getUserId();
        if (TextUtils.isEmpty(userId))
            return;
        String action = intent.getAction();
        if (action == null || !action.equals("net.lanvevan.zsjmt.action.alarmclockreceiver")) {
            return;
        }

        // The preference key is per user. For example, user id "42" reads "is_alarm_clock_open42",
        // so a reminder turned on by one account does not fire for another.
        if (PrefsHelper.getInstance(context).getOtherBoolean("is_alarm_clock_open" + userId)) {

            //组装
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 100, new Intent[]{new Intent(context, MainActivity.class), new Intent(context, SignInActivity.class)}, PendingIntent.FLAG_UPDATE_CURRENT);

            //创建NotificationBuilder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            //设置控件的值
            builder.setContentTitle(AppNameProvider.getAppName(context)+"提醒您签到");
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app_icon);
            // Decoding can return null, so the large icon is set only when decoding succeeded; the
            // small icon is set either way.
            if (b != null)
                builder.setLargeIcon(b);
            builder.setSmallIcon(R.mipmap.ic_app_icon);
            builder.setAutoCancel(true);
            // Auto-cancel removes the notification when it is tapped, while ongoing stops the user
            // from swiping it away before then.
            builder.setOngoing(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentIntent(pendingIntent);

            //获取 NotificationManager 实例
            NotificationManager notificationManager;
            // The notification id is always 1, so a new reminder replaces one still showing
            // instead of stacking.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //利用NotificationManager发送通知
            notificationManager.notify(1, builder.build());

        }
    }
}
