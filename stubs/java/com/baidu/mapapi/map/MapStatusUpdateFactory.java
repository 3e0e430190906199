// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(bounds);
    }

    /**
     * width and height are the pixel size the bounds must fit in; the stand-in MapView always fits
     * the bounds to its own size, so they are not kept.
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate(bounds);
    }
}
