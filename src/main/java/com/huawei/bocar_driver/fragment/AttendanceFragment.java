/*
 * Shows the driver's attendance screen: a ticking clock, a list of today's punches, and an on-duty
 * and an off-duty button that send a punch with the current location. Each time the fragment is
 * shown, it gets a location and posts action "0" to newattendance.do; the reply's attType and
 * isPunch decide how updateUi draws and enables the buttons. A button press goes through
 * onClickAttendence to doAttendence, which disables that button and asks LocationUtil for a
 * location. The location reaches locationSuccess, which posts action "1" with the button's tag and
 * onTag. The fields attType, isP and carType are shared by these steps: each success path
 * overwrites them, and every error path reads attType to restore the button images. A successful
 * punch caches a record, redraws the list, and after two seconds sends SUCCESSUI to restore the
 * normal layout.
 */
package com.huawei.bocar_driver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDLocation;
import com.huawei.bocar_driver.Constant;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.P.OrderManager;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.AttendanceHistoryActivity;
import com.huawei.bocar_driver.activity.MyActivity;
import com.huawei.bocar_driver.adapter.HistoryAttendanceAdapter;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.entity.AttendanceHistoryVO;
import com.huawei.bocar_driver.entity.AttendanceInfo;
import com.huawei.bocar_driver.entity.AttendanceResVO;
import com.huawei.bocar_driver.entity.AttendanceVO;
import com.huawei.bocar_driver.entity.EvalReport;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Result;
import com.huawei.bocar_driver.util.CacheDataUtil;
import com.huawei.bocar_driver.util.ClickUtils;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.DateUtils;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.LocationUtil;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.util.TimeUtils;
import com.huawei.bocar_driver.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AttendanceFragment extends MyFragment {

    /**
     * What value of the message that restores the buttons and the clock two seconds after a
     * successful punch.
     */
    private static final int SUCCESSUI = 2000;
    /**
     * What value of the message behind the one-second clock tick; onDestroy clears the whole chain
     * by removing all of the handler's callbacks and messages.
     */
    private static final int CHANGETIME = 1000;
    private TextView currentTimeTv;
    private TextView attendanceLocationTv;
    private TextView attendance_punch,attendance_punch_off;
    private LinearLayout attendenceShakeIv;
    private LinearLayout attendenceShakeIv_off;
    private TextView attendance_record;
    private TextView attendance_time;
    private HistoryAttendanceAdapter adapter;
    private MyAlertDialog dialog;
    /**
     * Set from the punch response and written into each cached AttendanceInfo record.
     */
    private String carType="0";
    /**
     * Starts empty. Every error path tests attType.equals("0"), so until a server reply sets it,
     * the buttons are restored with the fieldwork image.
     */
    private String attType = "";
    private String carShowType = "0";
    /**
     * Day string from the content field of the attStatusList.do reply. The record link passes it
     * as "startDay", so it stays "" until that request succeeds.
     */
    private String listday="";
    OrderManager mOrderManager;
    /**
     * Punch state stored only by a successful punch, and read by SUCCESSUI. The initial "-1" is
     * not "0", so updateUi would take its else branch and disable the off-duty button.
     */
    private String isP ="-1";
    /**
     * Runs on the thread that created the fragment. Both message kinds touch views, so they rely
     * on that thread being the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGETIME:
                    // Each CHANGETIME message schedules a runnable one second later, which sends
                    // CHANGETIME again and refreshes the clock. This keeps an endless one-second
                    // chain running until onDestroy removes it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(CHANGETIME);
                            setCurrentTime();
                        }
                    },1000);
                    break;
                // Sent two seconds after a successful punch. It shows the labels and the clock again
                // that the success path hid, and it redraws the buttons from the attType and isP
                // values that the server response stored.
                case SUCCESSUI:
                    currentTimeTv.setVisibility(View.VISIBLE);
                    attendance_punch.setVisibility(View.VISIBLE);
                    attendance_punch_off.setVisibility(View.VISIBLE);
                    updateUi(attType,isP);
                    break;

            }
        }
    };
    /**
     * Shows hours and minutes only, such as 09:05. Because it is refreshed every second, a new
     * minute appears within about a second.
     */
    private void setCurrentTime(){
        currentTimeTv.setText(DateUtils.format("HH:mm",new Date()));
    }


    /**
     * The receiver is registered on the application context, not the activity, so the unregister
     * call in onDestroy is required to stop it outliving the fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.huawei.bocar_driver.Refrush_duty");
        // Listens for the "com.huawei.bocar_driver.Refrush_duty" broadcast action.
        MyApplication.getInstance().registerReceiver(refushDutyReceiver,intentFilter);
        mOrderManager = new OrderManager();
        attendenceShakeIv = (LinearLayout) findViewById(R.id.attendenceShakeIv);
        attendenceShakeIv_off = (LinearLayout)findViewById(R.id.attendenceShakeIv1);
        attendance_time = (TextView)findViewById(R.id.attendance_time);

        attendenceShakeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isDoubleClick drops a repeated tap on the same view, so one press
                // cannot start two location requests and two punches.
                if (ClickUtils.isDoubleClick(v)){
                    return;
                }
                // The on-duty button sends tag 0 with onTag "0". The off-duty button below sends
                // tag 1 with onTag "1". The 201 retry path sends the same tag with onTag "3".
                onClickAttendence(0,"0");
            }
        });
        attendenceShakeIv_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isDoubleClick(v)){
                    return;
                }
                onClickAttendence(1,"1");
            }
        });
        attendance_record = (TextView) findViewById(R.id.attendance_record);
        attendance_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen starting at listday. If attStatusList.do has not
                // answered yet, the extra is "".
                Intent intent = new Intent(getActivity(),AttendanceHistoryActivity.class);
                intent.putExtra("startDay",listday);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance_layout, container,false);
        return rootView;
    }

    /**
     * Builds the list adapter before setData, because showHistoryData inside setData feeds that
     * adapter. The clock is set at once, and the tick chain starts one second later.
     */
    @Override
    protected void initViews() {
        super.initViews();
        adapter = new HistoryAttendanceAdapter(getActivity());
        ListView attendanceListView = (ListView) findViewById(R.id.attendanceLv);
        attendanceListView.setClickable(false);
        attendanceListView.setAdapter(adapter);
        currentTimeTv = (TextView) findViewById(R.id.currentTimeTv);
        TextView currentDateTv = (TextView) findViewById(R.id.currentDateTv);
        attendanceLocationTv = (TextView) findViewById(R.id.attendanceLocationTv);
        attendance_punch = (TextView) findViewById(R.id.attendance_punch);
        attendance_punch_off = (TextView) findViewById(R.id.attendance_punch1);
        setData();
        setCurrentTime();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(CHANGETIME);
            }
        },1000);
        // Date line with an AM/PM marker, always formatted with English names whatever the device
        // language.
        currentDateTv.setText(DateUtils.format("yyyy/MM/dd aa", new Date(), Locale.ENGLISH));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending clock tick and any SUCCESSUI still waiting, so none
        // of them runs against views after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getInstance().unregisterReceiver(refushDutyReceiver);
        // Only the 201 confirmation dialog is kept in this field. Dismissing it here stops a
        // showing dialog from outliving the fragment.
        if(dialog !=null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    //页面初始化获取
    public void initAttendanceState() {
        LocationUtil.getLocation(getActivity());
        LocationUtil.setMyLocationListener(new LocationUtil.MyLocationListener() {
            @Override
            public void myLocation(BDLocation location, String addr) {
                Log.i("Attendance/238","initAttendanceState：定位成功");
                locationSuccessState(location, addr);
            }

            @Override
            public void onError() {
                Log.i("Attendance/244","initAttendanceState：定位失败");
                // "0" selects the normal punch image. Any other value, including the initial empty
                // string, selects the fieldwork image.
                if (attType.equals("0")) {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                } else {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
                }
                attendenceShakeIv.setEnabled(true);
                attendenceShakeIv.setClickable(true);
            }
        });
    }

    /**
     * Posts action "0" with the driver id, coordinates and address, and no punch tag, to read the
     * current attendance state without punching.
     */
    private void loadAttendanceState(Double longitude, Double latitude, String addr) {

        HashMap<String, String> params = new HashMap<>();
        params.put("param", Common.writeValueAsString(new AttendanceVO("0", MyApplication.getInstance().getDriver().getId(), longitude, latitude, addr, "1001")));
        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/newattendance.do"), params, new RequestListener(getActivity(), false) {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.i("Attendance/268","loadAttendanceState/onError：调用考勤成功");
                    // 成功返回data，如有失败，返回Error
                    JSONObject object = new JSONObject(result);
                    // Only result 0 is handled. Any other code leaves the buttons as they were.
                    int errCode = object.getInt("result");
                    if (errCode == 0) {
                        JSONObject datajs = object.getJSONObject("data");
                        if (datajs != null) {
                            // The getString calls throw if a key is missing, and the catch below
                            // only logs it. In that case attType may already be updated while the
                            // buttons are not redrawn.
                            attType = datajs.getString("attType");
                            String isPunch = datajs.getString("isPunch");
                            String attendanceTime = datajs.getString("attendanceTime");
                            if(!TextUtils.isEmpty(attendanceTime)){
                                attendance_time.setText(attendanceTime);
                            }
                            // isPunch goes straight to updateUi here and is not stored in isP.
                            // Only the punch path stores isP.
                            updateUi(attType,isPunch);
                        }
                    }
                }catch (Exception e){
                    Log.i("Attendance/286","loadAttendanceState/onError：调用考勤成功-处理结果异常");
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String result) {
                Log.i("Attendance/238","loadAttendanceState/onError：调用考勤失败");
                super.onError(result);
                if (attType.equals("0")) {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                } else {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
                }
                attendenceShakeIv.setEnabled(true);
                attendenceShakeIv.setClickable(true);
            }
        });

    }

    /**
     * Starts the driver_eval.do request without waiting for it, then draws today's history from
     * the cache.
     */
    private void setData() {
        EvalReport evalReport = new CacheDataUtil<EvalReport>().get(Constant.getEvalReportCacheName(), EvalReport.class);
        if (evalReport != null) {
            evalReport.getOverallRating().trim();
            evalReport.getLoveCount().trim();
        }

        // 根据司机获取评分，爱心数
        Map<String, String> params = new HashMap<>();
        params.put("driverId", MyApplication.getInstance().getDriver().getId() + "");
        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/driver_eval.do"), params, new RequestListener(getActivity(), false) {
            @Override
            public void onSuccess(String result) {
                EvalReport evalReport = null;
                try {
                    JsonParser<EvalReport> parser = new JsonParser<>();
                    evalReport = parser.parserEntity(result, EvalReport.class);
                    CacheDataUtil<EvalReport> evalReportCacheDataUtil = new CacheDataUtil<>();
                    // Caches the parsed report under Constant.getEvalReportCacheName(), the same
                    // key read at the start of this method.
                    evalReportCacheDataUtil.save(Constant.getEvalReportCacheName(), evalReport);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(String result) {
                super.onError(result);
                // An eval request failure also re-enables the on-duty button.
                if (attType.equals("0")) {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                } else {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
                }
                attendenceShakeIv.setEnabled(true);
                attendenceShakeIv.setClickable(true);
            }
        });
        showHistoryData();
    }

    /**
     * Rebuilds the list from the stored "historyAttendanceData" JSON. If nothing is stored, it
     * returns and the list keeps its current rows.
     */
    private void showHistoryData() {
        String historyAttendanceDataStr = PreferencesWrapper.getInstance().getPreferenceStringValue("historyAttendanceData");
        if(historyAttendanceDataStr == null) return;
        JsonParser<AttendanceInfo[]> jsonParser = new JsonParser<>();
        List<AttendanceInfo>  attendanceInfoList = jsonParser.parserListWithoutResult(historyAttendanceDataStr, AttendanceInfo[].class);
        if(attendanceInfoList!=null){
            List<AttendanceInfo> showAttendInfo = new ArrayList<>();
            // Keeps only records that fall on the current day and belong to the logged-in
            // username. Records from other days or other users are left out of both the list and
            // the data saved below.
            for(AttendanceInfo attendanceInfo : attendanceInfoList){
                // Two time formats are accepted. A time containing "-" is a formatted date string
                // compared by areSameDay2. Any other value is parsed as epoch milliseconds, such
                // as the new Date().getTime() string written in locationSuccess. Text that is not
                // a number makes Long.parseLong throw, and this method does not catch it.
                if(attendanceInfo.getAttendanceTime().contains("-")){
                    if(TimeUtils.areSameDay2(new Date(),attendanceInfo.getAttendanceTime())) {
                        if(MyApplication.getInstance().getLoginParam().getUsername().equals(attendanceInfo.getAttendantUser())) {
                            showAttendInfo.add(attendanceInfo);
                        }
                    }
                }else {
                    if (TimeUtils.areSameDay(new Date(), new Date(Long.parseLong(attendanceInfo.getAttendanceTime())))){
                        if(MyApplication.getInstance().getLoginParam().getUsername().equals(attendanceInfo.getAttendantUser())) {
                            showAttendInfo.add(attendanceInfo);
                        }
                    }
                }
            }
            CacheDataUtil<List<AttendanceInfo>> cacheDataUtil = new CacheDataUtil<>();
            // Saves the filtered list under the same key, so what is stored matches what is shown.
            cacheDataUtil.save("historyAttendanceData", showAttendInfo);
            adapter.setData(showAttendInfo);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 考勤按键
     * */
    void onClickAttendence(final int tag, final String onTag){
        FragmentActivity fragmentActivity=getActivity();
        if(fragmentActivity!=null && fragmentActivity instanceof MyActivity){
            MyActivity activity=(MyActivity)fragmentActivity;
            activity.startRequestLocation(new Runnable() {
                // startRequestLocation may run this runnable more than once. The done flag lets
                // doAttendence run at most once per click.
                boolean done=false;
                @Override
                public void run() {
                    if(!done){
                        done=true;
                        doAttendence(tag, onTag);
                    }
                }
            });
        }else{
            Toast.makeText(getContext(), getString(R.string.permission_location_and_storage), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * tag 0 is the on-duty button and tag 1 the off-duty button. Only the pressed button is
     * disabled while the location and the request are in flight.
     */
    private void doAttendence(final int tag, final String onTag) {
        if(tag == 0){
            attendenceShakeIv.setBackgroundResource(R.drawable.attendance_press_unable);
            attendenceShakeIv.setEnabled(false);
            attendenceShakeIv.setClickable(false);
        }else {
            attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_press_unable);
            attendenceShakeIv_off.setEnabled(false);
            attendenceShakeIv_off.setClickable(false);
        }
        // The listener is set before getLocation, so this fix is the one that goes to
        // locationSuccess with this call's tag and onTag.
        LocationUtil.setMyLocationListener(new LocationUtil.MyLocationListener() {
            @Override
            public void myLocation(BDLocation location, String addr) {
                Log.i("Attendance/402","myLocation:定位成功");
                locationSuccess(location, addr,tag,onTag);
            }

            @Override
            public void onError() {
                Log.i("Attendance/409","onError:定位失败");
                if (attType.equals("0")) {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                } else {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
                }

                // The off-duty button is restored only for an off-duty press. The on-duty button
                // is re-enabled below in both cases.
                if (tag == 1){
                    attendenceShakeIv_off.setEnabled(true);
                    attendenceShakeIv_off.setClickable(true);
                    if (attType.equals("0"))
                        attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_punch);
                     else
                        attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_fieldwork);
                }

                attendenceShakeIv.setEnabled(true);
                attendenceShakeIv.setClickable(true);
            }
        });
        LocationUtil.getLocation(getActivity());
        // The network check and the GPS check come after the location request. Each one stops with
        // a toast or the GPS dialog instead of moving on.
        if (!Util.isConnectivityAvailable(getActivity())) {
            toast(R.string.netunable);
            return;
        }

        if (!Common.isGpsEnabled(getActivity())) {
            //打开gps
            new OrderManager().showGpsDialog(getActivity());
            return;
        }
    }

    /**
     * Splits the fix into longitude and latitude for the state query. The address is passed
     * through unchanged.
     */
    public void locationSuccessState(BDLocation location, String addr) {
        MyApplication.getInstance().getDriver().getId();
        Double longitude = location.getLongitude();
        Double latitude = location.getLatitude();
        //根据所传经纬度等来调用接口
        loadAttendanceState(longitude, latitude, addr);
    }

    /**
     * Posts action "1" with the current attType, the tag as a string and the onTag. onTag is "0"
     * or "1" from the buttons, or "3" after a confirmed 201 reply.
     */
    public void locationSuccess(BDLocation location, final String addr, final int tag, final String onTag) {
        Log.i("Attendance/453","locationSuccess:上传考勤");
        Double longitude = location.getLongitude();
        Double latitude = location.getLatitude();
        HashMap<String, String> params = new HashMap<>();
        params.put("param", Common.writeValueAsString(new AttendanceVO("1", MyApplication.getInstance().getDriver().getId(), longitude, latitude, addr, attType,String.valueOf(tag), "1001", onTag)));
        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/newattendance.do"), params, new RequestListener(getActivity(), false) {
            @Override
            public void onSuccess(String result) {
                Log.i("Attendance/466","onSuccess:调用考勤成功");
                JsonParser<AttendanceResVO> jsonParser = new JsonParser<>();
                // If the reply cannot be parsed into an AttendanceResVO, nothing below runs and
                // the pressed button stays disabled until another refresh.
                AttendanceResVO attendanceResVO = jsonParser.parserEntity(result, AttendanceResVO.class);
                if (attendanceResVO != null) {
                    carType = attendanceResVO.getCarType();
                    attType = attendanceResVO.getAttType();
                    carShowType = attendanceResVO.getCarShowType();
                    final String attendanceTime = attendanceResVO.getAttendanceTime();
                    // The response overwrites the shared punch state. SUCCESSUI later redraws from
                    // these new attType and isP values.
                    isP = attendanceResVO.getIsPunch();
                    final AttendanceInfo attendanceInfo = new AttendanceInfo();
                    attendanceInfo.setAttendanceLocation(addr);
                    attendanceInfo.setCarType(carType);
                    // Without a server time, the record gets the current epoch milliseconds as a
                    // string, which showHistoryData reads through its numeric branch. An on-duty
                    // punch shows the server time; an off-duty punch clears it.
                    if(!TextUtils.isEmpty(attendanceTime)){
                        attendanceInfo.setAttendanceTime(attendanceTime);
                        if (tag == 0){
                            attendance_time.setText(attendanceTime);
                        }
                    }
                    else{
                        attendanceInfo.setAttendanceTime(new Date().getTime() + "");
                    }
                    if (tag == 1){
                        attendance_time.setText("");
                    }
                    attendanceInfo.setAttendantUser(MyApplication.getInstance().getLoginParam().getUsername());
                    CacheDataUtil<AttendanceInfo> cacheDataUtil = new CacheDataUtil<>();
                    // Hands the new record to CacheDataUtil under the history key with the array
                    // type. showHistoryData then rereads that key, so the new punch appears in
                    // today's list.
                    cacheDataUtil.save("historyAttendanceData", AttendanceInfo[].class, attendanceInfo);
                    showHistoryData();
                    if (tag == 0){
                        //更新考勤UI
                        switch (attType) {
                            case "0":
                                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch_sucess);
                                break;
                            case "1":
                                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork_sucess);
                                break;
                        }
                        attendance_punch.setVisibility(View.GONE);
                    }else {
                        switch (attType) {
                            case "0":
                                attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_punch_sucess);
                                break;
                            case "1":
                                attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_fieldwork_sucess);
                                break;
                        }
                        attendance_punch_off.setVisibility(View.GONE);
                    }

                    // The clock is hidden during the success animation; SUCCESSUI shows it again.
                    currentTimeTv.setVisibility(View.GONE);
                    // Waits two seconds and then sends SUCCESSUI, which makes the hidden label and
                    // clock visible again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(SUCCESSUI);
                        }
                    },2000);
                    toast( R.string.str_duty_opt_success);
                }

            }
            @Override
            public void onError(String result) {
                Log.i("Attendance/466","onError:调用考勤失败");
                // Same restore as the location failure path: the on-duty button is always
                // re-enabled, and the off-duty button only when it was the one pressed.
                if (attType.equals("0")) {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                } else {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
                }

                if(tag == 1){
                    attendenceShakeIv_off.setEnabled(true);
                    attendenceShakeIv_off.setClickable(true);
                    if (attType.equals("0"))
                        attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_punch);
                    else
                        attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_fieldwork);
                }

                attendenceShakeIv.setEnabled(true);
                attendenceShakeIv.setClickable(true);
                JsonParser<Result> jsonParser = new JsonParser<>();
                final Result res = jsonParser.parserResult(result);
                // A body with no parseable Result or no error field gets only the generic failure
                // toast.
                if (res == null || res.getError() == null) {
                     toast(R.string.str_duty_opt_failed);
                    return;
                }
                Object err = res.getError();
                // A map error carries "cn" and "en" texts, and Common.getLocaleString chooses
                // between them. Any other error object is shown through its toString.
                if (err instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> errMap = (Map<String, String>) res.getError();
                    // Result 201 asks for confirmation. Accepting it sends the same punch again
                    // with onTag "3".
                    if (res.getResult() == 201) {
                        dialog = new MyAlertDialog(getActivity(), Common.getLocaleString(errMap.get("cn"), errMap.get("en")), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Accepting the dialog starts again from onClickAttendence, so
                                    // the location is fetched afresh before the repeat request
                                    // with onTag "3".
                                    onClickAttendence(tag,"3");
                                }
                            }
                        });
                        Util.showDialog(dialog, getActivity());
                    } else {
                        toast(Common.getLocaleString(errMap.get("cn"), errMap.get("en")));
                    }
                } else {
                    toast(res.getError().toString());
                }
            }

            @Override
            public void onException(Exception e) {
                Log.i("Attendance/466","onError:调用考勤异常");
                e.printStackTrace();
                toast( R.string.str_duty_opt_failed);
                if (attType.equals("0")) {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                } else {
                    attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
                }

                if (tag == 1){
                    attendenceShakeIv_off.setEnabled(true);
                    attendenceShakeIv_off.setClickable(true);
                    if (attType.equals("0"))
                        attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_punch);
                    else
                        attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_fieldwork);
                }
                attendenceShakeIv.setEnabled(true);
                attendenceShakeIv.setClickable(true);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            initAttendanceState();
            LoadAttendanceHistoryStatus();
        }
    }

    /**
     * 更新考勤状态UI
     *
     * */
    private void updateUi(String attType,String isPunch){
        if("0".equals(isPunch)){
            if("0".equals(attType)){
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                attendanceLocationTv.setText(R.string.str_within_range);
                attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_punch);
            }else if("1".equals(attType)){
                attendanceLocationTv.setText(R.string.str_outof_range);
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
                attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_fieldwork);
            }else{
                attendanceLocationTv.setText(R.string.str_outof_range);
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
            }
            attendenceShakeIv_off.setClickable(true);
            attendenceShakeIv_off.setEnabled(true);
        }else{
            if("0".equals(attType)){
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                attendanceLocationTv.setText(R.string.str_within_range);
            }else if("1".equals(attType)){
                attendanceLocationTv.setText(R.string.str_outof_range);
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
            }else{
                attendanceLocationTv.setText(R.string.str_outof_range);
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
            }
            attendenceShakeIv_off.setClickable(false);
            attendenceShakeIv_off.setEnabled(false);
            attendenceShakeIv_off.setBackgroundResource(R.drawable.attendance_press_unable);
        }
        attendenceShakeIv.setEnabled(true);
        attendenceShakeIv.setClickable(true);
    }
    /** 已经根据司机id获取过一次考勤后 更新UI 以及button下方说明内容*/
    private void updateAfterAttendanceUi(String carType){
        switch (carType){
            case "0":
                attendance_punch.setText(R.string.str_punch_card);
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                attendanceLocationTv.setText(R.string.str_within_range);
                break;
            case "1":
                attendance_punch.setText(R.string.str_getoffwork_punch);
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_punch);
                attendanceLocationTv.setText(R.string.str_within_range);
                break;
            case "2":
                attendance_punch.setText(R.string.str_field_work);
                attendanceLocationTv.setText(R.string.str_outof_range);
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
                break;
            case "3":
                attendance_punch.setText(R.string.str_field_outofwork);
                attendanceLocationTv.setText(R.string.str_outof_range);
                attendenceShakeIv.setBackgroundResource(R.drawable.attendance_fieldwork);
                break;
        }
        attendenceShakeIv.setEnabled(true);
        attendenceShakeIv.setClickable(true);
    }


    private BroadcastReceiver refushDutyReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Sends the driver id and the current timestamp to attStatusList.do and keeps only
     * data.content, as listday.
     */
    private void LoadAttendanceHistoryStatus() {
        AttendanceHistoryVO attendanceHistoryVO = new AttendanceHistoryVO();
        attendanceHistoryVO.setDriverId(MyApplication.getInstance().getDriver().getId());
        attendanceHistoryVO.setNowDate(DateUtils.getTimeStamp1());
        HashMap<String, String> params = new HashMap<>();
        params.put("param", Common.writeValueAsString(attendanceHistoryVO));
        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/attStatusList.do"), params, new RequestListener(getActivity(), false) {
            @Override
            public void onSuccess(String result) {
                try {
                // 成功返回data，如有失败，返回Error
                JSONObject object = new JSONObject(result);
                int errCode = object.getInt("result");
                // getString throws if "data" is absent. The catch below then leaves listday
                // unchanged.
                if (errCode == 0 && object.getString("data") != null) {
                    JSONObject data = object.getJSONObject("data");
                    if(null != data){
                        listday = data.getString("content");
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                super.onError(result);
            }
        });
    }
}
