/*
 * Draws one driving route on a Baidu map as a single polyline and can zoom the map to fit it.
 * setData stores the route, and addToMap and zoomToSpan each rebuild the point list from it
 * through getRoutePoints. Before setData, or with a null route, both calls do nothing.
 */
package com.huawei.s00308600.asfactory.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：把一条驾车路线画成折线，并可把地图缩放到整条路线
 */
public class DrivingRouteOverlay {

    private static final int ROUTE_COLOR = 0xCC3A7BD5;
    private static final int ROUTE_WIDTH = 10;

    private final BaiduMap baiduMap;
    /**
     * Null until setData; replacing it affects only later calls, and polylines already added stay
     * on the map.
     */
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * Adds the route as one polyline; a route with fewer than two points draws nothing.
     */
    public void addToMap() {
        List<LatLng> points = getRoutePoints();
        if (points.size() < 2) {
            return;
        }
        baiduMap.addOverlay(new PolylineOptions().points(points).color(ROUTE_COLOR).width(ROUTE_WIDTH));
    }

    /**
     * 缩放地图，使所有路线点都在视野内
     */
    public void zoomToSpan() {
        List<LatLng> points = getRoutePoints();
        if (points.isEmpty()) {
            return;
        }
        // The builder grows a box around every included point, so a single-point route gives
        // bounds of zero size.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * The points of all steps in order; a step's first point is skipped when it repeats the
     * previous step's last one.
     */
    private List<LatLng> getRoutePoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (routeLine == null) {
            return points;
        }
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            for (LatLng point : step.getWayPoints()) {
                // Only the last added point is compared, so steps [A,B] and [B,C] give A,B,C,
                // while a repeat further back is kept.
                if (points.isEmpty() || !samePoint(points.get(points.size() - 1), point)) {
                    points.add(point);
                }
            }
        }
        return points;
    }

    private static boolean samePoint(LatLng a, LatLng b) {
        // Exact double equality, so points that differ by even a tiny amount both stay.
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }
}
