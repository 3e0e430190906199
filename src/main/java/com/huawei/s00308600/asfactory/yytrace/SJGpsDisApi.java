/*
 * Keeps a running GPS distance from the BasePoints SJGPSService sends to addPoint, saving the
 * total through SJUtil under the key gpsDis so getGpsDis can restore it. Points below the speed
 * floor are ignored, inaccurate or too fast points go to reportPoint, and long gaps between
 * accepted points go to reportExceptionEvent. The thresholds are package-level statics that
 * SJGPSService.setOnConfig may overwrite. init must be called before startGPSService, addPoint or
 * getGpsDis, since they use appContext.
 */
package com.huawei.s00308600.asfactory.yytrace;

import android.content.Context;
import android.content.Intent;

import com.huawei.s00308600.asfactory.AARConfig;
import com.huawei.s00308600.asfactory.bmobcn.ExceptionEventLogBO;
import com.huawei.s00308600.asfactory.entity.BasePoint;
import com.huawei.s00308600.asfactory.util.SJUtil;

import java.util.Date;
import java.util.LinkedList;

public class SJGpsDisApi {

    private static SJGpsDisApi instance = null;
    private static Context appContext;

    private static LinkedList<BasePoint> pointsList = new LinkedList<>();
    /**
     * Last accepted point and start of the next segment; static, so it lives as long as the
     * process.
     */
    private static BasePoint lastPoint = null;
    private static float gpsDis = 0;
    private int MAX_POINT_LIST_LENGTH = 15;
    static float MIN_GPS_SPEED = 0.3f;
    // 定位精度阈值，默认35米
    static int MIN_GPS_ACC = 35;
    /**
     * Upper bound in m/s, the unit Location.getSpeed reports, so 56 m/s is 201.6 km/h.
     */
    static float MAX_GPS_SPEED = 56f;
    /**
     * Gap limit in seconds between two accepted points.
     */
    static int gps_interrupt_time = 120;
    static String is_report_error_point = "N";

    private SJGpsDisApi() {

    }

    /**
     * 初始化上下文
     */
    public static void init(Context context) {
        appContext = context;
    }

    /**
     * 返回实例
     */
    public static SJGpsDisApi getInstance() {
        if (null == instance) {
            instance = new SJGpsDisApi();
        }
        return instance;
    }

    /**
     * 开始采集GPS位置并计算GPS距离
     */
    public void startGPSService() {
        appContext.startService(new Intent(appContext, SJGPSService.class));

        // The flags are set before startService, so a second call skips the start;
        // SBDYYTraceApi.stopTrace clears them again.
        if (!SJMonitorService.isRunning) {//如果没有开启防kill service
            Intent intent = new Intent(appContext, SJMonitorService.class);
            SJMonitorService.isCheck = true;
            SJMonitorService.isRunning = true;
            appContext.startService(intent);
        }

    }

    /**
     * 累加有效点之间的距离；精度或速度超限的点单独上报
     */
    protected void addPoint(BasePoint basePoint) {
        //速度低于阈值的点不参与距离计算
        if (basePoint.mGpsSpeed < MIN_GPS_SPEED) {
            return;
        }
        // E.g. accuracy 40 m exceeds 35 and speed 60 m/s exceeds 56; either point is reported and
        // kept out of the distance.
        if (basePoint.mAccuracy > MIN_GPS_ACC || basePoint.mGpsSpeed > MAX_GPS_SPEED) {
            reportPoint(basePoint, AARConfig.getEntityName());
            return;
        }
        // The first accepted point only seeds lastPoint, since a distance needs two points.
        if (lastPoint == null) {
            lastPoint = basePoint;
            return;
        }

        // A zero total is treated as not yet loaded, so the saved value is read back before
        // adding; while it truly is zero it is reread on each call.
        if (0 == gpsDis) {
            gpsDis = SJUtil.getFloat(appContext, "gpsDis");
        }

        float distance = SJUtil.calculateLineDistance(lastPoint, basePoint);
        gpsDis += distance;
        long intermitTime = basePoint.mGpsTime - lastPoint.mGpsTime;

        // Gap in whole seconds by integer division, e.g. 150900 ms gives 150, over 120, and the
        // report title says 2 minutes (150 / 60); the segment distance was already added either
        // way.
        if (intermitTime / 1000 > gps_interrupt_time) {
            reportBigInterruptedPoint(intermitTime / 1000, lastPoint, basePoint);
        }
        lastPoint = basePoint;

        // Saves the total after each accepted segment, so after a process restart getGpsDis finds
        // the static at zero and reads this value back.
        SJUtil.putFloatbyApply(appContext, "gpsDis", gpsDis);
    }


    void reportBigInterruptedPoint(long intermit, BasePoint lastPoint, BasePoint basePoint) {
        ExceptionEventLogBO ex = new ExceptionEventLogBO();
        ex.title = "两点时间间隔大于" + intermit / 60 + "分";
        ex.detail = "p1:{Lon:" + lastPoint.mLongitude + ",Lnt:" + lastPoint.mLatitude + ",Acc:" + lastPoint.mAccuracy + ",Speed:" + lastPoint.mGpsSpeed + ",time:" + lastPoint.mGpsTime + "},p2:{Lon:" + basePoint.mLongitude + ",Lnt:" + basePoint.mLatitude + ",Acc:" + basePoint.mAccuracy + ",Speed:" + basePoint.mGpsSpeed + ",time:" + basePoint.mGpsTime + "}";
        ex.time = new Date().toString();
        reportExceptionEvent(ex);
    }

    private void reducedLinkedList() {
        BasePoint lastPoint = pointsList.getLast();
        pointsList.clear();
        pointsList.add(lastPoint);
    }


    /**
     * 获取GPSDistanceApi内保存的GPS距离
     */
    public static float getGpsDis() {
        if (0 == gpsDis) {
            gpsDis = SJUtil.getFloat(appContext, "gpsDis");
        }

        return gpsDis;
    }

    public void reportPoint(BasePoint basePoint, String driverId) {
    }

    public void reportExceptionEvent(ExceptionEventLogBO eventLogBO) {
    }
}
