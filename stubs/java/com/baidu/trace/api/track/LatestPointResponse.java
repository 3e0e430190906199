// Stand-in for the Baidu Trace SDK's LatestPointResponse (not served by any registry): only the members this app calls.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

/**
 * The newest point of an entity; null (status NO_DATA) when it has none.
 */
public class LatestPointResponse extends BaseResponse {
    private final String entityName;
    private final TrackPoint latestPoint;

    public LatestPointResponse(int tag, int status, String message, String entityName, TrackPoint latestPoint) {
        super(tag, status, message);
        this.entityName = entityName;
        this.latestPoint = latestPoint;
    }

    public String getEntityName() {
        return entityName;
    }

    public TrackPoint getLatestPoint() {
        return latestPoint;
    }
}
