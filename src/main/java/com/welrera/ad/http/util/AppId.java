/*
 * Maps a fixed set of package names to app ids. get returns the id for the running app's package,
 * or null when that package is not listed.
 */
package com.welrera.ad.http.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppId {
	private static Map<String, String> appIds = new HashMap<String, String>();
	static {
		appIds.put("com.sunrain.srnz", "YOUR_APP_ID_3");
		appIds.put("com.sr.calendar", "YOUR_APP_ID_4");
		// Two packages share the same id here.
		appIds.put("com.slhyy.calendar", "YOUR_APP_ID_4");
		appIds.put("com.fendevel.diary", "YOUR_APP_ID_5");
	}

	public static String get(Context context) {
		return appIds.get(context.getPackageName());
	}
}
