/*
 * Forwards a tag and message unchanged to Android's debug log, with no on-off switch.
 */
package com.welrera.statistics.utils;

import android.util.Log;

public class DebugLog {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
