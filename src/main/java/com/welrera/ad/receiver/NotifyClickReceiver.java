/*
 * Handles the ad notification's click broadcast using three string extras. An installed package is
 * launched. Otherwise the APK at the given path is installed only when its file MD5 equals the
 * supplied one. A missing path, a checksum mismatch or a hashing error all open AdListActivity
 * instead.
 */
package com.welrera.ad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrera.ad.activity.AdListActivity;

import java.io.FileNotFoundException;
import java.security.NoSuchAlgorithmException;

import org.ixmevan.utils.AppUtils;
import org.ixmevan.utils.Md5Utils;

//处理广告通知点击的广播：已安装则启动，安装包校验通过则安装，否则打开广告列表
public class NotifyClickReceiver extends BroadcastReceiver {
	public static final String AD_NOTIFICATION_ACTION = "com.welrera.action.AD_NOTIFICATION";
	public static final String APK_FILE_PATH_KEY = "apkPath";
	public static final String PACKAGE_NAME_KEY = "packageName";
	public static final String APK_MD5_KEY = "apkmd5";
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (AD_NOTIFICATION_ACTION.equals(intent.getAction())) {
			String pkgName = intent.getStringExtra(PACKAGE_NAME_KEY);
			String apkPath = intent.getStringExtra(APK_FILE_PATH_KEY);
			String metaMd5 = intent.getStringExtra(APK_MD5_KEY);

			if (AppUtils.isInstalled(context, pkgName)) {
				AppUtils.startApp(context, pkgName);
			} else if (apkPath == null) {
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// Activity.
				context.startActivity(new Intent(context,
						AdListActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				try {
					// A null metaMd5 makes equals return false, so a missing checksum leads to the
					// ad list rather than an install.
					if (Md5Utils.getMd5FromFile(apkPath).equals(metaMd5)) {
						AppUtils.install(context, apkPath);
					} else {
						context.startActivity(new Intent(context,
								AdListActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				} catch (NoSuchAlgorithmException | FileNotFoundException e) {
					// A missing file or unavailable MD5 algorithm falls back to the ad list
					// instead of crashing the receiver.
					e.printStackTrace();
					context.startActivity(new Intent(context,
							AdListActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}

			}
		}
	}
}
