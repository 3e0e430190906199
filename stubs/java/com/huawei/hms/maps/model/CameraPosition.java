// Stand-in for the HMS Map Kit's CameraPosition (not served by any registry): only the members this app calls.
package com.huawei.hms.maps.model;

/**
 * Where the map looks: the centre point and the zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
