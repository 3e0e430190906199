/*
 * Shows the driver's roster as a calendar plus a list of the selected day's entries. A
 * CalendarWorkFragment is placed in layout_calendar, and its listener drives two requests. Picking
 * a date loads that day's details with roster_sub_detail and either fills the ListView or shows
 * the empty layout. Changing month hides the list and clears the static
 * CalendarWorkAdapter.checkData. It also reloads the current day when the shown month matches
 * getTimeStamp1. It then fetches the month list with roster_sub_list, whose "content" string
 * replaces startDate and is broadcast as "misson_return" inside this package. initView must run
 * before initCaldroid, because the "startDay" extra it reads is handed to the fragment's
 * arguments.
 */
package com.huawei.bocar_driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.WorkTableAdapter;
import com.huawei.bocar_driver.calendar.CaldroidListener;
import com.huawei.bocar_driver.calendar.CalendarWorkAdapter;
import com.huawei.bocar_driver.calendar.CalendarWorkFragment;
import com.huawei.bocar_driver.entity.AttendanceHistoryVO;
import com.huawei.bocar_driver.entity.WorkTableRespVO;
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

import org.json.JSONObject;

public class WorkTable extends MyActivity {
    private WorkTableAdapter adapter;
    private ListView worktable_lv;
    private LinearLayout noDataLL;
    private TextView calendar_tv;
    private CalendarWorkFragment caldroidFragment;
    /**
     * Assigned only in initData, with DateUtils.HORIZONTAL_PATTER.
     */
    private SimpleDateFormat formatter;
    private Intent intent;
    private Date currentData;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat formatterstr = new SimpleDateFormat("yyyy-MM-dd");
    private ImageView img_back;
    /**
     * Starts as the "startDay" intent extra, which may be null; later overwritten by each
     * month-list response.
     */
    private String startDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worktable);
        // Order matters: initCaldroid reads startDate, which initView sets.
        initView();
        initCaldroid();
    }

    private void initView() {
        img_back = findViewById(R.id.wt_back_img);
        img_back.setOnClickListener(this);
        worktable_lv = findViewById(R.id.worktable_Lv);
        noDataLL = findViewById(R.id.emptyDataLayout);
        // Read before the fragment is built, so the calendar receives it as its "startDay"
        // argument.
        startDate = getIntent().getStringExtra("startDay");
        adapter = new WorkTableAdapter(getApplicationContext());
        worktable_lv.setAdapter(adapter);
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wt_back_img:
                finish();
                break;
        }
    }

    private void initCaldroid() {
        caldroidFragment = new CalendarWorkFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        args.putInt("year", cal.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so adding 1 gives the 1–12 month the fragment arguments
        // use.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putBoolean("sixWeeksInCalendar", true);
        args.putBoolean("showNavigationArrows", true);
        args.putSerializable("startDay", startDate);
        caldroidFragment.setArguments(args);
        // Replaces whatever is in layout_calendar; commit() is not immediate, so the fragment
        // attaches after this method returns.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.layout_calendar, caldroidFragment);
        t.commit();

        initAction();

        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                calendar_tv = findViewById(R.id.calendar_tv);
                // DateFormat.format(Object) accepts the Long from getTime() as milliseconds,
                // giving the same text as formatting the Date.
                showHistoryData(formatterstr.format(date.getTime()));
            }


            @Override
            public void onChangeMonth(int month, int year) {
                super.onChangeMonth(month, year);
                String monthStart;
                // Pads one-digit months: month 3 gives "-03", month 11 gives "-11", so the prefix
                // matches a zero-padded timestamp.
                if (month < 10) {
                    monthStart = String.valueOf(year) + "-" + "0" + String.valueOf(month);
                } else {
                    monthStart = String.valueOf(year) + "-" + String.valueOf(month);
                }
                String timeStamp1 = DateUtils.getTimeStamp1();
                // The current day's details are loaded only when getTimeStamp1's value starts with
                // the shown month's prefix.
                if (timeStamp1.startsWith(monthStart)) {
                    showHistoryData(DateUtils.getTimeStamp1());
                }
                //刷新布局隐藏列表显示无数据
                worktable_lv.setVisibility(View.GONE);
                noDataLL.setVisibility(View.VISIBLE);
                // Appending "-01" turns the month prefix into its first day, for example "-03"
                // becomes "-03-01", which is sent as nowDate.
                monthStart = monthStart + "-01";
                CalendarWorkAdapter.checkData = "";
                LoadAttendanceHistoryStatus(monthStart);
            }
        };
        caldroidFragment.setCaldroidListener(listener);
        // Replaces the cancel listener that initAction set just above; both finish the activity.
        caldroidFragment.setOnleftCancelListener(new CalendarWorkFragment.OnleftCancelListener() {
            @Override
            public void setOnleftCancel() {
                finish();
            }
        });
        // Runs last, so formatter, intent and currentData are unset while the listeners above are
        // being installed.
        initData();
    }

    private void LoadAttendanceHistoryStatus(String nowDate) {
        AttendanceHistoryVO histroyVO = new AttendanceHistoryVO();
        histroyVO.setDriverId(MyApplication.getInstance().getDriver().getId());
        histroyVO.setNowDate(nowDate);
        HashMap<String, String> param = new HashMap<>();
        param.put("param", Common.writeValueAsString(histroyVO));
        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/roster_sub_list.do"), param, new RequestListener(getApplicationContext(), false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject res = new JSONObject(content);
                    int resultCode = res.getInt("result");
                    // getString throws if "data" is absent, and getJSONObject throws if it is not
                    // an object; both cases fall to the catch and nothing is broadcast.
                    if (resultCode == 0 && res.getString("data") != null) {
                        JSONObject data = res.getJSONObject("data");
                        if (data != null) {
                            // The month list's "content" string replaces startDate and travels as
                            // the "taskList" extra.
                            startDate = data.getString("content");
                            Intent intent = new Intent();
                            intent.setAction("misson_return");
                            // Setting the package limits delivery of "misson_return" to receivers
                            // in this app.
                            intent.setPackage(getPackageName());
                            intent.putExtra("taskList", startDate);
                            sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }
        });
    }


    private void initData() {
        formatter = DateUtils.getDateFromatByPattern(DateUtils.HORIZONTAL_PATTER);
        intent = new Intent();
        currentData = new Date();
    }

    private void initAction() {
        caldroidFragment.setOnleftCancelListener(new CalendarWorkFragment.OnleftCancelListener() {
            @Override
            public void setOnleftCancel() {
                finish();
            }
        });
    }

    /**
     * 加载指定日期的排班明细并刷新列表
     */
    private void showHistoryData(String startDate) {
        // The nowDate sent is the given day string, unlike LoadAttendanceHistoryStatus, which
        // sends a month's first day.
        AttendanceHistoryVO histroyVO = new AttendanceHistoryVO();
        histroyVO.setDriverId(MyApplication.getInstance().getDriver().getId());
        histroyVO.setNowDate(startDate);
        HashMap<String, String> param = new HashMap<>();
        param.put("param", Common.writeValueAsString(histroyVO));
        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/roster_sub_detail.do"), param, new RequestListener(getApplicationContext(), false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JsonParser<WorkTableRespVO[]> jsonParser = new JsonParser<>();
                    List<WorkTableRespVO> items = jsonParser.parserContentList(content, WorkTableRespVO[].class);
                    // A null result shows the empty layout; a non-null but empty list still shows
                    // the ListView, with no rows.
                    if (items != null) {
                        List<WorkTableRespVO> vos = new ArrayList<>();
                        worktable_lv.setVisibility(View.VISIBLE);
                        noDataLL.setVisibility(View.GONE);
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        worktable_lv.setVisibility(View.GONE);
                        noDataLL.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }
        });
        // Runs right after the request is scheduled, before any response, so it only redraws the
        // adapter's existing data.
        adapter.notifyDataSetChanged();
    }


}
