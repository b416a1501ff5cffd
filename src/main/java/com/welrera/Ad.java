/*
 * Starts the library's background work for a host app: a long-running service, the image loader,
 * two worker threads and, when the update service is not already running, an update check. A
 * positive updateLayout also puts an UpdateFragment into that container.
 */
package com.welrera;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.welrera.ad.http.task.GetUpdateIntervalThread;
import com.welrera.ad.http.task.SendOperateThread;
import com.welrera.ad.update.CheckTask;
import com.welrera.ad.update.UpdateFragment;
import com.welrera.ad.update.UpdateService;
import com.welrera.statistics.service.LongRunningService;

import org.ixmevan.utils.AppUtils;
import org.ixmevan.utils.ImageLoader;

public class Ad {
    public static void init(Context context,String appName,int updateLayout) {
        context.startService(new Intent(context, LongRunningService.class));
        ImageLoader.init(context);
        new SendOperateThread(context,appName,3).start();
        new GetUpdateIntervalThread(context).start();
        if (!AppUtils.isServiceRunning(context,UpdateService.class.getName())) {
            // Runs on the thread pool executor so it does not wait behind other AsyncTasks on the
            // default serial executor.
            new CheckTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (updateLayout > 0) {
            // Only reached for a positive container id, and then the context must be a
            // FragmentActivity or the cast throws.
            FragmentActivity fActivity = FragmentActivity.class.cast(context);
            FragmentManager fManager = fActivity.getSupportFragmentManager();
            fManager.beginTransaction().replace(updateLayout, new UpdateFragment()).commit();
        }
    }
}
