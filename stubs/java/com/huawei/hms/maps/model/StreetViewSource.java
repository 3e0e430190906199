// Stand-in for the HMS Map Kit's StreetViewSource (not served by any registry): only the members this app calls.
package com.huawei.hms.maps.model;

/**
 * Which panoramas a street view may use.
 */
public final class StreetViewSource {
    public static final StreetViewSource DEFAULT = new StreetViewSource();
    public static final StreetViewSource OUTDOOR = new StreetViewSource();

    private StreetViewSource() {
    }
}
