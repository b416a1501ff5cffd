/*
 * Small package and screen helpers for the ad code. Some delegate to the statistics and ad util
 * classes: the service check, the version code and name, and the channel. The others call
 * PackageManager or startActivity directly to check, launch or install a package.
 */
package org.ixmevan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.welrera.ad.http.util.ApkInfoUtils;
import com.welrera.statistics.utils.AppInfoUtils;

import java.io.File;

/**
 * App helpers for the ad part. startApp and install add FLAG_ACTIVITY_NEW_TASK, since they are
 * also called from services and receivers.
 */
public class AppUtils {

	public static boolean isServiceRunning(Context context, String className) {
		return com.welrera.statistics.utils.AppUtils.isServiceRunning(context, className);
	}

	public static boolean isInstalled(Context context, String packageName) {
		// A null name returns false before PackageManager is asked.
		if (packageName == null) {
			return false;
		}
		try {
			// Flag 0 requests no extra package details, because only the lookup's success matters.
			// Only NameNotFoundException is caught, so any other exception reaches the caller.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage gives null when the package is not installed or has no
		// launcher activity. In that case the call does nothing and reports nothing.
		if (intent != null) {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type is what routes this file Uri to the system package installer.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** This app's versionCode. */
	public static int getVersionCode(Context context) {
		return ApkInfoUtils.getAppVerCodeS(context);
	}

	/** This app's versionName. */
	public static String getVersionName(Context context) {
		return ApkInfoUtils.getAppVerNameS(context);
	}

	public static int getScreenWidth(Context context) {
		// Reads the current display metrics, so the value changes when the screen rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The channel this package was built for, read from its meta-data. */
	public static String getChannelName(Context context) {
		// The lookup is keyed by this app's own package name.
		return AppInfoUtils.getChannelIdFromInstallPackageChannelId(context, context.getPackageName());
	}
}
