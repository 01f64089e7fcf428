/*
 * Posts a status-bar notification built from a JSON argument array and can remove it after a
 * delay. addNotification picks a random ID and builds a PendingIntent that reopens the current
 * Activity class with a click action and its parameters. It then posts the notification and, if
 * asked, schedules its cancellation.
 */
package bingo.touch.core.plugins;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import bingo.touch.core.BTPlugin;
import bingo.touch.core.R;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class NotificationPlugin extends BTPlugin {
	Context cx;
	// 默认不会消失
	long disappearTime = 0;
	NotificationManager nm = null;
	int NOTIFICATION_ID;

	@Override
	public boolean execute(String action, JSONArray params, CallbackContext cc) {
		boolean success = true;
		cx = cordova.getActivity();
		if (action.equals("notify")) {
		   this.addNotification(params, cc);
		}

		return success;
	}

	public void addNotification(JSONArray params, CallbackContext cc) {

		// IDs fall in 0 to 9999; the same value is the PendingIntent request code, so each
		// notification keeps its own extras under FLAG_UPDATE_CURRENT unless two IDs collide.
		NOTIFICATION_ID = (int) (Math.random() * (10000));
		try {
			// 创建NotificationManager
			nm = (NotificationManager) cordova.getActivity()
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// 创建点击通知时转移activity的Intent
			Intent it = new Intent(this.cx, this.cordova.getActivity().getClass());
            // params[4] and params[5] become the clickAction and clickActionParams extras;
            // params[0] is the title and ticker, and params[1] is the text.
            it.putExtra("clickAction", params.getString(4));
            it.putExtra("clickActionParams", params.getJSONObject(5).toString());
			PendingIntent pit = PendingIntent.getActivity(cx,
					this.NOTIFICATION_ID, it, PendingIntent.FLAG_UPDATE_CURRENT);

			// 创建notification
			Notification notification;
			// API 16 and later use the platform builder; older versions use the support library's
			// NotificationCompat builder.
			if (android.os.Build.VERSION.SDK_INT > 15) {
				notification = new Notification.Builder(cx).setAutoCancel(true)
						.setTicker(params.getString(0))
						.setSmallIcon(R.drawable.icon)
						.setContentTitle(params.getString(0))
						.setContentText(params.getString(1))
						.setWhen(System.currentTimeMillis()).setContentIntent(pit)
						.build();
			} else {
				notification = new NotificationCompat.Builder(cx)
						.setSmallIcon(R.drawable.icon)
						.setTicker(params.getString(0))
						.setWhen(System.currentTimeMillis())
						.setContentTitle(params.getString(0))
						.setContentText(params.getString(1)).setContentIntent(pit)
						.build();
			}

			// 发送并更新notification
			nm.notify(NOTIFICATION_ID, notification);
			if (params.getBoolean(2)) {
				// The ID is copied to a local so that the delayed task cancels this notification
				// even if a later call changes NOTIFICATION_ID; params[3] is the delay in
				// milliseconds.
				int cancelId = NOTIFICATION_ID;
				disappearTime = params.getLong(3);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						nm.cancel(cancelId);
					}
				}, disappearTime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels only the most recently posted notification, since each addNotification overwrites
	 * NOTIFICATION_ID.
	 */
	public void delNotification() {
		nm.cancel(NOTIFICATION_ID);
	}

}
