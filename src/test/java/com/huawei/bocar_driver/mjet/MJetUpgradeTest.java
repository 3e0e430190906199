/*
 * Runs the client upgrade flows against local servers that Servers starts. The flows are the app's
 * MPUpgradeManager dialog and background MPUpgradeBPDownload, MJet's forced upgrade from an HTTP
 * reply, login with an older version, and MJet's background upgrade with its MD5 check. Before
 * each test, start() builds a fresh MPActivity and reads the package bytes that every install is
 * compared to. After each test, stop() lifts any server hold, exits both MJet download managers,
 * stops the servers and clears the system properties tests set. The helpers tap dialog buttons by
 * label, wait for the installer intent and return the file it opens, hash bytes to hex MD5, and
 * read a notification's status text. Downloads run off the main thread, so results are awaited
 * with waitFor, and posted UI work is flushed with idleMainLooper.
 */
package com.huawei.bocar_driver.mjet;

import static com.huawei.bocar_driver.mjet.MJetHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.huawei.bocar_driver.OutsideApps;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.Servers;
import com.huawei.bocar_driver.stub.BackendServer;
import com.huawei.bocar_driver.upgrade.MPUpgradeBPDownload;
import com.huawei.bocar_driver.upgrade.MPUpgradeManager;
import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.login.multiform.internet.MPDealInternetLogin;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.MPNotification;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.MPDownloadManager;
import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.request.error.MPHttpErrorHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The client upgrade downloads: the app's MPUpgradeManager and its MPUpgradeBPDownload, and MJet's own. */
@RunWith(RobolectricTestRunner.class)
public class MJetUpgradeTest {
	/**
	 * MIME type the installer intent must carry for a package.
	 */
	private static final String PACKAGE = "application/vnd.android.package-archive";

	private Servers servers;
	private MPActivity page;
	/**
	 * Expected package contents, compared byte for byte with whatever each flow hands to the
	 * installer.
	 */
	private byte[] client;

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		page = Robolectric.buildActivity(MPActivity.class).setup().get();
		client = Files.readAllBytes(Paths.get("target/res/resources.ap_"));
		// the file provider keeps the folders of the first app it served; each test has its own
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// Reflection is needed because the cache is a private static field; get(null) reads it
		// with no instance.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@After
	public void stop() {
		// The hold is lifted first, so a transfer paused by holdAt can end. Then both managers are
		// told to exit before their servers are stopped.
		servers.mjetFiles.release();
		MPDownloadManager.getInstance().exitDownload();
		MPDownloadWithNoticeManager.getInstance_3().exitDownload();
		servers.stop();
		// These properties change MJet's view of the installed version and its retry delay, so
		// they are cleared to keep them from leaking into later tests.
		System.clearProperty("mjet.versionName");
		System.clearProperty("mjet.upgrade_retry_time");
	}

