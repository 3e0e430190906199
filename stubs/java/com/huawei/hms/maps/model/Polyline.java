// Stand-in for the HMS Map Kit's Polyline (not served by any registry): only the members this app calls.
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line on a map; remove() takes it off.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final Runnable onRemove;

    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
        this.color = options.getColor();
        this.width = options.getWidth();
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        onRemove.run();
    }
}
