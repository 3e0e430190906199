package com.huawei.bocar_driver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.huawei.bocar_driver.stub.BackendServer;

import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Starts the replacement servers on loopback and points the app's settings at them. */
public class Servers {
	public final BackendServer backend;
	private NetworkInfo network;
	private int callsShown;

	private Servers(BackendServer backend) {
		this.backend = backend;
	}

	public static Servers start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("server_host", backend.getBaseUrl());
		// the driver let the app draw over other apps (reminder windows)
		ShadowSettings.setCanDrawOverlays(true);
		return new Servers(backend);
	}

	/**
	 * Turns the device's network off (no active network, and the servers can't be reached) or on
	 * again.
	 */
	public void network(boolean on) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (on) {
			shadowOf(cm).setActiveNetworkInfo(network);
			PreferencesWrapper.getInstance().setPreferenceStringValue("server_host", backend.getBaseUrl());
		} else {
			if (cm.getActiveNetworkInfo() != null) {
				network = cm.getActiveNetworkInfo();
			}
			shadowOf(cm).setActiveNetworkInfo(null);
			try (ServerSocket closed = new ServerSocket(0)) {
				PreferencesWrapper.getInstance().setPreferenceStringValue("server_host",
						"http://127.0.0.1:" + closed.getLocalPort() + "/");
			}
		}
	}

	/** Console commands that need a server or a device; false when the command is unknown. */
	public boolean command(AppHost host, String[] words) throws Exception {
		View v = words.length > 1 ? host.find(words[1]) : null;
		String toast = ShadowToast.getTextOfLatestToast();
		switch (words[0]) {
		case "calls":
			// the backend calls served since the last "calls"
			java.util.List<String> served = backend.served.subList(callsShown, backend.served.size());
			System.out.println("calls: " + served);
			callsShown = backend.served.size();
			return true;
		case "network":
			network("on".equals(words[1]));
			break;
		case "slide":
			// the thumb (as wide as the bar is high) dragged to the bar's right end
			host.drag(v, v.getHeight() / 2f, v.getHeight() / 2f, v.getWidth(), v.getHeight() / 2f);
			break;
		case "scroll":
			host.drag(v, v.getWidth() / 2f, v.getHeight() * 0.8f, v.getWidth() / 2f, v.getHeight() * 0.2f);
			break;
		case "pull":
			host.drag(v, v.getWidth() / 2f, 10, v.getWidth() / 2f, 10 + 200 * v.getResources().getDisplayMetrics().density);
			break;
		default:
			return false;
		}
		String after = ShadowToast.getTextOfLatestToast();
		if (after != null && !after.equals(toast)) {
			System.out.println("toast: " + after);
		}
		System.out.println(host.describe());
		return true;
	}

	public void stop() {
		backend.stop();
	}
}
