package com.huawei.mjet.core.crash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Sends the saved crash reports to the server on a worker thread, then stops. */
public class LogsendService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Sending runs off the main thread. stopSelf(startId) ends the service only if no later
        // start came meanwhile.
        new Thread() {
            @Override
            public void run() {
                CrashManager.getInstance().sendMsgToServer();
                stopSelf(startId);
            }
        }.start();
        // Not restarted after the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
