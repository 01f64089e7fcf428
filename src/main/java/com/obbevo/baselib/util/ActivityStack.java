/*
 * Keeps open activities in one static list in push order, and remembers the last pushed or
 * uncovered one as the current activity.
 */
package com.obbevo.baselib.util;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈管理类
 */
public class ActivityStack {
	public static Activity currentActivity;// 当前Activity
	public static String currentActivityName;// 当前Activity类名
	private static List<Activity> activities = new ArrayList<>();// activity 队列

	public static List<Activity> getActivities() {
		return activities;
	}

	/**
	 * 推入Activity
	 */
	public static void pushActivity(Activity activity) {
		currentActivity = activity;
		currentActivityName = currentActivity.getClass().getSimpleName();
		activities.add(activity);
	}

	/**
	 * 出栈Activity，并以栈顶的Activity作为当前Activity
	 */
	public static void popActivity(Activity activity) {
		// After removal the last element of the list becomes current, but if the list is now empty
		// the popped activity stays current.
		removeActivity(activity);
		if (activities != null && !activities.isEmpty()) {
			currentActivity = activities.get(activities.size() - 1);
			currentActivityName = currentActivity.getClass().getSimpleName();
		}
	}

	/**
	 * 除去某个Activity
	 */
	public static void removeActivity(Activity activity) {
		// Leaves currentActivity unchanged, unlike popActivity.
		activities.remove(activity);
	}

	/**
	 * 清空Activity队列
	 */
	public static void clearActivities() {
		activities.clear();
	}

	public static boolean isActivityDestroyed(Activity activity) {
		// isDestroyed exists only from API 17, so older devices can check only isFinishing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return activity.isDestroyed() || activity.isFinishing();
		else
			return activity.isFinishing();
	}

	public static boolean isCurrentActivity(Activity activity) {
		return currentActivity == activity;
	}
}
