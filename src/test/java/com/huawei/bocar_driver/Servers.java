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
import android.net.ConnectivityManager;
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
import android.view.View;
import android.widget.ListView;

import com.huawei.bocar_driver.stub.ProjectServer;
import com.huawei.bocar_driver.stub.TrackServer;
import com.huawei.bocar_driver.util.UrlUtil;
import com.huawei.bocar_driver.view.PullDownListView;

import com.huawei.bocar_driver.stub.MJetFileServer;
import com.huawei.bocar_driver.stub.MJetServer;

import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import com.example.demo5.dateWheel.WheelView;
import com.huawei.bocar_driver.stub.EadminServer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/** Starts the replacement servers on loopback and points the app's settings at them. */
public class Servers {
	public final BackendServer backend;
	public final PushServer push;
	public final ProjectServer project;
	/**
	 * The active network saved when the network goes off, and restored when it comes back on.
	 */
	private NetworkInfo network;
	/** Whether the network is off: the servers' ports are closed. */
	private boolean down;
	/**
	 * Index into backend.served of the first call the "calls" command has not yet printed.
	 */
	private int callsShown;

	public final TrackServer track;
	/** Wall-clock time at the start of the test clock, for the times of GPS fixes. */
	private final long clockBase = System.currentTimeMillis() - SystemClock.elapsedRealtime();
	/**
	 * Time of the last GPS fix; every new fix is at least 1000 ms later.
	 */
	private long lastFixTime;
	/**
	 * Indexes into the two served lists of the first calls newCalls has not yet returned.
	 */
	private int backendShown;
	private int trackShown;

	/**
	 * The MJet framework's sign-in and log servlets and an MJet app's notes; MJet finds them
	 * through "mjet.proxy_url".
	 */
	public final MJetServer mjet;
	/** An MJet app's download server (client package, files). */
	public final MJetFileServer mjetFiles;

	public final EadminServer eadmin;

	private Servers(BackendServer backend, PushServer push, ProjectServer project, TrackServer track, MJetServer mjet,
			MJetFileServer mjetFiles, EadminServer eadmin) {
		this.eadmin = eadmin;
		this.mjet = mjet;
		this.mjetFiles = mjetFiles;
		this.track = track;
		this.backend = backend;
		this.push = push;
		this.project = project;
	}

	public static Servers start() throws Exception {
		// The backend is created by the test application; here only its address goes into the
		// settings.
		BackendServer backend = ((TestMyApplication) MyApplication.getInstance()).backend;
		PreferencesWrapper.getInstance().setPreferenceStringValue("server_host", backend.getBaseUrl());
		PushServer push = new PushServer();
		push.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue(NettyClientBootstrap.PUSH_HOST_KEY, "127.0.0.1");
		PreferencesWrapper.getInstance().setPreferenceStringValue(NettyClientBootstrap.PUSH_PORT_KEY, "" + push.getPort());
		// the device: the app may draw its windows over others; bound services really start
		// (MainFragmentActivity binds GpsService, which opens the push channel) and can play sounds
		ShadowSettings.setCanDrawOverlays(true);
		System.setProperty("robolectric.bindRealServices", "true");
		// ShadowMediaPlayer refuses a data source it has no media info for, so the overspeed sound
		// is registered before anything plays it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ MyApplication.getInstance().getPackageName() + "/" + R.raw.overspeed), new ShadowMediaPlayer.MediaInfo());
		ProjectServer project = new ProjectServer();
		project.start();
		// Each address is read only after start(), once the server has its port.
		UrlUtil.PROJECT_URL = project.getBaseUrl();
		TrackServer track = new TrackServer();
		track.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue(MyApplication.KEY_TRACK_HOST, track.getBaseUrl());
		PreferencesWrapper.getInstance().setPreferenceStringValue(MyApplication.KEY_DIRECTIONS_HOST, track.getBaseUrl());
		MJetServer mjet = new MJetServer();
		mjet.start();
		System.setProperty("mjet.proxy_url", mjet.getBaseUrl());
		EadminServer eadmin = new EadminServer();
		eadmin.start();
		UrlUtil.eadminUrl = eadmin.getUrl();
		UrlUtil.eadminImageUrl = eadmin.getUrl();
		UrlUtil.TOKEN = eadmin.getToken();
		// the device: external storage mounted, and a media store for the gallery
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The provider is registered under MediaStore.AUTHORITY so the app's media queries reach
		// Gallery; create() runs onCreate, which empties the list.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		// the app is already exempt from battery optimisation, so the order detail opens no system request over itself
		shadowOf((PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE))
				.setIgnoringBatteryOptimizations(MyApplication.getInstance().getPackageName(), true);
		MJetFileServer mjetFiles = new MJetFileServer();
		mjetFiles.start();
		System.setProperty("mjet.update_url", mjetFiles.getClientUrl());
		return new Servers(backend, push, project, track, mjet, mjetFiles, eadmin);
	}

