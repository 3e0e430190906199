/*
 * Map setup entry points: initialize hands the Context to BitmapDescriptorFactory, and setApiKey
 * passes the key to MapClientIdentify.
 */
package com.huawei.hms.maps;

import android.content.Context;

import com.huawei.hms.maps.model.BitmapDescriptorFactory;

public final class MapsInitializer {
    private static boolean initialized;

    public static synchronized int initialize(Context context) {
        BitmapDescriptorFactory.setContext(context);
        // Returns 0 whatever context is passed, since this method produces no other result code.
        return 0;
    }

    public static void setApiKey(String key) {
        MapClientIdentify.a(key);
    }
}
