// Stand-in for the Baidu Trace SDK's TraceLocation (not served by any registry): only the members this app calls.
package com.baidu.trace.model;

/**
 * The device's current position as answered by a real-time location query.
 */
public class TraceLocation extends BaseResponse {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final long time;

    public TraceLocation(int tag, int status, String message, double latitude, double longitude, float radius,
            float speed, long time) {
        super(tag, status, message);
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.speed = speed;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    /** Time of the fix in seconds since the epoch. */
    public long getTime() {
        return time;
    }
}
