/*
 * Runs the app in project-driver mode end to end under Robolectric. Each test starts the fake
 * servers, sets the "first_tip" preference to "6", then drives screens through AppHost by id name
 * or visible text and checks toasts, list rows and the server's JSON state. The helpers build the
 * usual path: projectLogin opens the app and signs in, mileage fills the mileage dialog, and
 * rowStatus and order read back what the screen and the server hold. The servers are stopped after
 * every test, including tests that fail.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.utilslibrary.utils.LanguageUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.activity.AboutActivity;
import com.huawei.bocar_driver.activity.LoginActivity;
import com.huawei.bocar_driver.activity.SettingActivity;
import com.huawei.bocar_driver.activity.WelcomeActivity;
import com.huawei.bocar_driver.project.activity.MainProjectActivity;
import com.huawei.bocar_driver.project.param.ProjectOrder;
import com.huawei.bocar_driver.view.PullDownListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.stream.Collectors;

/** Project-driver mode: login, home, order lists, start/stop/close and settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectTest {
	private Servers servers;
	private final AppHost host = new AppHost();

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
	}

	@After
	public void stop() {
		servers.stop();
	}

	private void login(String user, String password) {
		host.type("login_name", user);
		host.type("login_password", password);
		host.tap("login_button");
	}

	private void projectLogin() {
		host.launch();
		host.advance(Duration.ofSeconds(2));
		host.tap("login_project_ll");
		login("10001", "proj1111");
	}

	/**
	 * This throws if the list is not on screen, because find then returns null.
	 */
	private ListView list() {
		return ((PullDownListView) host.find("pull_list")).mListView;
	}

	/** Status label shown in the row of the i-th order. */
	private String rowStatus(int i) {
		ListView list = list();
		// Adapter positions count the header rows, while child indexes start at the first visible
		// row. With one header and a first visible position of 0, order 0 is child 1.
		View row = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.order_status_tv)).getText().toString();
	}

	private ObjectNode order(String code) {
		// The node is the server's live state, so a put on it changes later replies, as PO002's
		// status does below.
		for (JsonNode o : servers.project.getState().withArray("orders")) {
			if (o.path("orderCode").asText().equals(code)) {
				return (ObjectNode) o;
			}
		}
		return null;
	}

	private void mileage(String button, String value) {
		host.tap(button);
		host.type("edit_drive_mileage", value);
		host.tap("ok");
		host.advance(Duration.ofMillis(100)); // the next frame draws the rows again
	}

	/**
	 * Returns an empty string when no order is running, otherwise the codes joined by commas with
	 * no spaces.
	 */
	private String running() {
		return new RunningAllotWrapper().getRunningProjectOrderAllots().stream()
				.map(ProjectOrder::getOrderCode).collect(Collectors.joining(","));
	}

	@Test
	public void projectLoginOpensTheProjectHomeAndTheNextStartGoesThere() throws Exception {
		host.launch();
		host.advance(Duration.ofSeconds(2));
		host.tap("login_project_ll");
		login("10001", "wrong");
		assertEquals("Login failed. Please check your user name and password.", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof LoginActivity);
		login("10001", "proj1111");
		assertTrue(host.top() instanceof MainProjectActivity);
		assertEquals("Li Wang", MyApplication.getInstance().getProjectDriver().getDriverName());

		// auto_login is set, but there is no normal driver for the splash's declaration call
		host.restart();
		// With the settings kept from the login, the restarted app reaches the project home
		// without any credentials being typed.
		host.advance(Duration.ofSeconds(2));
		assertTrue(host.top() instanceof MainProjectActivity);
	}

	@Test
	public void homeSwitchesCurrentHistoryAndOfflineAndLinksToSettings() {
		projectLogin();
		assertEquals("In service", rowStatus(0));
		host.tap("History");
		assertEquals("Awaiting rating", rowStatus(0));
		assertNull(host.find("Not started"));
		host.tap("Offline");
		assertNotNull(host.find("No data"));
		host.tap("Current");
		assertEquals("Stopped", rowStatus(1));
		host.tap("setting_tv");
		assertTrue(host.top() instanceof SettingActivity);
		assertEquals("Li Wang", ((TextView) host.find("setting_name")).getText().toString());
		assertEquals("13900000001", ((TextView) host.find("setting_phone")).getText().toString());
	}

	@Test
	public void listsLoadMoreRefreshAndShowTheCache() throws Exception {
		projectLogin();
		assertEquals(12, list().getAdapter().getCount()); // 10 orders, header and footer
		servers.command(host, new String[] {"end"});
		host.tap("Load more");
		assertEquals(14, list().getAdapter().getCount());
		assertNull(host.find("Load more"));
		servers.command(host, new String[] {"pull"});
		assertEquals(12, list().getAdapter().getCount());

		// With the project server down, the list after the restart can only come from what the app
		// stored earlier, so it shows the same 12 rows and the same first status.
		servers.project.stop();
		host.restart();
		host.advance(Duration.ofSeconds(2));
		assertEquals(12, list().getAdapter().getCount());
		assertEquals("In service", rowStatus(0));
	}

	@Test
	public void startStopAndCloseMoveTheOrderAndTheRunningList() {
		projectLogin();
		// find returns the first visible view with that text, so the dialog opens from the first
		// End button. An end of 11000 is refused because it is below the start mileage.
		mileage("End", "11000");
		assertEquals("The end mileage cannot be less than the start mileage.", ShadowToast.getTextOfLatestToast());
		mileage("End", "12050");
		assertEquals("Stopped", rowStatus(0));
		// An empty start and a negative start are each refused with their own toast before 12060
		// is accepted.
		mileage("Start", "");
		assertEquals("Please enter the mileage.", ShadowToast.getTextOfLatestToast());
		mileage("Start", "-1");
		assertEquals("The start mileage cannot be negative.", ShadowToast.getTextOfLatestToast());
		mileage("Start", "12060");
		assertEquals("In service", rowStatus(0));
		assertEquals(12060, order("PO001").get("editMileage").asDouble(), 0);
		// Starting puts the order in the running list read through RunningAllotWrapper, and ending
		// empties that list.
		assertEquals("PO001", running());
		mileage("End", "12070");
		assertEquals("Stopped", rowStatus(0));
		assertEquals("", running());
		// Close asks for confirmation. After ok, the server's orderStutaus becomes "4" and the row
		// moves to Awaiting rating.
		host.tap("Close");
		host.tap("ok");
		host.advance(Duration.ofMillis(100));
		assertEquals("Awaiting rating", rowStatus(0));
		assertEquals("4", order("PO001").get("orderStutaus").asText());

		// the server no longer takes a start of PO002 (closed elsewhere): the row stays as it was
		order("PO002").put("orderStutaus", "4");
		mileage("Start", "12100");
		assertEquals("Updating the status, please wait…", ShadowToast.getTextOfLatestToast());
		assertEquals("Stopped", rowStatus(1));
	}

	@Test
	public void settingsShowAboutSwitchLanguageAndLogOut() throws Exception {
		projectLogin();
		host.tap("Settings");
		host.tap("setting_text_about");
		assertTrue(host.top() instanceof AboutActivity);
		host.back();

		Locale locale = Locale.getDefault();
		try {
			// exitStatusOf turns the app's System.exit into a status, and 0 means the language
			// switch ends the process normally.
			assertEquals(0, AppHost.exitStatusOf(() -> {
				View slider = host.find("language_slipBtn");
				// Start and end are the same centre point, so drag sends a down, two moves in
				// place and an up with no rest, which acts as a tap on the slider.
				host.drag(slider, slider.getWidth() / 2f, slider.getHeight() / 2f, slider.getWidth() / 2f, slider.getHeight() / 2f);
				assertEquals("zh_CN", LanguageUtil.getLanguage());
				host.advance(Duration.ofMillis(600));
			}));
			// the app is started again, at its welcome screen, before the process ends
			assertEquals(WelcomeActivity.class.getName(), AppHost.nextStarted().intent.getComponent().getClassName());
		} finally {
			// These are restored even when the test fails, so the Chinese setting and the changed
			// default locale do not leak into later tests in the same JVM.
			LanguageUtil.saveLanguage(null);
			Locale.setDefault(locale);
		}

		host.tap("projcet_loginout_btn");
		host.tap("ok");
		assertTrue(host.top() instanceof LoginActivity);
		// After logout, a restart no longer logs in automatically.
		assertNull(MyApplication.getInstance().getProjectDriver());
		host.restart();
		host.advance(Duration.ofSeconds(2));
		assertTrue(host.top() instanceof LoginActivity);
	}
}
