// Stand-in for the Baidu Map SDK's Overlay (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

/**
 * Something drawn on a BaiduMap (a Marker or a Polyline).
 */
public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    /** Takes the overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
