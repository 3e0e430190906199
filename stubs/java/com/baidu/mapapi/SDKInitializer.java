// Stand-in for the Baidu Map SDK's SDKInitializer (not served by any registry): only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Keeps the application context for the map classes (marker images are decoded with it).
 */
public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        SDKInitializer.context = app != null ? app : context;
    }

    /** The context given to initialize, or null before that. */
    public static Context getContext() {
        return context;
    }
}
