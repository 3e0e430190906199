package com.huawei.bocar_driver.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide Baidu location: one continuous client (bd09ll, a fix every 5 s). Valid fixes that are
 * better than the current one (LocationUtils.isBetterLocation) become current and go to every
 * change listener; callbacks run on the main thread.
 */
public class BaiduLocationManager {

	/**
	 * The scan span in milliseconds: 5000 gives one fix every 5 s.
	 */
	private static final int SCAN_SPAN = 5000;

	private static BaiduLocationManager instance;

	private LocationClient locationClient;

	private BDLocation currentBDlocation;

	/**
	 * Copy-on-write lets a listener unregister during dispatch without
	 * ConcurrentModificationException.
	 */
	private final List<LocationChangeListener> changeListeners = new CopyOnWriteArrayList<LocationChangeListener>();

	/**
	 * One-time requests waiting for the next fix.
	 */
	private final List<CurrentlocationListener> currentListeners = new ArrayList<CurrentlocationListener>();

	private final BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			boolean valid = isValid(location);
			// Copy and clear before notifying. A listener that asks again from its callback then
			// waits for the next fix instead of being answered with this one.
			List<CurrentlocationListener> waiting = new ArrayList<CurrentlocationListener>(currentListeners);
			currentListeners.clear();
			for (CurrentlocationListener listener : waiting) {
				if (valid) {
					listener.onSuccessLocation(location);
				} else {
					listener.onErrorLocation(location);
				}
			}
			// Change listeners get only valid fixes that beat the current one. An invalid fix only
			// answers the one-time waiters.
			if (valid && LocationUtils.isBetterLocation(location, currentBDlocation)) {
				currentBDlocation = location;
				for (LocationChangeListener listener : changeListeners) {
					listener.onLocationChange(location);
				}
			}
		}
	};

	private BaiduLocationManager() {
	}

	/**
	 * Synchronized, so concurrent first calls create a single instance.
	 */
	public static synchronized BaiduLocationManager getInstance() {
		if (instance == null) {
			instance = new BaiduLocationManager();
		}
		return instance;
	}

	/**
	 * Starts the continuous client; calling it again while it runs changes nothing.
	 */
	public void startLocation() {
		// The client is built and the listener registered once, so repeated calls never deliver
		// each fix twice.
		if (locationClient == null) {
			locationClient = new LocationClient(MyApplication.getInstance());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setScanSpan(SCAN_SPAN);
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(locationListener);
		}
		locationClient.start();
	}

	public void requesChageListener(LocationChangeListener listener) {
		// Null and duplicate listeners are ignored, so each listener is called at most once per
		// fix.
		if (listener != null && !changeListeners.contains(listener)) {
			changeListeners.add(listener);
		}
	}

	public void unrequesChageListener(LocationChangeListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * No validity or "better" check is made here. Passing null makes the next request wait for a
	 * fresh fix.
	 */
	public void setCurrentBDlocation(BDLocation location) {
		currentBDlocation = location;
	}

	/**
	 * Answers at once with the current fix when it is valid; otherwise starts location if needed
	 * and answers with the next fix: onSuccessLocation for a GPS, network or offline fix,
	 * onErrorLocation for anything else.
	 */
	public void requesCurrentLocation(CurrentlocationListener listener) {
		// A valid current fix is returned as it is, whatever its age.
		if (isValid(currentBDlocation)) {
			listener.onSuccessLocation(currentBDlocation);
			return;
		}
		currentListeners.add(listener);
		startLocation();
		// Asks for a fix now instead of waiting for the next scan span.
		locationClient.requestLocation();
	}

	private static boolean isValid(BDLocation location) {
		return location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation
				|| location.getLocType() == BDLocation.TypeOffLineLocation);
	}
}
