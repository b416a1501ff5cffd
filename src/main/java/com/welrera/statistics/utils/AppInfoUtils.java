/*
 * Static helpers that read app facts from the platform: version names and codes by scanning the
 * installed package list, values from an app's manifest meta-data, process and task state from
 * ActivityManager, and the device's public IPv4 address parsed from an external web page. The
 * package, meta-data and IP helpers swallow their failures and return a default of "" or 0 instead
 * of throwing.
 */
package com.welrera.statistics.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机中App的信息
 */
public class AppInfoUtils {
	private static final String TAG = "AppInfoUtils";

	/**
	 * 当前App的版本名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVerNameS(Context context) {
		// Every installed package is scanned and the last one matching this app's package name
		// wins; with no match the result stays "".
		String verName = "";
		List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(0); // 获取安装好的包
		for (PackageInfo pi : appList) {
			if (pi.packageName.equals(context.getPackageName())) {
				verName = pi.versionName;
			}
		}
		return verName;
	}

	/**
	 * 从ip168.com的页面中读取出IP地址
	 * 
	 * @return 读取到的IP,失败时为空字符串
	 */
	public static String getIp168() {
		// Blocks on network I/O, so callers need a background thread; Android rejects network
		// calls made on the main thread.
		InputStream inStream = null;
		String ipLine = "";
		HttpURLConnection httpConnection = null;
		try {
			URL infoUrl = new URL("http://ip168.com/");
			URLConnection connection = infoUrl.openConnection();
			httpConnection = (HttpURLConnection) connection;
			// Any status other than 200 skips parsing and returns "".
			if (httpConnection.getResponseCode() == 200) {
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
				StringBuilder strber = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					strber.append(line + "\n");
				}
				// 从页面内容中匹配出第一个IPv4地址
				Pattern pattern = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
				Matcher matcher = pattern.matcher(strber.toString());
				if (matcher.find()) {
					ipLine = matcher.group();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			ipLine = "";
		} catch (IOException e) {
			ipLine = "";
			e.printStackTrace();
		} catch (Exception e) {
			ipLine = "";
			e.printStackTrace();
		} finally {
			// The finally block closes the stream and disconnects whether parsing succeeded or
			// threw.
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A result containing "null" is turned into ""; ipLine itself cannot be null here, as it
		// only ever holds "" or a matched group.
		return ipLine != null && ipLine.contains("null") ? "" : ipLine;
	}

	/**
	 * 当前App的版本号
	 * @param context
	 * @return
	 */
	public static int getAppVerCodeS(Context context) {
		// Returns 0 when no installed package matches this app's name.
		int verCode = 0;
		List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(0); // 获取安装好的包
		for (PackageInfo pi : appList) {
			if (pi.packageName.equals(context.getPackageName())) {
				verCode = pi.versionCode;
			}
		}
		return verCode;
	}

	/**
	 * 根据包名获得应用版本号名字
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getAppVerName(Context context, String packageName) {
		String verName = "";
		List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(0); // 获取安装好的包
		for (PackageInfo pi : appList) {
			// A package that isn't installed leaves the empty default.
			if (pi.packageName.equals(packageName)) {
				verName = pi.versionName;
			}
		}
		return verName;
	}

	/**
	 * 根据包名获得应用版本号
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static int getAppVerCode(Context context, String packageName) {
		// 0 is returned when the named package isn't installed.
		int verCode = 0;
		List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(0); // 获取安装好的包
		for (PackageInfo pi : appList) {
			if (pi.packageName.equals(packageName)) {
				verCode = pi.versionCode;
			}
		}
		return verCode;
	}

	/**
	 * 从安装包里面读取出应用的应用ID
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getAppIdFromInstallPackage(Context context, String packageName) {
		String appId = "";
		try {
			int metaData = PackageManager.GET_META_DATA;// GET_META_DATA:标识,获取额外的、附加数据"android:value=";
			// A missing package throws NameNotFoundException and an app without meta-data leaves
			// metaData null so getString throws; both land in the catch and return "".
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, metaData);

			Bundle bundle = appInfo.metaData;
			appId = bundle.getString("");
		} catch (Exception e) {
			Log.e(TAG, "is null " + packageName);
		}

		return appId;
	}

	/**
	 * 从安装包里面读取出渠道号
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getChannelIdFromInstallPackageChannelId(Context context, String packageName) {
		String channelId = "";
		try {
			int metaData = PackageManager.GET_META_DATA;// GET_META_DATA:标识,获取额外的、附加数据"android:value=";
			// Uses the same meta-data lookup as getAppIdFromInstallPackage, with the same fallback
			// to "" on any exception.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, metaData);

			Bundle bundle = appInfo.metaData;
			channelId = bundle.getString("");
		} catch (Exception e) {
			Log.e(TAG, "is null " + packageName);
		}

		return channelId;
	}

	/**
	 * 判断相应的App是否处于后台(只检查第一个运行中的进程)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context, String packageName) {
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();

		// Only the first entry of the running-process list is examined; if it belongs to another
		// process the method returns false even when packageName runs further down, and an empty
		// list also gives false.
		if (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
			Log.e(TAG,"processName is:"+ appProcess.processName);
			if (appProcess.processName.equals(packageName)) {
				Log.i(packageName, "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
				// Any importance other than IMPORTANCE_FOREGROUND, such as a visible or service
				// process, counts as background.
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i(packageName, "处于后台" + appProcess.processName);
					isBackground = true;
				} else {
					Log.i(packageName, "处于前台" + appProcess.processName);
				}
			} else {
				Log.i(TAG, "未运行" );
			}
		}
		return isBackground;
	}

	/**
	 * 判断相应的App是否处于运行状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppRunning(Context context, String pName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 100 tasks and reports true if pName is the top or base activity of any
		// of them; the loop goes on after a match only to log each one.
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(100);
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo info : taskInfoList) {
			if (info.topActivity.getPackageName().equals(pName) || info.baseActivity.getPackageName().equals(pName)) {
				isAppRunning = true;
				Log.e(TAG, info.topActivity.getPackageName() + "---" + info.baseActivity.getPackageName());
			}
		}
		return isAppRunning;
	}

}
