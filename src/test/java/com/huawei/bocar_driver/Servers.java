package com.huawei.bocar_driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.bocar_driver.stub.BackendServer;

/** Starts the replacement servers on loopback and points the app's settings at them. */
public class Servers {
	public final BackendServer backend;

	private Servers(BackendServer backend) {
		this.backend = backend;
	}

	public static Servers start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("server_host", backend.getBaseUrl());
		return new Servers(backend);
	}

	/** Console commands that need a server or a device; false when the command is unknown. */
	public boolean command(AppHost host, String[] words) {
		if (words[0].equals("gps") && words.length > 2) {
			gps(Double.parseDouble(words[1]), Double.parseDouble(words[2].trim()));
			host.settle();
			return true;
		}
		if (words[0].equals("start") && words.length > 1) {
			// an activity nothing in the app starts (e.g. DutyActivity), opened over the top one
			Activity top = host.top();
			try {
				top.startActivity(new Intent(top, Class.forName(
						"com.huawei.bocar_driver.activity." + words[1].trim())));
			} catch (ClassNotFoundException e) {
				System.out.println("! no activity " + words[1]);
			}
			host.settle();
			return true;
		}
		if (words[0].equals("touch") && words.length > 1) {
			View v = host.find(words[1].trim());
			if (v == null) {
				System.out.println("! not on screen: " + words[1]);
				return true;
			}
			// a finger down and up at the view's centre, for views that answer touches, not clicks
			long t = SystemClock.uptimeMillis();
			for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
				v.dispatchTouchEvent(e);
				e.recycle();
			}
			host.settle();
			return true;
		}
		return false;
	}

	/** The device gets a GPS fix (location permissions granted, GPS on), as a phone outdoors would. */
	public static void gps(double latitude, double longitude) {
		MyApplication app = MyApplication.getInstance();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	public void stop() {
		backend.stop();
	}
}
