/*
 * Downloads the update APK that CheckTask's confirm button requests, with a progress notification,
 * then compares the file's MD5 to resMd5. On a match, a forced update (type 1) broadcasts the file
 * path on "com.welrera.forceupdate", and an optional one (type 2) opens the installer. The fields
 * hold the current download's state, and each start command overwrites them. The service stops
 * itself when the download ends or when started without extras. onDestroy then cancels the
 * notification and any pending download.
 */
package com.welrera.ad.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welrera.ad.activity.AdListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.NoSuchAlgorithmException;

import org.ixmevan.utils.AppUtils;
import org.ixmevan.utils.Md5Utils;
import org.ixmevan.utils.Toast;

public class UpdateService extends Service {
	public static final String APK_URL = "apkUrl";
	public static final String RES_MD5 = "resMd5";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	private static final String TAG = UpdateService.class.getSimpleName();
	private HttpHandler handler;
	private String apkUrl, resMd5, title, filePath;
	private int type = 2; // 1：强制更新 2：非强制更新
	private NotificationManager mNotifyManager;
	private Notification.Builder mBuilder;
	/**
	 * One fixed id, so every notify call replaces the same notification.
	 */
	private int NOTIFICATION_ID = 1314;
	private static final String DOWNLOADING_NOW = "正在下载升级包....";
	private static final String DOWNLOADED_DONE = "正在升级....";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "UpdateService onStartCommand");
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				apkUrl = bundle.getString(APK_URL);
				resMd5 = bundle.getString(RES_MD5);
				title = bundle.getString(TITLE);
				// Bundle.getInt returns 0 when the key is absent, and 0 matches neither install
				// branch.
				type = bundle.getInt(TYPE);
				// The file name is the text after the last slash, so ".../app-2.apk" is saved as
				// "slh/app-2.apk"; apkUrl must not be null here.
				String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
				filePath = "slh" + File.separator + fileName;
				filePath = getUpdateFilePath(filePath);
				doUpdate();
				return START_STICKY;
			}
		}
		// A restart that redelivers no intent, or an intent without extras, ends here.
		stopSelf();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "service onDestroy()....");
		if (mNotifyManager != null) {
			mNotifyManager.cancel(NOTIFICATION_ID);
		}
		if (handler != null) {
			// Cancelling stops an in-flight download, so no callback touches the notification
			// after teardown.
			handler.cancel();
			handler = null;
		}
	}

	private void doUpdate() {
		HttpUtils http = new HttpUtils();
		// This must run first, because updateNotification uses mBuilder and mNotifyManager without
		// null checks.
		showNotification(DOWNLOADING_NOW);
		handler = http.download(apkUrl, filePath, false, true,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Percentage as an int: 512 of 2048 bytes gives 0.25 * 100 = 25.
						int cur = (int) (((float) current / total) * 100);
						Log.d(TAG, "cur=" + cur + "  current=" + current
								+ "  total=" + total);
						updateNotification(100, cur);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						try {
							// A max of 0 removes the progress bar before the text switches to the
							// upgrade message.
							updateNotification(0, 0);
							showNotification(DOWNLOADED_DONE);
							String md5_copy = Md5Utils
									.getMd5FromFile(responseInfo.result);

							if (md5_copy.equals(resMd5)) {
								File apkFile = responseInfo.result;
								// On a checksum mismatch both branches are skipped and the failure
								// toast runs.
								if (type == 1) {
									Intent intent = new Intent(
											"com.welrera.forceupdate");
									intent.putExtra("filePath", apkFile.getAbsolutePath());
									sendBroadcast(intent);
									return;
								} else if (type == 2) {
									AppUtils.install(UpdateService.this,
											apkFile.getAbsolutePath());
									return;
								}
							}
							// This is also reached when type is neither 1 nor 2.
							Toast.show(UpdateService.this, "更新失败");
						} catch (NoSuchAlgorithmException e) {
							// A missing MD5 algorithm is only logged, with no toast.
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.show(UpdateService.this, "更新失败");
						} finally {
							// Runs on every outcome, including the early returns, so the service
							// always stops after a successful download.
							stopSelf();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						stopSelf();
					}
				});
	}

	private void showNotification(String contentText) {
		if (mNotifyManager == null) {
			mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (mBuilder == null) {
			mBuilder = new Notification.Builder(this);
			Intent intent = new Intent(this, AdListActivity.class);
			// Tapping the notification opens the ad list.
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
					0);
			mBuilder.setContentIntent(pIntent);
		}
		if (TextUtils.isEmpty(title)) {
			// Normalises the title so the notification's title and ticker are never set from null.
			title = "";
		}
		mBuilder.setContentTitle(title).setContentText(contentText)
				.setSmallIcon(NotificationIcon.get(this)).setTicker(title)
				.setAutoCancel(false);
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void updateNotification(int max, int progress) {
		mBuilder.setProgress(max, progress, false);
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	public String getUpdateFilePath(String path) {
		File filePath;

		// Uses external storage root when mounted, otherwise the app's private files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdcardRootDir = Environment.getExternalStorageDirectory();
			filePath = new File(sdcardRootDir, path);
		} else {
			File packageFilesDir = getFilesDir();
			filePath = new File(packageFilesDir, path);
		}
		File dir = filePath.getParentFile();
		// Creates the "slh" directory so the download has a place to write.
		if (!dir.exists())
			dir.mkdirs();
		return filePath.getAbsolutePath();
	}
}
