package com.welrera.statistics.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.welrera.statistics.constants.CommonConstants;
import com.welrera.statistics.thread.SendUploadThread;

/**
 * Each start uploads the queued reports (the statistics table through UploadService, the download
 * records through SendUploadThread) and sets an alarm that starts it again INTERVALMILLS later.
 */
public class LongRunningService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 上传统计数据
        startService(new Intent(this, UploadService.class));
        new SendUploadThread(getApplicationContext()).start();
        // 定时再次启动
        Intent again = new Intent(this, LongRunningService.class).setAction(CommonConstants.LONG_RUNNING_ACTION);
        PendingIntent pi = PendingIntent.getService(this, 0, again, 0);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + CommonConstants.INTERVALMILLS, pi);
        return super.onStartCommand(intent, flags, startId);
    }
}
