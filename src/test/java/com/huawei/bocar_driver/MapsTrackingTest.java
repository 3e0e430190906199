/*
 * Drives the map screens, GPS tracking, track upload and the tracing and log helpers under
 * Robolectric, mostly after logging in as driver2. Location comes only through servers.fix, and
 * drive pairs each fix with five seconds of clock so that timed sampling sees a moving car.
 * Assertions read map overlays, the scripts HostWebView records, the local track database, shared
 * preferences and the JSON state of the backend and track servers. Private fields are read by
 * reflection where no getter exists, and await polls a condition while settling the main looper
 * for work done on other threads.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Overlay;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.TrackPoint;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bocar_driver.M.DB.form.CarTrackForm;
import com.huawei.bocar_driver.P.DB.form.CarTrackDBAdapter;
import com.huawei.bocar_driver.activity.AllotDetailBaiduMapActivity;
import com.huawei.bocar_driver.activity.GoogelMapActivity;
import com.huawei.bocar_driver.activity.HuaweiMapActivity;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.map.BaiduLocationManager;
import com.huawei.bocar_driver.map.CurrentlocationListener;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.service.GpsService;
import com.huawei.bocar_driver.util.Baidu2TencentUtils;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.Marker;
import com.huawei.s00308600.asfactory.bmobcn.SBmobDataApi;
import com.huawei.s00308600.asfactory.bmobcn.SPowerConnectedReceiver;
import com.huawei.s00308600.asfactory.util.SJUtil;
import com.huawei.s00308600.asfactory.yytrace.SBDYYTraceApi;
import com.huawei.s00308600.asfactory.yytrace.SDBTrackListener;
import com.huawei.s00308600.asfactory.yytrace.SJGpsDisApi;
import com.huawei.s00308600.asfactory.yytrace.SJMonitorReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Order maps, the GPS service, track upload, the location library and one-shot fixes. */
@RunWith(RobolectricTestRunner.class)
public class MapsTrackingTest {
	private Servers servers;
	private final AppHost host = new AppHost();

	@Before
	public void start() throws Exception {
		servers = Servers.start();
	}

	@After
	public void stop() {
		servers.stop();
	}

	/** Driver2 (limit 60 km/h for 15 s, i.e. 4 fixes) logs in from the start. */
	private void login() {
		// This preference is written before launch, the same as in the other login flows.
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		host.launch();
		host.advance(Duration.ofSeconds(2));
		host.type("login_name", "driver2");
		host.type("login_password", "pass2222");
		host.tap("login_button");
	}

	/**
	 * The order's JSON is parsed with the app's JsonParser into an OrderAllot. An id that is not
	 * in the backend's orders throws IllegalArgumentException.
	 */
	private OrderAllot order(int id) {
		for (JsonNode n : servers.backend.getState().get("orders")) {
			if (n.path("id").asInt() == id) {
				return new JsonParser<OrderAllot>().parser(n.toString(), OrderAllot.class);
			}
		}
		throw new IllegalArgumentException("no order " + id);
	}

	/** The order's detail, as the task list opens it, then its map link. */
	private Activity openMap(int id) {
		// assertTrue on the tap result fails here if map_tx could not be tapped. The half second
		// lets the map activity come up before top is read.
		OrderDetailActivity.startActivity(host.top(), order(id), "CurrentOrderFragment", 0);
		host.settle();
		assertTrue(host.tap("map_tx"));
		host.advance(Duration.ofMillis(500));
		return host.top();
	}

	/** A fix every 5 s, as a car moving along. */
	private void drive(double lat, double lon, double kmh) {
		servers.fix(host, lat, lon, kmh);
		host.advance(Duration.ofSeconds(5));
	}

