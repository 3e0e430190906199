/*
 * Turns each Baidu location fix into four steps, run in this order. It publishes the fix as the
 * app's current location. It checks the speed and, after enough over-limit fixes in a row, plays
 * an alert and reports the speed. It writes a track row for each running order. It posts the
 * position to the track server. Fixes come in through onLocationChange and are queued to Myhandle,
 * which runs those steps. Bound clients use GpsBinder to add and remove orders in the shared
 * RunningAllotWrapper, which decides which rows save writes. At creation the service starts
 * location and GPS distance tracking and asks the server whether to open a Netty TCP channel.
 */
package com.huawei.bocar_driver.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar_driver.M.DB.form.CarTrackForm;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.P.DB.form.CarTrackDBAdapter;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.RunningAllotWrapper;
import com.huawei.bocar_driver.entity.Driver;
import com.huawei.bocar_driver.entity.GpsUploadBean;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.map.BaiduLocationManager;
import com.huawei.bocar_driver.map.LocationChangeListener;
import com.huawei.bocar_driver.param.SpeedParam;
import com.huawei.bocar_driver.project.param.ProjectOrder;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.NettyClientBootstrap;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.s00308600.asfactory.util.SJUtil;
import com.huawei.s00308600.asfactory.yytrace.SJGpsDisApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Package: com.huawei.bocar_driver.service</p>
 **/
public class GpsService extends Service implements LocationChangeListener {
    private static final String TAG = "gpsService";
    /**
     * Shared by GpsBinder, which adds and removes orders, and save, which writes one track row for
     * each order it holds.
     */
    private RunningAllotWrapper runningWrapper;
    private MediaPlayer mediaPlayer = null;
    private boolean isbOverspeed;
    /**
     * Both limits are recomputed from the driver on every fix, so a change to the driver's
     * settings takes effect at the next fix.
     */
    private int speedLimit;
    private int speedSecondTime;
    /**
     * Counts over-limit fixes in a row. Any fix that is not over the limit resets it to 0.
     */
    private int index = 0;
    /**
     * Parses the time strings from BDLocation.getTime(). SimpleDateFormat is not thread-safe; here
     * it is used only by save, which runs from the handler.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * One track object is reused for every insert. save sets each order-specific field again
     * before each insert.
     */
    CarTrackForm carTrackDB = new CarTrackForm();

    /**
     * Location fixes are queued here so the processing runs as handler messages rather than inside
     * the location callback.
     */
    private Myhandle mhandle = new Myhandle(this);

    private static final class Myhandle extends SafeHandler<GpsService> {

        public Myhandle(GpsService instance) {
            super(instance);
        }

        @Override
        protected void handleMessage(GpsService instance, Message msg) {
            // Only what 0 is handled. It carries a BDLocation in obj, and a message whose obj is
            // null is dropped.
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        BDLocation location = (BDLocation) msg.obj;
                        // The fix is published to the shared holders first. The speed, storage and
                        // upload steps that follow each work only on the location passed in.
                        BaiduLocationManager.getInstance().setCurrentBDlocation(location);
                        MyApplication.getInstance().setBdLocation(location);
                        instance.onOverSpeed(location);
                        instance.save(location);
                        instance.uploadPostionToNet(location);
                        Log.d("netty","经纬度：" + location.getLatitude() + "==" + location.getLongitude());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        runningWrapper = new RunningAllotWrapper();
        BaiduLocationManager.getInstance().startLocation();
        BaiduLocationManager.getInstance().requesChageListener(this);
        SJGpsDisApi.getInstance().startGPSService();
        // The alert sound is loaded once and reused. Looping is off, so each start plays it a
        // single time.
        mediaPlayer = MediaPlayer.create(GpsService.this,
                R.raw.overspeed);        //超速提醒
        mediaPlayer.setLooping(false);

        // Needs a logged-in driver: without one no request is sent.
        getTcpshift();

    }


    @Override
    public void onDestroy() {
        // Unregistering stops further fixes from arriving before the player is released.
        BaiduLocationManager.getInstance().unrequesChageListener(this);
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new GpsBinder, but every binder acts on this same service and its
        // runningWrapper.
        return new GpsBinder();
    }

    @Override
    public void onLocationChange(BDLocation bdLocation) {
        // Message.obtain takes a message from the pool. Setting what to 0 selects the location
        // case in Myhandle.
        Message msg = Message.obtain();
        msg.obj = bdLocation;
        msg.what = 0;
        mhandle.sendMessage(msg);
    }


