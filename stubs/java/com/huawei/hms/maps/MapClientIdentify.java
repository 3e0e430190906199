// Stand-in for the HMS Map Kit's MapClientIdentify (not served by any registry): only the members this app calls.
package com.huawei.hms.maps;

/**
 * Holds the API key the map client identifies itself with.
 */
public final class MapClientIdentify {
    private static String apiKey;

    private MapClientIdentify() {
    }

    public static void a(String key) {
        apiKey = key;
    }
}
