/*
 * Listens for connectivity-change broadcasts. When a network reports the connected state, it calls
 * Utils.setBind on the application instance with false, but only if that network is also the
 * active one. Broadcasts about a network that connected while a different type is active are
 * ignored.
 */
package com.huawei.bocar_driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.push.Utils;

/**
 * 设备状态信息广播接收
 */
public class DeviceStateReceiver extends BroadcastReceiver {

    private static final String THIS_FILE = "DeviceStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Bundle bundleExtra = intent.getExtras();
            if (bundleExtra != null) {
                NetworkInfo networkInfo = (NetworkInfo) bundleExtra
                        .get(ConnectivityManager.EXTRA_NETWORK_INFO);
                networkInfo.getTypeName();
                NetworkInfo.State state = networkInfo.getState();

                // When several networks are up, the broadcast can describe one that is not the
                // default. For example, a mobile-data CONNECTED event while Wi-Fi is active
                // returns early, so only the active type reaches bindPush.
                NetworkInfo activeNetwork = getActiveNetwork(context);
                // 连接了多个网络
                if (state == NetworkInfo.State.CONNECTED && activeNetwork != null
                        && activeNetwork.getType() != networkInfo.getType()) {
                    return;
                }

                if (state == NetworkInfo.State.CONNECTED) {
                    MyLog.d(THIS_FILE, "network connected");
                    bindPush();
                }
            }
        }
    }

    /**
     * Asks the system ConnectivityManager for the current default network, which is null when no
     * network is active; a null result lets the CONNECTED branch proceed.
     */
    private NetworkInfo getActiveNetwork(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info;
    }
    
    /**
     * Passes the application singleton rather than the receiver's short-lived context.
     */
    private void bindPush(){
        Utils.setBind(MyApplication.getInstance(), false);
    }
    
}
