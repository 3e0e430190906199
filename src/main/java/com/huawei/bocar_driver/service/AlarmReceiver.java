/*
 * Restarts UpDataService each time the alarm broadcast arrives, which keeps its three-minute
 * upload cycle running.
 */
package com.huawei.bocar_driver.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

		context.startService(new Intent(context, UpDataService.class));
    }
}
