// Stand-in for the Baidu Trace SDK's ProcessOption (not served by any registry): only the members this app calls.
package com.baidu.trace.model;

/**
 * Track correction switches of a query; the stand-in keeps the points as gathered, so they are
 * only carried.
 */
public class ProcessOption {
    private boolean needDenoise;
    private boolean needMapMatch;
    private boolean needVacuate;
    private int radiusThreshold;

    public void setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
    }

    public void setNeedMapMatch(boolean needMapMatch) {
        this.needMapMatch = needMapMatch;
    }

    public void setNeedVacuate(boolean needVacuate) {
        this.needVacuate = needVacuate;
    }

    public void setRadiusThreshold(int radiusThreshold) {
        this.radiusThreshold = radiusThreshold;
    }
}
