package com.welrera.ad.http.util;

import android.graphics.drawable.Drawable;

/**
 * A launchable app installed by the user, as ApkInfoUtils lists it.
 */
public class UserApk {
	private String appName;
	private String activityName;
	private String packageName;
	Drawable appIcon;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
