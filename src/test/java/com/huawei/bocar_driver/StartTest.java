/*
 * Checks the app's start path through AppHost against servers started before and stopped after
 * each test. Tests type and tap by view id or visible text and move the host clock. They then
 * check the top activity, toasts, preferences and the backend's list of served paths. Tests that
 * preset first_tip log in without tapping the agreement.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.activity.LoginActivity;
import com.huawei.bocar_driver.activity.LoginTipActivity;
import com.huawei.bocar_driver.activity.MainFragmentActivity;
import com.huawei.bocar_driver.entity.CountryData;
import com.huawei.bocar_driver.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Splash, agreement, driver login, the main screen's tabs and the session upkeep. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Servers servers;
	/**
	 * JUnit makes a new instance for each test, so every test starts from a host of its own.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void start() throws Exception {
		servers = Servers.start();
	}

	@After
	public void stop() {
		servers.stop();
	}

	/**
	 * Fills both fields by view id, then taps the button; empty strings are passed through so the
	 * app's own input check is exercised.
	 */
	private void login(String user, String password) {
		host.type("login_name", user);
		host.type("login_password", password);
		host.tap("login_button");
	}

	@Test
	public void agreementIsAskedOnceThenLoginAndAutoLogin() throws Exception {
		assertTrue(host.launch() instanceof LoginTipActivity);
		host.tap("login_tip_agree");
		// The host clock must move two seconds before LoginActivity is on top.
		host.advance(Duration.ofSeconds(2));
		assertTrue(host.top() instanceof LoginActivity);

		login("", "");
		assertEquals("Please enter your user name and password.", ShadowToast.getTextOfLatestToast());
		login("driver1", "wrong");
		assertEquals("Incorrect username or password", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof LoginActivity);
		login("driver1", "pass1111");
		assertTrue(host.top() instanceof MainFragmentActivity);

		// A restart after a successful login reaches the main screen without the login screen,
		// with the driver's data restored.
		host.restart();
		host.advance(Duration.ofSeconds(2));
		assertTrue(host.top() instanceof MainFragmentActivity);
		assertEquals("Wei Zhang", MyApplication.getInstance().getDriver().getDriverName());
		assertTrue(servers.backend.served.contains("app/driver/driver_declare_data.do"));
	}

	@Test
	public void theFirstStartLoadsTheCountryListAndLaterStartsKeepItWholeWithWhatChanged() throws Exception {
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		host.launch();
		host.restart();
		host.restart();
		CountryData countries = CountryWrapper.getInstance().getCountryData();
		assertEquals(3, countries.getCountrys().size());
		assertEquals(1738368000000L, (long) countries.getTimestamp());
		assertTrue(CountryWrapper.getInstance().isChina(1));

		((ObjectNode) servers.backend.getState().get("countries").get(2)).put("nameEn", "French Republic")
				.put("updated", 1740000000000L);
		// One country is changed in the backend's state with a newer updated stamp. After a
		// restart the list still holds three entries, id 3 carries the new name, and the stored
		// timestamp becomes that stamp.
		host.restart();
		assertEquals(3, CountryWrapper.getInstance().getCountryData().getCountrys().size());
		assertTrue(CountryWrapper.getInstance().isChina(1));
		assertEquals("French Republic", CountryWrapper.getInstance().getCountryById(3).getNameEn());
		assertEquals(1740000000000L, (long) CountryWrapper.getInstance().getCountryData().getTimestamp());
	}

	@Test
	public void decliningTheAgreementEndsTheApp() {
		assertEquals(0, AppHost.exitStatusOf(() -> {
			host.launch();
			host.tap("login_tip_decline");
		}));
		// Declining stores nothing, so a later launch without first_tip starts from the agreement
		// again.
		assertEquals(null, PreferencesWrapper.getInstance().getPreferenceStringValue("first_tip"));
	}

	@Test
	public void tabsSwitchByShowAndHide() throws Exception {
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		host.launch();
		host.advance(Duration.ofSeconds(2));
		login("driver1", "pass1111");
		MainFragmentActivity main = (MainFragmentActivity) host.top();
		host.tap("Attendance");
		assertTrue(host.find("attendance_punch") != null);
		host.tap("Me");
		assertEquals("Wei Zhang", ((android.widget.TextView) host.find("setting_name")).getText().toString());
		host.tap("Tasks");
		assertTrue(host.find("rb_current") != null && host.find("setting_name") == null);
		// Tabs are hidden rather than removed: after the three taps the other two tab fragments
		// remain in the manager, hidden.
		assertTrue(main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f.isHidden()).count() == 2);
	}

	@Test
	public void aDeniedReplyLogsInAgainAndRepeatsTheRequest() throws Exception {
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		host.launch();
		host.advance(Duration.ofSeconds(2));
		login("driver1", "pass1111");
		// The new backend takes the old port so the app's base URL still reaches it. It holds no
		// session from the login above, so its served list shows the refused request, a login and
		// the same request again.
		int port = servers.backend.getPort();
		servers.backend.stop();
		BackendServer fresh = new BackendServer(new File(BackendServer.DEFAULT_SEED), port);
		fresh.start();
		try {
			host.tap("Me");
			host.tap("setting_table");
			assertEquals(Arrays.asList("app/driver/roster_sub_list.do", "app/driver/login.do",
					"app/driver/roster_sub_list.do"), fresh.served.subList(0, 3));
		} finally {
			// Stops the new server even when the assertion fails.
			fresh.stop();
		}
	}
}
