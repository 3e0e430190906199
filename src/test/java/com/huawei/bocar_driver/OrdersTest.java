/*
 * Tests the order lists, the order detail and the trip steps against the backend from Servers:
 * paging and caching of the current list, history and a plain-list reply to it, the detail screen,
 * starting and finishing normal, night and hire orders with their mileage checks, offline storage
 * with the alarm-driven upload, reminders, and list screens opened by intent. Tests seed or edit
 * the backend's JSON state before or during a flow, drive the UI through AppHost and console
 * commands, then assert on the screen and on the same state objects the app's calls change. The
 * tests run on a 360 by 720 dp screen, which sets how many rows fit and how far drags move.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.activity.AllTaskActivity;
import com.huawei.bocar_driver.activity.AllotDetailBaiduMapActivity;
import com.huawei.bocar_driver.activity.CallListActivity;
import com.huawei.bocar_driver.activity.FinishTaskActivity;
import com.huawei.bocar_driver.activity.MainFragmentActivity;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.activity.OrderFinishActivity;
import com.huawei.bocar_driver.activity.PassengerListActivity;
import com.huawei.bocar_driver.P.DB.form.OfflineOrderForm;
import com.huawei.bocar_driver.adapter.AllotAdapter;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.project.param.ProjectDriver;
import com.huawei.bocar_driver.stub.OrderCalls;
import com.huawei.bocar_driver.view.PullDownListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The order lists, the detail and the trip steps against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class OrdersTest {
	Servers servers;
	final AppHost host = new AppHost();

	@Before
	public void start() throws Exception {
		servers = Servers.start();
	}

	@After
	public void stop() {
		servers.stop();
	}

	/**
	 * Sets the tip preference before launching, then logs in with the given seeded account;
	 * driver1 and driver2 each own different seeded orders.
	 */
	void login(String user, String password) {
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		host.launch();
		host.advance(Duration.ofSeconds(2));
		host.type("login_name", user);
		host.type("login_password", password);
		host.tap("login_button");
	}

	ObjectNode order(int id) {
		return byId("orders", id);
	}

	/** An entry of a seeded list by its id (other areas seed the same lists). */
	ObjectNode byId(String list, int id) {
		for (JsonNode o : servers.backend.getState().get(list)) {
			if (o.get("id").asInt() == id) {
				return (ObjectNode) o;
			}
		}
		return null;
	}

	/**
	 * Uses the key as the assertion message, so a failed tap names what was missing.
	 */
	void tap(String key) {
		assertTrue(key, host.tap(key));
	}

	/** Scrolls the list by touch until the row with this text shows, then taps it. */
	void tapRow(String key) throws Exception {
		ListView list = ((PullDownListView) host.find("pull_list")).mListView;
		for (int i = 0; i < 10 && host.find(key) == null; i++) {
			float h = list.getHeight();
			host.drag(list, 10, i < 5 ? h * 0.8f : h * 0.2f, 10, i < 5 ? h * 0.2f : h * 0.8f);
		}
		tap(key);
	}

	/** The text of the showing dialog's message. */
	String message() {
		// Looks up R.id.content in the current screen's view tree, so only the dialog's own
		// message view is read.
		return ((TextView) host.screen().findViewById(R.id.content)).getText().toString();
	}

	String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** A console command (slide, pull, scroll). */
	void command(String... words) throws Exception {
		assertTrue(servers.command(host, words));
	}

	/** The server's order as the app reads it. */
	OrderAllot allot(int id) {
		// Round-trips the backend JSON through the app's own JsonParser, giving the order exactly
		// as the app would see it.
		return new JsonParser<OrderAllot>().parser(order(id).toString(), OrderAllot.class);
	}

	/** Drags a slide bar's thumb to its end. */
	void slide(String id) throws Exception {
		command("slide", id);
	}

	/**
	 * Counts exact matches in the backend's log of served paths; for example, a list loaded at
	 * login and once more by a pull counts 2.
	 */
	int served(String path) {
		int n = 0;
		for (String p : servers.backend.served) {
			n += p.equals(path) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void currentListPullsLoadsMorePagesKeepsACacheAndOpensARowByTouch() throws Exception {
		// Nine copies of order 101 get ids 900 to 908, numbers X0 to X8 and start dates 2 to 10
		// days later (i = 0 adds 2 × 86400000 ms), giving more orders than one page shows.
		for (int i = 0; i < 9; i++) {
			ObjectNode extra = order(101).deepCopy();
			extra.put("id", 900 + i).put("allotNumber", "X" + i).put("startDate", extra.get("startDate").asLong() + 86400000L * (i + 2));
			servers.backend.getState().withArray("orders").add(extra);
		}
		login("driver1", "pass1111");
		PullDownListView pull = (PullDownListView) host.find("pull_list");
		ListView list = pull.mListView;
		assertEquals(1, list.getHeaderViewsCount());
		// Subtracting two leaves only order rows, because the adapter count also includes the
		// header asserted just above and one further list entry; a first page of 10 rows is
		// expected.
		assertEquals(10, list.getAdapter().getCount() - 2);
		// The loaded list is also stored under a per-user preference key, and copy X5 is expected
		// to appear in it.
		assertTrue(PreferencesWrapper.getInstance().getPreferenceStringValue("CURRENT_ALLOT_driver1").contains("X5"));

		command("pull", "pull_list");
		assertEquals(2, served("app/driver/new/allot_list.do"));
		// Scrolls until the last item is visible, which loads the remaining pages; 13 order rows
		// in all and no "Load more" then mean every page was fetched.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			command("scroll", "pull_list");
		}
		assertEquals(13, list.getAdapter().getCount() - 2);
		assertNull(host.find("Load more"));

		// a finger tap on a row opens its order (the list's position counts the header row)
		View row = list.getChildAt(1);
		OrderAllot shown = (OrderAllot) list.getItemAtPosition(list.getPositionForView(row));
		host.drag(row, 20, 20, 20, 20);
		assertEquals(shown.getAllotNumber(), ((OrderAllot) host.top().getIntent().getSerializableExtra("orderAllot")).getAllotNumber());
		assertEquals("B-12345", text("carcode_tx1"));
	}

	@Test
	public void aListStartedWhileTheNetworkIsOffReloadsByAPullOnceItIsBack() throws Exception {
		login("driver1", "pass1111");
		// The app is restarted while offline, so every list it loads at start, History included,
		// fails once.
		servers.network(false);
		host.restart();
		host.advance(Duration.ofSeconds(2));
		servers.network(true);
		tap("History"); // its list was loaded (and failed) at the start
		int before = served("app/driver/allot_finish_list.do");
		// After the network is back, one pull must trigger exactly one more request for the
		// history list.
		command("pull", "pull_list");
		assertEquals(before + 1, served("app/driver/allot_finish_list.do"));
	}

	@Test
	public void historyListsFinishedOrdersAndItsPlainListFallbackKeepsThoseBeforeToday() throws Exception {
		login("driver1", "pass1111");
		tap("History");
		assertNotNull(host.find("Tom Lee"));
		assertNull(host.find("Lei Li"));

		// a reply whose data is a plain list: orders that started before today stay, one of the same weekday too
		ObjectNode weekAgo = order(105).deepCopy().put("allotNumber", "W1");
		// A copy of order 105 started exactly seven days ago (7 × 86400000 ms), with its first
		// passenger renamed to be findable; the other copy is today's order marked finished.
		weekAgo.put("startDate", System.currentTimeMillis() - 7 * 86400000L);
		((ObjectNode) weekAgo.get("applys").get(0)).put("custName", "Week Ago");
		ObjectNode today = order(101).deepCopy().put("status", "F");
		// The backend answers with a bare array instead of its usual reply, exercising the app's
		// plain-list path; the week-old order shows and today's does not.
		servers.backend.call("app/driver/allot_finish_list.do", r -> Arrays.asList(weekAgo, today));
		command("pull", "pull_list");
		assertNotNull(host.find("Week Ago"));
		assertNull(host.find("Lei Li"));
	}

	@Test
	public void detailShowsCarPassengersTimesAndOpensTheMapAndTheDialer() throws Exception {
		login("driver1", "pass1111");
		tap("History");
		tap("Tom Lee");
		assertEquals("B-12345", text("carcode_tx1"));
		// Times are formatted as HH:mm in the default time zone from the seeded milliseconds, the
		// same way the detail screen shows them.
		String start = new SimpleDateFormat("HH:mm").format(new Date(order(105).get("actualStartDate").asLong()));
		assertEquals(start, text("start_time"));
		String on = new SimpleDateFormat("HH:mm").format(new Date(order(105).get("pasGetOnTime").asLong()));
		assertEquals(on, text("up_time"));
		assertNotNull(host.find("Task finished"));

		tap("tv_call");
		// The dial intent is taken from the last entry host recorded as leaving the app.
		Intent dial = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000106", dial.getDataString());
		tap("map_tx");
		assertTrue(host.top() instanceof AllotDetailBaiduMapActivity);
	}

	@Test
	public void aFinishedOrdersDetailShowsTheDrivenMileageFromTheServersOdometer() throws Exception {
		// The odometer is in metres: 42500 is shown as 42500 / 1000 = 42.50 km with two decimals.
		order(105).put("odometer", 42500);
		login("driver1", "pass1111");
		tap("History");
		tap("Tom Lee");
		assertEquals("GPS mileage (km): 42.50", text("tv_go_mileage"));
	}

	@Test
	public void startingATaskAsksTheStartMileageWithTheLastOneAndSetsStatusS() throws Exception {
		login("driver1", "pass1111");
		tap("Lei Li");
		View bar = host.find("task_1");
		// A drag over only half the bar does not finish the slide, so no mileage dialog may
		// appear.
		host.drag(bar, bar.getHeight() / 2f, 10, bar.getWidth() / 2f, 10);
		assertNull(host.find("edit_drive_mileage"));
		slide("task_1");
		// The hint offers the last end mileage, and an entry below it (15200) brings up a
		// confirmation; cancel clears the field for a new value.
		assertEquals("15230.00", ((TextView) host.find("edit_drive_mileage")).getHint().toString());
		host.type("edit_drive_mileage", "15200");
		tap("ok");
		assertTrue(message().startsWith("Last end mileage: 15230.00km"));
		tap("cancel");
		assertEquals("", text("edit_drive_mileage"));
		host.type("edit_drive_mileage", "15235");
		host.drag(host.find("ok"), 5, 5, 5, 5);

		assertEquals("S", order(101).get("status").asText());
		// The start reading is stored in metres: 15235 km becomes 15235000.
		assertEquals(15235000, Double.parseDouble(order(101).get("startOdmeter").asText()), 0.1);
		assertTrue(order(101).get("actualStartDate").asLong() > 0);
		// Starting the task also puts it first among the locally running orders, and the next
		// step's bar appears.
		assertEquals(101, (int) new RunningAllotWrapper().getRunningAllots().get(0).getId());
		assertNotNull(host.find("task_2"));
		host.back();
		assertEquals("Started", ((TextView) host.find("tv_order_state")).getText().toString());
	}

	@Test
	public void startChecksTooEarlyGpsNetworkAndOneTaskAtATime() throws Exception {
		order(101).put("offLineMark", "0");
		login("driver1", "pass1111");
		tapRow("Kate Brown");
		slide("task_1");
		// This order lies more than two hours ahead, so the start is refused with a toast.
		assertEquals("This task can be started at most 2.0 hours before its start time.", ShadowToast.getTextOfLatestToast());
		host.back();

		LocationManager lm = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, confirming the start sends the driver to the location settings; GPS is
		// switched back on before returning.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		tapRow("Lei Li");
		slide("task_1");
		tap("ok");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.external.get(host.external.size() - 1).getAction());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		host.back(); // back from the location settings

		servers.network(false);
		slide("task_1");
		assertEquals("The network is off. Please turn on mobile data or Wi-Fi.", message());
		tap("cancel");
		servers.network(true);
		// another task in service: the app's own check, then the server's
		order(101).put("status", "S");
		host.back();
		tapRow("Meimei Han");
		tap("detail_begin_task_btn");
		assertEquals("Another task is in progress. Please finish it first.", text("sigle_task_title"));
		tap("ok");
		host.back();
		tapRow("Jim Green");
		tap("allot_start");
		assertEquals(OrderCalls.ONE_TASK, text("sigle_task_title"));
		assertEquals("N", order(103).get("status").asText());
	}

	@Test
	public void passengerOnAndOffBoardThenFinishWithBaseFeesAndTheEndMileageCheck() throws Exception {
		login("driver2", "pass2222");
		tapRow("Ann Zhou");
		slide("task_2");
		assertTrue(order(201).get("pasGetOnTime").asLong() > 0);
		slide("task_3");
		assertTrue(order(201).get("pasGetOffTime").asLong() >= order(201).get("pasGetOnTime").asLong());
		// Car 2's OBD reading is set before the last slide, and the finished order is expected to
		// carry that value.
		byId("cars", 2).put("obdOdometer", "8140.2");
		slide("task_4");
		assertTrue(host.top() instanceof OrderFinishActivity);
		tap("Back to base");
		tap("tv_base");
		tap("Airport Base");
		assertEquals("Airport Base", text("tv_base"));

		// 8000 is below the start reading, so finishing is refused and the order stays S.
		host.type("edit_drive_mileage", "8000");
		tap("btn_finish_order");
		assertEquals("The end mileage can't be below the start mileage", ShadowToast.getTextOfLatestToast());
		assertEquals("S", order(201).get("status").asText());
		host.type("edit_drive_mileage", "8142.5");
		host.type("edit_travelling", "12.5");
		host.type("edit_park", "6");
		tap("btn_finish_order");
		ObjectNode o = order(201);
		assertEquals("F", o.get("status").asText());
		// The odometer is the driven distance in metres: 8142.5 minus the start reading gives 42.5
		// km, that is 42500.
		assertEquals(42500, o.get("odometer").asDouble(), 0.1);
		assertEquals(12.5, o.get("tolls").asDouble(), 0.001);
		assertEquals(6, o.get("packingFee").asDouble(), 0.001);
		assertEquals("Airport Base", o.get("nextStep").asText());
		assertEquals("8140.2", o.get("obdOdometer").asText());
		assertTrue(host.top() instanceof FinishTaskActivity);
		tap("finsh");
		assertTrue(host.top() instanceof MainFragmentActivity);
		assertNull(host.find("Ann Zhou"));
	}

	@Test
	public void theNextTaskIsPickedFromTheNotStartedListAndStartsWithTheEndMileage() throws Exception {
		login("driver2", "pass2222");
		tapRow("Ann Zhou");
		// The passenger on and off times are preset on the backend before the passenger steps are
		// slid.
		order(201).put("pasGetOnTime", 1).put("pasGetOffTime", 2);
		slide("task_2");
		slide("task_3");
		slide("task_4");
		tap("Start the next task");
		tap("tv_task");
		assertEquals("Select the next task", text("mTV"));
		// Choosing the next task opens the finish screen with that task's destination, and the end
		// mileage entered here becomes the next task's start.
		tap("Bob Wu");
		assertTrue(host.top() instanceof OrderFinishActivity);
		assertEquals("Old Town", text("tv_next_task_to_place"));
		host.type("edit_drive_mileage", "8150");
		tap("btn_finish_order");
		assertEquals("F", order(201).get("status").asText());
		assertEquals("S", order(202).get("status").asText());
		// 8150 km is stored as 8150000 metres on order 202, and 202 becomes the running order.
		assertEquals(8150000, Double.parseDouble(order(202).get("startOdmeter").asText()), 0.1);
		assertEquals(202, (int) new RunningAllotWrapper().getRunningAllots().get(0).getId());
	}

	@Test
	public void nightOrderPicksUpRejectsCallsAndEndsWhenAllArePickedUp() throws Exception {
		login("driver1", "pass1111");
		tapRow("Meimei Han");
		tap("Start task");
		host.type("edit_drive_mileage", "15240");
		tap("ok");
		assertEquals("S", order(102).get("status").asText());
		tap("Finish task");
		// A night order cannot be finished until every passenger has been picked up; the pick-up
		// stamps the first passenger's night boarding time.
		assertEquals("Not all passengers have been picked up.", ShadowToast.getTextOfLatestToast());
		tap("Pick up");
		assertTrue(order(102).get("applys").get(0).get("nigPasGetOnTime").asLong() > 0);
		tap("tv_call");
		assertEquals("tel:13900000102", host.external.get(host.external.size() - 1).getDataString());
		tap("tv_reject");
		tap("Waited too long");
		tap("ok");
		// The rejection leaves one passenger on the order and records the chosen cause in the
		// order's rejected list.
		assertEquals(1, order(102).get("applys").size());
		assertEquals("Waited too long", order(102).get("rejected").get(0).get("cause").asText());
		assertTrue(host.top() instanceof MainFragmentActivity);

		tapRow("Meimei Han");
		tap("Finish task");
		host.type("edit_drive_mileage", "15262");
		tap("ok");
		assertEquals("F", order(102).get("status").asText());
		// End 15262 minus start 15240 is 22 km, stored as 22000 metres.
		assertEquals(22000, order(102).get("odometer").asDouble(), 0.1);
		assertTrue(host.top() instanceof FinishTaskActivity);
	}

	@Test
	public void hireOrderEndsLegsWithKAndClosesWithF() throws Exception {
		login("driver1", "pass1111");
		tapRow("Jim Green");
		tap("allot_start");
		host.type("edit_drive_mileage", "800");
		tap("ok");
		assertEquals("S", order(103).get("status").asText());
		tap("allot_end");
		// Ending a leg pre-fills the start reading from that leg; 850 − 800 = 50 km gives 50000,
		// status K and the parking fee, and closing is enabled.
		assertEquals("800.0", text("edit_start_drive_mileage"));
		host.type("edit_drive_mileage", "850");
		host.type("edit_park", "6");
		tap("ok");
		assertEquals("K", order(103).get("status").asText());
		assertEquals(50000, order(103).get("odometer").asDouble(), 0.1);
		assertEquals(6, order(103).get("packingFee").asDouble(), 0.001);
		assertTrue(host.find("allot_close").isEnabled());

		tap("allot_start");
		host.type("edit_drive_mileage", "850");
		tap("ok");
		assertEquals("S", order(103).get("status").asText());
		tap("allot_end");
		host.type("edit_drive_mileage", "870");
		tap("ok");
		// The second leg runs 850 to 870, so 20000 is that leg's distance alone, not a total of
		// both legs.
		assertEquals(20000, order(103).get("odometer").asDouble(), 0.1);
		tap("allot_close");
		// Closing asks for confirmation and only then sets F.
		assertEquals("Close this task?", message());
		tap("ok");
		assertEquals("F", order(103).get("status").asText());
		assertTrue(host.top() instanceof FinishTaskActivity);
	}

	OrderAllot stored(String allotNumber) {
		// Reads the local offline table; a null result from getAll is treated as empty, and null
		// is returned when no order has this number.
		List<OrderAllot> all = new OfflineOrderForm(MyApplication.getInstance()).getAll();
		for (OrderAllot o : all == null ? Collections.<OrderAllot>emptyList() : all) {
			if (o.getAllotNumber().equals(allotNumber)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * The same count minus the two non-order adapter entries as in the paging test.
	 */
	int rows() {
		return ((PullDownListView) host.find("pull_list")).mListView.getAdapter().getCount() - 2;
	}

	@Test
	public void offlineStepsAreStoredLocallyListedAndUploadedByTheAlarmWhenOnline() throws Exception {
		login("driver1", "pass1111");
		// The network is off before the order is opened, so each step is stored in the local table
		// instead of reaching the server.
		servers.network(false);
		tapRow("Lei Li");
		slide("task_1");
		host.type("edit_drive_mileage", "15235");
		tap("ok");
		assertEquals("S", stored("A2001").getStatus());
		slide("task_2");
		slide("task_3");
		assertTrue(stored("A2001").getPasGetOffTime().getTime() >= stored("A2001").getPasGetOnTime());
		slide("task_4");
		tap("btn_finish_order");
		// Finishing checks for an empty mileage first, then a value below the start reading (15230
		// < 15235).
		assertEquals("Please enter the mileage.", ShadowToast.getTextOfLatestToast());
		host.type("edit_drive_mileage", "15230");
		tap("btn_finish_order");
		assertEquals("The end mileage cannot be less than the start mileage.", ShadowToast.getTextOfLatestToast());
		host.type("edit_drive_mileage", "15250");
		host.type("edit_travelling", "8");
		tap("btn_finish_order");
		assertEquals("F", stored("A2001").getStatus());
		assertEquals(8, stored("A2001").getTolls(), 0.001);
		tap("finsh");

		// offline the list is the last one merged with the local rows, finished ones left out, each once
		assertEquals(3, rows());
		tapRow("Meimei Han");
		host.back();
		assertEquals(3, rows());
		tap("History");
		assertNotNull(host.find("Lei Li"));
		// The finished order shows under History from local data, while the backend still has it
		// as N.
		assertEquals("N", order(101).get("status").asText());

		servers.network(true);
		// Three minutes of virtual time let the alarm run one upload; the odometer 15000 is 15250
		// − 15235 = 15 km in metres, and the uploaded order is then removed from the local table.
		host.advance(Duration.ofMinutes(3));
		assertEquals(1, served("app/driver/offline_data_handle.do"));
		ObjectNode o = order(101);
		assertEquals("F", o.get("status").asText());
		assertEquals(15000, o.get("odometer").asDouble(), 0.1);
		assertEquals(8, o.get("tolls").asDouble(), 0.001);
		assertTrue(o.get("pasGetOnTime").asLong() > 0);
		assertNull(stored("A2001"));
	}

	@Test
	public void anUploadRefusedInPartDeletesOnlyTheOrdersTheServerTook() throws Exception {
		login("driver1", "pass1111");
		OfflineOrderForm db = new OfflineOrderForm(MyApplication.getInstance());
		// Two finished copies of order 102's data are stored locally under different numbers;
		// after the upload, A2002 is gone and order 102 is F, while Z9999 stays stored.
		for (String number : new String[]{"A2002", "Z9999"}) {
			OrderAllot o = allot(102);
			o.setAllotNumber(number);
			o.setStatus("F");
			o.setActualEndDate(new Date());
			db.updateEndOrder(o);
		}
		host.advance(Duration.ofMinutes(3));
		assertEquals("F", order(102).get("status").asText());
		assertNull(stored("A2002"));
		assertNotNull(stored("Z9999"));
	}

	@Test
	public void offlineOrdersAreListedInTheProjectHomesOfflineTab() throws Exception {
		login("driver1", "pass1111");
		servers.network(false);
		tapRow("Lei Li");
		slide("task_1");
		host.type("edit_drive_mileage", "15235");
		tap("ok");
		// a project driver's session, as the project login leaves it
		ProjectDriver pd = new ProjectDriver();
		pd.setDriverId("7");
		pd.setDriverName("Project Driver");
		MyApplication.getInstance().setProjectDriver(pd);
		PreferencesWrapper.getInstance().setPreferenceBooleanValue("project_login", true);
		PreferencesWrapper.getInstance().setPreferenceBooleanValue("auto_project_login", true);
		host.restart();
		host.advance(Duration.ofSeconds(2));
		tap("rb_offline");
		// The offline tab lists the locally started order, and opening it passes the
		// OfflineOrderFragment tag and shows its next step.
		assertEquals("Started", text("tv_order_state"));
		tap("Lei Li");
		assertEquals("OfflineOrderFragment", host.top().getIntent().getStringExtra("tag"));
		assertNotNull(host.find("task_2"));
	}

	@Test
	public void remindersShowForAnOrderNotStartedOrNotEndedInTime() throws Exception {
		// Order 103 is moved out of the not-started state before login.
		order(103).put("status", "C");
		login("driver1", "pass1111");
		// Fifteen minutes later a reminder overlay shows that order A2001 starts in 15 minutes and
		// has not been started; cancel removes the overlay.
		host.advance(Duration.ofMinutes(15));
		assertNotNull(host.overlay());
		assertEquals("A2001", text("allot_number"));
		assertEquals("Your order starts in 15 minutes and has not been started yet.", text("alarm_title"));
		tap("cancel");
		assertNull(host.overlay());

		// With order 102 started, the next 30 minutes raise no reminder.
		order(102).put("status", "S");
		host.advance(Duration.ofMinutes(30));
		assertNull(host.overlay());

		// Once order 101 is in service and 120 more minutes pass, the not-ended reminder shows,
		// and "open" leads to its detail.
		order(101).put("status", "S");
		host.advance(Duration.ofMinutes(120));
		assertEquals("Your order ended 15 minutes ago and is still in service. Please finish it.", text("alarm_title"));
		tap("open");
		assertTrue(host.top() instanceof OrderDetailActivity);
		assertEquals("B-12345", text("carcode_tx1"));
	}

	@Test
	public void taskCategoryPassengerAndCallListsWorkWithTheExtrasTheyRead() throws Exception {
		login("driver1", "pass1111");
		OrderAllot night = allot(102);
		Activity main = host.top();
		// The category screen is opened through its static starter with the "Finished" title and
		// lists finished orders.
		AllTaskActivity.startActivity(main, "Finished");
		host.settle();
		assertEquals("Finished", text("mTV"));
		tap("Tom Lee");
		assertTrue(host.top() instanceof OrderDetailActivity);
		host.back();
		host.back();

		// The passenger list is given the passengers in MyApplication.tempData together with the
		// order extra, so tempData is set before the screen starts.
		MyApplication.tempData = night.getApplys();
		main.startActivity(new Intent(main, PassengerListActivity.class).putExtra("orderAllot", night));
		host.settle();
		assertNotNull(host.find("Lucy Wang"));
		host.back();
		main.startActivity(new Intent(main, CallListActivity.class));
		host.settle();
		tap("c_call_icon");
		assertEquals("tel:13900000102", host.external.get(host.external.size() - 1).getDataString());
	}

	@Test
	public void anOrderWithTwentyPassengersGetsAViewTypeInRange() {
		OrderAllot big = allot(101);
		// The first passenger is added repeatedly until 25 are on the order.
		while (big.getApplys().size() < 25) {
			big.getApplys().add(big.getApplys().get(0));
		}
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AllotAdapter adapter = new AllotAdapter("CurrentOrderFragment", a, false);
		ListView list = new ListView(a);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged(Arrays.asList(big));
		// The view type for a row must be below getViewTypeCount, as ListView requires, and the
		// row must still be built.
		assertTrue(adapter.getItemViewType(0) < adapter.getViewTypeCount());
		View row = adapter.getView(0, null, list);
		assertNotNull(row);
	}
}
