// Stand-in for the HMS Map Kit's CameraUpdate (not served by any registry): only the members this app calls.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;

/**
 * A camera move: to a point at a zoom level, or to frame bounds with a padding in pixels.
 */
public final class CameraUpdate {
    private static final double TILE = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after the move, for a view of the given size (keeps the zoom if the size is unknown). */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        double lngSpan = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
        double latSpan = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
        int w = width - 2 * padding;
        int h = height - 2 * padding;
        float newZoom = current.zoom;
        if (w > 0 && h > 0 && (lngSpan > 0 || latSpan > 0)) {
            double zx = lngSpan > 0 ? log2(w * 360 / (TILE * lngSpan)) : Double.MAX_VALUE;
            // Latitude is fitted linearly here, unlike the HMS map, which uses Mercator, so away
            // from the equator the zoom can differ.
            double zy = latSpan > 0 ? log2(h * 180 / (TILE * latSpan)) : Double.MAX_VALUE;
            newZoom = (float) Math.max(HuaweiMap.MIN_ZOOM, Math.min(HuaweiMap.MAX_ZOOM, Math.min(zx, zy)));
        }
        return new CameraPosition(bounds.getCenter(), newZoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
