/*
 * Requests a device position through the Baidu location SDK and reports it to one static listener.
 * getLocation configures a high-accuracy client in bd09ll coordinates with address lookup and
 * starts it 10 ms later. Any non-null result stops the client. Network, GPS and offline fixes
 * store the address in str and go to myLocation, while a null result or any other type leads to
 * onError.
 */
package com.huawei.bocar_driver.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.bocar_driver.R;

public class LocationUtil {

	static final String TAG = "LocationUtil";
	/**
	 * Last reported address, shared by all callers; written only for network, GPS or offline
	 * fixes.
	 */
	public static String str;
	public Context context;

	/**
	 * Single static listener, so a later setMyLocationListener call replaces the receiver for
	 * every pending request.
	 */
	public static MyLocationListener myLocationListener;

	public static void setMyLocationListener(MyLocationListener myLocationListener) {
		LocationUtil.myLocationListener = myLocationListener;
	}

	public LocationUtil(Context context) {
		this.context = context;
	}

	public static void getLocation(Context context) {
		Log.i(TAG, "/42:begin getLocation");
		final LocationClient locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setNeedDeviceDirect(true);
		option.setIsNeedAltitude(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation _location) {
				Log.i(TAG, "/58:baidu location success:locationClient/listener begin");
				if (_location == null) {
					Common.showToast(R.string.str_duty_opt_failed);
					if (myLocationListener != null) {
						myLocationListener.onError();
					}
					return;
				}
				// Stopped before dispatch, so the 5000 ms periodic scanning ends after one result.
				locationClient.stop();
				if (_location.getLocType() == BDLocation.TypeNetWorkLocation
						|| _location.getLocType() == BDLocation.TypeGpsLocation
						|| _location.getLocType() == BDLocation.TypeOffLineLocation) {
					str = _location.getAddrStr();
					if (myLocationListener != null) {
						myLocationListener.myLocation(_location, str);
					}
				} else if (myLocationListener != null) {
					myLocationListener.onError();
				}
			}

		});
		// new Handler() needs a Looper on the calling thread, so getLocation must be called from a
		// thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				locationClient.start();
				locationClient.requestLocation();
			}
		}, 10);
	}

	public interface MyLocationListener {
		void myLocation(BDLocation location, String address);

		void onError();
	}

}
