/*
 * Reads package data from the PackageManager: this app's own version name and code, and a list of
 * launchable non-system apps. The list is built by matching each launcher activity against the
 * installed packages and recording its label, activity class, package name and icon.
 */
package com.welrera.ad.http.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ApkInfoUtils {

	private static String TAG = ApkInfoUtils.class.getSimpleName();
	/**
	 * Scans every installed package for this app's package name and returns its versionName, or ""
	 * if no entry matches.
	 */
	public static String getAppVerNameS(Context context) {
		String verName = "";
		List<PackageInfo> list = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo info : list) {

			if (info.packageName.equals(context.getPackageName())) {
				verName = info.versionName;
			}
		}
		return verName;
	}

	/**
	 * Same scan as getAppVerNameS, but returns versionCode, or 0 if no entry matches.
	 */
	public static int getAppVerCodeS(Context context) {

		int verCode = 0;
		List<PackageInfo> list = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo info : list) {

			if (info.packageName.equals(context.getPackageName())) {
				verCode = info.versionCode;
			}
		}
		return verCode;
	}

	/**
	 * 获得用户自己安装的程序的具体内容
	 */
	public static ArrayList<UserApk> getMyAppPackageInfo(
			Context context) {

		ArrayList<UserApk> appList = new ArrayList<UserApk>();

		Intent startUp = new Intent(Intent.ACTION_MAIN);
		startUp.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = context.getPackageManager();

		// Launcher activities come from an ACTION_MAIN plus CATEGORY_LAUNCHER query, so an app
		// with two launcher activities yields two entries.
		List<ResolveInfo> listRe = pm.queryIntentActivities(startUp, 0);
		List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

		//筛选
		for (ResolveInfo resolveInfo : listRe) {
			for (PackageInfo packageInfo : packageInfoList) {
				// A cleared FLAG_SYSTEM bit marks a non-system package, so a launcher activity is
				// kept only when its package is found among the non-system packages. Each activity
				// is checked against the whole package list.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					if (resolveInfo.activityInfo.applicationInfo.packageName
							.equals(packageInfo.packageName)) {

						UserApk tmpInfo = new UserApk();

						tmpInfo.setAppName(
								resolveInfo.loadLabel(pm).toString());
						tmpInfo.setActivityName(
								resolveInfo.activityInfo.name);
						tmpInfo.setPackageName(
								resolveInfo.activityInfo.packageName);

						tmpInfo.appIcon = resolveInfo.loadIcon(pm);
						appList.add(tmpInfo);
						Log.e(TAG,tmpInfo.getAppName());
					}
				}
			}
		}
		return appList;
	}
}
