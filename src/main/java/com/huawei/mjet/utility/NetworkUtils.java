package com.huawei.mjet.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 
 * Network operation tools class
 * 
 */

public class NetworkUtils {
	private static final String LOG_TAG = "NetworkUtils";

	/** No network connection */
	public static final int NONE = 0;

	/** WIFI connection */
	public static final int WIFI = 1;

	/** Mobile network connect */
	public static final int MOBILE = 2;

	/** 2G:GPRS or EDGE network */
	public static final String NETWORK_STATUS_2G = "2G";

	/** 3G:WCDMA,HSUPA,HSPA,HSPAP,UMTS or EVDO 0,EVDO A,EVDO B network */
	public static final String NETWORK_STATUS_3G = "3G";

	/** 4G:LTE network */
	public static final String NETWORK_STATUS_4G = "4G";

	/** WIFI network */
	public static final String NETWORK_STATUS_WIFI = "WIFI";

	/** Netwotk unknown */
	public static final String NETWORK_STATUS_UNKNOWN = "unknow";

	/**
	 * Check the current network state
	 * 
	 * @param context
	 *            Context
	 * @return network state
	 */
	public static int getNetworkState(Context context) {
		// A null context yields NONE rather than throwing.
		if (null == context) {
			LogTools.e(LOG_TAG,
					"[Method:getNetworkState] context is null,please set the correct value.");
			return NONE;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// A Wi-Fi network still connecting counts as WIFI. Wi-Fi is checked first, so it wins when
		// mobile is also up.
		if (((null != networkInfo) && (State.CONNECTED == networkInfo.getState() || State.CONNECTING == networkInfo
				.getState()))) {
			return WIFI;
		} else {
			NetworkInfo mobileNetworkInfo = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Mobile is reported only when Wi-Fi is neither connected nor connecting.
			if ((null != mobileNetworkInfo)
					&& (State.CONNECTED == mobileNetworkInfo.getState() || State.CONNECTING == mobileNetworkInfo
							.getState())) {
				return MOBILE;
			}
		}

		return NONE;
	}

	/**
	 * Get the current active network type
	 * 
	 * @param context
	 *            Context
	 * @return network type
	 */
	public static String getNetworkName(Context context) {
		if (null == context) {
			LogTools.e(LOG_TAG,
					"[Method:getNetworkName] context is null,please set the correct value.");
			return NETWORK_STATUS_UNKNOWN;
		}
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// This uses the same Wi-Fi-first rule as getNetworkState, with CONNECTING counted as
		// available.
		if ((null != wifiNetworkInfo)
				&& (State.CONNECTED == wifiNetworkInfo.getState() || State.CONNECTING == wifiNetworkInfo
						.getState())) {
			return NETWORK_STATUS_WIFI;
		} else {
			NetworkInfo networkInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// devices without a mobile radio have no mobile network info
			if (networkInfo == null) {
				return NETWORK_STATUS_UNKNOWN;
			}

			// The mobile subtype is read even when the mobile network is disconnected, so this
			// reports the radio generation, not whether the link is up.
			int subType = networkInfo.getSubtype();

			switch (subType) {

			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NETWORK_STATUS_2G;

			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return NETWORK_STATUS_3G;

			case TelephonyManager.NETWORK_TYPE_LTE:
				return NETWORK_STATUS_4G;

			// Subtypes not listed, including newer generations, report "unknow".
			default:
				return NETWORK_STATUS_UNKNOWN;
			}

		}

	}

	/**
	 * Returns boolean value of determining if network connection state
	 * available or not
	 * 
	 * @param context
	 *            Context
	 * @return Whether the network state is available
	 */
	public static boolean isConnectivityAvailable(Context context) {
		if (null == context) {
			LogTools.e(LOG_TAG,
					"[Method:isConnectivityAvailable] context is null,please set the correct value.");
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}

		NetworkInfo[] info = manager.getAllNetworkInfo();

		if (info == null) {
			return false;
		}

		// One CONNECTED entry of any type is enough. CONNECTING does not count here, unlike
		// getNetworkState.
		for (int i = 0; i < info.length; i++) {
			if (State.CONNECTED == info[i].getState()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the network prompt status box state
	 * 
	 * @param context
	 *            Context
	 * @return Whether the network states prompt status box is open
	 */
	public static boolean getAlertOfNetWork(Context context) {
		if (null == context) {
			LogTools.e(LOG_TAG,
					"[Method:getAlertOfNetWork] context is null,please set the correct value.");
			return false;
		}
		if (!isConnectivityAvailable(context)) {

			// The toast is shown as a side effect every time the check fails.
			showToast(
					context,
					CR.getStringsId(context,
							"mjet_network_alert"));
			return false;
		}
		return true;
	}

	/**
	 * Pop up prompt box
	 * 
	 * @param context
	 *            Context
	 * @param message
	 *            Prompt information string
	 */
	public static void showToast(Context context, int message) {
		if (null == context) {
			LogTools.e(LOG_TAG,
					"[Method:showToast] context is null,please set the correct value.");
			return;
		}
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		// The toast is centred on screen rather than placed in the default position.
		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.show();

	}

	/**
	 * Get the local Wi-Fi MAC address
	 * 
	 * @param context
	 *            Context
	 * @return MAC address
	 */
	public static String getLocalMacAddress(Context context) {
		if (null == context) {
			LogTools.e(LOG_TAG,
					"[Method:getLocalMacAddress] context is null,please set the correct value.");
			return "";
		}
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String macAddress = wifi.getConnectionInfo().getMacAddress();

		if (macAddress == null || macAddress.trim().equals("")) {
			// Wi-Fi is turned on only when the address is missing and Wi-Fi is off. If Wi-Fi is
			// already on, an empty address is returned as it is.
			if (!wifi.isWifiEnabled()) {
				wifi.setWifiEnabled(true);
				// At 100 ms between tries, 50 tries block the calling thread for up to about 4.9
				// seconds.
				int times = 50;
				macAddress = getWifiTimes(times, wifi);
				// Wi-Fi is switched back off so the device keeps the state it had before the call.
				if (wifi.isWifiEnabled()) {
					wifi.setWifiEnabled(false);
				}
			}
		}

		if (macAddress == null) {
			return "";
		}
		return macAddress;
	}

	/**
	 * Obtain the Wi-Fi mac address through the wifiManage instance(repeat
	 * acquisition prevents normal conditions from obtaining failure)
	 * 
	 * @param times
	 *            Repeat calling times
	 * @param wifi
	 *            WifiManage instance
	 * @return Wi-Fi mac
	 */
	public static String getWifiTimes(int times, WifiManager wifi) {
		String macAddress = "";
		for (int i = 0; i < times; i++) {
			// There is no delay before the first read, so a readily available address returns at
			// once.
			if (i != 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					LogTools.e(LOG_TAG, "", e);
				}
			}

			macAddress = wifi.getConnectionInfo().getMacAddress();

			// When every try fails, the last value read is returned, which may be null or empty.
			if (macAddress != null && !macAddress.equals("")) {
				break;
			}
		}
		return macAddress;

	}
}
