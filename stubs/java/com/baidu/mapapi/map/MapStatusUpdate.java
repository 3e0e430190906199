// Stand-in for the Baidu Map SDK's MapStatusUpdate (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * A change of the map status: frame the given bounds.
 */
public final class MapStatusUpdate {
    final LatLngBounds bounds;

    MapStatusUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    MapStatus apply() {
        return new MapStatus(bounds.getCenter(), bounds);
    }
}
