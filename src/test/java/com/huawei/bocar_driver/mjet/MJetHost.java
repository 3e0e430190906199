/*
 * Helpers for the login and log tests. waitFor polls a condition for up to 20 seconds, running the
 * main looper's pending work before each check. Recorder queues each login callback as a string,
 * which next takes in arrival order.
 */
package com.huawei.bocar_driver.mjet;

import android.content.Context;

import com.huawei.mjet.login.multiform.internet.MPDealInternetLogin;
import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Helpers of the MJet tests: wait for a condition while the main looper runs; a login outcome recorder. */
final class MJetHost {
	private MJetHost() {
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Queued main-looper work runs on this thread, so callbacks posted there fire before
			// the check.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		throw new AssertionError("timed out");
	}

	/** The default login handling, noting each outcome it is told. */
	static class Recorder extends MPDealInternetLogin {
		/**
		 * Copy-on-write because callbacks may be added from a worker thread while the test thread
		 * reads.
		 */
		final List<String> calls = new CopyOnWriteArrayList<>();

		Recorder(Context context) {
			super(context);
		}

		String next() {
			waitFor(() -> !calls.isEmpty());
			// First in, first out: each call returns the oldest unread outcome.
			return calls.remove(0);
		}

		@Override
		public void loginSuccess(MPLoginResult result) {
			// Only success keeps the library's default handling; the other callbacks replace it
			// with a note.
			super.loginSuccess(result);
			calls.add("loginSuccess");
		}

		@Override
		public void passwordExpired(MPLoginResult result) {
			calls.add("passwordExpired " + result.getAccountExpiredInfo().getExpiredInfo());
		}

		@Override
		public void dealNameOrPasswordError(MPLoginErrorInfo info) {
			calls.add("nameOrPasswordError");
		}

		@Override
		public void dealOtherError(MPLoginResult result) {
			calls.add("otherError " + result.getResponseCode());
		}

		@Override
		public void bindDeviceSuccess(MPBindDeviceInfo info) {
			calls.add("bindDeviceSuccess");
		}

		@Override
		public void bindDeviceFailed(MPBindDeviceInfo info) {
			calls.add("bindDeviceFailed " + info.getContact());
		}

		@Override
		public void binderExchangeSuccess(MPBindDeviceInfo info) {
			calls.add("binderExchangeSuccess");
		}
	}
}
