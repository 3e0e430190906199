package com.huawei.mjet.utility;

import android.content.Context;

/** String helpers of the framework. */
public class StringUtils {

    /** The app's string resource of that name, else the default. */
    public static String getStringFromRes(Context context, String name, String defaultValue) {
        int id = CR.getStringsId(context, name);
        return id == 0 ? defaultValue : context.getString(id);
    }

    public static boolean isEmptyOrNull(String value) {
        // The text "null" also counts as empty, as from printing a null value.
        return value == null || value.length() == 0 || "null".equals(value);
    }

    /** The value of a query parameter of a URL, or null when the URL has no such parameter. */
    public static String getParamValueOfUrl(String url, String name) {
        if (url == null || name == null || url.indexOf('?') < 0) {
            return null;
        }
        // The first match wins, and its value is returned as it stands, not URL-decoded.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                // A parameter without "=" gives "". For example, "?a&b=1" gives "" for "a".
                return eq < 0 ? "" : pair.substring(eq + 1);
            }
        }
        return null;
    }
}
