// A small replacement for the xUtils 2 member the code calls (LogUtils.e), written for this project.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void e(String msg, Throwable tr) {
		Log.e("xUtils", String.valueOf(msg), tr);
	}
}
