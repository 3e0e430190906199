// Stand-in for the Baidu Map SDK's UiSettings (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

/**
 * Gesture and control switches of a map; the stand-in map has no gestures, so they are only kept.
 */
public final class UiSettings {
    private boolean overlookingGesturesEnabled = true;
    private boolean compassEnabled = true;
    private boolean zoomGesturesEnabled = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlookingGesturesEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }
}
