package com.huawei.s00308600.asfactory.bmobcn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by AARApi for ACTION_POWER_CONNECTED: while the phone charges, the log files are
 * uploaded.
 */
public class SPowerConnectedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the power-connected action starts an upload; any other intent is ignored.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            SBmobDataApi.getInstance().uploadFile();
        }
    }
}
