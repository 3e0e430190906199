package com.huawei.s00308600.asfactory.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.huawei.s00308600.asfactory.entity.BasePoint;

/**
 * Float values kept in the shared "AARSP" preferences file, and the distance between two points.
 */
public class SJUtil {

    private static final String SP_NAME = "AARSP";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when nothing is stored under the key.
     */
    public static float getFloat(Context context, String key) {
        // A stored 0 and a missing key read the same.
        return getSp(context).getFloat(key, 0f);
    }

    /**
     * Written at once (commit).
     */
    public static void putFloat(Context context, String key, float value) {
        // commit blocks the calling thread until the write has finished.
        getSp(context).edit().putFloat(key, value).commit();
    }

    /**
     * Written in the background (apply), for frequent updates.
     */
    public static void putFloatbyApply(Context context, String key, float value) {
        getSp(context).edit().putFloat(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        getSp(context).edit().remove(key).commit();
    }

    /**
     * 两点间的直线距离，单位米
     */
    public static float calculateLineDistance(BasePoint start, BasePoint end) {
        // distanceBetween puts the distance in results[0]; a longer array would also receive the
        // bearings. For example, points 0.001° of latitude apart are about 111 m apart.
        float[] results = new float[1];
        Location.distanceBetween(start.mLatitude, start.mLongitude, end.mLatitude, end.mLongitude, results);
        return results[0];
    }
}
