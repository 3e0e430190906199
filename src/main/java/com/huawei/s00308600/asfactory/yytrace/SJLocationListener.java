package com.huawei.s00308600.asfactory.yytrace;

import com.huawei.s00308600.asfactory.entity.BasePoint;

/**
 * Told of every GPS point SJGPSService receives.
 */
public interface SJLocationListener {
    /**
     * Called once for every point SJGPSService receives, with that point's time and accuracy.
     */
    void sLocationChanged(BasePoint basePoint);
}