    /**
     * 超速提醒
     */
    public void onOverSpeed(BDLocation bdLocation) {
        Driver driver = MyApplication.getInstance().getDriver();
        // With no logged-in driver, no speed check runs and index keeps its last value.
        if (driver == null) return;
        speedLimit = driver.getSpeedLimit();
       if (driver.getSpeedSecond() != null && driver.getSpeedSecond() > 0) {
           // This is integer division. A speedSecond of 30 gives 30 / 5 + 1 = 7 fixes, and 12
           // gives 3. A null or non-positive value uses 16.
           speedSecondTime = (driver.getSpeedSecond() / 5 + 1);
        } else {
            speedSecondTime = 16;
        }
        // A fix counts as over the limit only when its speed is above speedLimit and below 260.
        // Any other fix, including one at 260 or more, resets the count.
        if (bdLocation.getSpeed() > speedLimit && bdLocation.getSpeed() < 260) {
            isbOverspeed = true;
            index++;
        } else {
            isbOverspeed = false;
            index = 0;
        }
        // Fires only when the count equals the threshold exactly, so a long over-limit run alerts
        // and reports once. With a threshold of 7, the 7th fix in a row triggers it and the 8th
        // and later do not, until some fix resets index to 0.
        if (isbOverspeed && index == speedSecondTime){
            mediaPlayer.start();
            overspeed(bdLocation,bdLocation.getSpeed());
        }

    }

