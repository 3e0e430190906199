/*
 * Sorts the active connection into one enum value: none, Wi-Fi, a mobile generation read from the
 * radio subtype, or unknown. The checks run in order, and the first match wins: connection state,
 * then network type, then subtype.
 */
package com.example.utilslibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Kind of the network the device is using now.
 */
public class NetworkUtil {

    public enum NETWORK_TYPE {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_UNKNOWN
    }

    public static NETWORK_TYPE getNewWorkStyle(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting, or is not connected, counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE.NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE.NETWORK_WIFI;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet or Bluetooth,
        // land here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_TYPE.NETWORK_UNKNOWN;
        }
        // Only mobile connections reach this point. For example, HSPAP gives NETWORK_3G, while any
        // subtype not listed, such as NETWORK_TYPE_NR, falls to NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE.NETWORK_4G;
            default:
                return NETWORK_TYPE.NETWORK_UNKNOWN;
        }
    }
}
