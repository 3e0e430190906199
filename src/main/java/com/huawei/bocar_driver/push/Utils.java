/*
 * Stores the push binding flag in the app's default shared preferences under one fixed key.
 */
package com.huawei.bocar_driver.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 推送辅助：记录推送通道是否已绑定
 */
public class Utils {

	private static final String BIND_FLAG = "bind_flag";

	/**
	 * 保存绑定标志，网络变化后置为false表示需要重新绑定
	 */
	@SuppressWarnings("deprecation")
	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so a read right after sees the value; its boolean result is
		// ignored.
		sp.edit().putBoolean(BIND_FLAG, flag).commit();
	}
}
