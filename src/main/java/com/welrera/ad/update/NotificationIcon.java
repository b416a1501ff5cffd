/*
 * Picks the update notification's small icon: a bundled drawable for the three known host
 * packages, otherwise the host app's own launcher icon.
 */
package com.welrera.ad.update;

import android.content.Context;

import com.welrera.ad.R;

import java.util.HashMap;
import java.util.Map;

public class NotificationIcon {
	/**
	 * Keys are host package names; values are drawable resource ids.
	 */
	private static Map<String,Integer> iconIds = new HashMap<String,Integer>();
	
	static {
		iconIds.put("com.sunrain.srnz", R.drawable.ad_cnaozhong_launcher);
		iconIds.put("com.sr.calendar", R.drawable.ad_calendar_launcher);
		iconIds.put("com.fendevel.diary", R.drawable.ad_diary_launcher);
	}
	
	public static int get(Context context) {
		Integer id = iconIds.get(context.getPackageName());
		return id != null ? id : context.getApplicationInfo().icon; // another host: its own icon
	}
}
