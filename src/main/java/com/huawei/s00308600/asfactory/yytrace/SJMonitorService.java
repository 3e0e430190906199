package com.huawei.s00308600.asfactory.yytrace;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * 防kill service: while isCheck is set it makes sure SJGPSService keeps running, checking once a
 * minute, and starts itself again if it is destroyed. stopTrace clears isCheck before stopping it.
 */
public class SJMonitorService extends Service {

    /**
     * 是否需要守护GPS采集
     */
    public static boolean isCheck = false;
    /**
     * 守护service是否已开启
     */
    public static boolean isRunning = false;

    private static final int CHECK_INTERVAL = 60 * 1000;

    /**
     * Handler() binds to the creating thread's looper; services are created on the main thread, so
     * the checks run there.
     */
    private final Handler handler = new Handler();

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!isCheck) {
                // Guarding is off: the loop ends here, and onDestroy, seeing isCheck false, clears
                // isRunning.
                stopSelf();
                return;
            }
            // startService on a running service only delivers a new start command
            startService(new Intent(SJMonitorService.this, SJGPSService.class));
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;
        // Removed before posting, so repeated start commands keep a single check loop instead of
        // stacking several.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
        // START_STICKY asks the system to create the service again after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        if (isCheck) {
            // destroyed while still guarding: come back
            startService(new Intent(this, SJMonitorService.class));
        } else {
            isRunning = false;
        }
        super.onDestroy();
    }
}
