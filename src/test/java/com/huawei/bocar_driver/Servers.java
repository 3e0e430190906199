package com.huawei.bocar_driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.stub.BackendServer;
import com.huawei.bocar_driver.stub.PushServer;
import com.huawei.bocar_driver.util.GZIP;
import com.huawei.bocar_driver.util.NettyClientBootstrap;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.netty.channel.Channel;
import io.netty.handler.timeout.IdleStateEvent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.huawei.bocar_driver.stub.ProjectServer;
import com.huawei.bocar_driver.stub.TrackServer;
import com.huawei.bocar_driver.util.UrlUtil;
import com.huawei.bocar_driver.view.PullDownListView;

import com.huawei.bocar_driver.stub.MJetFileServer;
import com.huawei.bocar_driver.stub.MJetServer;

/** Starts the replacement servers on loopback and points the app's settings at them. */
public class Servers {
	public final BackendServer backend;
	public final PushServer push;
	public final ProjectServer project;

	public final TrackServer track;
	/** Wall-clock time at the start of the test clock, for the times of GPS fixes. */
	private final long clockBase = System.currentTimeMillis() - SystemClock.elapsedRealtime();
	private long lastFixTime;
	private int backendShown;
	private int trackShown;

	/**
	 * The MJet framework's sign-in and log servlets and an MJet app's notes; MJet finds them
	 * through "mjet.proxy_url".
	 */
	public final MJetServer mjet;
	/** An MJet app's download server (client package, files). */
	public final MJetFileServer mjetFiles;

	private Servers(BackendServer backend, PushServer push, ProjectServer project, TrackServer track, MJetServer mjet,
			MJetFileServer mjetFiles) {
		this.mjet = mjet;
		this.mjetFiles = mjetFiles;
		this.track = track;
		this.backend = backend;
		this.push = push;
		this.project = project;
	}

