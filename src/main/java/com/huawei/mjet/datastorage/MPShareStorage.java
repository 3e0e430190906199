package com.huawei.mjet.datastorage;

import android.content.Context;

/** Reads the switches the framework shares between its parts, kept in "mjet_preferences". */
public class MPShareStorage {
    /**
     * The same file the login handler writes auto_login and login_password into.
     */
    private static final String FILE = "mjet_preferences";

    public static boolean read(Context context, String key, boolean defValue) {
        return MPPreferences.read(context, FILE, key, defValue);
    }
}
