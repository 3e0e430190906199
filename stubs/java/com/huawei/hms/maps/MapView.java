// Stand-in for the HMS Map Kit's MapView (not served by any registry): only the members this app calls.
// No map tiles: it paints a plain background with the map's polylines and markers around the camera target.
package com.huawei.hms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.Polyline;

import java.util.List;

/**
 * getMapAsync answers on the main thread after the call returns, unless the view was destroyed
 * first. Scale: at zoom z one degree is 256 * 2^z / 360 pixels.
 */
public class MapView extends View {
    private final HuaweiMap map = new HuaweiMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public void onStart() {
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
        // nothing runs in the background: the stand-in only draws when asked to
    }

    public void onStop() {
        // nothing runs in the background: the stand-in only draws when asked to
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Drops the decoded marker images; they are decoded again when drawn. */
    public void onLowMemory() {
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon() != null) {
                marker.getIcon().release();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(0xE4, 0xEC, 0xF2));
        CameraPosition camera = map.getCameraPosition();
        double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;

        for (Polyline line : map.getPolylines()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(x(points.get(i - 1), camera, pixelsPerDegree, w), y(points.get(i - 1), camera, pixelsPerDegree, h),
                        x(points.get(i), camera, pixelsPerDegree, w), y(points.get(i), camera, pixelsPerDegree, h), paint);
            }
        }
        for (Marker marker : map.getMarkers()) {
            float px = x(marker.getPosition(), camera, pixelsPerDegree, w);
            float py = y(marker.getPosition(), camera, pixelsPerDegree, h);
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, px - bitmap.getWidth() / 2f, py - bitmap.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(px, py, 8, paint);
            }
        }
    }

    private static float x(LatLng point, CameraPosition camera, double pixelsPerDegree, int width) {
        return (float) (width / 2.0 + (point.longitude - camera.target.longitude) * pixelsPerDegree);
    }

    /**
     * Latitude maps to pixels linearly here. The HMS map uses the Mercator projection, which
     * stretches north-south spacing away from the equator, so points drawn here sit closer
     * together vertically than on a real map.
     */
    private static float y(LatLng point, CameraPosition camera, double pixelsPerDegree, int height) {
        return (float) (height / 2.0 - (point.latitude - camera.target.latitude) * pixelsPerDegree);
    }
}