	/**
	 * Reads the arguments as key, value pairs: map("type", "2") gives {type=2}. An odd count
	 * throws on pairs[i + 1].
	 */
	private static HashMap<String, String> map(String... pairs) {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** Clicks the button of the dialog on screen that shows the text. */
	private static void tap(String text) {
		// Only the latest dialog is searched. Anything other than an AlertDialog fails with a
		// ClassCastException.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Buttons are tried in the order positive, neutral, negative, and the first one whose
		// label equals the text is clicked.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
				DialogInterface.BUTTON_NEGATIVE }) {
			if (dialog.getButton(which) != null && text.equals(dialog.getButton(which).getText().toString())) {
				dialog.getButton(which).performClick();
				// Runs the work the click posted, such as dismissing this dialog or showing the
				// next one, before the caller looks again.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The installer the download opens, and the package it is given. */
	private byte[] installed() throws Exception {
		// The download finishes on another thread. peek waits without consuming, and get then
		// removes the intent, so a later call sees only a newer start.
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(PACKAGE, install.getType());
		// The package is offered as a content URI of the app's file provider. OutsideApps.file
		// maps it back to the file on disk.
		assertEquals("com.huawei.bocar_driver.fileprovider", install.getData().getAuthority());
		return Files.readAllBytes(OutsideApps.file(install.getData()).toPath());
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			// b & 0xff turns the byte into 0 to 255, and %02x pads to two digits: 0x0f gives "0f".
			// The 16 digest bytes give 32 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static String status(Notification notification, Context context) {
		// The notification's remote views are inflated into a throwaway parent just to read the
		// status text view.
		View view = notification.contentView.apply(context, new FrameLayout(context));
		return ((TextView) view.findViewById(R.id.mjet_filedown_status_tv)).getText().toString();
	}

	@Test
	public void appUpgradeDialogDownloadAndInstall() throws Exception {
		List<String> finished = new ArrayList<>();
		// The callback records each time the check is reported finished, so finished.size() counts
		// completions.
		MPUpgradeManager manager = MPUpgradeManager.getInstance().init(page, () -> finished.add("checked"));
		String url = servers.backend.getBaseUrl() + BackendServer.SERVER_NAME + "app/driver/download/driver.apk";
		HashMap<String, String> offer = map("type", "2", "updatetitle", "Version 56", "updateInfo", "Orders load faster.");
		// The offer's title and info become the dialog's title and message, as the next assertions
		// check.
		manager.onSuccessToUpdate("56", false, offer, url);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 56", shadowOf(dialog).getTitle().toString());
		assertEquals("Orders load faster.", shadowOf(dialog).getMessage().toString());
		// Declining closes the dialog and reports the check finished once.
		tap("Not now");
		assertEquals(1, finished.size());

		// the backend's package server knows no ranges: the download falls back to a plain one
		manager.onSuccessToUpdate("56", false, offer, url);
		// Accepting replaces the offer dialog with a progress dialog for the download.
		tap("Update now");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertArrayEquals(client, installed());
		assertTrue(ShadowDialog.getShownDialogs().contains(progress));
		// The progress dialog was shown and is dismissed once the installer starts. The finished
		// callback does not run a second time.
		assertFalse(progress.isShowing());
		assertEquals(1, finished.size());

		// the download manager goes on working for others after the upgrade
		IDownloadListener events = new MJetDownloadTest.Events();
		File copy = new File(page.getFilesDir(), "copy.apk");
		// Same URL, now through MJet's manager into the files folder. Events queues each callback
		// as a string for next().
		MPDownloadManager.getInstance(page).startDownload(url, "GET", copy.getPath(), events);
		assertEquals("success " + url, ((MJetDownloadTest.Events) events).next());

		// in the background, with a notification whose delete button stops the download
		servers.mjetFiles.holdAt(100000);
		// Constructing the download starts it at once in the background and posts one
		// notification.
		new MPUpgradeBPDownload(page, null, map("isBackgroudDownload", "true"), null, false, null);
		NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		String clientUrl = servers.mjetFiles.getClientUrl();
		// Waits until the stored record for block 1 of the client URL exists and reports status 2.
		// Only then is the cancel broadcast sent.
		waitFor(() -> MJetDownloadTest.block(page, clientUrl, 1) != null
				&& MJetDownloadTest.block(page, clientUrl, 1).getDownloadStatus() == 2);
		ShadowLooper.idleMainLooper();
		// The notification's cancel action arrives as a broadcast, and idling delivers it to
		// MJet's receiver.
		page.sendBroadcast(new Intent(MPNotification.NOTIFICATION_CANCEL_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		servers.mjetFiles.release();
		// After release, the record reaches status 4, and no installer is started.
		waitFor(() -> MPDownloadManager.getInstance(page).getDownloadInfo(clientUrl, null).getDownloadStatus() == 4);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void forcedUpgradeRetriesThenInstalls() throws Exception {
		// MJet reads this property as the running version, so 3.1.9 counts as older than the
		// server's.
		System.setProperty("mjet.versionName", "3.1.9");
		// The reply to this request leads the error handler to offer the upgrade dialog, which
		// idling puts on screen for tap.
		MPHttpRequest.requestGet(page, servers.mjet.getBaseUrl() + "/m/Service/NoteServlet", null,
				new MPHttpErrorHandler(page));
		ShadowLooper.idleMainLooper();
		// The package server is down before the download starts, so every try fails.
		servers.mjetFiles.down = true;
		tap("Update now");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits until a new dialog replaces the progress dialog: the failure dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != progress);
		AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Download failed", shadowOf(failed).getTitle().toString());
		assertEquals("The new version could not be downloaded.", shadowOf(failed).getMessage().toString());
		assertFalse(progress.isShowing());
		List<String> tries = new ArrayList<>(servers.mjetFiles.served);
		// Every retry stops at the first request, a one-byte range probe (bytes=0-0), and there
		// are at least four of them.
		assertTrue(tries.toString(), tries.size() >= 4);
		for (String request : tries) {
			assertEquals("POST /m/Service/ClientDownloadServlet bytes=0-0", request);
		}

		servers.mjetFiles.down = false;
		// Cleared, so the range checks below see only the retry's requests.
		servers.mjetFiles.served.clear();
		tap("Try again");
		ProgressDialog again = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertArrayEquals(client, installed());
		assertEquals(100, again.getProgress());
		assertFalse(again.isShowing());
		List<String> served = new ArrayList<>(servers.mjetFiles.served);
		// The retried download arrives as two ranges split at half the length. For 1001 bytes,
		// half is 500, giving 0-499 and 500-1000.
		int half = client.length / 2;
		assertTrue(served.contains("POST /m/Service/ClientDownloadServlet bytes=0-" + (half - 1)));
		assertTrue(served.contains("POST /m/Service/ClientDownloadServlet bytes=" + half + "-" + (client.length - 1)));
	}

	@Test
	public void loginWithAnOlderClientDownloadsTheNewOne() throws Exception {
		System.setProperty("mjet.versionName", "3.1.9");
		MPLoginSetting setting = new MPLoginSetting();
		setting.setShowProgressDialog(false);
		new MPInternetLoginManager(page, new MPDealInternetLogin(page)).loginOnUIThread("mjet1", "pass1111", setting);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertArrayEquals(client, installed());
	}

	@Test
	public void mjetBackgroundUpgradeRetriesChecksAndReuses() throws Exception {
		// Shortens MJet's wait between upgrade retries so the paused state shows up quickly.
		System.setProperty("mjet.upgrade_retry_time", "300");
		servers.mjetFiles.down = true;
		// Background mode, the offered version, a valid flag, and the MD5 the downloaded package
		// must match.
		HashMap<String, String> flags = map("isBackgroudDownload", "true", "latestVersion", "3.2.16", "valid", "1",
				"clientMD5", md5(client));
		new com.huawei.mjet.upgrade.http.MPUpgradeBPDownload(page, null, flags, null, false);
		assertEquals("The new version is downloading in the background.", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is keyed by the hash code of the client URL.
		int id = servers.mjetFiles.getClientUrl().hashCode();
		assertEquals("Download started", shadowOf(nm).getNotification(id).tickerText);
		// While the server is down, the status line shows the paused text. Once it comes back, the
		// download resumes without a tap, and installed() waits for it.
		waitFor(() -> "Download paused. Tap to try again.".equals(status(shadowOf(nm).getNotification(id), page)));
		servers.mjetFiles.down = false;
		assertArrayEquals(client, installed());
		waitFor(() -> "Download complete".equals(String.valueOf(shadowOf(nm).getNotification(id).tickerText)));
		// The successful try fetched the whole package in a single range.
		assertTrue(servers.mjetFiles.served.contains("POST /m/Service/ClientDownloadServlet bytes=0-" + (client.length - 1)));

		// the same version again: the finished download is installed as it is
		servers.mjetFiles.served.clear();
		// Same version and MD5: the finished file is reused, so the server sees no request at all.
		new com.huawei.mjet.upgrade.http.MPUpgradeBPDownload(page, null, flags, null, false);
		assertArrayEquals(client, installed());
		assertTrue(servers.mjetFiles.served.isEmpty());

		// a package that does not match the checked MD5 is not installed, and its download is dropped
		flags.put("clientMD5", md5(new byte[] { 1 }));
		// The MD5 of a single byte cannot match the package, so the check after download fails.
		new com.huawei.mjet.upgrade.http.MPUpgradeBPDownload(page, null, flags, null, false);
		waitFor(() -> "The downloaded package failed its security check and was not installed."
				.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(page).getNextStartedActivity());
		// The failed download's record is removed from the notice manager as well as not
		// installed.
		assertNull(MPDownloadWithNoticeManager.getInstance_3().getDownloadInfo(servers.mjetFiles.getClientUrl(), null));
	}
}
