// Stand-in for the HMS Map Kit's StreetViewPanoramaCamera (not served by any registry): only the members this app calls.
package com.huawei.hms.maps.model;

/**
 * Camera of a street view panorama (zoom, tilt and bearing in degrees).
 */
public class StreetViewPanoramaCamera {
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
