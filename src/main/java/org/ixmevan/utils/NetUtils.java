/*
 * Answers whether an active network is available by delegating to NetworkUtils.isNetworkAvailable.
 */
package org.ixmevan.utils;

import android.content.Context;

import com.welrera.statistics.net.util.NetworkUtils;

public class NetUtils {

	public static boolean isConnected(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}
}
