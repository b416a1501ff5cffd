/*
 * Checks whether a service is running by comparing class names from ActivityManager, and uses that
 * check to start LongRunningService and CheckUpdateService each only when it is not already
 * listed.
 */
package com.welrera.statistics.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.welrera.statistics.service.CheckUpdateService;
import com.welrera.statistics.service.LongRunningService;

import java.util.List;

/**
 * @TODO<App的一些处理>
 * 
 */
public class AppUtils {
	/**
	 * @Title:isServiceRunning
	 * @Description: TODO<判断服务是否在运行>
	 * @Input: @param mContext
	 * @Input: @param className
	 * @Input: @return
	 * @Output: boolean
	 * @Return: boolean
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		try {
			ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(188);
			// An empty list gives false; otherwise names are compared one by one until the first
			// match, and a SecurityException also leaves false.
			if (serviceList != null && serviceList.size() <= 0) {
				isRunning = false;
			} else {
				for (int i = 0; i < serviceList.size(); i++) {
					String temStr = serviceList.get(i).service.getClassName().toString();
					if (temStr.equals(className)) {
						isRunning = true;
						break;
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isRunning;
	}

	/**
	 * @Title: startService
	 * @Description: TODO<启动后台服务>
	 * @Input: @param context
	 * @Output: void
	 * @Return: void
	 */
	public static void startService(Context context) {
		// 启动服务
		if (!AppUtils.isServiceRunning(context, LongRunningService.class.getName())) {
			Intent intent = new Intent(context, LongRunningService.class);
			context.startService(intent);
		}
		// The two services are checked and started independently, so one already running doesn't
		// stop the other from being started.
		if (!AppUtils.isServiceRunning(context, CheckUpdateService.class.getName())) {
			Intent updateIntent = new Intent(context, CheckUpdateService.class);
			context.startService(updateIntent);
		}
	}
}
