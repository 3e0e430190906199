/*
 * Drives the internet, multi-role and intranet login managers, device binding and automatic
 * re-login against the sign-in endpoints that Servers.start brings up. Each test hands a manager
 * either a Recorder, read back with next, or one of the library's auto-login handlers. It then
 * checks login state, saved credentials and keys through Commons and the manager's getters.
 * Sub-thread logins run on a thread that onWorker joins, and UI-thread logins run on the test
 * thread.
 */
package com.huawei.bocar_driver.mjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.huawei.bocar_driver.Servers;
import com.huawei.bocar_driver.mjet.MJetHost.Recorder;
import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPDealInternetAutoLogin;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.multiform.multi.MPDealMultiRoleAutoLogin;
import com.huawei.mjet.login.multiform.multi.MPMultiRoleLoginManager;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.utility.Commons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MJet's sign-in managers against the sign-in servlets' stand-in: internet, multi-role, intranet, binding, silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class MJetLoginTest {
	private Servers servers;
	private PageActivity activity;
	private final MPLoginSetting setting = new MPLoginSetting();

	/** A page of an MJet app that reloads once a lost session is back. */
	public static class PageActivity extends MPActivity {
		/**
		 * Counts loginSucceed calls; the re-login test polls it above zero.
		 */
		int reloads;

		@Override
		public void loginSucceed() {
			reloads++;
		}
	}

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		activity = Robolectric.buildActivity(PageActivity.class).setup().get();
		setting.setShowProgressDialog(false);
		MPLoginManager.LOGIN1090 = true;
	}

	@After
	public void stop() {
		servers.stop();
		// Cleared here too, so a test that fails midway does not leave auto-login failing for
		// later tests.
		System.clearProperty("mjet.auto_login_fail");
	}

	private static void onWorker(Runnable work) throws InterruptedException {
		Thread t = new Thread(work);
		t.start();
		// Waits at most 20 seconds and does not fail on timeout. An exception on the worker goes
		// to its uncaught handler, not the test, so the next() that follows does the checking.
		t.join(20000);
	}

	@Test
	public void internetLoginKeepsTheUserAndTheSession() throws Exception {
		Recorder deal = new Recorder(activity);
		MPInternetLoginManager manager = new MPInternetLoginManager(activity, deal);
		manager.loginOnUIThread("mjet1", "wrong", setting);
		assertEquals("nameOrPasswordError", deal.next());
		// A failed attempt leaves login state 3 and a success leaves state 2; the re-login test
		// polls for 3.
		assertEquals(3, Commons.getLoginState(activity));

		manager.loginOnUIThread("mjet1", "pass1111", setting);
		assertEquals("loginSuccess", deal.next());
		assertEquals(2, Commons.getLoginState(activity));
		assertEquals("mjet1", manager.getSavedLoginName());
		assertEquals("pass1111", manager.getSavedUserPassword());
		assertEquals("00123456", manager.getCurrentUserNum());
		// The client's AES key is the one the server issued for mjet1.
		assertEquals(servers.mjet.aesKeys.get("mjet1"), Commons.getAESKey(activity));
		assertTrue(Commons.getSSOCookie(activity).contains("JSESSIONID="));

		onWorker(() -> manager.loginOnSubThread("mjet2", "pass2222", setting));
		// A second user, logging in on a worker thread, reports an expired password and brings its
		// own user type.
		assertEquals("passwordExpired 2027-01-01", deal.next());
		assertEquals("partner", manager.getLoginUserType());

		manager.logout();
		// Logout clears the password and the key to empty strings, not null.
		assertEquals("", manager.getSavedUserPassword());
		assertEquals("", Commons.getAESKey(activity));
	}

	@Test
	public void bindingAndBinderExchange() {
		Recorder deal = new Recorder(activity);
		MPInternetLoginManager manager = new MPInternetLoginManager(activity, deal);
		// Another device is already bound to mjet1, so the first bind fails. The exchange moves
		// the binding to this device, named from Build.MODEL and Build.VERSION.RELEASE, after
		// which binding again succeeds.
		servers.mjet.boundDevices.put("mjet1", "android_other_1");
		manager.bindDevice("mjet1", "pass1111");
		assertEquals("bindDeviceFailed failed", deal.next());
		manager.binderExchange("mjet1", "pass1111");
		assertEquals("binderExchangeSuccess", deal.next());
		assertEquals("android_" + Build.MODEL + "_" + Build.VERSION.RELEASE, servers.mjet.boundDevices.get("mjet1"));
		manager.bindDevice("mjet1", "pass1111");
		assertEquals("bindDeviceSuccess", deal.next());
	}

	@Test
	public void multiRoleLoginOnBothThreads() throws Exception {
		Recorder deal = new Recorder(activity);
		MPMultiRoleLoginManager manager = new MPMultiRoleLoginManager(activity, deal);
		manager.loginOnUIThread("mjet2", "pass2222", setting);
		assertEquals("passwordExpired 2027-01-01", deal.next());
		assertEquals("dispatch", manager.getLoginUserScope());

		onWorker(() -> manager.loginOnSubThread("mjet1", "pass1111", setting));
		assertEquals("loginSuccess", deal.next());
		// The same manager then reports a wrong password as nameOrPasswordError.
		onWorker(() -> manager.loginOnSubThread("mjet1", "pass2222", setting));
		assertEquals("nameOrPasswordError", deal.next());
	}

	@Test
	public void intranetLogin() throws Exception {
		Recorder deal = new Recorder(activity);
		MPIntranetLoginManager manager = new MPIntranetLoginManager(activity, deal);
		onWorker(() -> manager.loginOnSubThread("mjet1", "pass1111", setting));
		assertEquals("loginSuccess", deal.next());
		manager.loginOnUIThread("nobody", "pass1111", setting);
		assertEquals("nameOrPasswordError", deal.next());
	}

	@Test
	public void silentReloginReloadsThePageOrOpensTheLoginScreen() throws Exception {
		// The library's own auto-login handler: a success calls the activity's loginSucceed.
		MPInternetLoginManager manager = new MPInternetLoginManager(activity, new MPDealInternetAutoLogin(activity));
		onWorker(() -> manager.loginOnSubThread("mjet1", "pass1111", setting));
		MJetHost.waitFor(() -> activity.reloads > 0);

		manager.loginOnUIThread("mjet1", "wrong", setting);
		MJetHost.waitFor(() -> Commons.getLoginState(activity) == 3);
		// getNextStartedActivity takes the intent off the queue; null here means the failure
		// opened no screen.
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		// With this property set, the same failure opens MPLoginActivity.
		System.setProperty("mjet.auto_login_fail", "true");
		manager.loginOnUIThread("mjet1", "wrong", setting);
		// peek leaves the intent queued so the next line can take it.
		MJetHost.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(MPLoginActivity.class.getName(), opened.getComponent().getClassName());

		// The property is off again, yet the multi-role handler still opens the login screen on a
		// wrong password.
		System.clearProperty("mjet.auto_login_fail");
		MPMultiRoleLoginManager multi = new MPMultiRoleLoginManager(activity, new MPDealMultiRoleAutoLogin(activity));
		multi.loginOnUIThread("mjet1", "wrong", setting);
		MJetHost.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(MPLoginActivity.class.getName(), opened.getComponent().getClassName());
	}
}
