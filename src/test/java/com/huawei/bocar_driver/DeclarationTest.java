/*
 * Drives the overtime declaration screens under Robolectric after logging in as driver1 and
 * opening the Me tab. Tests pick a date in the calendar, set periods on overtime rows through the
 * hour and minute wheels, choose orders as tasks and save. They then check toasts, row texts and
 * the declarations array in the backend state. Orders and declarations are seeded straight into
 * that JSON state before the screens are opened. Rows of select_time_list_task are reached by
 * position, and their child views are found by resource name.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.demo5.dateWheel.WheelView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.activity.MainFragmentActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** The overtime declaration (date, periods, tasks, allowances, save) and its history. */
@RunWith(RobolectricTestRunner.class)
public class DeclarationTest {
	private Servers servers;
	private final AppHost host = new AppHost();
	/**
	 * This is formatted in the default time zone, in the same yyyy-MM-dd form the saved
	 * declareDate and timeQuantum strings use.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		host.launch();
		host.advance(Duration.ofSeconds(2));
		host.type("login_name", "driver1");
		host.type("login_password", "pass1111");
		host.tap("login_button");
		// The Me tab is opened so that setting_work can be tapped in every test.
		host.tap("Me");
	}

	@After
	public void stop() {
		servers.stop();
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** Taps a day in the calendar, moving to its month first. */
	private void pickDay(Calendar day) {
		// Months are compared as yyyy-MM strings, which sort like the months themselves. If the
		// wanted month sorts lower, prev is tapped until the title matches, e.g. a month two
		// before the shown one takes two prev taps.
		String month = new SimpleDateFormat("yyyy-MM").format(day.getTime());
		while (!month.equals(text("calendar_title"))) {
			host.tap(month.compareTo(text("calendar_title")) < 0 ? "calendar_prev" : "calendar_next");
		}
		GridView grid = (GridView) host.find("calendar_grid");
		SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd");
		// The grid items must be Date objects. Every cell whose day equals the wanted day is
		// clicked, and getChildAt takes the position as the child index, so the grid must show its
		// first item as child 0.
		for (int i = 0; i < grid.getCount(); i++) {
			if (key.format((Date) grid.getItemAtPosition(i)).equals(key.format(day.getTime()))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		// Settling lets the screen act on the click before the next lookup.
		host.settle();
	}

	/**
	 * Calendar.add carries over into the month and year, so -10 early in a month lands in the
	 * previous month, which pickDay then moves to.
	 */
	private static Calendar daysFromNow(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** A view of one overtime row. */
	private View row(int index, String id) {
		// getChildAt counts laid-out children only, so index matches the row's position only while
		// all rows are on screen. getIdentifier gives 0 for an unknown name.
		ListView rows = (ListView) host.find("select_time_list_task");
		return rows.getChildAt(index).findViewById(rows.getResources().getIdentifier(id, "id", "com.huawei.bocar_driver"));
	}

	/** Picks a period on the two time wheel dialogs opened from a row. */
	private void period(int row, int fromHour, int fromMinute, int toHour, int toMinute) {
		// The row's time field opens the wheel dialog. The loop then confirms the start and end in
		// turn, each by setting the hour and minute wheels and tapping OK.
		row(row, "declarereport_time_tv").performClick();
		host.settle();
		// setCurrentItem takes a position, and the rows read back the same numbers (18 and 30 show
		// as 18:30), so item n stands for hour or minute n.
		for (int[] t : new int[][] {{fromHour, fromMinute}, {toHour, toMinute}}) {
			((WheelView) host.find("hour")).setCurrentItem(t[0]);
			((WheelView) host.find("minute")).setCurrentItem(t[1]);
			host.tap("date_wheel_ok");
		}
	}

	private long at(int hour, int minute) {
		// Today at the given hour and minute; the seconds and milliseconds are kept from now.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTimeInMillis();
	}

	@Test
	public void anOvertimeDeclarationWithTasksAndAllowancesIsSaved() throws Exception {
		// Order 77 runs from 19:00 to 20:00 today, inside the 18:30 to 21:00 period picked next,
		// so it is offered as a task for that row.
		ObjectNode order = servers.backend.getState().withArray("orders").addObject();
		order.put("id", 77).put("driverId", 1).put("status", "F").put("startDate", at(19, 0)).put("endDate", at(20, 0))
				.put("fromPlace", "Central Office").put("toPlace", "Airport").put("driverName", "Wei Zhang");
		host.tap("setting_work");
		host.tap("declare_time_rl");
		pickDay(daysFromNow(0));
		period(0, 18, 30, 21, 0);
		assertEquals("18:30-21:00", ((TextView) row(0, "declarereport_time_tv")).getText().toString());

		row(0, "declare_choose_task").performClick();
		host.settle();
		// the seeded orders starting soon may fall in the period too: scroll to this one
		for (int i = 0; i < 10 && host.find("Airport") == null; i++) {
			// Each scroll command moves the selector list; after ten tries the tap below fails if
			// the order is still not found.
			servers.command(host, new String[] {"scroll", "selector_listview"});
		}
		host.tap("Airport"); // the order within the period
		host.tap("selector_ok");
		assertEquals("1 task(s) selected", ((TextView) row(0, "declare_choose_task")).getText().toString());

		host.tap("add_overtime_rl");
		period(1, 22, 0, 6, 0); // ends the next day
		// Only the end is checked because the start of this row shows the same 22:00 whatever the
		// day.
		assertTrue(((TextView) row(1, "declarereport_time_tv")).getText().toString().endsWith("06:00"));
		host.tap("standby");
		host.tap("type_task");
		host.tap("overtime_weekday");
		host.tap("travel_have_weekend");
		host.tap("check_eat");
		host.tap("lunch_bt");
		host.tap("lodgings_have_bt");
		// Saving returns to the main activity with a toast once the backend accepts it.
		host.tap("save_bt");
		assertEquals("Declaration submitted.", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof MainFragmentActivity);

		// Index 2 expects this save to be the third entry in the declarations array.
		JsonNode saved = servers.backend.getState().get("declarations").get(2);
		assertEquals(today, saved.get("declareDate").asText());
		assertEquals("2", saved.get("type").asText());
		assertEquals("77", saved.get("allotId").asText());
		assertEquals("0", saved.get("overTimetype").asText());
		// Each period is stored as start=end, both as yyyy-MM-dd HH:mm. The second row ends after
		// midnight, so its end carries tomorrow's date.
		assertEquals(today + " 18:30=" + today + " 21:00", saved.get("timeQuantum").asText());
		assertTrue(saved.get("timeQuantumTwo").asText().endsWith(
				new SimpleDateFormat("yyyy-MM-dd").format(daysFromNow(1).getTime()) + " 06:00"));
		assertEquals("2", saved.get("foodSubsidy").asText());
		assertEquals("1", saved.get("lodgingsFee").asText());
		assertEquals("1", saved.get("isHoliday").asText());

		// the calendar marks the days already declared
		host.tap("setting_work");
		host.tap("declare_time_rl");
		// The calendar receives the declared days in its startDay extra, written with slashes in
		// place of dashes.
		assertTrue(host.top().getIntent().getStringArrayListExtra("startDay").contains(today.replace('-', '/')));
	}

	@Test
	public void dateAndPeriodRules() {
		host.tap("setting_work");
		host.tap("declare_time_rl");
		// A future day is refused with a toast, and the declaration screen stays on top.
		pickDay(daysFromNow(1));
		assertEquals("You cannot declare for a future date.", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof com.huawei.bocar_driver.fragment.DeclareReportFragment);
		host.tap("declare_time_rl");
		pickDay(daysFromNow(-10));
		// Ten days back leaves saving disabled, while two days back enables it.
		assertFalse(host.find("save_bt").isEnabled());
		host.tap("declare_time_rl");
		pickDay(daysFromNow(-2));
		assertTrue(host.find("save_bt").isEnabled());

		// Choosing a task before the row has a period is refused.
		row(0, "declare_choose_task").performClick();
		host.settle();
		assertEquals("Please select the overtime period first.", ShadowToast.getTextOfLatestToast());
		period(0, 9, 0, 12, 0);
		host.tap("add_overtime_rl");
		// 11:00 to 13:00 overlaps 09:00 to 12:00. The row is reset to its prompt text instead of
		// keeping the times.
		period(1, 11, 0, 13, 0);
		assertEquals("The overtime periods overlap.", ShadowToast.getTextOfLatestToast());
		assertEquals("Select the overtime period", ((TextView) row(1, "declarereport_time_tv")).getText().toString());
		host.tap("add_overtime_rl");
		// The first add makes a third row; the second goes past the limit and is refused, leaving
		// three rows.
		host.tap("add_overtime_rl");
		assertEquals("At most three overtime periods can be added.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((ListView) host.find("select_time_list_task")).getCount());
	}

	@Test
	public void aPeriodEnclosingAnotherIsRefusedAndTheNextRowIsSavedWithItsTimes() {
		host.tap("setting_work");
		// No date is picked here, so the saved times carry today's date.
		period(0, 5, 0, 9, 30);
		host.tap("add_overtime_rl");
		period(1, 4, 0, 10, 0); // encloses row 1
		assertEquals("The overtime periods overlap.", ShadowToast.getTextOfLatestToast());
		host.tap("add_overtime_rl");
		// The refused second row stays empty. The third row's period is saved as timeQuantumTwo,
		// so empty rows leave no gap in the stored fields.
		period(2, 10, 0, 11, 0);
		host.tap("save_bt");
		assertEquals("Declaration submitted.", ShadowToast.getTextOfLatestToast());
		JsonNode all = servers.backend.getState().get("declarations");
		JsonNode saved = all.get(all.size() - 1);
		assertEquals(today + " 05:00=" + today + " 09:30", saved.get("timeQuantum").asText());
		assertEquals(today + " 10:00=" + today + " 11:00", saved.get("timeQuantumTwo").asText());
	}

	@Test
	public void aRowDeletedAfterTheNextOnesTaskWasChosenLeavesTheRestToSave() {
		ObjectNode order = servers.backend.getState().withArray("orders").addObject();
		order.put("id", 78).put("driverId", 1).put("status", "F").put("startDate", at(7, 0)).put("endDate", at(8, 0))
				.put("fromPlace", "Depot").put("toPlace", "Harbour").put("driverName", "Wei Zhang");
		host.tap("setting_work");
		period(0, 5, 0, 6, 0);
		host.tap("add_overtime_rl");
		// Order 78 runs from 07:00 to 08:00, within this row's 06:30 to 09:00 period, so it is
		// offered and chosen for the second row.
		period(1, 6, 30, 9, 0);
		row(1, "declare_choose_task").performClick();
		host.settle();
		host.tap("Harbour");
		host.tap("selector_ok");
		// Deleting the first row moves the second one up. The save then stores its period as
		// timeQuantum.
		row(0, "delete_item").performClick();
		host.settle();
		host.tap("save_bt");
		assertEquals("Declaration submitted.", ShadowToast.getTextOfLatestToast());
		JsonNode all = servers.backend.getState().get("declarations");
		assertEquals(today + " 06:30=" + today + " 09:00", all.get(all.size() - 1).get("timeQuantum").asText());
	}

	@Test
	public void theHistoryShowsTheMonthsDeclaredDaysAndADaysDeclarations() {
		// The seeded declaration is read back by the history screen, which maps type 3 to Holiday
		// overtime. foodSubsidy "2,3" puts Lunch in isSupper and Dinner in isLunch, and travelFee
		// 1 shows the travel allowance.
		ObjectNode d = servers.backend.getState().withArray("declarations").addObject();
		d.put("driverId", 1).put("declareDate", today).put("type", "3").put("foodSubsidy", "2,3").put("travelFee", "1")
				.put("timeQuantum", today + " 08:00=" + today + " 10:30").put("lodgingsFee", "0").put("isHoliday", "0");
		host.tap("setting_work");
		host.tap("declare_history");
		assertEquals("Holiday overtime", text("declare_type"));
		assertEquals("08:00-10:30", text("time_task"));
		assertEquals("Lunch", text("isSupper"));
		assertEquals("Dinner", text("isLunch"));
		assertEquals("Travel allowance", text("isovertime"));
		GridView grid = (GridView) host.find("calendar_grid");
		int marked = 0;
		// Cells with a visible calendar_mark are counted. Only today is declared, so exactly one
		// cell is marked.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i).findViewById(grid.getResources().getIdentifier("calendar_mark", "id",
					"com.huawei.bocar_driver")).getVisibility() == View.VISIBLE) {
				marked++;
			}
		}
		assertEquals(1, marked);
		// Yesterday has no declarations, so it shows the empty layout and no list.
		pickDay(daysFromNow(-1));
		assertTrue(host.find("emptyDataLayout") != null && host.find("attendance_history_Lv") == null);
	}
}
