// Stand-in for the Baidu Map SDK's UiSettings (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

/**
 * Gesture and control switches of a map; the stand-in map has no gestures or controls, so they switch nothing.
 */
public final class UiSettings {

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
