package com.huawei.bocar_driver;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key/value settings of the app, kept in the default shared preferences of the application.
 */
public class PreferencesWrapper {
	private static final PreferencesWrapper instance = new PreferencesWrapper();

	private PreferencesWrapper() {
	}

	public static PreferencesWrapper getInstance() {
		return instance;
	}

	private SharedPreferences getPreferences() {
		// Valid only after MyApplication.onCreate has run; getInstance() is null before then.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
	}

	/**
	 * @return the stored text, or null when nothing is stored under the key
	 */
	public String getPreferenceStringValue(String key) {
		return getPreferences().getString(key, null);
	}

	public String getPreferenceStringValue(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void setPreferenceStringValue(String key, String value) {
		// apply writes to disk in the background, but later reads in this process see the new
		// value at once.
		getPreferences().edit().putString(key, value).apply();
	}

	/**
	 * Never null here, since a default is always given.
	 */
	public Boolean getPreferenceBooleanValue(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}
}
