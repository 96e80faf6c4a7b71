/*
 * Tracks activities in one static list, newest first, so callers can finish them together: either
 * all of them, or all but MainActivity instances. Activities enter through pushOneActivity and
 * leave only through popOneActivity or release; finishing one does not remove it from the list.
 */
package com.quariza.provider.utils;

import android.app.Activity;

import com.quariza.provider.car.MainActivity;

import java.util.LinkedList;

/**
 * 管理Activity的工具类
 */
public class MyActivityManager {
	// 管理Activity，在整个应用程序的生命周期当中，放入多个Activity
	private static LinkedList<Activity> activities = new LinkedList<Activity>();

	private static MyActivityManager instance;

	private MyActivityManager() {
	}

	/**
	 * 返回单例
	 */
	public static MyActivityManager getInstance() {
		if (instance == null)
			instance = new MyActivityManager();
		return instance;
	}

	/**
	 * 把Activity入栈
	 *
	 * @param activity
	 */
	public void pushOneActivity(Activity activity) {
		// The contains check keeps each activity listed once, and addFirst puts the newest at the
		// head.
		if (!activities.contains(activity)) {
			activities.addFirst(activity);
		}
	}

	/**
	 * 清空栈里的所有Activity
	 */
	public void release() {
		if (activities != null) {
			activities.clear();
		}
	}

	/**
	 * 从栈里移除一个Activity
	 *
	 * @param activity
	 */
	public void popOneActivity(Activity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	/**
	 * finish所有Activity
	 */
	public void finishAllActivity() {
		// Passes false, so MainActivity instances stay open.
		finishAllActivity(false);
	}


	/**
	 * finish所有Activity
	 *
	 * @param isAll
	 *            true:全部都关闭，false：除MainActivity以外都关闭
	 */
	public void finishAllActivity(boolean isAll) {
		if (activities != null && !activities.isEmpty()) {
			for (Activity activity : activities) {
				if (!isAll) {
					if(!(activity instanceof MainActivity))
						activity.finish();
				} else {
					activity.finish();
				}
			}
		}
	}

	/**
	 * finish除了MainActivity以外的所有Activity
	 */
	public void finishActivityWithoutActivitySpecialOrder() {
		// Does the same as finishAllActivity(false).
		if (activities != null && !activities.isEmpty()) {
			for (Activity activity : activities) {
				if(!(activity instanceof MainActivity)){
					activity.finish();
				}
			}
		}

	}


}
