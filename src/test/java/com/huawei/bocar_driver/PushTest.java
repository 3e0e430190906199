/*
 * Robolectric tests log the driver app in against local test servers and check what crosses the
 * push channel in both directions: PING and reconnects, PUSH messages that open windows or post
 * notifications, and spoken orders with their reminder alarms. Each test gets fresh servers and
 * cleared singletons in start(). online() then drives the login screens, and pinged() waits for
 * the app's first PING before any push is dispatched. Because replies arrive on real threads,
 * until() keeps settling the host and polling a condition. The last test skips login and feeds
 * connectivity changes to the network receiver directly.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bocar_driver.activity.FinishTaskActivity;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.map.BaiduLocationManager;
import com.huawei.bocar_driver.push.MessageThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.netty.handler.timeout.IdleStateEvent;

/** The push channel, its PUSH and ASK messages, speech, and the network receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The order query string used as a dispatch payload; tests swap the car code "B12345" for
	 * another to make orders they can tell apart.
	 */
	private static final String ORDER = "driverId=1&carId=7&carCode=B12345&custName=Li Lei&custPhone=139"
			+ "&fromPlace=Airport&toPlace=Central Office&minutes=30";
	private Servers servers;
	private final AppHost host = new AppHost();

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		// singletons start afresh with each app, as in a new process
		TTSWrapper.instance = null;
		// Reflection clears each class's private static instance so no singleton from an earlier
		// test survives; a renamed field makes getDeclaredField throw and fails setup.
		for (Class<?> c : new Class<?>[] {BaiduLocationManager.class, MessageThread.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void stop() {
		servers.stop();
	}

	/** Messages cross the push channel in real time: settles until the condition holds. */
	private void until(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds with a 50 ms sleep between them, so roughly ten seconds of waiting plus
		// settle time before the test fails.
		for (int i = 0; i < 200; i++) {
			host.settle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not met");
	}

	/** Logs in from the start; the main screen's GpsService opens the channel; a fix and an idle PING. */
	private void online(String user, String password) throws Exception {
		host.launch();
		host.advance(Duration.ofSeconds(2));
		host.type("login_name", user);
		host.type("login_password", password);
		host.tap("login_button");
		// Waits for the roles request to be served, because whether the channel opens depends on
		// that answer.
		until(() -> servers.backend.served.contains("common/check_user_roles.do"));
		// This fix supplies the "22.5431,114.0579" that the first PING carries as its message.
		servers.fix(host, 22.5431, 114.0579, 0);
		host.settle();
	}

	private void pinged() throws Exception {
		// Waits for exactly one open connection, then fakes a writer-idle event, which makes the
		// app send a PING; the server files the reported position under client 1.
		until(() -> servers.push.getOpen() == 1);
		servers.idle(IdleStateEvent.WRITER_IDLE_STATE_EVENT);
		until(() -> servers.push.positions.containsKey(1));
	}

	/** The newest order of the backend. */
	private JsonNode lastOrder() {
		JsonNode orders = servers.backend.getState().get("orders");
		return orders.get(orders.size() - 1);
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) MyApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void theChannelOpensWhenTheRolesSaySoPingsWithTheLocationAndReconnects() throws Exception {
		online("driver1", "pass1111");
		pinged();
		ObjectMapper json = new ObjectMapper();
		// Compares parsed trees, so key order and spacing in the sent JSON don't matter.
		assertEquals(json.readTree("{\"clientID\":\"1\",\"message\":\"22.5431,114.0579\",\"msgType\":\"PING\",\"source\":\"D\"}"),
				json.readTree(servers.push.received.get(0)));
		// A reader-idle event brings a second message, whose client id is "D1" rather than the
		// PING's "1".
		servers.idle(IdleStateEvent.READER_IDLE_STATE_EVENT);
		until(() -> servers.push.received.size() == 2);
		assertTrue(servers.push.received.get(1).contains("\"clientID\":\"D1\""));

		// reset() drops the connection; one more accepted connection and a single open one show
		// the app reconnected on its own.
		int accepted = servers.push.getAccepted();
		servers.push.reset();
		until(() -> servers.push.getAccepted() == accepted + 1 && servers.push.getOpen() == 1);
	}

	@Test
	public void theChannelStaysClosedWhenTheRolesSayNo() throws Exception {
		online("driver2", "pass2222");
		// the roles' answer has been read (GpsService logs it) before the channel is looked at
		until(() -> ShadowLog.getLogsForTag("tcpshift").stream().anyMatch(l -> l.msg.endsWith("false")));
		assertEquals(0, servers.push.getAccepted());
	}

	@Test
	public void anApplyShowsTheWindowInFrontElseANotificationWhoseTapOpensIt() throws Exception {
		online("driver1", "pass1111");
		pinged();
		// With the screen on, the apply opens its window in front; tapping pick takes the order
		// and the backend's newest order then holds the customer and driver 1.
		servers.dispatch("apply", "custName=Han Mei&custPhone=138&fromPlace=Hotel&toPlace=Airport");
		until(() -> host.find("cust_name") != null);
		assertEquals("Hotel", text("from_place"));
		host.tap("pick");
		until(() -> host.top() instanceof FinishTaskActivity);
		assertEquals("You have taken the order.", text("sucess_text"));
		JsonNode order = lastOrder();
		assertEquals("Han Mei", order.get("applys").get(0).get("custName").asText());
		assertEquals(1, order.get("driverId").asInt());

		// With the screen off, the same kind of push posts a notification and shows no overlay;
		// sending its content intent stands in for the user's tap.
		Servers.screen(false);
		servers.dispatch("apply", "custName=Wang Wu&custPhone=137&fromPlace=Mall&toPlace=Port");
		until(() -> notifications().size() == 1);
		assertNull(AppHost.overlay());
		assertEquals("New message", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		Servers.screen(true);
		notifications().get(0).contentIntent.send();
		until(() -> host.find("cust_name") != null);
		assertEquals("Wang Wu", text("cust_name"));
	}

	@Test
	public void anAssignedOrderShowsItsWindowSpokenWithAReminderAndRefreshesTheList() throws Exception {
		online("driver1", "pass1111");
		pinged();
		// Counts list requests before the assign, so a refresh shows up as a rise in that count
		// rather than an exact number.
		int listCalls = java.util.Collections.frequency(servers.backend.served, "app/driver/new/allot_list.do");
		servers.dispatch("assign", ORDER);
		until(() -> host.find("car_code") != null);
		assertEquals("Central Office", text("to_place"));
		// Speech happens only once the engine reports ready; the car code is spoken character by
		// character, hence "B 1 2 3 4 5".
		Servers.speechEngineReady();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertTrue(shadowOf(tts).getLastSpokenText().contains("B 1 2 3 4 5"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) MyApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE));
		long start = lastOrder().get("startDate").asLong();
		// The reminder fires 15 minutes before the order start, which is 15 × 60000 = 900000 ms
		// earlier than startDate.
		assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime == start - 15 * 60000
				&& "com.huawei.bocar_driver.action.ORDER_ALARM".equals(
						shadowOf(a.operation).getSavedIntent().getAction())));
		until(() -> java.util.Collections.frequency(servers.backend.served, "app/driver/new/allot_list.do") > listCalls);
		assertEquals("B12345", text("car_code"));

		host.tap("cancel");
		// With tts switched off the second assign still shows its window, but the spoken list
		// stays at the one earlier utterance.
		PreferencesWrapper.getInstance().setPreferenceBooleanValue("tts", false);
		servers.dispatch("assign", ORDER.replace("B12345", "C777"));
		until(() -> host.find("car_code") != null);
		assertEquals("C777", text("car_code"));
		assertEquals(1, shadowOf(tts).getSpokenTextList().size());
	}

	@Test
	public void changesCancelsRatingsAndAddedOrdersGiveNotificationsThatOpenTheOrder() throws Exception {
		online("driver1", "pass1111");
		pinged();
		// An ASK with a code the app does not handle goes first; the assign after it must still
		// arrive.
		servers.push.send(1, "ASK", "{\"code\":\"1999\",\"data\":{}}"); // a code the app has no use for holds up nothing
		servers.dispatch("assign", ORDER);
		until(() -> host.find("car_code") != null);
		host.tap("cancel");
		String id = "id=" + lastOrder().get("id").asText(); // the new order's id comes after the seeded ones
		// Each step holds the push type, its parameters and the notification title it should
		// produce.
		String[][] steps = {{"change", id + "&toPlace=Port", "Task changed"},
				{"rate", id + "&score=5", "Task rated"},
				{"cancel", id, "Task cancelled"},
				{"add", ORDER.replace("B12345", "D888"), "New task"}};
		for (String[] step : steps) {
			servers.dispatch(step[0], step[1]);
			// Waits per step, so each title is seen before the next push is sent.
			until(() -> notifications().stream().anyMatch(
					n -> step[2].equals(n.extras.getString(Notification.EXTRA_TITLE))));
		}
		Notification added = notifications().stream()
				.filter(n -> "New task".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
		added.contentIntent.send();
		until(() -> host.top() instanceof OrderDetailActivity);
		// read on the detail itself: the car's monthly mileage request may show over it
		assertEquals("D888", ((TextView) host.top().findViewById(R.id.carcode_tx1)).getText().toString());

		// two pushes back to back: the second is not held up behind the first
		servers.dispatch("add", ORDER.replace("B12345", "E999"));
		servers.dispatch("add", ORDER.replace("B12345", "F555"));
		until(() -> notifications().stream()
				.filter(n -> "New task".equals(n.extras.getString(Notification.EXTRA_TITLE))).count() == 3);
	}

	@Test
	public void aNetworkInUseThatConnectsMarksThePushBindingForRenewal() throws Exception {
		host.launch();
		PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).edit()
				.putBoolean("bind_flag", true).commit();
		// When the two types differ the flag stays true; when both are wifi the receiver sets
		// bind_flag to false.
		Servers.network(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE);
		host.settle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
				.getBoolean("bind_flag", false));
		Servers.network(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI);
		host.settle();
		assertTrue(!PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
				.getBoolean("bind_flag", true));
	}
}
