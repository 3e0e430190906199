package com.huawei.s00308600.asfactory.yytrace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.s00308600.asfactory.bmobcn.ExceptionEventLogBO;
import com.huawei.s00308600.asfactory.util.SJUIUtil;

import java.util.Date;

/**
 * Registered by AARApi for the trace SDK's GPS status broadcast and for connectivity changes.
 * GPS status changes are reported as events; when the network comes back while GPS collection is
 * guarded, the guard service is started again.
 */
public class SJMonitorReceiver extends BroadcastReceiver {

    /**
     * Must match the trace SDK's broadcast action exactly, or this branch never runs.
     */
    static final String GPS_STATUS_ACTION = "com.baidu.trace.action.GPS_STATUS";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (GPS_STATUS_ACTION.equals(action)) {
            ExceptionEventLogBO eventLogBO = new ExceptionEventLogBO();
            // The code is 0 when the intent carries no statusCode.
            eventLogBO.title = "GPS status " + intent.getIntExtra("statusCode", 0);
            // Null when the extra is absent; the toast then shows "null" after the title.
            eventLogBO.detail = intent.getStringExtra("statusMessage");
            eventLogBO.time = new Date().toString();
            SJGpsDisApi.getInstance().reportExceptionEvent(eventLogBO);
            SJUIUtil.debugToast(context, eventLogBO.title + " " + eventLogBO.detail);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when no network is active.
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Starting the service while it runs only delivers a start command, which restarts its
            // check loop at once.
            if (SJMonitorService.isCheck && info != null && info.isConnected()) {
                context.startService(new Intent(context, SJMonitorService.class));
            }
        }
    }
}
