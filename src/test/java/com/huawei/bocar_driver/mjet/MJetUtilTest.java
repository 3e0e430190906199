/*
 * Exercises MJet's utilities on the Robolectric application without any page. It covers the stored
 * session values and logout, network type detection and the status listener, the encrypted file
 * store, and the zip and gzip helpers. The zip checks include Chinese file names and an entry that
 * climbs out of the target folder. It also covers the container configuration the app loads.
 * Network changes are faked through the ConnectivityManager shadow and announced with a
 * CONNECTIVITY_ACTION broadcast, because changing the shadow alone notifies no one. All files are
 * written under the application's files folder.
 */
package com.huawei.bocar_driver.mjet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.huawei.it.iadmin.util.IAppConfiguration;
import com.huawei.mjet.core.cache.MDMEncryption;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.network.MPNetworkStatusManager;
import com.huawei.mjet.zip.MPZip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** MJet's session helpers, network status, encrypted store, zip and container config. */
@RunWith(RobolectricTestRunner.class)
public class MJetUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void sessionAndCredentialHelpers() {
		// getPhoneUid reads this secure setting directly.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
		assertEquals("a1b2c3d4e5", Commons.getPhoneUid(app));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff0000");
		// getUUID still returns the first ID after the setting changes, so the value is kept from
		// the earlier read rather than read again.
		assertEquals("a1b2c3d4e5", Commons.getUUID(app));

		Commons.saveAESKey(app, "k-123");
		MPInternetLoginManager.saveSSOCookie(app, "JSESSIONID=s1;route=r2;");
		Commons.setLoginState(app, 2);
		// Written straight into MJet's preference file. commit() is synchronous, so the reads
		// below see the values.
		app.getSharedPreferences("mjet_preferences", Context.MODE_PRIVATE).edit()
				.putString("current_login_user", "mjet1").putString("user_password", "x").commit();
		assertEquals("k-123", Commons.getAESKey(app));
		assertTrue(Commons.getSSOCookie(app).contains("JSESSIONID=s1"));
		assertEquals(2, Commons.getLoginState(app));
		assertEquals("mjet1", MPUtils.getCurrentUser(app));

		// Logout empties the AES key and the SSO cookie to "". The login state and the user are
		// not checked here.
		MPUtils.logout(app);
		assertEquals("", Commons.getAESKey(app));
		assertEquals("", Commons.getSSOCookie(app));
	}

	/**
	 * Both the detailed and the plain state follow connected, and the info is always marked
	 * available.
	 */
	private static NetworkInfo network(int type, int subtype, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void networkStatus() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, 0, true));
		assertEquals(NetworkUtils.WIFI, NetworkUtils.getNetworkState(app));
		assertEquals("WIFI", NetworkUtils.getNetworkName(app));

		List<String> heard = new ArrayList<>();
		// The listener receives the connected flag and a network type name.
		MPNetworkStatusManager.getInstance().startNetworkStatus(app, (connected, type) -> heard.add(connected + " " + type));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, 0, false));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(NetworkUtils.MOBILE, NetworkUtils.getNetworkState(app));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// The LTE subtype is reported as "4G", with one event for each broadcast: connected, then
		// lost.
		assertEquals(Arrays.asList("true 4G", "false 4G"), heard);
		// With no connection the check returns false and shows the toast asserted next.
		assertFalse(NetworkUtils.getAlertOfNetWork(app));
		assertEquals("No network connection. Please check your network settings.", ShadowToast.getTextOfLatestToast());
		// Unregisters the listener so it does not outlive this test.
		MPNetworkStatusManager.getInstance().stopNetworkStatus();
	}

	@Test
	public void encryptedStoreZipAndContainerConfig() throws Exception {
		File note = new File(app.getFilesDir(), "docs/note.txt");
		MDMEncryption store = new MDMEncryption();
		// The docs folder does not exist beforehand. Saving creates it, and the zip step below
		// relies on it.
		store.encryptAndSave(app, "Trip 42: airport", note);
		assertEquals("Trip 42: airport", store.decrypt(app, "none", note));
		// For a file that does not exist, decrypt returns the given default.
		assertEquals("none", store.decrypt(app, "none", new File(app.getFilesDir(), "docs/missing.txt")));

		File docs = note.getParentFile();
		new File(docs, "sub").mkdirs();
		Files.write(new File(docs, "sub/route.txt").toPath(), "A to B".getBytes(StandardCharsets.UTF_8));
		File zip = new File(app.getFilesDir(), "docs.zip");
		// The folder's own name heads every entry, which is why the unzipped file sits under
		// out/docs.
		MPZip.zipFile(docs.getPath(), zip.getPath());
		File out = new File(app.getFilesDir(), "out");
		MPZip.unZipFile(zip.getPath(), out.getPath());
		assertEquals("A to B", new String(Files.readAllBytes(new File(out, "docs/sub/route.txt").toPath()),
				StandardCharsets.UTF_8));
		assertEquals("Trip 42: airport", MPZip.gzipDecompress(MPZip.gzipCompress("Trip 42: airport")));

		File evil = new File(app.getFilesDir(), "evil.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(evil))) {
			// The entry name climbs one level out, so unzipping into out would land in the files
			// folder itself.
			z.putNextEntry(new ZipEntry("../escaped.txt"));
			z.write(1);
		}
		try {
			MPZip.unZipFile(evil.getPath(), out.getPath());
			fail("an entry outside the folder was written");
		} catch (IOException expected) {
			// Beyond the IOException, nothing was written outside the target folder.
			assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
		}

		IAppConfiguration config = IAppConfiguration.getInstance();
		// The configuration is loaded from the application before any getter is read.
		config.loadSystemConfig(app);
		assertEquals("com.huawei.bocar_driver", config.getBundleName());
		assertTrue(config.isProduce() && !config.isUat() && config.isMjetNetwork());
		assertArrayEquals(new String[] { "3.2.16", "3.2.16.1" },
				new String[] { config.getVersionName(), config.getSubVersionName() });
	}

	@Test
	public void zipRoundTripKeepsChineseNames() throws Exception {
		File receipt = new File(app.getFilesDir(), "trip/receipts/行程单.txt");
		receipt.getParentFile().mkdirs();
		Files.write(receipt.toPath(), "机场到酒店".getBytes(StandardCharsets.UTF_8));
		File zip = new File(app.getFilesDir(), "trip.zip");
		// Zips the trip folder, the parent of receipts, so every entry starts with trip/.
		MPZip.zipFile(receipt.getParentFile().getParent(), zip.getPath());
		File out = new File(app.getFilesDir(), "unzipped");
		MPZip.unZipFile(zip.getPath(), out.getPath());
		// Exactly one name comes back, and it is the Chinese name intact, not a mangled one.
		assertArrayEquals(new String[] { "行程单.txt" }, new File(out, "trip/receipts").list());
		assertEquals("机场到酒店", new String(Files.readAllBytes(new File(out, "trip/receipts/行程单.txt").toPath()),
				StandardCharsets.UTF_8));
	}

	@Test
	public void storeReadsLongChineseTextWhole() {
		// Nine characters repeated 56 times gives 504 characters, which is 1512 bytes in UTF-8.
		// The whole text must come back, not a cut-off piece.
		String text = "行程单：机场到酒店".repeat(56);
		File file = new File(app.getFilesDir(), "docs/long.txt");
		MDMEncryption store = new MDMEncryption();
		store.encryptAndSave(app, text, file);
		assertEquals(text, store.decrypt(app, "none", file));
	}
}
