/*
 * Tests crash capture and error-log upload against the log endpoint that Servers.start brings up.
 * The crash test lets CrashManager's installed handler take an exception and reads the kept crash
 * from mjet_log.db. After sendMsgAfterLogin it checks that the uploads, joined in order, equal
 * that crash. The error-log test saves one error twice, fires the hourly alarm's intent into
 * AlarmService by hand, and waits for the upload and the emptied log.
 */
package com.huawei.bocar_driver.mjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.bocar_driver.AppHost;
import com.huawei.bocar_driver.Servers;
import com.huawei.mjet.core.crash.CrashInfo;
import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.mjet.core.errorlog.AlarmService;
import com.huawei.mjet.core.errorlog.ErrorLog;
import com.huawei.mjet.core.errorlog.ErrorLogManger;
import com.huawei.mjet.datastorage.MPDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** MJet's crash capture (CrashManager) and error log (ErrorLogManger, AlarmService), uploaded to the log servlet's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MJetLogTest {
	private Servers servers;
	private Application app;
	private Thread.UncaughtExceptionHandler before;

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		app = RuntimeEnvironment.getApplication();
		// init replaces the default uncaught-exception handler, so it is saved here and put back
		// after each test.
		before = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void stop() {
		Thread.setDefaultUncaughtExceptionHandler(before);
		servers.stop();
	}

	@Test
	public void crashIsKeptThenSentInPiecesAfterLogin() throws Exception {
		CrashManager crashes = CrashManager.getInstance();
		crashes.init(app);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The installed handler exits with status 1; its toast is then waited for while the looper
		// runs.
		int status = AppHost.exitStatusOf(() -> handler.uncaughtException(Thread.currentThread(),
				new IllegalStateException("meter broke")));
		assertEquals(1, status);
		MJetHost.waitFor(() -> "An internal error occurred.".equals(ShadowToast.getTextOfLatestToast()));

		// Opens the same file the library writes: the databases folder in the app's data
		// directory, file mjet_log.db.
		MPDbManager db = MPDbManager.create(app, app.getApplicationInfo().dataDir + File.separator + "databases",
				"mjet_log.db");
		String saved = db.findAll(CrashInfo.class).get(0).getMsg();
		// The saved text is over 1500 characters, so the upload must split it into pieces of at
		// most that size.
		assertTrue(saved.contains("meter broke") && saved.length() > 1500);
		crashes.sendMsgAfterLogin();
		// Sent crashes leave the table, so an empty table means every piece was uploaded.
		MJetHost.waitFor(() -> {
			try {
				return db.count(CrashInfo.class) == 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		StringBuilder received = new StringBuilder();
		for (Map<String, String> upload : servers.mjet.logs) {
			assertTrue(upload.get("errorLog").length() <= 1500);
			received.append(upload.get("errorLog"));
		}
		// Joining the pieces in arrival order gives back the saved text exactly.
		assertEquals(saved, received.toString());
	}

	@Test
	public void errorLogIsCountedAndSentHourly() throws Exception {
		File log = new File(app.getFilesDir(), "net.log");
		Files.write(log.toPath(), ("10:00 app started\n10:00 login ok\n10:01 GET /orders traceId=abc123 timed out\n"
				+ "10:02 retry scheduled\n10:03 idle\n").getBytes(StandardCharsets.UTF_8));
		ErrorLogManger errors = ErrorLogManger.getInstance();
		errors.init(app);
		errors.saveErrorLog("network", log, new Date(), "abc123");
		errors.saveErrorLog("network", log, new Date(), "abc123");
		// The second save with the same trace id merges into the first: one record with count 2.
		List<ErrorLog> kept = errors.getLog(ErrorLogManger.LOGTYPE_OTHER);
		assertEquals(1, kept.size());
		assertEquals(2, kept.get(0).getErrorCount());
		// The kept text is the line before the one holding the trace id, then that line, then the
		// type, joined with CRLF.
		assertEquals("10:00 login ok\r\n10:01 GET /orders traceId=abc123 timed out\r\nnetwork",
				kept.get(0).getErrorlog());

		errors.startSendErrorLog();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		// Robolectric does not fire alarms, so the pending intent's saved Intent is used to start
		// AlarmService directly.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildIntentService(AlarmService.class, fired).create().startCommand(0, 1);
		MJetHost.waitFor(() -> !servers.mjet.logs.isEmpty());
		Map<String, String> upload = servers.mjet.logs.get(0);
		// Form fields arrive as strings, so the count is "2".
		assertEquals("2", upload.get("errorCount"));
		assertEquals("abc123", upload.get("traceId"));
		assertEquals(app.getPackageName(), upload.get("packageName"));
		// Uploaded records are removed from the log.
		MJetHost.waitFor(() -> {
			try {
				return errors.getLog(ErrorLogManger.LOGTYPE_OTHER).isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
