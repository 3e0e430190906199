// Stand-in for the HMS Map Kit's Marker (not served by any registry): only the members this app calls.
package com.huawei.hms.maps.model;

/**
 * A marker on a map; remove() takes it off.
 */
public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Runnable onRemove;

    public Marker(MarkerOptions options, Runnable onRemove) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        onRemove.run();
    }
}
