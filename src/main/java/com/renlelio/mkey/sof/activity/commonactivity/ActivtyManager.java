/*
 * Lazily created single instance that keeps activities in a stack as they register. popOneActivity
 * finishes an activity and removes it from the stack. finishAllActivity keeps popping the most
 * recent entry until the stack is empty.
 */
package com.renlelio.mkey.sof.activity.commonactivity;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理类 专门用来管理Activity
 */
public class ActivtyManager {

	private static ActivtyManager instance;

	private Stack<Activity> activityStack;

	private ActivtyManager() {
	};

	public static ActivtyManager getInstance() {
		if (instance == null) {
			instance = new ActivtyManager();
		}
		return instance;
	}

	// 从栈中删除此Activitiy 同时结束此Activity
	public void popOneActivity(Activity activity) {
		// Nothing happens while the stack is absent or empty, even when the activity passed in is
		// not null.
		if (activityStack != null && activityStack.size() > 0) {
			if (activity != null) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	// 将activity加入到Stack中
	public void pushOneActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
		String str = "size = " + activityStack.size();
	}

	// 关闭所有Activity
	public void finishAllActivity() {
		if (activityStack != null) {
			// Each pass removes the top entry, so the loop ends after one pop per registered
			// activity.
			while (activityStack.size() > 0) {
				Activity activity = getLastActivity();
				if (activity == null)
					break;
				popOneActivity(activity);
			}
		}
	}

	// 取得堆栈中最后push 的一个Activity
	public Activity getLastActivity() {
		return activityStack.lastElement();
	}
}
