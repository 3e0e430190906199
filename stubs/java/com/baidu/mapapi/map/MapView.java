// Stand-in for the Baidu Map SDK's MapView (not served by any registry): only the members this app calls.
// No map tiles: it paints a plain background with the map's polylines and markers fitted to the framed area.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The map is "loaded" once the view is first attached to a window: OnMapLoadedCallback runs then,
 * on the main thread.
 */
public class MapView extends View {
    private static final double MIN_SPAN = 0.005;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControls = true;
    private boolean loaded;
    private boolean destroyed;

    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (!loaded && !destroyed) {
                loaded = true;
                map.loaded();
            }
        }
    };

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    public void onResume() {
        if (!loaded && !destroyed && isAttachedToWindow()) {
            post(loadTask);
        }
        invalidate();
    }

    /** A load still waiting is put off until onResume. */
    public void onPause() {
        removeCallbacks(loadTask);
    }

    public void onDestroy() {
        destroyed = true;
        removeCallbacks(loadTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded && !destroyed) {
            post(loadTask);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(0xEA, 0xF0, 0xE2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(0xCF, 0xD8, 0xC6));
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(w * i / 4f, 0, w * i / 4f, h, paint);
            canvas.drawLine(0, h * i / 4f, w, h * i / 4f, paint);
        }

        List<Overlay> overlays = new ArrayList<Overlay>(map.getOverlays());
        LatLngBounds frame = map.getMapStatus().bound;
        if (frame == null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean any = false;
            for (Overlay overlay : overlays) {
                for (LatLng point : pointsOf(overlay)) {
                    builder.include(point);
                    any = true;
                }
            }
            frame = any ? builder.build() : null;
        }
        if (frame != null) {
            Collections.sort(overlays, new Comparator<Overlay>() {
                @Override
                public int compare(Overlay a, Overlay b) {
                    return a.zIndex - b.zIndex;
                }
            });
            LatLng centre = frame.getCenter();
            double latSpan = Math.max(frame.northeast.latitude - frame.southwest.latitude, MIN_SPAN) * 1.25;
            double lngSpan = Math.max(frame.northeast.longitude - frame.southwest.longitude, MIN_SPAN) * 1.25;
            for (Overlay overlay : overlays) {
                if (overlay instanceof Polyline) {
                    Polyline line = (Polyline) overlay;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(line.getColor());
                    paint.setStrokeWidth(line.getWidth());
                    List<LatLng> points = line.getPoints();
                    for (int i = 1; i < points.size(); i++) {
                        canvas.drawLine(x(points.get(i - 1), centre, lngSpan, w), y(points.get(i - 1), centre, latSpan, h),
                                x(points.get(i), centre, lngSpan, w), y(points.get(i), centre, latSpan, h), paint);
                    }
                } else if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    float px = x(marker.getPosition(), centre, lngSpan, w);
                    float py = y(marker.getPosition(), centre, latSpan, h);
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
        }

        // The + and - are only painted. This view handles no touches, so they change nothing,
        // unlike the SDK's zoom buttons, which zoom the map in and out.
        if (zoomControls) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(w - 56, h - 112, w - 8, h - 8, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(32);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("+", w - 32, h - 70, paint);
            canvas.drawText("-", w - 32, h - 20, paint);
        }
    }

    private static List<LatLng> pointsOf(Overlay overlay) {
        if (overlay instanceof Polyline) {
            return ((Polyline) overlay).getPoints();
        }
        return Collections.singletonList(((Marker) overlay).getPosition());
    }

    private static float x(LatLng point, LatLng centre, double lngSpan, int width) {
        return (float) (width / 2.0 + (point.longitude - centre.longitude) / lngSpan * width);
    }

    private static float y(LatLng point, LatLng centre, double latSpan, int height) {
        return (float) (height / 2.0 - (point.latitude - centre.latitude) / latSpan * height);
    }
}
