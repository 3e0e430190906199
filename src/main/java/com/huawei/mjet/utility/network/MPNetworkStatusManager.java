/*
 * Watches Android connectivity-change broadcasts and passes each change to a single registered
 * listener. getInstance lazily creates one shared instance using double-checked locking.
 * startNetworkStatus registers the receiver on the application context and stores the listener.
 * stopNetworkStatus unregisters the receiver and drops the shared instance. On each broadcast the
 * receiver records whether a connection is available and, when it is, the network name, then hands
 * both values to the listener.
 */
package com.huawei.mjet.utility.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

public class MPNetworkStatusManager implements INetworkStatusListener {
	private static MPNetworkStatusManager networkStatusManager;

	private String TAG = this.getClass().getSimpleName();
	private Context mContext;
	/**
	 * Starts as true and holds the result of the most recent broadcast.
	 */
	private boolean isContected = true;
	/**
	 * Updated only while connected, so on a disconnect the listener still receives the last known
	 * network name.
	 */
	private String networkType = "";
	private INetworkStatusListener mINetworkStatusListener;
	
	public static MPNetworkStatusManager getInstance() {
		if (networkStatusManager == null) {
			synchronized (MPNetworkStatusManager.class) {
				if (networkStatusManager == null) {
					networkStatusManager = new MPNetworkStatusManager();
				}
			}
		}
		return networkStatusManager;
	}
	
	public void startNetworkStatus (Context context, INetworkStatusListener networkListener) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.getApplicationContext().registerReceiver(mReceiver, filter);
		this.mINetworkStatusListener = networkListener;
		// The application context is kept because it is the one the receiver was registered on,
		// and stopNetworkStatus must unregister from that same context.
		this.mContext = context.getApplicationContext();
	}
	
	@Override
	public void getNetworkStatus(boolean isConnectivity, String type) {
		
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				isContected = NetworkUtils.isConnectivityAvailable(context);
				if (isContected) {
					networkType = NetworkUtils.getNetworkName(context);
					LogTools.p(TAG, "[onReceive] Network Status changed: " + networkType);
				} else {
					LogTools.p(TAG, "[onReceive] Network is not available");
				}
				if (mINetworkStatusListener != null) {
					mINetworkStatusListener.getNetworkStatus(isContected, networkType);
				}
			}
		}
	};

	public synchronized void stopNetworkStatus() {
		if (mContext != null && mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			// Clearing the shared instance means the next getInstance call builds a new manager,
			// which has its own new receiver.
			mReceiver = null;
			if (networkStatusManager != null)
				networkStatusManager = null;
		}
	}

}
