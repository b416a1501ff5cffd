/*
 * Returns a shared DownloadManager, building a new one whenever the given context's application
 * context differs from the one the current manager holds.
 */
package com.welrera.ad.download;

import android.content.Context;

/**
 * Holds the one DownloadManager of the running application.
 */
public class DownloadService {
	private static DownloadManager downloadManager;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		Context appContext = context.getApplicationContext();
		if (downloadManager == null || downloadManager.getContext() != appContext) {
			downloadManager = new DownloadManager(appContext);
		}
		return downloadManager;
	}
}
