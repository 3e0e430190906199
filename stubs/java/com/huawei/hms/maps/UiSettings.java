// Stand-in for the HMS Map Kit's UiSettings (not served by any registry): only the members this app calls.
package com.huawei.hms.maps;

/**
 * Control switches of a map; the stand-in map draws no controls, so they switch nothing.
 */
public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
