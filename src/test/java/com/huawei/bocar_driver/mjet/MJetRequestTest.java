/*
 * Tests call MJet's synchronous GET, POST, PUT and DELETE requests against the notes servlet and
 * check which errors its handler shows as a toast and which as a dialog. Other error sources are a
 * truncated chunked reply from a raw socket and a version property that forces the upgrade dialog.
 * The async test uses NotesTask, a BaseAsyncTask that parses the notes list. The notes servlet can
 * hold its reply, which lets the test watch the progress dialog and cancel a request while it is
 * in flight. The main looper is idled before reading anything that is posted to the UI.
 */
package com.huawei.bocar_driver.mjet;

import static com.huawei.bocar_driver.mjet.MJetHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.bocar_driver.Servers;
import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.async.IHttpAsyncRequest;
import com.huawei.mjet.request.async.IRequestProgressDilaog;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import org.json.JSONArray;
import org.json.JSONObject;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** MJet's requests against the notes service: sync verbs, error replies turned into dialogs, async tasks. */
@RunWith(RobolectricTestRunner.class)
public class MJetRequestTest {
	private Servers servers;
	private MPActivity page;
	private String url;

	/** Reads the notes list in the background; the handler gets the list. */
	static class NotesTask extends BaseAsyncTask<JSONArray> {
		NotesTask(Context context, String url, IHttpErrorHandler errors, Handler handler) {
			super(context, url, errors, handler, IHttpAsyncRequest.REQUEST_GET);
		}

		@Override
		protected JSONArray parseRequestResult(MPHttpResult result, JSONObject json) {
			// A missing JSON body gives a null result instead of throwing.
			return json == null ? null : json.optJSONArray("list");
		}
	}

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		// A started MPActivity gives the error handler a window to show dialogs and toasts in.
		page = Robolectric.buildActivity(MPActivity.class).setup().get();
		url = servers.mjet.getBaseUrl() + "/m/Service/NoteServlet";
	}

	@After
	public void stop() {
		servers.mjet.notes.release();
		servers.stop();
		// Clears the version set in verbsAndErrorDialogs so later tests don't see the upgrade
		// dialog.
		System.clearProperty("mjet.versionName");
	}

	/**
	 * Takes key and value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> form(String... pairs) {
		Map<String, String> form = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			form.put(pairs[i], pairs[i + 1]);
		}
		return form;
	}

	/** The message of the dialog on screen, once the error handler has shown it. */
	private static String shownDialog() {
		// Runs the posted UI work so the dialog is showing, reads its message, then dismisses it
		// so the screen is clear for the next check.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String text = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		return text;
	}

	@Test
	public void verbsAndErrorDialogs() throws Exception {
		MPHttpErrorHandler errors = new MPHttpErrorHandler(page);
		MPHttpResult added = MPHttpRequest.requestPost(page, url, form("text", "Fuel card at desk 2"), errors);
		assertEquals(200, added.getResponseCode());
		String id = added.getJSONResult().getString("id");
		MPHttpResult read = MPHttpRequest.requestGet(page, url, form("id", id), errors);
		assertEquals("Fuel card at desk 2", read.getJSONResult().getString("text"));
		MPHttpRequest.requestPut(page, url, form("id", id, "text", "Fuel card at desk 3"), errors);
		assertEquals("Fuel card at desk 3", servers.mjet.notes.stored.get(id).path("text").asText());
		MPHttpResult deleted = MPHttpRequest.requestDelete(page, url, form("id", id), errors);
		assertEquals(id, deleted.getJSONResult().getString("deleted"));
		assertFalse(MPHttpErrorHandler.hasHttpError(deleted));
		// After successful calls, idling the looper brings up no dialog.
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// a note that is gone: the 1008 reply is a toast
		assertTrue(MPHttpErrorHandler.hasHttpError(MPHttpRequest.requestGet(page, url, form("id", id), errors)));
		ShadowLooper.idleMainLooper();
		assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
		// other coded errors, permission messages and HTTP codes are dialogs
		MPHttpRequest.requestPost(page, url, form("text", " "), errors);
		assertEquals("A note needs a text.", shownDialog());
		// Note 1 belongs to another author, so the delete is refused with 403 and the note stays
		// stored.
		MPHttpRequest.requestDelete(page, url, form("id", "1"), errors);
		assertEquals("403:Only its author may change a note.", shownDialog());
		MPHttpResult missing = MPHttpRequest.requestPut(page, url, form("id", id, "text", "x"), errors);
		assertEquals(404, missing.getResponseCode());
		assertEquals("Address not found(404)", shownDialog());
		assertTrue(servers.mjet.notes.stored.containsKey("1"));
		// a 200 whose body breaks off is a network failure, not a success
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!request.readLine().isEmpty()) {
					}
					// Only the 7 bytes {"list" follow before the socket closes, so reading the
					// body fails.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"list\"".getBytes());
				} catch (IOException e) {
				}
			}).start();
			MPHttpResult broken = MPHttpRequest.requestGet(page, "http://localhost:" + cut.getLocalPort() + "/", null, errors);
			assertEquals(4903, broken.getResponseCode());
			assertEquals("Network read or write failed(4903)", shownDialog());
		}

		// a client older than the service needs: the forced upgrade dialog
		System.setProperty("mjet.versionName", "3.1.9");
		MPHttpRequest.requestGet(page, url, null, errors);
		ShadowLooper.idleMainLooper();
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 3.2.0 or later is needed to go on.", String.valueOf(shadowOf(upgrade).getMessage()));
		assertEquals("Update now", upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Later", upgrade.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void asyncTaskShowsProgressAndCancels() throws Exception {
		MPHttpErrorHandler errors = new MPHttpErrorHandler(page);
		List<Message> got = new ArrayList<>();
		// The message is copied because Android recycles a Message once its handler returns.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg)));
		// Holding the reply keeps the task waiting after it reports 30; after the release it
		// reports 60 and closes the dialog.
		servers.mjet.notes.hold();
		NotesTask task = new NotesTask(page, url, errors, handler);
		task.showDefaultProgress(IRequestProgressDilaog.PROGRESSDIALOG_STYLE_HORIZONAL);
		task.setMessageWhat(7);
		task.execute();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitFor(() -> dialog.getProgress() == 30);
		servers.mjet.notes.release();
		waitFor(() -> !got.isEmpty());
		assertEquals(7, got.get(0).what);
		assertEquals("The car wash is closed on Friday",
				((JSONArray) got.get(0).obj).getJSONObject(0).getString("text"));
		assertEquals(60, dialog.getProgress());
		assertFalse(dialog.isShowing());

		// the user cancels the dialog while the reply is on its way: no result
		servers.mjet.notes.hold();
		NotesTask cancelled = new NotesTask(page, url, errors, handler);
		cancelled.showDefaultProgress(IRequestProgressDilaog.PROGRESSDIALOG_STYLE_SPINNER);
		cancelled.execute(Collections.singletonMap("id", "1"));
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Two served requests means the second task's request has reached the server before the
		// spinner is cancelled.
		waitFor(() -> servers.mjet.notes.served.size() == 2);
		spinner.cancel();
		servers.mjet.notes.release();
		waitFor(() -> cancelled.getStatus() == AsyncTask.Status.FINISHED);
		ShadowLooper.idleMainLooper();
		assertTrue(cancelled.isCancelled());
		assertFalse(spinner.isShowing());
		// The cancelled task sends nothing to the handler, so only the first message is there and
		// its result stays null.
		assertEquals(1, got.size());
		assertNull(cancelled.getRequestResult());
	}
}
