/*
 * Hands the binder of a bound GpsService to a GpsServiceListener once the connection is
 * established. If no listener was given, the binder is ignored.
 */
package com.huawei.bocar_driver.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * GPS服务连接
 * <p>Package: com.huawei.bocar_driver.service</p>
 * <p>File: GpsServiceConnection.java</p>
 **/
public class GpsServiceConnection implements ServiceConnection {

    private GpsServiceListener listener;

    public GpsServiceConnection(GpsServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (listener != null) {
            // This cast works only for a GpsService binder in the same process; any other IBinder
            // throws ClassCastException.
            listener.onBinderonSuccess((GpsService.GpsBinder) service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public interface GpsServiceListener {
        void onBinderonSuccess(GpsService.GpsBinder gpsbinder);
    }
}
