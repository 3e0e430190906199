/*
 * Shows a driver's declaration history for a chosen day next to a month calendar. On creation it
 * requests today's details, reads the "startDay" extra and passes it to the calendar fragment
 * through its arguments. Picking a day requests details for that day. Turning the month hides the
 * list, requests today's details again if the shown month is the current one, and fetches the
 * month's status; that status content is stored in startDate and broadcast within the app. Both
 * requests run asynchronously, and their callbacks switch between the list and the empty-data
 * layout.
 */
package com.huawei.bocar_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.example.utilslibrary.utils.LanguageUtil;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.HistoryDeclareAdapter;
import com.huawei.bocar_driver.calendar.CaldroidListener;
import com.huawei.bocar_driver.calendar.CalendarFragment;
import com.huawei.bocar_driver.calendar.CalendarGridAdapter;
import com.huawei.bocar_driver.entity.DcelarReportHistoryResponse;
import com.huawei.bocar_driver.entity.DeclareHistoryVO;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.DateUtils;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeclareReportHistoryActivity extends MyActivity {
    private RelativeLayout caldroid_ll;
    private CalendarFragment caldroidFragment;
    private TextView calendar_tv;
    private TextView calendar_msg;
    private Intent intent;
    private SimpleDateFormat formatter;
    /**
     * Formats a day picked on the calendar as year-month-day before it is sent as the declare
     * date.
     */
    private SimpleDateFormat formatterstr = new SimpleDateFormat(
            "yyyy-MM-dd");
    private String selectDay;
    private Date startResult;
    private Date endResult;
    private Date currentData;
    private ListView historyList;
    private HistoryDeclareAdapter adapter;
    private LinearLayout noDataLL;

    private final int DAY = 1;
    private String startDate;
    private String tag;

    /**
     * Order matters: getChooseDate must fill startDate before initCaldroid copies it into the
     * fragment arguments, and initView runs first so the list and empty layout exist before any
     * reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.declare_history);

        initView();
        getChooseDate();
        initCaldroid();
    }

    private void initView() {
        historyList = (ListView) findViewById(R.id.attendance_history_Lv);
        adapter = new HistoryDeclareAdapter(getApplicationContext());
        historyList.setAdapter(adapter);
        noDataLL = (LinearLayout) findViewById(R.id.emptyDataLayout);
        ImageView backBtn = (ImageView) findViewById(R.id.attendance_history_back);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeclareReportHistoryActivity.this.finish();
            }
        });

        Log.d("jason", "请求参数0");
        // Loads today's entries at once, before the user picks any day.
        showHistoryData(DateUtils.getTimeStamp1());
    }

    /**
     * Posts the driver id and the given day to the details endpoint and fills the list from the
     * reply; an empty or missing list shows the empty-data layout instead.
     */
    private void showHistoryData(String timeStamp) {
        DeclareHistoryVO vo = new DeclareHistoryVO();
        vo.setDriverId(MyApplication.getInstance().getDriver().getId());
        vo.setDeclareDate(timeStamp);

        String langu = LanguageUtil.getLanguage();
        Map <String, String> parameters = new HashMap <String, String>();
        parameters.put("param", Common.writeValueAsString(vo));
        parameters.put("version", "40");
        // Only "zh_CN" or "zh" map to "cn"; every other language value, including other Chinese
        // variants, is sent as "en".
        if ("zh_CN".equals(langu) || "zh".equals(langu)){
            parameters.put("langu", "cn");
        }else {
            parameters.put("langu", "en");
        }

        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/declare_history_details.do"), parameters,
                new RequestListener(getApplicationContext(),false) {
                    @Override
                    public void onSuccess(String content) {

                        try {
                            JsonParser <DcelarReportHistoryResponse[]> parser = new JsonParser <DcelarReportHistoryResponse[]>();
                            List <DcelarReportHistoryResponse> list = parser.parserContentList(content,
                                    DcelarReportHistoryResponse[].class);

                            if (list != null && list.size() > 0) {
                                // Builds fresh entries that hold only type, quantum list and food,
                                // each copied only when non-empty, so the adapter receives these
                                // copies rather than the parsed objects.
                                List<DcelarReportHistoryResponse> resultList = new ArrayList<DcelarReportHistoryResponse>();
                                for(DcelarReportHistoryResponse item:list){
                                    DcelarReportHistoryResponse histroryResponse = new DcelarReportHistoryResponse();
                                    if(!TextUtils.isEmpty(item.getType())){
                                        histroryResponse.setType(item.getType());
                                    }

                                    if(!TextUtils.isEmpty(item.getQuantumList().toString())){
                                        histroryResponse.setQuantumList(item.getQuantumList());
                                    }

                                    if(!TextUtils.isEmpty(item.getFood())){
                                        histroryResponse.setFood(item.getFood());
                                    }

                                    resultList.add(histroryResponse);
                                }

                                historyList.setVisibility(View.VISIBLE);
                                noDataLL.setVisibility(View.GONE);
                                adapter.setData(resultList);
                                adapter.notifyDataSetChanged();

                            } else {

                                historyList.setVisibility(View.GONE);
                                noDataLL.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // A parse failure leaves the list, the empty layout and the adapter
                            // data as they were.
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(String err) {
                        super.onError(err);
                    }
                });

        // Runs as soon as the request is queued, before any reply, so it only redraws the
        // adapter's current data.
        adapter.notifyDataSetChanged();
    }

    private void getChooseDate() {
        Intent intent = getIntent();
        startDate = intent.getStringExtra("startDay");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the calendar fragment for the current month, places it in the layout and wires its
     * listeners; initData runs last, after the listeners are set.
     */
    private void initCaldroid() {
        caldroidFragment = new CalendarFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();

        args.putInt("year", cal.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so March, stored as 2, is passed as 3.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        // 设置6行
        args.putBoolean("sixWeeksInCalendar", true);
        // 设置可点击左右箭头
        args.putBoolean("showNavigationArrows", true);
        // Passes the day read from the launching intent; it is null when the extra is absent.
        args.putSerializable("startDay", startDate);
        caldroidFragment.setArguments(args);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.layout_calendar, caldroidFragment);
        t.commit();
        initAction();

        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                calendar_tv = (TextView) findViewById(R.id.calendar_tv);
                Log.d("jason", "请求参数3");
                // The picked day is formatted as yyyy-MM-dd, the same form used for the details
                // request.
                showHistoryData(formatterstr.format(date.getTime()));

            }

            @Override
            public void onChangeMonth(int month, int year) {
                super.onChangeMonth(month, year);

                String timestamp  = "";
                // Pads single-digit months: month 3 of year Y gives "Y-03", while month 11 gives
                // "Y-11".
                if (month < 10){
                    timestamp = String.valueOf(year)+"-0"+String.valueOf(month);

                }else {
                     timestamp = String.valueOf(year)+"-"+String.valueOf(month);
                }

                // Today's details are reloaded only when today's stamp begins with the shown
                // month; that reply later makes the list visible again.
                if(DateUtils.getTimeStamp1().startsWith(timestamp)) {
                    Log.d("jason", "请求参数1");
                    showHistoryData(DateUtils.getTimeStamp1());
                }

                // Hidden on every month change, so other months show the empty layout until a day
                // is picked.
                historyList.setVisibility(View.GONE);
                noDataLL.setVisibility(View.VISIBLE);

                // This local variable shadows the field and names the month's first day, "Y-03-01"
                // in the example above; the field itself is left unchanged here.
                String startDate = timestamp+"-01";

                // Resets the static value shared with the calendar adapter before the new month's
                // status is loaded.
                CalendarGridAdapter.checkData = "";
                LoadAttendanceHistoryStatus(startDate);
            }

        });
        caldroidFragment.setOnleftCancelListener(new CalendarFragment.OnleftCancelListener() {
            @Override
            public void setOnleftCancel() {
                finish();
            }
        });
        initData();
    }

    /**
     * Fetches the month's status starting from the given first day; on result 0 the data's content
     * string replaces the startDate field and is broadcast as the "taskList" extra.
     */
    private void LoadAttendanceHistoryStatus(String startDate) {
        DeclareHistoryVO vo = new DeclareHistoryVO();
        vo.setDriverId(MyApplication.getInstance().getDriver().getId());
        vo.setDeclareDate(startDate);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("param", Common.writeValueAsString(vo));
        parameters.put("version", "40");
        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/declare_history_list.do"), parameters,
                new RequestListener(getApplicationContext(), false) {
                    public void onSuccess(String content) {
                        try {
                            JSONObject resultJson = new JSONObject(content);
                            // getString throws when "data" is absent; that exception is caught
                            // below, so no broadcast is sent.
                            if (resultJson.getInt("result") == 0 && resultJson.getString("data") != null) {
                                JSONObject jsonObject = resultJson.getJSONObject("data");
                                if (jsonObject != null) {
                                    DeclareReportHistoryActivity.this.startDate = jsonObject.getString("content");
                                    // 回传显示点击事件
                                    Intent intent = new Intent();
                                    intent.setAction("misson_return");
                                    // Limits the broadcast to receivers in this app's own package.
                                    intent.setPackage(getPackageName());
                                    intent.putExtra("taskList", DeclareReportHistoryActivity.this.startDate);
                                    sendBroadcast(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onError(String errorStr) {
                        super.onError(errorStr);
                    }
                });
    }

    private void initAction() {
        caldroidFragment.setOnleftCancelListener(new CalendarFragment.OnleftCancelListener() {
            @Override
            public void setOnleftCancel() {
                DeclareReportHistoryActivity.this.finish();
            }
        });
    }

    private void initData() {
        formatter = DateUtils.getDateFromatByPattern(DateUtils.HORIZONTAL_PATTER);
        intent = new Intent();
        currentData = new Date();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static startView shared with the calendar adapter, so a later calendar screen
        // does not start with this screen's value.
        CalendarGridAdapter.startView = null;
    }

}
