/*
 * Lazily created singleton over a private SharedPreferences file that stores long values under
 * caller-given keys. The Context of the first getInstance call opens the file; contexts passed
 * later are ignored.
 */
package com.welrera.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
	public static final String UPDATE_INTERVAL = "update_interval";

	private static SpUtils instance;
	private static SharedPreferences sp;
	private static final String SP_NAME = "adlib";

	private SpUtils(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static SpUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SpUtils(context);
		}
		return  instance;
	}

	public void putUpdateInterval(String key, long time){
		// commit writes synchronously and blocks until the value is stored.
		sp.edit().putLong(key, time).commit();
	}

	public long getUpdateInterval(String key){
		// Returns 0 when nothing has been stored under key.
		return sp.getLong(key, 0);
	}
}
