/*
 * Drives the driver app end to end under Robolectric through the attendance screens. Each test
 * resets two static singletons by reflection, starts the servers and logs in as driver1, then taps
 * views by id or label through AppHost. It feeds location through servers.fix and moves the clock
 * with host.advance. Assertions read both the screen (texts, toasts, calendar marks) and the
 * backend's JSON state, so punches and rosters written into that state are what the screens are
 * checked against.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.activity.AttendanceHistoryActivity;
import com.huawei.bocar_driver.activity.WorkTable;
import com.huawei.bocar_driver.map.BaiduLocationManager;
import com.huawei.bocar_driver.util.ClickUtils;
import com.huawei.bocar_driver.view.SlidButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Attendance tab, punches, history, roster calendar, duty switch and the time wheels, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	/**
	 * The fixes are offset from this point. Adding 0.001 degree of latitude (about 110 m) counts
	 * as inside the attendance area, and adding 0.1 (about 11 km) counts as outside.
	 */
	private static final double OFFICE_LAT = 22.5431;
	private static final double OFFICE_LON = 114.0579;
	private Servers servers;
	private ObjectNode state;
	/**
	 * JUnit builds a new instance for each test, so every test gets its own host.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void start() throws Exception {
		// a new process: no double-click window or location client left from before
		setStatic(ClickUtils.class, "lastId", -1);
		setStatic(BaiduLocationManager.class, "instance", null);
		servers = Servers.start();
		// This is a reference to the backend's live state. Rosters and punches added here after
		// launch show up on the app's later screens, as the mid-test roster shows.
		state = servers.backend.getState();
		// putArray replaces any rosters with an empty array, so no shift exists until a test adds
		// one; the early-punch-out question depends on this.
		state.putArray("rosters");
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		host.launch();
		host.advance(Duration.ofSeconds(2));
		host.type("login_name", "driver1");
		host.type("login_password", "pass1111");
		host.tap("login_button");
	}

	@After
	public void stop() {
		servers.stop();
	}

	/**
	 * Passing null as the target is how Field.set writes a static field. getDeclaredField throws
	 * NoSuchFieldException if the class itself does not declare the name.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * host.find returns null when nothing matches (the tests assert that), so an absent id throws
	 * NullPointerException here.
	 */
	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/**
	 * Rows that share an id become a list, in the order visibleViews gives them. The result is
	 * empty if nothing matches, and a matching view that is not a TextView throws
	 * ClassCastException.
	 */
	private List<String> texts(String id) {
		List<String> out = new ArrayList<>();
		for (View v : host.visibleViews()) {
			if (id.equals(AppHost.idName(v))) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	/** Marked days of the month shown. */
	private long marks() {
		return host.visibleViews().stream().filter(v -> "calendar_mark".equals(AppHost.idName(v))).count();
	}

	/**
	 * Times are compared by prefix with today's ISO date, yyyy-MM-dd. Tags keep their stored
	 * order, e.g. in, off, in gives "[0, 1, 0]". It throws NullPointerException if there is no
	 * attendances array yet.
	 */
	private String todaysTags() {
		List<String> tags = new ArrayList<>();
		for (JsonNode p : state.get("attendances")) {
			if (p.path("time").asText().startsWith(LocalDate.now().toString())) {
				tags.add(p.path("tag").asText());
			}
		}
		return tags.toString();
	}

	/**
	 * Strings are read as key, value pairs after driverId 1. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private static ObjectNode add(ArrayNode list, String... keyValues) {
		ObjectNode n = list.addObject().put("driverId", 1);
		for (int i = 0; i < keyValues.length; i += 2) {
			n.put(keyValues[i], keyValues[i + 1]);
		}
		return n;
	}

	@Test
	public void tabShowsTheStateAndPunchesOnAndOffWithConfirmations() {
		// The fix is 0.001 degree north of the office, inside the area.
		servers.fix(host, OFFICE_LAT + 0.001, OFFICE_LON, 0);
		host.tap("Attendance");
		host.advance(Duration.ofSeconds(1));
		assertEquals("You are within the attendance area", text("attendanceLocationTv"));
		// Before any punch today, the second button is disabled.
		assertFalse(host.find("attendenceShakeIv1").isEnabled());
		assertTrue(text("currentTimeTv").matches("\\d\\d:\\d\\d"));

		host.tap("attendenceShakeIv");
		host.advance(Duration.ofSeconds(1));
		assertEquals("Done.", ShadowToast.getTextOfLatestToast());
		// The newest stored punch is the one just made, and the screen must show its server time.
		JsonNode punch = state.get("attendances").get(state.get("attendances").size() - 1);
		assertEquals(punch.get("time").asText(), text("attendance_time"));
		assertEquals(Arrays.asList("Clock in"), texts("attendance_state"));
		// Right after a punch the current-time view is gone; it returns only after two more
		// seconds.
		assertNull(host.find("currentTimeTv"));
		host.advance(Duration.ofSeconds(2));
		assertNotNull(host.find("currentTimeTv"));
		assertTrue(host.find("attendenceShakeIv1").isEnabled());

		host.tap("attendenceShakeIv1");
		host.advance(Duration.ofSeconds(3));
		assertEquals("", text("attendance_time"));
		assertFalse(host.find("attendenceShakeIv1").isEnabled());

		host.tap("attendenceShakeIv");
		host.advance(Duration.ofSeconds(1));
		// A second punch-in on the same day needs confirmation; the dialog is found by its message
		// text.
		assertNotNull(host.find("You have already punched in today. Punch in again?"));
		host.tap("OK");
		host.advance(Duration.ofSeconds(3));
		assertEquals("[0, 1, 0]", todaysTags());

		// an off-duty punch while the shift runs asks first, and the answer punches off duty
		add(state.withArray("rosters"), "date", LocalDate.now().toString(), "shiftName", "All day",
				"startTime", "00:00", "endTime", "00:00");
		// The all-day shift is still running, so this punch asks first and quotes the shift's end
		// time.
		host.tap("attendenceShakeIv1");
		host.advance(Duration.ofSeconds(1));
		assertNotNull(host.find("Your shift ends at 00:00. Punch out early?"));
		host.tap("OK");
		host.advance(Duration.ofSeconds(3));
		assertEquals("[0, 1, 0, 1]", todaysTags());

		// The fix is now 0.1 degree away. Leaving the tab and coming back makes it check the
		// location again.
		servers.fix(host, OFFICE_LAT + 0.1, OFFICE_LON, 0);
		host.tap("Me");
		host.tap("Attendance");
		host.advance(Duration.ofSeconds(1));
		assertEquals("You are outside the attendance area", text("attendanceLocationTv"));
	}

	@Test
	public void historyShowsMonthMarksADaysPunchesAndOtherMonths() {
		// putArray replaces the stored punches, so only these three exist: one today and two on
		// the 15th of last month.
		ArrayNode punches = state.putArray("attendances");
		LocalDate today = LocalDate.now();
		String past = today.minusMonths(1).withDayOfMonth(15).toString();
		add(punches, "time", today + " 08:01:00", "tag", "0", "attType", "0", "carType", "0", "address", "Office");
		add(punches, "time", past + " 08:30:00", "tag", "0", "attType", "1", "carType", "2", "address", "Port");
		add(punches, "time", past + " 17:30:00", "tag", "1", "attType", "1", "carType", "3", "address", "Port");
		host.tap("Attendance");
		host.tap("attendance_record");
		assertTrue(host.top() instanceof AttendanceHistoryActivity);
		assertEquals(today.toString().substring(0, 7), text("calendar_title"));
		// Each month with punches marks one day: today here, and the 15th after going back a
		// month.
		assertEquals(1, marks());
		assertEquals(Arrays.asList("Clock in"), texts("attendance_state"));

		host.tap("<");
		assertEquals(past.substring(0, 7), text("calendar_title"));
		assertEquals(1, marks());
		// Until a day is tapped, the month just moved to shows the empty layout.
		assertNotNull(host.find("emptyDataLayout"));
		host.tap("15");
		assertEquals(2, ((ListView) host.find("attendance_history_Lv")).getAdapter().getCount());
		// text reads the first row, the 08:30 punch, whose tag 0 and attType 1 are shown as field
		// clock in.
		assertEquals("Field clock in", text("attendance_state"));
		assertEquals("[Pending review]", text("attendanceReviewTv"));

		host.tap(">");
		// Two steps forward from last month reach next month, which has no punches.
		host.tap(">");
		assertEquals(today.plusMonths(1).toString().substring(0, 7), text("calendar_title"));
		assertEquals(0, marks());
	}

	@Test
	public void rosterCalendarShowsShiftDaysAndADaysShifts() {
		String day = LocalDate.now().withDayOfMonth(15).toString();
		// Both shifts fall on the same day, so one day is marked. The night shift ends before it
		// starts and is shown with a next-day prefix.
		add(state.withArray("rosters"), "date", day, "shiftName", "Late", "startTime", "14:00", "endTime", "22:00");
		add(state.withArray("rosters"), "date", day, "shiftName", "Night", "startTime", "22:00", "endTime", "06:00");
		host.tap("Me");
		host.tap("setting_table");
		assertTrue(host.top() instanceof WorkTable);
		assertEquals(1, marks());
		host.tap("15");
		assertEquals(Arrays.asList("Late", "Night"), texts("lv_style"));
		assertEquals(Arrays.asList("22:00", "Next day 06:00"), texts("lv_endtime"));
		host.tap(">");
		assertEquals(0, marks());
	}

	@Test
	public void dutySwitchSendsTheStateWithThePositionOrGoesBack() throws Exception {
		// DutyActivity is started straight from the top activity, and settle then runs the pending
		// main-thread work.
		host.top().startActivity(new android.content.Intent(host.top(), com.huawei.bocar_driver.activity.DutyActivity.class));
		host.settle();
		SlidButton slip = (SlidButton) host.find("slipBtn");
		assertTrue(slip.getCheckState());
		servers.command(host, new String[]{"touch", "slipBtn"});
		// With no fix yet, the answer comes only after waiting, and the switch stays on.
		host.advance(Duration.ofSeconds(6));
		assertEquals("Your location is not available yet.", ShadowToast.getTextOfLatestToast());
		assertTrue(slip.getCheckState());

		servers.fix(host, OFFICE_LAT, OFFICE_LON, 0);
		host.advance(Duration.ofSeconds(1));
		// Once a fix exists the touch acts at once: the switch turns off, study_state is stored
		// false, and a duty with status O is sent.
		servers.command(host, new String[]{"touch", "slipBtn"});
		assertEquals("Done.", ShadowToast.getTextOfLatestToast());
		assertFalse(slip.getCheckState());
		assertFalse(PreferencesWrapper.getInstance().getPreferenceBooleanValue("study_state", true));
		assertEquals("O", state.get("duties").get(0).get("status").asText());
		host.back();
	}
}