	/**
	 * Turns the device's network off (no active network, and the servers can't be reached: their
	 * ports close) or on again (they open the same ports); the app's settings stay as they are.
	 */
	public void network(boolean on) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (on) {
			shadowOf(cm).setActiveNetworkInfo(network);
		} else {
			// The network is saved only while one is active, so a second "off" keeps the first
			// saved network.
			if (cm.getActiveNetworkInfo() != null) {
				network = cm.getActiveNetworkInfo();
			}
			shadowOf(cm).setActiveNetworkInfo(null);
		}
		// Servers are started or stopped only when the state changes, so repeating "on" or "off"
		// does nothing to them. The push and MJet servers stay up throughout.
		if (on && down) {
			backend.start();
			track.start();
			project.start();
			eadmin.start();
		} else if (!on && !down) {
			backend.stop();
			track.stop();
			project.stop();
			eadmin.stop();
		}
		down = !on;
	}

	/** Console commands that need a server or a device; false when the command is unknown. */
	public boolean command(AppHost host, String[] words) throws Exception {
		// Missing words become empty strings, so one-word commands work; rest keeps its spaces
		// because the console splits each line into at most three words.
		String arg = words.length > 1 ? words[1] : "";
		String rest = words.length > 2 ? words[2] : "";
		switch (words[0]) {
		case "touch": // a finger's tap (down and up) on the middle of a view
			View view = host.find(arg);
			// A drag that starts and ends at the same point is a tap.
			host.drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
			return rows(host, view);
		case "end": // scrolls the list on screen to its last row
			PullDownListView list = (PullDownListView) host.find("pull_list");
			list.mListView.setSelection(list.mListView.getCount() - 1);
			return rows(host, list);
		case "pull": // pull [ID]: scrolls the list to its top, drags it down and lets go
			list = (PullDownListView) host.find(arg.isEmpty() ? "pull_list" : arg);
			// scrolled, not selected: a selection skips the header row, and a list without it shown can't be pulled
			for (int i = 0; i < 100 && list.mListView.canScrollList(-1); i++) {
				list.mListView.scrollListBy(-list.getHeight());
			}
			host.advance(Duration.ofMillis(100)); // the next frame lays the list out
			// The drag is 200 dp, so at a density of 1.5 the finger moves 300 px.
			host.drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 10 + 200 * list.getResources().getDisplayMetrics().density);
			return rows(host, list);
		case "scroll": // scroll ID: a finger moves up over the view
			View v = host.find(arg);
			host.drag(v, v.getWidth() / 2f, v.getHeight() * 0.8f, v.getWidth() / 2f, v.getHeight() * 0.2f);
			return true;
		case "slide": // slide ID: the thumb (as wide as the bar is high) dragged to the bar's right end
			v = host.find(arg);
			// The drag starts half the bar's height from its left end, the middle of a square
			// thumb.
			host.drag(v, v.getHeight() / 2f, v.getHeight() / 2f, v.getWidth(), v.getHeight() / 2f);
			return true;
		case "calls": // the backend calls served since the last "calls"
			System.out.println("calls: " + backend.served.subList(callsShown, backend.served.size()));
			callsShown = backend.served.size();
			return true;
		case "photo":
			return OutsideApps.photo(host);
		case "version": // the backend offers version LATEST, and needs at least MIN
			ObjectNode version = (ObjectNode) backend.getState().get("version");
			version.put("latestVersionCode", words[1]);
			// If no MIN is given, the current minimum is kept.
			version.put("minRequiredVerisonCode", words.length > 2 ? words[2] : version.path("minRequiredVerisonCode").asText());
			return true;
		case "grant": // grant camera|install, or grant PERMISSION...: the user allows them in the system settings
			if (!OutsideApps.grant(arg)) {
				// Each word becomes a permission: "grant CAMERA RECORD_AUDIO" grants two.
				for (String p : (arg + " " + rest).trim().split(" ")) {
					shadowOf(MyApplication.getInstance()).grantPermissions("android.permission." + p);
				}
			}
			return true;
		case "dispatch": // dispatch assign|add|change|cancel|rate|apply k=v&k=v
			System.out.println(dispatch(arg, rest));
			// Cases that break go on to the real-time wait below; cases that return skip it.
			break;
		case "gps": // gps LAT LON [KMH]: a fix from the device's GPS
			String[] w = rest.split("\\s+");
			// Without a KMH word the fix has speed 0.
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
				// N counts from 0, in the order the list below prints.
				all.get(Integer.parseInt(arg)).contentIntent.send();
			}
			for (int i = 0; i < all.size(); i++) {
				System.out.println(i + ": " + all.get(i).extras.get(Notification.EXTRA_TITLE) + " / "
						+ all.get(i).extras.get(Notification.EXTRA_TEXT) + " / " + all.get(i).tickerText);
			}
			break;
		case "network": // network wifi|mobile: the device joins that network; network off|on
			if (arg.equals("off") || arg.equals("on")) {
				network(arg.equals("on"));
				return true;
			}
			int type = arg.equals("mobile") ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
			// The joined network is also made the active one.
			network(type, type);
			break;
		case "speech": // the speech engine finishes starting; what it has spoken
			speechEngineReady();
			TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
			System.out.println("spoken: " + (tts == null ? "[]" : shadowOf(tts).getSpokenTextList()));
			break;
		case "camera": // camera COLOUR: the camera app takes a picture for the last capture request
			return camera(host, Color.decode(arg));
		case "gallery": // gallery COLOUR: a picture is chosen in the gallery app for the last pick request
			return gallery(host, Color.decode(arg));
		case "wheel": // wheel ID INDEX: a wheel of the date/time dialog scrolled to the item
			((WheelView) host.find(arg)).setCurrentItem(Integer.parseInt(rest.trim()));
			host.settle();
			return true;
		default:
			return false;
		}
		// 15 rounds of 100 ms give the channel 1.5 s of real time, with the main looper run after
		// each round.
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
		// An error status is read from the error stream, so its body is still returned.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// A reply without "data" is returned whole.
			return reply.has("data") ? GZIP.unCompress(reply.getString("data")) : reply.toString();
		}
	}

	/** The app's push channel goes idle: its IdleStateHandler's event. */
	public void idle(IdleStateEvent event) throws Exception {
		// The channel is a private static field, read by reflection; it is null while no channel
		// is open, and then nothing happens.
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
		// Both are set, because a screen can be asked about through either call.
		shadowOf(pm).setIsScreenOn(on);
	}

	/** A network of the type connects while the one of type active is in use; the system says so. */
	public static void network(int type, int active) {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is set before the broadcast, so a receiver that asks for it sees the
		// new state.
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
			// Calling the listener directly does what a finished engine start would report.
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}
	}

	private static boolean rows(AppHost host, View view) {
		// 100 ms lets the list lay out before its rows are counted.
		host.advance(Duration.ofMillis(100));
		if (view instanceof PullDownListView) {
			System.out.println("rows: " + ((PullDownListView) view).mListView.getAdapter().getCount()
					+ " (with the header and footer rows)");
		}
		return true;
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
		// Location speed is in m/s: 36 km/h becomes 10 m/s.
		l.setSpeed((float) (speedKmh / 3.6));
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Two fixes at the same clock time get times t and t + 1000.
		lastFixTime = Math.max(clockBase + SystemClock.elapsedRealtime(), lastFixTime + 1000);
		l.setTime(lastFixTime);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		host.settle();
	}

	/** The paths the servers answered since the last call (backend first, then track host). */
	public List<String> newCalls() {
		List<String> calls = new ArrayList<>();
		// Each list is locked while it is copied and its size read, so the saved index matches
		// what was copied.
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

	/** A JPEG picture of one colour, as a camera would save it. */
	static void picture(OutputStream out, Color colour) throws IOException {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 320, 240);
		ImageIO.write(image, "jpg", out);
		out.close();
	}

	/** Writes a picture where the last ACTION_IMAGE_CAPTURE request asks (EXTRA_OUTPUT) and answers OK. */
	public static boolean camera(AppHost host, Color colour) throws IOException {
		Intent request = host.outside(MediaStore.ACTION_IMAGE_CAPTURE);
		if (request == null) {
			return false;
		}
		// the file behind the app's FileProvider address (res/xml/file_paths.xml: cache, files, external)
		List<String> path = ((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPathSegments();
		MyApplication app = MyApplication.getInstance();
		// For an address such as cache/images/a.jpg, the first segment picks the root and the rest
		// gives the path: cacheDir/images/a.jpg.
		File root = path.get(0).equals("cache") ? app.getCacheDir()
				: path.get(0).equals("files") ? app.getFilesDir() : Environment.getExternalStorageDirectory();
		picture(new java.io.FileOutputStream(new File(root, String.join("/", path.subList(1, path.size())))), colour);
		// The result has no data; the app reads the file it named in EXTRA_OUTPUT.
		host.answerOutside(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
		return true;
	}

	/** Puts a picture in the gallery and answers the last ACTION_PICK request with it. */
	public static boolean gallery(AppHost host, Color colour) throws IOException {
		if (host.outside(Intent.ACTION_PICK) == null) {
			return false;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		// Files are numbered IMG_1.jpg, IMG_2.jpg, … in the same order as the ids the URIs carry.
		File file = new File(dir, "IMG_" + (Gallery.files.size() + 1) + ".jpg");
		picture(new java.io.FileOutputStream(file), colour);
		Gallery.files.add(file.getAbsolutePath());
		// The id is the list size after the add, which is the file's position plus 1;
		// Gallery.query maps it back.
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + Gallery.files.size());
		host.answerOutside(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(uri));
		return true;
	}

	/** The device's media store as the gallery fills it: image N has the file path files[N-1]. */
	public static class Gallery extends ContentProvider {
		static final List<String> files = new ArrayList<>();

		@Override
		public boolean onCreate() {
			// The list is static, so each created provider starts with an empty gallery.
			files.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			// A last segment that is not a number, such as the collection URI's, throws
			// NumberFormatException.
			int n = Integer.parseInt(uri.getLastPathSegment());
			// An id outside the list gives an empty cursor.
			if (n >= 1 && n <= files.size()) {
				cursor.addRow(new Object[] {files.get(n - 1)});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}

	public void stop() {
		track.stop();
		backend.stop();
		push.stop();
		project.stop();
		// The properties are cleared so that the next start() in the same JVM sets them again from
		// scratch.
		System.clearProperty("robolectric.bindRealServices");
		mjet.stop();
		System.clearProperty("mjet.proxy_url");
		eadmin.stop();
		mjetFiles.stop();
		System.clearProperty("mjet.update_url");
	}
}
