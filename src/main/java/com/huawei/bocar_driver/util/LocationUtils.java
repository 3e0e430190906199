package com.huawei.bocar_driver.util;

import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

/**
 * Distance and best-fix helpers for Baidu locations.
 */
public class LocationUtils {

	private final static int CHECK_INTERVAL = 30 * 1000;
	private static final double EARTH_RADIUS = 6378137;

	/**
	 * Haversine distance in metres on a sphere of radius 6378137 m; one degree of latitude comes
	 * to about 111319 m.
	 */
	public static double gps2m(BDLocation newLocation, BDLocation oldLocation) {
		double lat_a = newLocation.getLatitude() * Math.PI / 180; // gps.getLatitude()返回纬度
		double lat_b = oldLocation.getLatitude() * Math.PI / 180;
		double lng_delta = (newLocation.getLongitude() - oldLocation.getLongitude()) * Math.PI / 180;
		// haversine公式
		double d = 0;
		d = Math.asin(Math.sqrt(Math.pow(Math.sin((lat_a - lat_b) / 2), 2)
				+ Math.cos(lat_a) * Math.cos(lat_b) * Math.pow(Math.sin(lng_delta / 2), 2))) * 2;
		d = d * EARTH_RADIUS;

		// Math.round returns a long, and dividing by the int 10000 truncates, so the result is
		// whole metres rather than four decimal places.
		return Math.round(d * 10000) / 10000;
	}

	/**
	 * A fix wins when it is over 30 s newer, or more accurate, or newer and not less accurate, or
	 * newer from the same provider and at most 200 m less accurate.
	 */
	public static boolean isBetterLocation(BDLocation location, BDLocation currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}

		// An identical position is never preferred, regardless of time or accuracy.
		if (location.getLatitude() == currentBestLocation.getLatitude()
				&& location.getLongitude() == currentBestLocation.getLongitude()) {
			return false;
		}
		/**
		 * check whether the new location fix is newer or older
		 */
		long timeDelta = DateUtils.parse("yyyy-MM-dd HH:mm:ss", location.getTime()).getTime()
				- DateUtils.parse("yyyy-MM-dd HH:mm:ss", currentBestLocation.getTime()).getTime();

		boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;

		boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
		boolean isNewer = timeDelta > 0;

		// If it's been more than 30 seconds since the current location, use
		// the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than 30 seconds older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getRadius() - currentBestLocation.getRadius());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getNetworkLocationType(),
				currentBestLocation.getNetworkLocationType());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}

	/**
	 * Two nulls count as the same provider.
	 */
	public static boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public static Location getLocation(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}
}
