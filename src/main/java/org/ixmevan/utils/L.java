package org.ixmevan.utils;

import com.welrera.statistics.utils.SLHLog;

/**
 * Log shortcut; logs only when SLHConfig has logging on.
 */
public class L {

	public static void e(String tag, String msg) {
		SLHLog.e(tag, msg);
	}
}
