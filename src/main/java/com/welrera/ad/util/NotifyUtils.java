/*
 * Builds and posts download-progress notifications from a custom layout, and removes them by id.
 * The first two show overloads unpack a DownloadInfo or an AppInfo into the eight-argument show.
 * That method fills the layout, picks the tap action from the progress value and posts the
 * notification under notifyId. One NotificationManager is cached in a static field by whichever of
 * show or cancel runs first, and is reused afterwards. The progress argument also carries status:
 * 1 to 100 is a percentage, while FAIL and CANCEL are negative codes outside that range.
 */
package com.welrera.ad.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrera.ad.R;
import com.welrera.ad.activity.AdListActivity;
import com.welrera.ad.bean.AppInfo;
import com.welrera.ad.download.DownloadInfo;
import com.welrera.ad.receiver.NotifyClickReceiver;

public class NotifyUtils {  
	/**
	 * Passed as progress to mark a failed download; being negative, it never falls in the 1 to 100
	 * percentage range.
	 */
	public static final int FAIL = -188;
	/**
	 * Passed as progress to mark a cancelled download.
	 */
	public static final int CANCEL = -888;
	/**
	 * Fetched from the first Context seen and shared by show and cancel.
	 */
	private static NotificationManager manager;
	

	/**
	 * Argument order differs from the other overloads: notifyId comes before progress here, and it
	 * is forwarded as the last argument of the general show.
	 */
	public static void show(Context mContext,int notifyId,DownloadInfo entity,int progress) {
		show(mContext, progress, entity.getIconUrl(), entity.getFileName(), entity.getMd5(), entity.getPName(), entity.getFileSavePath(), notifyId);
	}

	/**
	 * The caller's destFileDir becomes the path placed in the completion broadcast, and appId
	 * becomes the notification id.
	 */
	public static void show(Context context, int appId, AppInfo appInfo, int downProgress, String destFileDir) {
		show(context, downProgress, appInfo.getIconUrl(), appInfo.getName(), appInfo.getMd5(), appInfo.getPName(), destFileDir, appId);
	}

	public static void show(Context mContext, int progress, String iconUrl, String name,
			String md5, String pName, String path, int notifyId) {
		if (manager == null) {
			manager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		}
        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),R.layout.ad_notifycation_progress);  
        // loadImageSync waits until the icon is loaded, so this call can block the calling thread
        // for as long as the fetch or decode takes.
        mRemoteViews.setImageViewBitmap(R.id.icon_iv, ImageLoader.getInstance().loadImageSync(iconUrl));  
        mRemoteViews.setTextViewText(R.id.name_tv, name);
        // Only in-range percentages set the number, the bar and the loading hint; for example, 45
        // shows "45" and a bar at 45 of 100. Values of 0, FAIL and CANCEL leave these views as the
        // layout defines them.
        if(progress>0 && progress<=100){
        	mRemoteViews.setTextViewText(R.id.progress_t, String.valueOf(progress));  
        	mRemoteViews.setProgressBar(R.id.progress_pb, 100,progress, false); 
        	mRemoteViews.setTextViewText(R.id.hint_tv,mContext.getString(R.string.loading));  
        }
        PendingIntent pIntent = null;
        Intent intent = null;
        // At 100 the hint is overwritten with the success text. A tap then broadcasts to
        // NotifyClickReceiver with the apk's md5, package name and path as extras.
        if(progress == 100){
        	mRemoteViews.setTextViewText(R.id.hint_tv,mContext.getString(R.string.loading_success));  
        	intent = new Intent("com.welrera.action.AD_NOTIFICATION");
        	intent.setClass(mContext, NotifyClickReceiver.class);
        	intent.putExtra("apkmd5", md5);
        	intent.putExtra("packageName", pName);
        	intent.putExtra("apkPath", path);
        	// Using notifyId as the request code keeps each download's PendingIntent distinct, so
        	// FLAG_UPDATE_CURRENT replaces only that download's extras.
        	pIntent = PendingIntent.getBroadcast(mContext, notifyId,  intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }else if(progress ==FAIL){
        	mRemoteViews.setTextViewText(R.id.hint_tv,mContext.getString(R.string.loading_fail));  
        }else if(progress ==CANCEL){
        	mRemoteViews.setTextViewText(R.id.hint_tv,mContext.getString(R.string.loading_cancel));  
        }
        // Every progress value except 100 falls back to opening AdListActivity, including failure
        // and cancel. Request code 0 makes all of these share one PendingIntent.
        if(intent==null){
        	intent = new Intent(mContext, AdListActivity.class); 
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
            pIntent = PendingIntent.getActivity(mContext, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	}
        NotificationCompat.Builder mBuilder =
        		new NotificationCompat.Builder(mContext)
        		.setSmallIcon(R.drawable.ad_down_green_small)
        		.setContentTitle(name)
        		.setTicker(new StringBuffer(name).append(mContext.getString(R.string.loading)).toString());
        // The notification is removed once the user taps it.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setContent(mRemoteViews);
        // A fixed when value, so every update carries the same timestamp instead of the current
        // time.
        mBuilder.setWhen(1);
        // Posting again with the same notifyId replaces the earlier notification, so repeated
        // progress calls update one entry in place.
        manager.notify(notifyId, mBuilder.getNotification());
    }
    /**
     * Removes the notification posted under notifyId; it fetches the manager itself, so it works
     * even before any show call.
     */
    public static void cancel(Context context,int notifyId){
    	if (manager == null) {
			manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        }
        manager.cancel(notifyId);  
    }
}
