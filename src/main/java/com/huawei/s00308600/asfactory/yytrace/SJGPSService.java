/*
 * Runs the GPS side of tracking as a started Service: it registers one LocationListener on the GPS
 * provider, turns each fix into a BasePoint, hands it to SJGpsDisApi.addPoint and to an optional
 * static listener, and shows the current speed in a notification. Provider and status changes
 * update the notification and are reported through SJGpsDisApi.reportExceptionEvent. Registration
 * happens in onCreate and is retried on each start command while isMonitoring is false, and
 * onDestroy removes the listener. The update interval and distance come from static fields that
 * setOnConfig can change before registration.
 */
package com.huawei.s00308600.asfactory.yytrace;

import android.Manifest;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.huawei.s00308600.asfactory.R;
import com.huawei.s00308600.asfactory.bmobcn.ExceptionEventLogBO;
import com.huawei.s00308600.asfactory.entity.BasePoint;
import com.huawei.s00308600.asfactory.util.SJUIUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SJGPSService extends Service {

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    /**
     * Set only after requestLocationUpdates is called, so a start without location permission
     * leaves it false and the next onStartCommand tries again.
     */
    private boolean isMonitoring;

    /**
     * Minimum time in milliseconds and distance in meters between updates; they are read only when
     * the listener registers, so a change through setOnConfig applies to the next registration.
     */
    private static int MIN_TIME_BW_UPDATES = 2000;
    private static int MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /**
     * One event object reused by all provider callbacks; each report overwrites its fields first.
     */
    private ExceptionEventLogBO eventLogBO = new ExceptionEventLogBO();
    private int notifyID = 7001;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotifyBuilder;

    /**
     * Static so it can be set before the service starts; null means fixes go only to SJGpsDisApi.
     */
    private static SJLocationListener sjLocationListener;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The builder must exist before monitoring starts, because every location and provider
        // callback calls mNotifyBuilder.
        createNotifacation();
        startMonitorLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getOnlineConfig();
        if (!isMonitoring) {
            startMonitorLocation();
        }
        SJUIUtil.debugToast(getApplicationContext(), "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; a recreated
        // service goes through onCreate again and registers anew.
        return START_STICKY;
    }

    /**
     * Called from onCreate, and from a start command until it has registered, so a repeated
     * start command adds no second listener.
     */
    private void startMonitorLocation() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        final LocationListener locationListener = new LocationListener() {


            @Override
            public void onLocationChanged(Location location) {
                BasePoint basePoint = new BasePoint();
                basePoint.mLongitude = location.getLongitude();
                basePoint.mLatitude = location.getLatitude();
                basePoint.mAccuracy = location.getAccuracy();
                basePoint.mGpsSpeed = location.getSpeed();
                basePoint.mGpsTime = location.getTime();

                // Distance accumulation runs first, then the external listener, so that listener
                // sees every fix whether or not addPoint accepted it.
                SJGpsDisApi.getInstance().addPoint(basePoint);
                if (null != sjLocationListener) {
                    sjLocationListener.sLocationChanged(basePoint);
                }

                // Speed arrives in meters per second and is shown in km/h truncated to an int,
                // e.g. 4.2 m/s times 3.6 is 15.12, shown as 15.
                mNotifyBuilder.setContentText(getString(R.string.aar_speed) + (int) (location.getSpeed() * 3.6f) + "Km/h");
                mNotificationManager.notify(notifyID, mNotifyBuilder.build());
                SJUIUtil.debugToast(getApplicationContext(), "定位到了点" + basePoint.mLongitude + "," + basePoint.mLatitude + "|" + basePoint.mAccuracy);
            }


            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

                switch (status) {
                    case LocationProvider.AVAILABLE:
                        break;

                    case LocationProvider.OUT_OF_SERVICE:
                        eventLogBO.title = "gps服务不可用";
                        eventLogBO.detail = provider + " is out of service, and this is not expected to change in the near future";
                        mNotifyBuilder.setContentText(getString(R.string.aar_gps_out_service));
                        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        eventLogBO.title = "gps服务暂时不可用";
                        eventLogBO.detail = provider + " is temporarily unavailable but is expected to be available shortly";
                        mNotifyBuilder.setContentText(getString(R.string.aar_gps_temp_unavailable));
                        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
                        break;
                }
                // Runs for every status, including AVAILABLE, which leaves title and detail as the
                // last handler set them and only refreshes the time.
                eventLogBO.time = new Date().toString();
                SJGpsDisApi.getInstance().reportExceptionEvent(eventLogBO);

            }

            @Override
            public void onProviderEnabled(String provider) {
                eventLogBO.title = "司机已打开GPS";
                eventLogBO.detail = provider + " provider is enabled by the user";
                eventLogBO.time = new Date().toString();
                SJGpsDisApi.getInstance().reportExceptionEvent(eventLogBO);
            }

            @Override
            public void onProviderDisabled(String provider) {
                mNotifyBuilder.setContentText(getString(R.string.aar_gps_disable));
                mNotificationManager.notify(notifyID, mNotifyBuilder.build());

                eventLogBO.title = "司机已关闭GPS";
                eventLogBO.detail = provider + " provider is disabled by the user";
                eventLogBO.time = new Date().toString();
                SJGpsDisApi.getInstance().reportExceptionEvent(eventLogBO);
            }
        };
        // From API 23 location access is a runtime permission; without it the method returns
        // before registering, leaving mLocationListener and isMonitoring unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
        } else {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
        }
        // Kept so onDestroy can remove exactly this listener.
        mLocationListener = locationListener;
        isMonitoring = true;
    }


    void createNotifacation() {
        // The notification is only built here; it is posted when a callback calls notify with
        // notifyID, and each post replaces the previous one under that id.
        mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.aar_mrcar_is_running))
                .setSmallIcon(R.drawable.icon);
    }

    /**
     * Passing null stops forwarding; the value is shared by every instance of the service.
     */
    public static void setSjLocationListener(SJLocationListener sj) {
        sjLocationListener = sj;
    }

    void getOnlineConfig() {
    }

    /**
     * Each key in map gives the index of its entry in list; a missing key makes map.get return
     * null, which throws on unboxing, and a non-numeric value throws from parseInt or parseFloat.
     * An empty value keeps the current setting. Five values go to SJGpsDisApi statics, used from
     * the next addPoint call, and two to this class.
     */
    void setOnConfig(List<SJGPSConfigBO> list, HashMap<String, Integer> map) {
        String minTime = list.get(map.get("min_time_bw_update")).value;
        if (!TextUtils.isEmpty(minTime)) {
            MIN_TIME_BW_UPDATES = Integer.parseInt(minTime);
        }

        String minSpeed = list.get(map.get("min_gps_speed")).value;
        if (!TextUtils.isEmpty(minSpeed)) {
            SJGpsDisApi.MIN_GPS_SPEED = Float.parseFloat(minSpeed);
        }

        String minGpsAcc = list.get(map.get("min_gps_acc")).value;
        if (!TextUtils.isEmpty(minGpsAcc)) {
            SJGpsDisApi.MIN_GPS_ACC = Integer.parseInt(minGpsAcc);
        }

        String minDis = list.get(map.get("min_dis_for_update")).value;
        if (!TextUtils.isEmpty(minDis)) {
            MIN_DISTANCE_CHANGE_FOR_UPDATES = Integer.parseInt(minDis);
        }

        String gpsInterrupt = list.get(map.get("gps_interrupt_time")).value;
        if (!TextUtils.isEmpty(gpsInterrupt)) {
            SJGpsDisApi.gps_interrupt_time = Integer.parseInt(gpsInterrupt);
        }

        String maxGpsSpeed = list.get(map.get("max_gps_speed")).value;
        if (!TextUtils.isEmpty(maxGpsSpeed)) {
            SJGpsDisApi.MAX_GPS_SPEED = Float.parseFloat(maxGpsSpeed);
        }

        String is_report_error_point = list.get(map.get("is_report_error_point")).value;
        if (!TextUtils.isEmpty(is_report_error_point)) {
            SJGpsDisApi.is_report_error_point = is_report_error_point;
        }
    }


    @Override
    public void onDestroy() {
        // Removes the listener only if one was registered, then clears the flag so a new start
        // registers again.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
        isMonitoring = false;
    }
}
