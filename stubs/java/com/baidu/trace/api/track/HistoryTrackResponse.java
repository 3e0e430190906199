// Stand-in for the Baidu Trace SDK's HistoryTrackResponse (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

import java.util.List;

/**
 * One page of a track: getSize() points on this page out of getTotal().
 */
public class HistoryTrackResponse extends BaseResponse {
    private final String entityName;
    private final int total;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int tag, int status, String message, String entityName, int total,
            List<TrackPoint> trackPoints) {
        super(tag, status, message);
        this.entityName = entityName;
        this.total = total;
        this.trackPoints = trackPoints;
    }

    public String getEntityName() {
        return entityName;
    }

    public int getTotal() {
        return total;
    }

    public int getSize() {
        return trackPoints.size();
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
