// Stand-in for the Baidu Trace SDK's EntityInfo (not served by any registry): only the members this app calls.
package com.baidu.trace.api.entity;

import com.baidu.trace.api.track.TrackPoint;

/**
 * An entity and its newest point.
 */
public class EntityInfo {
    private final String entityName;
    private final TrackPoint latestLocation;

    public EntityInfo(String entityName, TrackPoint latestLocation) {
        this.entityName = entityName;
        this.latestLocation = latestLocation;
    }

    public String getEntityName() {
        return entityName;
    }

    public TrackPoint getLatestLocation() {
        return latestLocation;
    }
}