	/**
	 * Polls against a 20 s wall-clock limit and fails with "timed out" instead of hanging. Each
	 * round settles the main looper so callbacks posted from background threads run, then sleeps
	 * to let those threads go on.
	 */
	private void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.settle();
			Thread.sleep(50);
		}
	}

	/**
	 * A null owner reads a static field.
	 */
	private static Object field(Class<?> c, Object owner, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static String call(String fn, Map<String, Double> p) {
		// Builds a script call as the web map receives it, e.g. lat 22.5 and lng 114.0 give
		// "fn(22.5,114.0)". Double.toString prints the values, so they must equal the converter's
		// output exactly.
		return fn + "(" + p.get("lat") + "," + p.get("lng") + ")";
	}

	private static com.baidu.mapapi.map.Marker marker(Overlay overlay, int icon) {
		// The icon and the marker type are checked together, so overlay order and icons are both
		// pinned. An overlay that is not a marker throws ClassCastException.
		assertEquals(icon, ((com.baidu.mapapi.map.Marker) overlay).getIcon().getResId());
		return (com.baidu.mapapi.map.Marker) overlay;
	}

	@Test
	public void baiduMapIsFramedOnPickupAndDropOffAndShowsTheRouteAndTheDriver() {
		login();
		// The fix comes before the map opens, so the map can place the driver from the last fix at
		// once.
		drive(22.571, 113.972, 0);
		Activity map = openMap(301);
		assertTrue(map instanceof AllotDetailBaiduMapActivity);
		BaiduMap baidu = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.baidu_map_view)).getMap();
		MapStatus status = baidu.getMapStatus();
		// The frame spans pickup and drop-off: south-west holds the smaller latitude and
		// longitude, and north-east the larger, e.g. longitudes 113.8145 and 114.0579.
		assertEquals(22.5431, status.bound.southwest.latitude, 1e-9);
		assertEquals(113.8145, status.bound.southwest.longitude, 1e-9);
		assertEquals(22.6395, status.bound.northeast.latitude, 1e-9);
		assertEquals(114.0579, status.bound.northeast.longitude, 1e-9);
		// The overlays are added in order: start marker, end marker, driver marker, then the route
		// line.
		List<Overlay> overlays = baidu.getOverlays();
		assertEquals(114.0579, marker(overlays.get(0), R.drawable.icon_track_navi_start).getPosition().longitude, 1e-9);
		assertEquals(113.8145, marker(overlays.get(1), R.drawable.icon_track_navi_end).getPosition().longitude, 1e-9);
		// the driver's last fix at once, then the route planned by route_plan.do
		assertEquals(113.972, marker(overlays.get(2), R.drawable.business_map_icon).getPosition().longitude, 1e-9);
		assertTrue(overlays.get(3) instanceof com.baidu.mapapi.map.Polyline);
		// A new fix moves the driver marker, which stays at the same overlay index.
		drive(22.61, 114.13, 0);
		overlays = baidu.getOverlays();
		assertEquals(22.61, marker(overlays.get(2), R.drawable.business_map_icon).getPosition().latitude, 1e-9);
	}

	@Test
	public void webMapShowsDriverPassengerAndPlannedRoute() throws Exception {
		login();
		drive(22.5440, 114.0570, 30);
		Activity map = openMap(302);
		assertTrue(map instanceof GoogelMapActivity);
		HostWebView web = Shadow.extract(map.findViewById(R.id.google_map_view));
		// HostWebView posts onPageFinished to the main looper, and the page's scripts follow from
		// there. Settling in await lets them run until a drawline script is recorded.
		await(() -> web.scripts().stream().anyMatch(s -> s.startsWith("drawline")));
		List<String> js = web.scripts();
		// The first script centers on the pickup as given, before conversion, while the markers
		// below are converted from BD-09 to GCJ-02.
		assertEquals("setCenter(22.5405,114.0611)", js.get(0));
		// the driver's fix and the passenger's position from the track host, both converted for the web map
		assertTrue(js.contains(call("initDriverMarker", Baidu2TencentUtils.Convert_BD09_To_GCJ02(22.5440, 114.0570))));
		assertTrue(js.contains(call("initUserMarker", Baidu2TencentUtils.Convert_BD09_To_GCJ02(22.5338, 114.0512))));
		assertTrue(js.contains(call("initStartMarker", Baidu2TencentUtils.Convert_BD09_To_GCJ02(22.5405, 114.0611))));
		assertTrue(js.contains(call("initEndMarker", Baidu2TencentUtils.Convert_BD09_To_GCJ02(22.5203, 113.9398))));
		// served lists the request paths. Route planning goes to the backend, while the
		// passenger's position and the directions go to the track server.
		assertTrue(servers.backend.served.contains("common/route_plan.do"));
		assertTrue(servers.track.served.containsAll(List.of("app/common/findPosition", "maps/api/directions/json")));
	}

	@Test
	public void huaweiMapWaitsForTheLocationPermissionThenMarksTheTrip() throws Exception {
		login();
		HuaweiMapActivity map = (HuaweiMapActivity) openMap(303);
		assertNull(field(HuaweiMapActivity.class, map, "hMap")); // the map is taken once location may be used

		// Granting in the shadow and then calling onRequestPermissionsResult with the last request
		// code replays the answer to the activity's own request.
		shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		map.onRequestPermissionsResult(shadowOf(map).getLastRequestedPermission().requestCode,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_GRANTED});
		host.settle();
		HuaweiMap hMap = (HuaweiMap) field(HuaweiMapActivity.class, map, "hMap");
		List<Marker> markers = hMap.getMarkers();
		// Two markers, pickup then drop-off, with the camera on the pickup at zoom 10.
		assertEquals(2, markers.size());
		assertEquals(22.5431, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(113.8145, markers.get(1).getPosition().longitude, 1e-9);
		assertEquals(22.5431, hMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(10f, hMap.getCameraPosition().zoom, 0);
		// the route planned by route_plan.do, pickup to drop-off
		assertEquals(113.8145, hMap.getPolylines().get(0).getPoints().get(1).longitude, 1e-9);
	}

	@Test
	public void gpsServiceKeepsTheLocationAndRecordsRunningOrders() throws Exception {
		login();
		// The fix reaches the application's stored location right away.
		drive(22.5431, 114.0579, 30);
		assertEquals(22.5431, MyApplication.getInstance().getBdLocation().getLatitude(), 1e-9);

		OrderAllot allot = order(301);
		MyApplication.startOrder(allot);
		// the binder keeps the GPS distance at the start under the allot number
		assertTrue(MyApplication.getInstance().getSharedPreferences("AARSP", 0).contains("A301"));
		// Only fixes during the order are stored. The earlier fix is not, so these two give two
		// rows tagged with allot 301.
		drive(22.5440, 114.0590, 40);
		drive(22.5450, 114.0600, 40);
		List<CarTrackForm> rows = new CarTrackDBAdapter(MyApplication.getInstance()).getFirst10Data();
		assertEquals(2, rows.size());
		assertEquals("22.545", rows.get(1).getPosLat());
		assertEquals(Integer.valueOf(301), rows.get(1).getOrderAllot());
		// The track server keeps the last fix sent for driver2, here the second fix in the order.
		JsonNode position = servers.track.getPosition("13800000002");
		assertEquals(114.06, position.get("posLon").asDouble(), 1e-9);

		MyApplication.endOrder(allot);
		// Ending the order drops its key, and later fixes add no rows.
		assertFalse(MyApplication.getInstance().getSharedPreferences("AARSP", 0).contains("A301"));
		drive(22.5460, 114.0610, 40);
		assertEquals(2, new CarTrackDBAdapter(MyApplication.getInstance()).getFirst10Data().size());
	}

	@Test
	public void overspeedAlarmsOnceAfterTheDriversSecondsAboveTheLimit() throws Exception {
		login();
		double lat = 22.50;
		// Three fixes above the limit, then one below, then three above. Neither run above the
		// limit lasts long enough, so nothing is reported yet.
		for (int i = 0; i < 3; i++) {
			drive(lat += 0.001, 114.0, 70);
		}
		drive(lat += 0.001, 114.0, 50); // under the limit: the count starts again
		for (int i = 0; i < 3; i++) {
			drive(lat += 0.001, 114.0, 70);
		}
		assertNull(servers.backend.getState().get("overspeeds"));
		// The fourth fix in a row above the limit starts the alarm sound at once, read from the
		// service's private mediaPlayer.
		servers.fix(host, lat += 0.001, 114.0, 70);
		GpsService service = ((GpsService.GpsBinder) field(MyApplication.class, null, "gpsBinder")).getService();
		assertTrue(((MediaPlayer) field(GpsService.class, service, "mediaPlayer")).isPlaying());
		host.advance(Duration.ofSeconds(5));
		// The report arrives later, and it arrives only once. It holds the speed and the latitude
		// of the fix that set off the alarm, since lat was not advanced after it.
		drive(lat + 0.001, 114.0, 70);
		JsonNode reports = servers.backend.getState().get("overspeeds");
		assertEquals(1, reports.size());
		assertEquals(70, reports.get(0).get("speedKM").asDouble(), 0.01);
		assertEquals(lat, reports.get(0).get("posLat").asDouble(), 1e-9);
	}

	@Test
	public void trackRowsAreUploadedAndDeletedOnlyWhenAccepted() throws Exception {
		login();
		// The order is started before any fix, so both fixes below are stored for 302.
		MyApplication.startOrder(order(302));
		drive(22.5431, 114.0579, 30);
		drive(22.5440, 114.0590, 30);
		CarTrackDBAdapter db = new CarTrackDBAdapter(MyApplication.getInstance());
		// the upload thread of this process (Robolectric keeps the one of an earlier application)
		Field instance = UploadLocationThreadWrapper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// autoRun stores its new thread in instance, which is read back to watch the uploader.
		UploadLocationThreadWrapper.autoRun();
		Thread uploader = (Thread) instance.get(null);
		// An empty table gives null from getFirst10Data, so this waits until every row has been
		// sent and deleted.
		await(() -> db.getFirst10Data() == null);
		List<JsonNode> sent = new ArrayList<>();
		servers.track.getTracks().stream().filter(r -> r.path("orderAllot").asInt() == 302).forEach(sent::add);
		assertEquals(2, sent.size());
		assertEquals("22.544", sent.get(1).get("posLat").asText());
		// Each uploaded row carries its text position and the allot number A302.
		assertEquals("A302", sent.get(1).get("allotNumber").asText());

		// With the track server stopped, the next upload cannot be accepted.
		servers.track.stop();
		drive(22.5450, 114.0600, 30);
		// TIMED_WAITING means the uploader is sleeping between rounds.
		await(() -> uploader.getState() == Thread.State.TIMED_WAITING);
		uploader.interrupt(); // the next round now, not in 30 s
		// Sleeping again with the interrupt flag cleared means one more round has run.
		await(() -> uploader.getState() == Thread.State.TIMED_WAITING && !uploader.isInterrupted());
		host.settle();
		// The failed round left the new row in place.
		assertEquals(1, db.getFirst10Data().size());
	}

	@Test
	public void libraryAddsUpTheTripDistanceFromValidFixes() throws Exception {
		// location allowed since an earlier run: the collection starts with the service
		shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		login();
		ShadowApplication app = shadowOf(MyApplication.getInstance());
		// Both receivers are registered once the service starts with location already allowed.
		assertTrue(app.getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof SJMonitorReceiver));
		assertTrue(app.getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof SPowerConnectedReceiver));
		// This fix comes before the order starts, so it does not add to the order's distance.
		drive(22.5431, 114.0579, 30);
		MyApplication.startOrder(order(303));
		drive(22.5441, 114.0579, 30);
		drive(22.5451, 114.0589, 0); // standing: not counted
		drive(22.5461, 114.0599, 30);
		float[] leg1 = new float[1];
		float[] leg2 = new float[1];
		Location.distanceBetween(22.5431, 114.0579, 22.5441, 114.0579, leg1);
		// The second leg runs from the last counted point, because the standing fix was skipped.
		// The sum is checked within 0.5 m.
		Location.distanceBetween(22.5441, 114.0579, 22.5461, 114.0599, leg2);
		assertEquals(leg1[0] + leg2[0], new RunningAllotWrapper().getGpsDisByAllotNumber("A303"), 0.5);
		// The library's running total must equal the gpsDis value it stored.
		assertEquals(SJGpsDisApi.getGpsDis(), SJUtil.getFloat(MyApplication.getInstance(), "gpsDis"), 0.01);
	}

	@Test
	public void finishScreenShowsTheGpsMileageOfTheFixes() throws Exception {
		login();
		drive(22.5431, 114.0579, 30); // location allowed only now: the collection starts with the monitor's next start
		// Sixty seconds give the monitor time to start again, now with location allowed.
		host.advance(Duration.ofSeconds(60));
		drive(22.5441, 114.0579, 30);
		drive(22.5451, 114.0579, 30);
		// Only these three fixes count: two legs of 0.001 degree latitude, about 111 m each, give
		// 0.22 km.
		drive(22.5461, 114.0579, 30);
		OrderDetailActivity.startActivity(host.top(), order(201), "CurrentOrderFragment", 0);
		host.settle();
		for (String bar : new String[]{"task_2", "task_3", "task_4"}) {
			// Sliding the three task bars in turn brings up the finish screen, and command reports
			// whether each slide happened.
			assertTrue(servers.command(host, new String[]{"slide", bar}));
		}
		// The text is compared exactly, spaces included.
		assertEquals("0.22   km", ((TextView) host.top().findViewById(R.id.tv_gps)).getText().toString());
	}

	@Test
	public void traceWrapperAnswersFromTheGatheredPoints() throws Exception {
		login();
		SBDYYTraceApi trace = SBDYYTraceApi.getInstance();
		long begin = 0; // the whole track
		trace.startTrace(1, "driver2");
		trace.startGather();
		host.settle();
		drive(22.5431, 114.0579, 30);
		drive(22.5441, 114.0579, 30);
		drive(22.5451, 114.0579, 30);
		// The end is an hour ahead, so every gathered point falls in the window.
		long endTime = System.currentTimeMillis() + 3600000;
		double[] distance = new double[1];
		LatestPointResponse[] latest = new LatestPointResponse[1];
		// The answers are kept in one-slot arrays because the listeners are anonymous classes and
		// can only capture effectively final locals.
		trace.queryDistance(1, "driver2", begin, endTime, new SDBTrackListener() {
			@Override
			public void onDistanceCallback(int status, String entityName, double d) {
				distance[0] = d;
			}
		});
		trace.queryLatestPoint(1, "driver2", new SDBTrackListener() {
			@Override
			public void onLatestPointCallback(LatestPointResponse response) {
				latest[0] = response;
			}
		});
		AtomicReference<List<TrackPoint>> history = new AtomicReference<>();
		// queryHistoryTrack returns its list directly, so it runs off the main thread while await
		// settles the looper.
		new Thread(() -> history.set(trace.queryHistoryTrack(1, 1, "driver2", begin, endTime))).start();
		await(() -> history.get() != null);
		float[] leg = new float[1];
		// The expected distance is from the first point to the last, 0.002 degree of latitude
		// apart.
		Location.distanceBetween(22.5431, 114.0579, 22.5451, 114.0579, leg);
		assertEquals(leg[0], distance[0], leg[0] * 0.01); // a sphere against the ellipsoid
		assertEquals(22.5451, latest[0].getLatestPoint().getLocation().latitude, 1e-9);
		assertEquals(3, history.get().size());
	}

	@Test
	public void logFilesOfOneSecondKeepTheirOwnNames() throws Exception {
		login();
		// LOG_DIR_PATCH is the directory where both the note and crash files are looked for.
		File dir = new File(SBmobDataApi.LOG_DIR_PATCH);
		Thread crashing = new Thread(() -> {
			// A thread dying of an uncaught exception is expected to leave a file whose name
			// starts with crash.
			throw new IllegalStateException("map test crash");
		});
		crashing.start();
		crashing.join();
		SBmobDataApi.getInstance().makeALog("first", "note");
		Thread.sleep(5); // within the same second
		SBmobDataApi.getInstance().makeALog("second", "note");
		// Both notes must keep separate files even though they share a second.
		await(() -> {
			File[] files = dir.listFiles();
			return files != null && List.of(files).stream().filter(f -> f.getName().startsWith("note")).count() == 2
					&& List.of(files).stream().anyMatch(f -> f.getName().startsWith("crash"));
		});
	}

	@Test
	public void oneShotFixesReportAPositionOrAnError() throws Exception {
		login();
		List<String> answers = new ArrayList<>();
		// Each answer is recorded in arrival order: the address text on success, or "error " and
		// the location type on failure.
		CurrentlocationListener listener = new CurrentlocationListener() {
			@Override
			public void onSuccessLocation(BDLocation location) {
				answers.add(location.getAddress().address);
			}

			@Override
			public void onErrorLocation(BDLocation location) {
				answers.add("error " + location.getLocType());
			}
		};
		host.tap("Attendance");
		host.tap("Me");
		host.tap("Attendance"); // shown again: it asks for a fix
		host.advance(Duration.ofSeconds(6)); // no fix: the attendance state is not asked for
		assertFalse(servers.backend.served.contains("app/driver/newattendance.do"));
		// With no fix yet, this request must end in the error callback.
		BaiduLocationManager.getInstance().requesCurrentLocation(listener);
		host.advance(Duration.ofSeconds(6));

		servers.fix(host, 22.5431, 114.0579, 0);
		host.tap("Me");
		host.tap("Attendance");
		host.advance(Duration.ofSeconds(1));
		// Once a fix exists, showing the tab again asks the backend for the attendance state.
		assertTrue(servers.backend.served.contains("app/driver/newattendance.do"));
		BaiduLocationManager.getInstance().requesCurrentLocation(listener);
		host.advance(Duration.ofSeconds(1));
		// The error comes first, then the address, which holds the fix as latitude and longitude
		// to six decimals.
		assertEquals(List.of("error 62", "22.543100,114.057900"), answers);
	}
}
