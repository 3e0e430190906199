/*
 * Thin static helpers over private SharedPreferences files, opened by name on each call. Every
 * save ends in commit(), which writes synchronously and blocks the calling thread until the value
 * is on disk, so a read that follows already sees it. Reads fall back to the given default when
 * the key is missing.
 */
package com.huawei.mjet.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

/** Named SharedPreferences files of the framework (mostly "mjet_preferences"). */
public class MPPreferences {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).commit();
    }

    public static void save(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).commit();
    }

    public static void save(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).commit();
    }

    public static String read(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static boolean read(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }
}