	public static Servers start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("server_host", backend.getBaseUrl());
		PushServer push = new PushServer();
		push.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue(NettyClientBootstrap.PUSH_HOST_KEY, "127.0.0.1");
		PreferencesWrapper.getInstance().setPreferenceStringValue(NettyClientBootstrap.PUSH_PORT_KEY, "" + push.getPort());
		// the device: the app may draw its windows over others; bound services really start
		// (MainFragmentActivity binds GpsService, which opens the push channel) and can play sounds
		ShadowSettings.setCanDrawOverlays(true);
		System.setProperty("robolectric.bindRealServices", "true");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ MyApplication.getInstance().getPackageName() + "/" + R.raw.overspeed), new ShadowMediaPlayer.MediaInfo());
		ProjectServer project = new ProjectServer();
		project.start();
		UrlUtil.PROJECT_URL = project.getBaseUrl();
		TrackServer track = new TrackServer();
		track.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue(MyApplication.KEY_TRACK_HOST, track.getBaseUrl());
		PreferencesWrapper.getInstance().setPreferenceStringValue(MyApplication.KEY_DIRECTIONS_HOST, track.getBaseUrl());
		MJetServer mjet = new MJetServer();
		mjet.start();
		System.setProperty("mjet.proxy_url", mjet.getBaseUrl());
		MJetFileServer mjetFiles = new MJetFileServer();
		mjetFiles.start();
		System.setProperty("mjet.update_url", mjetFiles.getClientUrl());
		return new Servers(backend, push, project, track, mjet, mjetFiles);
	}

	/** Console commands that need a server or a device; false when the command is unknown. */
	public boolean command(AppHost host, String[] words) throws Exception {
		String arg = words.length > 1 ? words[1] : "";
		String rest = words.length > 2 ? words[2] : "";
		switch (words[0]) {
		case "touch": // a finger's tap (down and up) on the middle of a view
			View view = host.find(arg);
			touch(view, new float[] {view.getWidth() / 2f, view.getWidth() / 2f},
					new float[] {view.getHeight() / 2f, view.getHeight() / 2f});
			return rows(host, view);
		case "end": // scrolls the list on screen to its last row
			PullDownListView list = (PullDownListView) host.find("pull_list");
			list.mListView.setSelection(list.mListView.getCount() - 1);
			return rows(host, list);
		case "pull": // scrolls the list on screen to its top, drags it down and lets go
			list = (PullDownListView) host.find("pull_list");
			list.mListView.setSelection(0);
			host.advance(Duration.ofMillis(100)); // the next frame lays the list out
			float x = list.getWidth() / 2f;
			float d = 200 * list.getResources().getDisplayMetrics().density;
			touch(list, new float[] {x, x, x, x}, new float[] {10, 40, 40 + d, 40 + d});
			return rows(host, list);
		case "photo":
			return OutsideApps.photo(host);
		case "version": // the backend offers version LATEST, and needs at least MIN
			ObjectNode version = (ObjectNode) backend.getState().get("version");
			version.put("latestVersionCode", words[1]);
			version.put("minRequiredVerisonCode", words.length > 2 ? words[2] : version.path("minRequiredVerisonCode").asText());
			return true;
		case "grant":
			return words.length > 1 && OutsideApps.grant(words[1]);
		case "dispatch": // dispatch assign|add|change|cancel|rate|apply k=v&k=v
			System.out.println(dispatch(arg, rest));
			break;
		case "gps": // gps LAT LON [KMH]: a fix from the device's GPS
			String[] w = rest.split("\\s+");
			fix(host, Double.parseDouble(arg), Double.parseDouble(w[0]), w.length > 1 ? Double.parseDouble(w[1]) : 0);
			break;
		case "order": // order ID: opens a seeded order's detail as the task list does
			for (JsonNode n : backend.getState().get("orders")) {
				if (n.path("id").asText().equals(arg)) {
					OrderDetailActivity.startActivity(host.top(),
							new JsonParser<OrderAllot>().parser(n.toString(), OrderAllot.class), "CurrentOrderFragment", 0);
					host.settle();
				}
			}
			return true;
		case "push": // push idle [reader] | reset | status
			if (arg.equals("idle")) {
				idle(rest.equals("reader") ? IdleStateEvent.READER_IDLE_STATE_EVENT : IdleStateEvent.WRITER_IDLE_STATE_EVENT);
			} else if (arg.equals("reset")) {
				push.reset();
			}
			break;
		case "screen": // screen on|off
			screen(arg.equals("on"));
			break;
		case "notification": // notification [N]: the list, or tap the N-th
			List<Notification> all = shadowOf((NotificationManager) MyApplication.getInstance()
					.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			if (!arg.isEmpty()) {
				all.get(Integer.parseInt(arg)).contentIntent.send();
			}
			for (int i = 0; i < all.size(); i++) {
				System.out.println(i + ": " + all.get(i).extras.get(Notification.EXTRA_TITLE) + " / "
						+ all.get(i).extras.get(Notification.EXTRA_TEXT) + " / " + all.get(i).tickerText);
			}
			break;
		case "network": // network wifi|mobile: the device joins that network
			int type = arg.equals("mobile") ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
			network(type, type);
			break;
		case "speech": // the speech engine finishes starting; what it has spoken
			speechEngineReady();
			TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
			System.out.println("spoken: " + (tts == null ? "[]" : shadowOf(tts).getSpokenTextList()));
			break;
		default:
			return false;
		}
		for (int i = 0; i < 15; i++) { // messages cross the push channel in real time
			Thread.sleep(100);
			host.settle();
		}
		if (words[0].equals("push")) {
			System.out.println(push.describe());
		} else if (words[0].equals("network")) {
			System.out.println("bind_flag=" + PreferenceManager.getDefaultSharedPreferences(
					MyApplication.getInstance()).getAll().get("bind_flag"));
		}
		return true;
	}

	/** Makes the dispatcher's call dispatch/NAME.do with the query; the decoded "data", or the error. */
	public String dispatch(String name, String query) throws Exception {
		URL url = new URL(backend.getBaseUrl() + BackendServer.SERVER_NAME + "dispatch/" + name + ".do?"
				+ query.replace(" ", "%20"));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return reply.has("data") ? GZIP.unCompress(reply.getString("data")) : reply.toString();
		}
	}

	/** The app's push channel goes idle: its IdleStateHandler's event. */
	public void idle(IdleStateEvent event) throws Exception {
		Field f = NettyClientBootstrap.class.getDeclaredField("channel");
		f.setAccessible(true);
		Channel channel = (Channel) f.get(null);
		if (channel != null) {
			channel.pipeline().fireUserEventTriggered(event);
		}
	}

	public static void screen(boolean on) {
		PowerManager pm = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
		shadowOf(pm).setIsInteractive(on);
		shadowOf(pm).setIsScreenOn(on);
	}

	/** A network of the type connects while the one of type active is in use; the system says so. */
	public static void network(int type, int active) {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				active, 0, true, NetworkInfo.State.CONNECTED));
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		MyApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
	}

	/** The device's speech engine, which the app's speech stand-in waits for, reports it has started. */
	public static void speechEngineReady() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts != null) {
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}
	}

	private static boolean rows(AppHost host, View view) {
		host.advance(Duration.ofMillis(100));
		if (view instanceof PullDownListView) {
			System.out.println("rows: " + ((PullDownListView) view).mListView.getAdapter().getCount()
					+ " (with the header and footer rows)");
		}
		return true;
	}

	/** Down at the first point, moves through the middle ones, up at the last. */
	private static void touch(View view, float[] xs, float[] ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, xs[i], ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * The device's GPS reports a fix (accuracy 5 m, speed in km/h, time from the test clock) and
	 * the app may use location; what falls due at once runs.
	 */
	public void fix(AppHost host, double lat, double lon, double speedKmh) {
		Context app = MyApplication.getInstance();
		shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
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
		track.stop();
		backend.stop();
		push.stop();
		project.stop();
		System.clearProperty("robolectric.bindRealServices");
		mjet.stop();
		System.clearProperty("mjet.proxy_url");
		mjetFiles.stop();
		System.clearProperty("mjet.update_url");
	}
}
