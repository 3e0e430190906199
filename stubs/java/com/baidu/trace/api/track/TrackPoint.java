// Stand-in for the Baidu Trace SDK's TrackPoint (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

/**
 * One gathered point of a track.
 */
public class TrackPoint {
    private final LatLng location;
    private final long locTime;
    private final double radius;
    private final double speed;

    public TrackPoint(LatLng location, long locTime, double radius, double speed) {
        this.location = location;
        this.locTime = locTime;
        this.radius = radius;
        this.speed = speed;
    }

    public LatLng getLocation() {
        return location;
    }

    /** Seconds since the epoch. */
    public long getLocTime() {
        return locTime;
    }

    /** Accuracy radius in metres. */
    public double getRadius() {
        return radius;
    }

    /** km/h. */
    public double getSpeed() {
        return speed;
    }
}
