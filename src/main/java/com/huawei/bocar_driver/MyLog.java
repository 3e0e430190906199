/*
 * Forwards to android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.huawei.bocar_driver;

import android.util.Log;

/**
 * Log helpers of the app.
 */
public class MyLog {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
