/*
 * Tests run MJet's download managers against the file servlet, which serves seeded random files
 * from a temporary folder and logs each request together with its Range header. Events gathers a
 * download's listener callbacks across threads, and next() hands them to the test one at a time.
 * The resumable test holds the server partway through a block, pauses, and then checks the
 * per-thread records and the ranges asked for on resume. The notification test follows the
 * notification through the download, and the last test checks the order in which the priority pool
 * runs its tasks.
 */
package com.huawei.bocar_driver.mjet;

import static com.huawei.bocar_driver.mjet.MJetHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.Servers;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.MPDownloadManager;
import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.thread.MPBaseThread;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** MJet's download managers against the file servlet: plain, resumable (ranges, records, pause, resume, MD5), with notification; its priority pool. */
@RunWith(RobolectricTestRunner.class)
public class MJetDownloadTest {
	/**
	 * Total size is 131074 bytes, which two threads split as bytes 0-65536 and 65537-131073,
	 * exactly as the served ranges show.
	 */
	private static final int SIZE = 2 * 65537; // two blocks just over a 64 KB read each

	private Servers servers;
	private Application app;
	private File folder;

	/** What a download tells its listener. */
	static class Events implements IDownloadListener {
		/**
		 * Download threads append while the test thread removes, hence a copy-on-write list;
		 * next() waits for an entry and consumes the oldest, so calls see events in order.
		 */
		final List<String> results = new CopyOnWriteArrayList<>();
		/**
		 * Last progress percent reported, written by a download thread and read by the test.
		 */
		volatile int percent;

		@Override
		public void downloadProgress(String key, int percent, long fileSize) {
			this.percent = percent;
		}

		@Override
		public void downloadSuccess(String key) {
			results.add("success " + key);
		}

		@Override
		public void downloadFailure(String key, int errorCode, String errorMsg) {
			results.add("failure " + errorCode + " " + errorMsg);
		}

		@Override
		public void downloadCanceled(String key) {
			results.add("canceled " + key);
		}

