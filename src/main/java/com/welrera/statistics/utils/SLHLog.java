/*
 * Writes verbose, error and debug lines to Android's log only while SLHConfig has logging turned
 * on, prefixing each message with the current time.
 */
package com.welrera.statistics.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.welrera.statistics.config.SLHConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class SLHLog {
	/**
	 * One SimpleDateFormat is shared by all calls and isn't thread-safe, which the synchronized
	 * methods guard; the timestamp is joined to the message with no separator.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");

	public static synchronized void v(String TAG, String log) {
		if (SLHConfig.getInstance().isOpenLog()) {
			Log.v(TAG, sdf.format(new Date()) + log);
		}
	}

	public static synchronized void e(String TAG, String log) {
		if (SLHConfig.getInstance().isOpenLog()) {
			Log.e(TAG, sdf.format(new Date()) + log);
		}
	}

	public static synchronized void d(String TAG, String log) {
		if (SLHConfig.getInstance().isOpenLog()) {
			Log.d(TAG, sdf.format(new Date()) + log);
		}
	}

}
