package com.huawei.bocar_driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * Keeps the CPU awake while the screen is off, so location gathering and track upload go on during
 * a trip; the wake lock is let go when the screen comes back on. The trace SDK's GPS status
 * broadcasts are logged.
 */
public class TrackReceiver extends BroadcastReceiver {

    private static final String TAG = "TrackReceiver";

    private static final String GPS_STATUS_ACTION = "com.baidu.trace.action.GPS_STATUS";

    private final PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Wake locks are reference-counted by default, so a repeated SCREEN_OFF must not
            // acquire a second time.
            if (!wakeLock.isHeld()) {
                // There is no timeout: the lock is held until the screen comes on or the user
                // unlocks.
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // Releasing a lock that is not held throws, hence the check.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if (GPS_STATUS_ACTION.equals(action)) {
            // The status code reads 0 when the extra is absent.
            Log.i(TAG, "GPS status " + intent.getIntExtra("statusCode", 0) + ": " + intent.getStringExtra("statusMessage"));
        }
    }
}
