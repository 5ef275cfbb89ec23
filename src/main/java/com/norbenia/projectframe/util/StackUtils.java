package com.norbenia.projectframe.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：Activity 栈管理（单例）
 */
public class StackUtils {

	private static StackUtils stackUtils;
	private final List<Activity> activities = new ArrayList<Activity>();

	private StackUtils() {
	}

	public static synchronized StackUtils getInstanse() {
		if (stackUtils == null) {
			stackUtils = new StackUtils();
		}
		return stackUtils;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The activity added last, or null.
	 */
	public Activity currentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * The latest activity of that class, or null.
	 */
	public Activity getActivity(Class<?> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(cls)) {
				return activities.get(i);
			}
		}
		return null;
	}

	/**
	 * Finishes every activity of that class; each leaves the stack in its onDestroy.
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用：结束所有Activity
	 */
	public void AppExit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
