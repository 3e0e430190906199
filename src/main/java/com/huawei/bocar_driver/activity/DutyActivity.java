/*
 * Lets a driver switch between on-duty and off-duty with a slide button while a clock shows the
 * current time. On creation it downloads and caches the evaluation report, starts a background
 * thread that updates the time every two seconds, and sets the slider and background from the
 * saved "study_state" preference. Each toggle requests the current location and posts it with the
 * new state. The state is saved only after a successful reply; a location or request failure
 * resets the slider to the saved value. onDestroy interrupts the clock thread to stop it.
 */
package com.huawei.bocar_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.huawei.bocar_driver.Constant;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.RunningAllotWrapper;
import com.huawei.bocar_driver.entity.EvalReport;
import com.huawei.bocar_driver.map.BaiduLocationManager;
import com.huawei.bocar_driver.map.CurrentlocationListener;
import com.huawei.bocar_driver.param.DriverDutyParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.CacheDataUtil;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.view.SlidButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DutyActivity extends MyActivity implements SlidButton.OnChangedListener {
    private SlidButton slipBtn;
    private TextView tvTime;
    private TextView tvAmPm;
    private RelativeLayout attendanceLayoutBg;
    /**
     * Clock thread started by showDataTime and interrupted in onDestroy; it stays null until
     * showDataTime runs.
     */
    private Thread tempThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bocar_stuty_state);
        initViews();
    }

    /**
     * The views must be found before showDataTime and showCurState, which write to them.
     */
    protected void initViews() {
        super.initViews();
        attendanceLayoutBg = (RelativeLayout) findViewById(R.id.attendance_layout_bg);
        tvAmPm = (TextView) findViewById(R.id.attendance_am_pm);
        tvTime = (TextView) findViewById(R.id.attendance_time);

        slipBtn = (SlidButton) findViewById(R.id.slipBtn);
        slipBtn.SetOnChangedListener(this);

        setData();
        showDataTime();
        showCurState();
    }

    /**
     * Downloads the driver's evaluation report and saves it under the evaluation cache name; if
     * parsing throws, the save is skipped and the cache keeps its old entry.
     */
    private void setData() {
        CacheDataUtil<EvalReport> cachedata = new CacheDataUtil<EvalReport>();
        EvalReport oldeval = cachedata.get(Constant.getEvalReportCacheName(), EvalReport.class);
        if (oldeval != null) {
            String flower = oldeval.getOverallRating().trim();
            String msg = oldeval.getLoveCount().trim();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("driverId", "" + MyApplication.getInstance().getDriver().getId());
        HttpUtils.getContentAsync(getApplication(), getUrl("app/driver/driver_eval.do"), params,
                new RequestListener(this, false) {

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JsonParser<EvalReport> parser = new JsonParser<EvalReport>();
                            EvalReport eval = parser.parserEntity(content, EvalReport.class);
                            CacheDataUtil<EvalReport> cachedata = new CacheDataUtil<EvalReport>();
                            cachedata.save(Constant.getEvalReportCacheName(), eval);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void showDataTime() {
        // "HH:mm aa" gives a 24-hour time and a marker such as "14:05 PM", which is split on the
        // space into "14:05" and "PM".
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm aa");
        tempThread = new Thread() {
            public void run() {
                while (true) {
                    // refresh the displayed time on every tick
                    final String[] times = simpleDateFormat.format(new Date()).split(" ");
                    // Views may only be changed on the UI thread, so the new text is posted there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tvTime.setText(times[0]);
                            tvAmPm.setText(times[1]);
                        }
                    });
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        tempThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tempThread != null) {
            tempThread.interrupt();
        }
    }

    /**
     * The checked state shows the off-work background, and the unchecked state shows the on-work
     * one.
     */
    private void setBackground() {
        int resId = slipBtn.getCheckState() ? R.drawable.attendance_off_work
                : R.drawable.attendance_on_work;
        attendanceLayoutBg.setBackgroundResource(resId);
    }

    private void showCurState() {
        PreferencesWrapper preWrap = PreferencesWrapper.getInstance();
        // Defaults to true, meaning checked, when nothing has been saved.
        boolean isDuty = preWrap.getPreferenceBooleanValue("study_state", true);
        slipBtn.setCheckState(isDuty);
        setBackground();
    }

    // 提交地址
    public void OnChanged(final boolean checkState) {
        // When checkState is true, checkAllRunningAllots runs before the location request; in
        // either case the new state is sent only after a location is obtained.
        if (checkState) {
            RunningAllotWrapper raw = new RunningAllotWrapper();
            raw.checkAllRunningAllots();
        }
        BaiduLocationManager bm = BaiduLocationManager.getInstance();
        bm.requesCurrentLocation(new CurrentlocationListener() {
            @Override
            public void onSuccessLocation(BDLocation location) {
                updateAttendance(checkState, location);
            }

            @Override
            public void onErrorLocation(BDLocation location) {
                toast(R.string.str_duty_no_location);
                // Without a location nothing is sent, so the slider returns to the saved state.
                showCurState();
            }
        });
    }

    private void updateAttendance(final boolean checkState, BDLocation location) {
        Integer driverId = MyApplication.getInstance().getDriver().getId();
        // Checked is sent as "F", unchecked as "O".
        String status = checkState ? "F" : "O";
        Double lng = location.getLongitude();
        Double lat = location.getLatitude();
        String address = location.getAddress().address;
        DriverDutyParam param = new DriverDutyParam(driverId, status, lng, lat, address);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("param", Common.writeValueAsString(param));

        HttpUtils.getContentAsync(getApplication(), getUrl("app/driver/attendance.do"), parameters,
                new RequestListener(this, true) {
                    @Override
                    public void onSuccess(String content) {
                        PreferencesWrapper preWrap = PreferencesWrapper.getInstance();
                        // The preference changes only after the server accepts the update, so a
                        // failed request keeps the previous state.
                        preWrap.setPreferenceBooleanValue("study_state", checkState);
                        setBackground();
                        toast(R.string.str_duty_opt_success);
                        final Intent flag = new Intent();
                        // Sent through the application context, and only after a successful
                        // update.
                        flag.setAction("com.huawei.bocar_driver.Refrush_duty");
                        MyApplication.getInstance().sendBroadcast(flag);
                    }

                    @Override
                    public void onError(String errorStr) {
                        // Both failure paths restore the slider from the unchanged preference and
                        // show the same failure message.
                        showCurState();
                        toast(R.string.str_duty_opt_fail);
                    }

                    @Override
                    public void onException(Exception e) {
                        showCurState();
                        toast(R.string.str_duty_opt_fail);
                    }
                });
    }
}
