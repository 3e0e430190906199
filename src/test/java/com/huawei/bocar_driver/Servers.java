package com.huawei.bocar_driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.stub.BackendServer;
import com.huawei.bocar_driver.stub.TrackServer;

import java.util.ArrayList;
import java.util.List;

/** Starts the replacement servers on loopback and points the app's settings at them. */
public class Servers {
	public final BackendServer backend;
	public final TrackServer track;
	/** Wall-clock time at the start of the test clock, for the times of GPS fixes. */
	private final long clockBase = System.currentTimeMillis() - SystemClock.elapsedRealtime();
	private long lastFixTime;
	private int backendShown;
	private int trackShown;

	private Servers(BackendServer backend, TrackServer track) {
		this.backend = backend;
		this.track = track;
	}

	public static Servers start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.start();
		TrackServer track = new TrackServer();
		track.start();
		PreferencesWrapper prefs = PreferencesWrapper.getInstance();
		prefs.setPreferenceStringValue("server_host", backend.getBaseUrl());
		prefs.setPreferenceStringValue(MyApplication.KEY_TRACK_HOST, track.getBaseUrl());
		prefs.setPreferenceStringValue(MyApplication.KEY_DIRECTIONS_HOST, track.getBaseUrl());
		return new Servers(backend, track);
	}

	/** Console commands that need a server or a device; false when the command is unknown. */
	public boolean command(AppHost host, String[] words) {
		String[] w = String.join(" ", words).trim().split("\\s+");
		if (w[0].equals("gps") && (w.length == 3 || w.length == 4)) {
			fix(host, Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length == 4 ? Double.parseDouble(w[3]) : 0);
			return true;
		}
		if (w[0].equals("order") && w.length == 2) {
			for (JsonNode n : backend.getState().get("orders")) {
				if (n.path("id").asText().equals(w[1])) {
					OrderDetailActivity.startActivity(host.top(),
							new JsonParser<OrderAllot>().parser(n.toString(), OrderAllot.class), "CurrentOrderFragment", 0);
					host.settle();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The device's GPS reports a fix (accuracy 5 m, speed in km/h, time from the test clock) and
	 * the app may use location; what falls due at once runs.
	 */
	public void fix(AppHost host, double lat, double lon, double speedKmh) {
		Context app = MyApplication.getInstance();
		shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setSpeed((float) (speedKmh / 3.6));
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		lastFixTime = Math.max(clockBase + SystemClock.elapsedRealtime(), lastFixTime + 1000);
		l.setTime(lastFixTime);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		host.settle();
	}

	/** The paths the servers answered since the last call (backend first, then track host). */
	public List<String> newCalls() {
		List<String> calls = new ArrayList<>();
		synchronized (backend.served) {
			calls.addAll(backend.served.subList(backendShown, backend.served.size()));
			backendShown = backend.served.size();
		}
		synchronized (track.served) {
			calls.addAll(track.served.subList(trackShown, track.served.size()));
			trackShown = track.served.size();
		}
		return calls;
	}

	public void stop() {
		backend.stop();
		track.stop();
	}
}
