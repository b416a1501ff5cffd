/*
 * Application subclass that stores itself in a static field during onCreate and keeps a static
 * stack of activities. Code without a context can then reach the top activity, or close every
 * activity through exit.
 */
package org.ixmevan.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class Application extends android.app.Application {

	public Application() {

	}

	private static Application mInstance;

	private static Stack<Activity> stacks = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		stacks = new Stack<Activity>();
	}

	public static Application getInstance() {
		return mInstance;
	}

	public static void addActivity(Activity activity) {
		// Before onCreate the stack is null and this does nothing. Otherwise, null or finishing
		// entries are dropped before the new activity goes on top.
		if (stacks != null) {
			for (Iterator<Activity> it = stacks.iterator(); it.hasNext();) {
				Activity old = it.next();
				if (old == null || old.isFinishing()) { // let finished ones go
					it.remove();
				}
			}
			stacks.push(activity);
		}
	}

	public static Activity getCurrentActivity(Activity activity) {
		return stacks == null || stacks.isEmpty() ? null : stacks.peek();
	}

	/**
	 * 关闭所有activity
	 */
	public static void exit() {
		// Activities are finished, then removed from the stack.
		if (stacks != null) {
			for (Activity activity : stacks) {
				if (activity != null) {
					activity.finish();
				}
			}
			stacks.clear();
		}
	}
}
