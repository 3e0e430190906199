package com.huawei.bocar_driver;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.huawei.bocar_driver.stub.BackendServer;
import com.huawei.bocar_driver.stub.ProjectServer;
import com.huawei.bocar_driver.util.UrlUtil;
import com.huawei.bocar_driver.view.PullDownListView;

import java.time.Duration;

/** Starts the replacement servers on loopback and points the app's settings at them. */
public class Servers {
	public final BackendServer backend;
	public final ProjectServer project;

	private Servers(BackendServer backend, ProjectServer project) {
		this.backend = backend;
		this.project = project;
	}

	public static Servers start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("server_host", backend.getBaseUrl());
		ProjectServer project = new ProjectServer();
		project.start();
		UrlUtil.PROJECT_URL = project.getBaseUrl();
		return new Servers(backend, project);
	}

	/** Console commands that need a server or a device; false when the command is unknown. */
	public boolean command(AppHost host, String[] words) throws Exception {
		View view = words.length > 1 ? host.find(words[1]) : host.find("pull_list");
		switch (words[0]) {
		case "restart": // ends the app and starts it again as a new process would
			host.restart();
			return true;
		case "touch": // a finger's tap (down and up) on the middle of a view
			touch(view, new float[] {view.getWidth() / 2f, view.getWidth() / 2f},
					new float[] {view.getHeight() / 2f, view.getHeight() / 2f});
			break;
		case "end": // scrolls the list on screen to its last row
			ListView rows = ((PullDownListView) view).mListView;
			rows.setSelection(rows.getCount() - 1);
			break;
		case "pull": // scrolls the list on screen to its top, drags it down and lets go
			((PullDownListView) view).mListView.setSelection(0);
			host.advance(Duration.ofMillis(100)); // the next frame lays the list out
			float x = view.getWidth() / 2f;
			float d = 200 * view.getResources().getDisplayMetrics().density;
			touch(view, new float[] {x, x, x, x}, new float[] {10, 40, 40 + d, 40 + d});
			break;
		default:
			return false;
		}
		host.advance(Duration.ofMillis(100));
		if (view instanceof PullDownListView) {
			System.out.println("rows: " + ((PullDownListView) view).mListView.getAdapter().getCount()
					+ " (with the header and footer rows)");
		}
		return true;
	}

	/** Down at the first point, moves through the middle ones, up at the last. */
	private static void touch(View view, float[] xs, float[] ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, xs[i], ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	public void stop() {
		backend.stop();
		project.stop();
	}
}
