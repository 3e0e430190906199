// Stand-in for the Baidu Map SDK's DrivingRouteLine (not served by any registry): only the members this app calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A driving route: one step per leg between consecutive stops; distances in metres.
 */
public class DrivingRouteLine {
    private final List<DrivingStep> steps;

    DrivingRouteLine(List<DrivingStep> steps) {
        this.steps = Collections.unmodifiableList(new ArrayList<DrivingStep>(steps));
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public int getDistance() {
        int distance = 0;
        for (DrivingStep step : steps) {
            distance += step.getDistance();
        }
        return distance;
    }

    public static class DrivingStep {
        private final List<LatLng> wayPoints;
        private final int distance;

        DrivingStep(List<LatLng> wayPoints, int distance) {
            this.wayPoints = wayPoints;
            this.distance = distance;
        }

        /** The points the step runs through, first to last. */
        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public int getDistance() {
            return distance;
        }
    }
}
