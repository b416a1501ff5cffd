package com.welrera.statistics.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Named only by AppUtils.startService, which starts it; it does no work of its own.
 */
public class CheckUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