		String next() {
			waitFor(() -> !results.isEmpty());
			return results.remove(0);
		}
	}

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		app = RuntimeEnvironment.getApplication();
		folder = Files.createTempDirectory("mjet-files").toFile();
		servers.mjetFiles.files = folder;
	}

	@After
	public void stop() {
		// Lets any held response go before exitDownload, so no transfer is left waiting on the
		// hold.
		servers.mjetFiles.release();
		MPDownloadManager.getInstance().exitDownload();
		servers.stop();
	}

	/**
	 * A fixed seed gives the same bytes each run; another seed gives other content and so another
	 * MD5.
	 */
	private byte[] serve(String name, int seed) throws Exception {
		byte[] bytes = new byte[SIZE];
		new Random(seed).nextBytes(bytes);
		Files.write(new File(folder, name).toPath(), bytes);
		return bytes;
	}

	private String url(String name) {
		return servers.mjetFiles.getBaseUrl() + "/files/" + name;
	}

	/**
	 * Drains the request log, so each assertion sees only the requests made since the previous
	 * call.
	 */
	private List<String> served() {
		List<String> served = new ArrayList<>(servers.mjetFiles.served);
		servers.mjetFiles.served.clear();
		return served;
	}

	/** The record of one thread's block of a resumable download. */
	static DownloadInfo block(Context context, String url, int thread) {
		try {
			for (DownloadInfo info : DownloadDao.getInstance(context).getInfos(url, null)) {
				if (info.getThreadId() == thread) {
					return info;
				}
			}
			return null;
		} catch (DbException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void plainAndResumableDownloads() throws Exception {
		MPDownloadManager manager = MPDownloadManager.getInstance(app);
		manager.setThreadWorkerCount(2);
		byte[] route = serve("route.bin", 1);
		Events plain = new Events();
		File routeFile = new File(app.getFilesDir(), "plain/route.bin");
		manager.startDownload(url("route.bin"), "GET", routeFile.getPath(), plain);
		assertEquals("success " + url("route.bin"), plain.next());
		assertEquals(100, plain.percent);
		assertArrayEquals(route, Files.readAllBytes(routeFile.toPath()));
		LoadInfo record = manager.getDownloadInfo(url("route.bin"), null);
		assertEquals(MPDownloadManager.SUCCESS, record.getDownloadStatus());
		assertEquals(SIZE, record.getFileSize());
		// The plain download makes a single request with no Range, shown as "-".
		assertEquals(Collections.singletonList("GET /files/route.bin -"), served());

		// two threads, the first held at 30000 bytes; paused there, resumed from its record
		byte[] map = serve("map.bin", 2);
		String mapUrl = url("map.bin");
		File mapFile = new File(app.getFilesDir(), "resumable/map.bin");
		manager.setThreadCount(2);
		servers.mjetFiles.holdAt(30000);
		Events resumable = new Events();
		manager.startBPDownload(mapUrl, null, "GET", mapFile.getPath(), resumable);
		// Thread 1's whole block (65537 bytes) plus up to 30000 of thread 0's gives 95537 of
		// 131074, about 72.9%, so 72 means thread 1 is finished and thread 0 has reached the hold.
		waitFor(() -> block(app, mapUrl, 1) != null && block(app, mapUrl, 1).getDownloadStatus() == 2
				&& resumable.percent >= 72);
		// Pausing before the release stops thread 0 at the hold; its record then turns to status
		// 4, with between 1 and 30000 bytes done.
		manager.pauseBPDownload(mapUrl);
		servers.mjetFiles.release();
		waitFor(() -> block(app, mapUrl, 0).getDownloadStatus() == 4);
		long done = block(app, mapUrl, 0).getCompleteSize();
		assertTrue(done > 0 && done <= 30000);
		assertEquals(4, manager.getDownloadInfo(mapUrl, null).getDownloadStatus());
		// The threads run concurrently, so the log is sorted before it is compared; a bytes=0-0
		// request comes before the block requests.
		assertEquals(Arrays.asList("GET /files/map.bin bytes=0-0",
				"GET /files/map.bin bytes=0-65536",
				"GET /files/map.bin bytes=65537-131073"), sorted(served()));
		// Resuming fetches only thread 0's remainder, from the recorded byte count up to 65536,
		// after the 0-0 request.
		manager.startBPDownload(mapUrl, null, "GET", mapFile.getPath(), resumable);
		assertEquals("success " + mapUrl, resumable.next());
		assertEquals(Arrays.asList("GET /files/map.bin bytes=0-0",
				"GET /files/map.bin bytes=" + done + "-65536"), sorted(served()));
		assertArrayEquals(map, Files.readAllBytes(mapFile.toPath()));
		assertEquals(MPDownloadManager.SUCCESS, manager.getDownloadInfo(mapUrl, null).getDownloadStatus());

		// finished and unchanged on the server (same MD5): nothing to fetch
		manager.startBPDownload(mapUrl, null, "GET", mapFile.getPath(), resumable);
		assertEquals("success " + mapUrl, resumable.next());
		assertEquals(Collections.singletonList("GET /files/map.bin bytes=0-0"), served());
		// a new file under the same address (another MD5): fetched again from the start
		byte[] newMap = serve("map.bin", 3);
		manager.startBPDownload(mapUrl, null, "GET", mapFile.getPath(), resumable);
		assertEquals("success " + mapUrl, resumable.next());
		// Different content means three requests: the 0-0 request and both blocks again.
		assertEquals(3, served().size());
		assertArrayEquals(newMap, Files.readAllBytes(mapFile.toPath()));
	}

	private static List<String> sorted(List<String> list) {
		Collections.sort(list);
		return list;
	}

	@Test
	public void downloadWithNotification() throws Exception {
		byte[] route = serve("route.bin", 4);
		File file = new File(app.getFilesDir(), "notice/route.bin");
		Events events = new Events();
		MPDownloadWithNoticeManager.getInstance_2(app).startBPDownload(url("route.bin"), null, "GET",
				file.getPath(), true, "Route map", "Route map downloaded", events);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the URL's hashCode; while the download runs it is marked ongoing.
		Notification shown = shadowOf(nm).getNotification(url("route.bin").hashCode());
		assertEquals("Download started", shown.tickerText);
		assertEquals("Downloads", nm.getNotificationChannel(shown.getChannelId()).getName());
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("success " + url("route.bin"), events.next());
		assertArrayEquals(route, Files.readAllBytes(file.toPath()));
		// The finished notification may replace the first one after the success callback, so the
		// test waits for its ticker text.
		waitFor(() -> "Route map downloaded".equals(String.valueOf(
				shadowOf(nm).getNotification(url("route.bin").hashCode()).tickerText)));
		Notification done = shadowOf(nm).getNotification(url("route.bin").hashCode());
		// Once the download is done the flags are exactly FLAG_AUTO_CANCEL, so the ongoing mark is
		// gone.
		assertEquals(Notification.FLAG_AUTO_CANCEL, done.flags);
		View view = done.contentView.apply(app, new FrameLayout(app));
		assertEquals("Route map", ((TextView) view.findViewById(R.id.mjet_filename_tv)).getText().toString());
		assertEquals("100%", ((TextView) view.findViewById(R.id.mjet_cur_progress)).getText().toString());
		assertEquals("Route map downloaded",
				((TextView) view.findViewById(R.id.mjet_filedown_status_tv)).getText().toString());
	}

	/** A task of the pool that notes its name when it runs. */
	static class Task extends MPBaseThread {
		private final String name;
		private final List<String> ran;
		private final CountDownLatch gate;

		Task(String name, int priority, List<String> ran, CountDownLatch gate) {
			this.name = name;
			this.ran = ran;
			this.gate = gate;
			// The pool orders waiting tasks by this priority, higher first.
			setPriority(priority);
		}

		@Override
		public void run() {
			try {
				// The first task blocks the single worker until the gate opens, so all the others
				// queue up behind it; the ten-second cap keeps a stuck test from hanging.
				gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ran.add(name);
		}
	}

	@Test
	public void priorityPoolRunsHigherPriorityFirst() throws Exception {
		// One core thread and at most one thread, so tasks run one at a time in the pool's queue
		// order.
		MPPriorityThreadPool pool = new MPPriorityThreadPool(1, 1, 0, TimeUnit.SECONDS);
		List<String> ran = new CopyOnWriteArrayList<>();
		CountDownLatch gate = new CountDownLatch(1);
		// A latch at zero, so await returns at once for every task except the first.
		CountDownLatch open = new CountDownLatch(0);
		pool.submit(new Task("first", 1, ran, gate));
		pool.submit(new Task("low", 2, ran, open));
		pool.submit(new Task("high", 9, ran, open));
		pool.submit(new Task("middle", 5, ran, open));
		pool.submit(new Task("high again", 9, ran, open));
		pool.submit(() -> ran.add("plain runnable"));
		pool.submit(() -> "done", "named");
		gate.countDown();
		pool.shutdown();
		assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
		assertNull(pool.getRunnable("named")); // a finished named task leaves the cache
		// After "first", the two priority-9 tasks run in the order they were submitted, then 5,
		// then 2, and the plain runnable runs last; the named callable adds nothing to the list.
		assertEquals(Arrays.asList("first", "high", "high again", "middle", "low", "plain runnable"), ran);
	}
}