    /**
     * Sends one speed record with the driver, country, city, office, speed and position, and
     * passes no listener for the response.
     */
    private void overspeed(BDLocation bdLocation, double speed) {
        SpeedParam speedParam = new SpeedParam();
        Driver driver = MyApplication.getInstance().getDriver();
        speedParam.driverId = driver.getId();
        // An empty country or city becomes 0. A non-numeric value makes parseInt throw
        // NumberFormatException.
        speedParam.countryId = Integer.parseInt(TextUtils.isEmpty(driver.getCountry()) ? "0" : driver.getCountry());
        speedParam.cityId = Integer.parseInt(TextUtils.isEmpty(driver.getCity()) ? "0" : driver.getCity());
        speedParam.officeId = driver.getOfficeId();
        speedParam.speedKM = speed;
        if (bdLocation != null) {
            speedParam.posLon = bdLocation.getLongitude();
            speedParam.posLat = bdLocation.getLatitude();
        } else {
            speedParam.posLon = 0d;
            speedParam.posLat = 0d;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("param", Common.writeValueAsString(speedParam));
        HttpUtils.getContentAsync(MyApplication.getInstance(),MyApplication.getInstance().getHost()
                + "app/driver/add_speed.do", map, null);
    }

    private void save(BDLocation bdLocation) {
        // A logged-in driver supplies the driver id. Otherwise the project login's work number is
        // parsed as the integer id, so a non-numeric work number throws here.
        if (MyApplication.getInstance().isLogin()){
            carTrackDB.setDriverId(MyApplication.getInstance().getDriver().getId());
        } else{
            carTrackDB.setDriverId(Integer.parseInt(MyApplication.getInstance().getProjectLoginParam().getWorkNo()));
        }
        carTrackDB.setPosLat("" + bdLocation.getLatitude());
        carTrackDB.setPosLon("" + bdLocation.getLongitude());
        carTrackDB.setSpeed((double) bdLocation.getSpeed());
        carTrackDB.setProvider("baidu");
        try {
            // Falls back to the current time when the fix's time string is missing or does not
            // match the yyyy-MM-dd HH:mm:ss pattern.
            carTrackDB.setUpdated(sdf.parse(bdLocation.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            carTrackDB.setUpdated(new Date());
        }
        carTrackDB.setAccuracy((double) bdLocation.getRadius());
        // Nothing is stored while no order is running, so track rows exist only for running
        // orders.
        if (runningWrapper.isRunning()) {
            // Writes one row per running order. With two running allots and one project order, a
            // single fix inserts three rows that differ in order id, phone, odometer, allot number
            // and car type.
            for (OrderAllot orderAllot : runningWrapper.getRunningAllots()) {
                if (orderAllot == null) continue;
                carTrackDB.setOrderAllot(orderAllot.getId());
                carTrackDB.setDriverPhone(orderAllot.getDriverPhone());
                carTrackDB.setAllotNumber(orderAllot.getAllotNumber());
                carTrackDB.setHodometerNumber("1");
                carTrackDB.setOdometer(orderAllot.getOdometer());
                carTrackDB.setCarType("MRCAR");
                new CarTrackDBAdapter(MyApplication.getInstance()).insert(carTrackDB);
            }
            for (ProjectOrder projectOrderAllot : runningWrapper.getRunningProjectOrderAllots()) {
                if (projectOrderAllot == null) continue;

                carTrackDB.setOrderAllot(projectOrderAllot.getId());
                carTrackDB.setDriverPhone(MyApplication.getInstance().getProjectDriver().getPhone());
                carTrackDB.setOdometer(projectOrderAllot.getGpsMileage());
                // Project orders have no allot number, so an empty string replaces the value left
                // by the allot loop.
                carTrackDB.setAllotNumber("");
                carTrackDB.setHodometerNumber("1");
                carTrackDB.setCarType("PVRM");
                new CarTrackDBAdapter(MyApplication.getInstance()).insert(carTrackDB);
            }
        }
    }


    private void uploadPostionToNet(BDLocation bdLocation) {

        // The upload happens only when a phone number is stored in preferences under "phoneNo".
        // That number is sent as the work number, along with latitude and longitude only.
        String workNo = PreferencesWrapper.getInstance().getPreferenceStringValue("phoneNo");

        if(bdLocation == null || TextUtils.isEmpty(workNo))
            return;
        GpsUploadBean gpsUploadBean = new GpsUploadBean();
        gpsUploadBean.setPosLat(bdLocation.getLatitude());
        gpsUploadBean.setPosLon(bdLocation.getLongitude());
        gpsUploadBean.setWorkNo(workNo);

        HashMap<String, String> map = new HashMap<>();
        map.put("param", Common.writeValueAsString(gpsUploadBean));
        // Goes to the track URL rather than to the main host that overspeed uses.
        HttpUtils.getContentDeleteLogCat(MyApplication.getInstance(),MyApplication.getInstance().getTrackUrl("app/common/uploadPosition"), map, null,true);
    }





    /**
     * Orders added here are the ones save writes track rows for. An order keeps getting rows until
     * endOrder removes it. A null order is ignored by each method.
     */
    public class GpsBinder extends Binder {


        public GpsService getService() {
            return GpsService.this;
        }


        public void startOrder(OrderAllot myOrder) {
            if (myOrder == null) return;
            runningWrapper.addRunningAllots(myOrder);
            // Stores the current SJGpsDisApi distance under the allot number when the order
            // starts. endOrder deletes that key.
            SJUtil.putFloat(getApplication(),myOrder.getAllotNumber(),SJGpsDisApi.getGpsDis());
        }

        public void endOrder(OrderAllot myOrder) {
            if (myOrder == null) return;
            runningWrapper.removeRunningAllots(myOrder);
            SJUtil.removeKey(getApplication(),myOrder.getAllotNumber());
        }

        /**
         * Project orders only join the running set; no distance reading is stored for them.
         */
        public void startOrder(ProjectOrder projectOrderAllot) {
            if (projectOrderAllot == null) return;
            runningWrapper.addRunningAllots(projectOrderAllot);
        }

        public void endOrder(ProjectOrder projectOrderAllot) {
            if (projectOrderAllot == null) return;
            runningWrapper.removeRunningAllots(projectOrderAllot);
        }
    }


    /**
     * Host and port come from NettyClientBootstrap's own getters. If construction is interrupted,
     * the exception is only printed.
     */
    public static void openTcpchannel(int deom, String tcpHostname) {
        Log.d("netty", "connect server  开始---------");
        try {
            NettyClientBootstrap b = new NettyClientBootstrap(NettyClientBootstrap.getPort(), NettyClientBootstrap.getHost());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void getTcpshift() {

        // With no logged-in driver, the server is not asked and no TCP channel opens.
        Driver driver = MyApplication.getInstance().getDriver();
        if (driver == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("inputType", "D");
        map.put("userId", String.valueOf(driver.getId()));
        map.put("version", "30");
        HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication.getInstance().getUrl("common/check_user_roles.do"),
                map, new RequestListener(MyApplication.getInstance(), false) {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            // The response must contain data.isOpen. If either part is missing,
                            // getJSONObject or getBoolean throws JSONException, which is caught
                            // below, and the channel stays closed.
                            Boolean data = jsonObject.getJSONObject("data").getBoolean("isOpen");
                            if (data) {
                                openTcpchannel(12312, "203.0.113.10");
                                Log.d("tcpshift", "--result-------shitf_result_tcp---------开关" + data);
                            }
                            Log.d("tcpshift", "--result-------shitf_result_tcp---------开关" + data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Errors get only the default RequestListener handling, so the channel is
                        // not opened.
                        super.onError(msg);
                    }
                });
    }

}
