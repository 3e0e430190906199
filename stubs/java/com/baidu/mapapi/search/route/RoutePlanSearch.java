// Stand-in for the Baidu Map SDK's RoutePlanSearch (not served by any registry): only the members this app calls.
// No routing service: a driving plan runs in straight legs from -> pass-by stops -> to.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers through the listener on the main thread, after the call returns.
 */
public class RoutePlanSearch {
    private static final double EARTH_RADIUS = 6378137;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Returns false when the option lacks a start or an end. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        List<LatLng> stops = new ArrayList<LatLng>();
        stops.add(option.from.getLocation());
        for (PlanNode node : option.passBy) {
            stops.add(node.getLocation());
        }
        stops.add(option.to.getLocation());

        DrivingRouteLine line = null;
        if (!stops.contains(null)) {
            List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
            for (int i = 1; i < stops.size(); i++) {
                LatLng a = stops.get(i - 1);
                LatLng b = stops.get(i);
                steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(a, b), (int) Math.round(distance(a, b))));
            }
            line = new DrivingRouteLine(steps);
        }
        final DrivingRouteResult result = new DrivingRouteResult(line);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
