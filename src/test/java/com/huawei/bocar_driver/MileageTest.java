/*
 * Drives the app through AppHost against the Servers backend to check the monthly mileage
 * declaration in three ways: from the Me tab with a car picked from a list, through the car
 * search, and from the prompt an order's detail raises when its car has no reading this month.
 * Each test gets freshly started servers in start() and stops them in stop(). Results are checked
 * both on screen (toasts, text views) and in the backend's JSON state, which the mileage helper
 * searches by car code and the current month.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.fragment.MileageDeclarationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The monthly mileage declaration, from the my tab and from an order's claim check, and the car search. */
@RunWith(RobolectricTestRunner.class)
public class MileageTest {
	/**
	 * Replaced for every test in start(), so edits the third test makes to the backend state do
	 * not carry into the other tests.
	 */
	private Servers servers;
	private final AppHost host = new AppHost();

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		// Written before any test launches the app, the same way OrdersTest.login does before its
		// launch.
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
	}

	@After
	public void stop() {
		servers.stop();
	}

	/**
	 * The two seconds of virtual time pass before typing, so the login fields exist by the time
	 * they are filled.
	 */
	private void login() {
		host.launch();
		host.advance(Duration.ofSeconds(2));
		host.type("login_name", "driver1");
		host.type("login_password", "pass1111");
		host.tap("login_button");
	}

	/** Scrolls the task list until the order of Li Lei shows (the seed's other orders come first), then taps it. */
	private void openOrder() throws Exception {
		// At most ten scroll commands, stopping as soon as the row is found; if it never shows,
		// the tap below finds nothing and the test fails on a later assertion.
		for (int i = 0; i < 10 && host.find("Li Lei") == null; i++) {
			servers.command(host, new String[] {"scroll", "pull_list"});
		}
		host.tap("Li Lei");
	}

	/**
	 * Casts whatever view has this id, so a missing id fails with a null pointer and a view that
	 * is not a TextView fails with a class cast.
	 */
	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/**
	 * Returns the first backend entry for this car whose month matches the test clock's "yyyy-MM",
	 * for example a day in March giving a month ending in "-03"; it returns null when nothing was
	 * declared, so callers chaining get() then fail.
	 */
	private JsonNode mileage(String car) {
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		for (JsonNode m : servers.backend.getState().get("mileages")) {
			if (m.get("carCode").asText().equals(car) && m.get("month").asText().equals(month)) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void aReadingIsDeclaredForACarChosenFromTheList() {
		login();
		host.tap("Me");
		host.tap("setting_mileage");
		// Submitting before a car is chosen is refused before the reading is looked at.
		host.tap("mileage_submit_bt");
		assertEquals("Please select a car.", ShadowToast.getTextOfLatestToast());
		host.tap("mileage_car_rl");
		host.tap("A12345");
		assertEquals("A12345", text("mileage_car_tv"));
		// 15000 is below the last reading seeded for this car (15100.0 km), so the submit is
		// rejected with that value in the message; 15420.5 then passes.
		host.type("mileage_meter_et", "15000");
		host.tap("mileage_submit_bt");
		assertEquals("The reading is below the last one declared for A12345 (15100.0 km)",
				ShadowToast.getTextOfLatestToast());
		host.type("mileage_meter_et", "15420.5");
		host.tap("mileage_submit_bt");
		assertEquals("Mileage declared.", ShadowToast.getTextOfLatestToast());
		// Delta 0 shows the decimal reading is stored exactly, and driverId 1 belongs to the
		// logged-in driver1.
		assertEquals(15420.5, mileage("A12345").get("meterMileage").asDouble(), 0);
		assertEquals(1, mileage("A12345").get("driverId").asInt());
	}

	@Test
	public void theCarSearchFiltersAsYouTypeAndReturnsTheTappedCar() {
		login();
		host.tap("Me");
		host.tap("setting_mileage");
		host.tap("mileage_search_rl");
		host.type("search_edit", "B2");
		// The list filters after typing, not at once, so the test polls until "B2" has narrowed it
		// to one seeded car.
		assertTrue(host.until(() -> ((ListView) host.find("listView")).getCount() == 1));
		host.tap("B24680");
		// Tapping a search result closes the search and puts the declaration screen back on top
		// with that car filled in.
		assertTrue(host.top() instanceof MileageDeclarationFragment);
		assertEquals("B24680", text("mileage_car_tv"));
	}

	@Test
	public void anOrdersCarWithoutThisMonthsReadingIsDeclaredFromTheOrder() throws Exception {
		// Order 501 is added before login so the first list load includes it; it starts one hour
		// (3600000 ms) and ends two hours from now, and its car has no reading this month, which
		// is what makes the detail ask for one.
		long now = System.currentTimeMillis();
		ObjectNode order = servers.backend.getState().withArray("orders").addObject();
		order.put("id", 501).put("driverId", 1).put("status", "N").put("carId", 12).put("carCode", "A67890")
				.put("cityId", 1).put("startDate", now + 3600000).put("endDate", now + 7200000)
				.put("fromPlace", "Central Office").put("toPlace", "Airport");
		order.putArray("applys").addObject().put("id", 601).put("custName", "Li Lei").put("custCount", 1)
				.put("startDate", now + 3600000).put("endDate", now + 7200000).put("status", "N");
		login();
		openOrder();
		assertTrue(host.top() instanceof OrderDetailActivity);
		assertTrue(host.find("The monthly mileage has not been declared yet. Declare it now?") != null);
		host.tap("Declare");
		assertEquals("A67890", text("mileage_car_tv"));
		host.type("mileage_meter_et", "48300");
		host.tap("mileage_submit_bt");
		assertTrue(host.top() instanceof OrderDetailActivity);
		assertEquals(48300, mileage("A67890").get("meterMileage").asInt());

		// The declaration just made now exists for this month, so reopening the order must show no
		// prompt: either no dialog was ever created or the latest one is hidden.
		host.back();
		openOrder();
		assertTrue(host.top() instanceof OrderDetailActivity);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}
}
