/*
 * Lists a driver's attendance records for one day under a calendar, and reloads the list when the
 * user picks a date or changes month. On creation it loads today's records, reads the previously
 * chosen days from the intent, and installs a `CalendarFragment` opened on the current month.
 * Changing month also fetches that month's status list and broadcasts its content within this
 * app's package. Both requests send the driver id and a date string, serialized as JSON under the
 * "param" key.
 */
package com.huawei.bocar_driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.HistoryAttendanceAdapter;
import com.huawei.bocar_driver.calendar.CaldroidListener;
import com.huawei.bocar_driver.calendar.CalendarFragment;
import com.huawei.bocar_driver.calendar.CalendarGridAdapter;
import com.huawei.bocar_driver.entity.AttendanceHistoryResponseVO;
import com.huawei.bocar_driver.entity.AttendanceHistoryVO;
import com.huawei.bocar_driver.entity.AttendanceInfo;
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

/**
 * 司机出勤时间的历史记录
 */
public class AttendanceHistoryActivity extends MyActivity {
	private HistoryAttendanceAdapter adapter;
	private CalendarFragment caldroidFragment;
	private Intent intent;
	private TextView calendar_tv;
	private TextView calendar_msg;
	private RelativeLayout caldroid_ll;
	private String startDate;
	/**
	 * Formats a picked calendar date with hyphens, which is the date form passed to
	 * `showHistoryData`.
	 */
	private SimpleDateFormat formatterstr = new SimpleDateFormat("yyyy-MM-dd");
	private Date startResult;
	private Date endResult;
	private Date currentData;
	private String tag;
	private final int DAY = 1;
	private SimpleDateFormat formatter;
	/**
	 * Filled in `initData`. The values are not read elsewhere here.
	 */
	private String selectDay;
	private ListView historyList;

	private LinearLayout noDataLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_history);

		initView();
		getChooseDate();
		initCaldroid();
	}



	/**
	 * 获取之前选择天数
	 */
	private void getChooseDate() {
		startDate = getIntent().getStringExtra("startDay");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		historyList = (ListView) findViewById(R.id.attendance_history_Lv);
		adapter = new HistoryAttendanceAdapter(getApplicationContext());
		historyList.setAdapter(adapter);
		
		noDataLL = (LinearLayout) findViewById(R.id.emptyDataLayout);

		ImageView back = (ImageView) findViewById(R.id.attendance_history_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// The first list load uses `DateUtils.getTimeStamp1()` as the date, before the calendar
		// exists.
		showHistoryData(DateUtils.getTimeStamp1());

	}

	/**
	 * 获取与网络想的历史记录
	 * 
	 * @param date
	 */
	private void showHistoryData(String date) {

		AttendanceHistoryVO vo = new AttendanceHistoryVO();
		vo.setDriverId(MyApplication.getInstance().getDriver().getId());
		vo.setNowDate(date);

		Map<String, String> params = new HashMap<String, String>();
		params.put("param", Common.writeValueAsString(vo));
		HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/attendancelist.do"), params,
				new RequestListener(getApplicationContext(), false) {
					@Override
					public void onSuccess(String response) {
						JsonParser<AttendanceHistoryResponseVO> jsonParser = new JsonParser<>();
						try {
							List<AttendanceHistoryResponseVO> responseVOs = jsonParser.parserContentList(response,
									AttendanceHistoryResponseVO[].class);
							// A null or empty server list shows the no-data layout. If records
							// arrive but none pass the filter below, the list is still shown,
							// empty, and the no-data layout hidden.
							if (responseVOs != null && responseVOs.size() > 0) {

								List<AttendanceInfo> attendanceInfos = new ArrayList<AttendanceInfo>();
								for (AttendanceHistoryResponseVO responseVo : responseVOs) {
									AttendanceInfo attendanceInfo = new AttendanceInfo();
									if (!TextUtils.isEmpty(responseVo.getCarAddr()))
										attendanceInfo.setAttendanceLocation(responseVo.getCarAddr());
									if (!TextUtils.isEmpty(responseVo.getCarType()))
										attendanceInfo.setCarType(responseVo.getCarType());
									if (!TextUtils.isEmpty(responseVo.getReview()))
										attendanceInfo.setReview(responseVo.getReview());
									// The attendance time prefers the server's `carDateLt` string.
									// Otherwise it falls back to `carDate` as epoch milliseconds
									// written as a string.
									if (!TextUtils.isEmpty(responseVo.getCarDateLt())) {
										attendanceInfo.setAttendanceTime(responseVo.getCarDateLt());
									} else if (responseVo.getCarDate() != null) {
										attendanceInfo.setAttendanceTime((responseVo.getCarDate().getTime()) + "");
									}
									// A record is kept only if it has a `carDate`, a non-empty car
									// type and a non-empty review. The earlier setters alone do
									// not decide this.
									if(responseVo.getCarDate()!=null && !TextUtils.isEmpty(responseVo.getCarType()) && !TextUtils.isEmpty(responseVo.getReview()))
										attendanceInfos.add(attendanceInfo);
									
								}
								historyList.setVisibility(View.VISIBLE);
								noDataLL.setVisibility(View.GONE);

								adapter.setData(attendanceInfos);
								adapter.notifyDataSetChanged();
							} else {
								historyList.setVisibility(View.GONE);
								noDataLL.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String response) {
						super.onError(response);
					}
				});
		// This runs right after the request is queued, before any response, so it redraws the
		// adapter's current data.
		adapter.notifyDataSetChanged();
	}

	private void initCaldroid() {
		caldroidFragment = new CalendarFragment();
		Bundle bundle = new Bundle();
		Calendar cal = Calendar.getInstance();

		bundle.putInt("year", cal.get(Calendar.YEAR));
		// `Calendar.MONTH` is zero-based, so 1 is added to give the 1–12 month the fragment
		// receives.
		bundle.putInt("month", 1 + cal.get(Calendar.MONTH));
		bundle.putBoolean("sixWeeksInCalendar", true);
		bundle.putBoolean("showNavigationArrows", true);
		// Passes the previously chosen days string. It stays null when the intent has no
		// `startDay` extra.
		bundle.putSerializable("startDay", startDate);

		caldroidFragment.setArguments(bundle);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.layout_calendar, caldroidFragment);
		t.commit();

		initAction();

		final CaldroidListener listener = new CaldroidListener() {

			public void onChangeMonth(int month, int year) {
				super.onChangeMonth(month, year);
				String monthString = null;
				// Zero-pads the month to build a year-month prefix. Month 3 gives "-03" after the
				// year, and month 11 gives "-11".
				if (month < 10) {
					monthString = String.valueOf(year) + "-0" + String.valueOf(month);
				} else {
					monthString = String.valueOf(year) + "-" + String.valueOf(month);
				}
				// The list for today is reloaded only when the month now displayed is the one
				// containing today's timestamp.
				if (DateUtils.getTimeStamp1().startsWith(monthString)) {
					showHistoryData(DateUtils.getTimeStamp1());
				}
				
				// The list is hidden unconditionally. If today's reload above was started, its
				// success callback can show the list again later.
				historyList.setVisibility(View.GONE);
				noDataLL.setVisibility(View.VISIBLE);
				// Appends day "-01", so the status request is dated the first day of the displayed
				// month.
				monthString = monthString + "-01";
				// Resets the adapter's static selection string before the new month's statuses
				// arrive.
				CalendarGridAdapter.checkData = "";
				LoadAttendanceHistoryStatus(monthString);

			}

			@Override
			public void onSelectDate(Date date, View view) {
				calendar_tv = (TextView) findViewById(R.id.calendar_tv);
				String dateStr = formatterstr.format(date.getTime());
				// Reloads the list for the tapped day, in `formatterstr`'s hyphenated form.
				showHistoryData(dateStr);
			}
		};
		caldroidFragment.setOnleftCancelListener(new CalendarFragment.OnleftCancelListener() {

			@Override
			public void setOnleftCancel() {
				finish();
			}
		});

		caldroidFragment.setCaldroidListener(listener);
		// `initData` runs last, after the fragment transaction and listeners are set up.
		initData();
	}



	/**
	 * 历史记录状态
	 *
	 * @param date
	 */
	private void LoadAttendanceHistoryStatus(String date) {
		AttendanceHistoryVO vo = new AttendanceHistoryVO();

		vo.setDriverId(MyApplication.getInstance().getDriver().getId());
		vo.setNowDate(date);

		Map<String, String> params = new HashMap<String, String>();
		params.put("param", Common.writeValueAsString(vo));
		HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/attStatusList.do"), params,
				new RequestListener(getApplicationContext(), false) {
					public void onSuccess(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// Only a result of 0 is processed. Other results, or missing keys, end
							// in a `JSONException` that is printed by the catch below.
							if (jsonObject.getInt("result") == 0) {
								if (jsonObject.getString("data") != null) {
									JSONObject jsonObjects = jsonObject.getJSONObject("data");
									if (jsonObjects != null) {

										// The returned content replaces the `startDate` field. The
										// calendar fragment's arguments were already set, so they
										// are not changed by this line.
										startDate = jsonObjects.getString("content");

										Intent intent = new Intent();
										intent.setAction("misson_return");
										// Restricting the broadcast to this package limits
										// delivery to this app's own receivers of the
										// "misson_return" action.
										intent.setPackage(getPackageName());
										intent.putExtra("taskList", startDate);
										sendBroadcast(intent);
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					};

					public void onError(String response) {
						super.onError(response);
					}

				});
	}

	/**
	 * 选择后状态
	 */
	private void checkState() {
		if (calendar_tv != null) {
			// `0xFFFFFFFF` is opaque white.
			calendar_tv.setTextColor(0xFFFFFFFF);
		}
	}

	/**
	 * 设置事件监听
	 */
	private void initAction() {

		// Tapping the fragment's left-cancel control closes the activity.
		caldroidFragment.setOnleftCancelListener(new CalendarFragment.OnleftCancelListener() {

			@Override
			public void setOnleftCancel() {
				finish();
			}
		});
	}

	/**
	 * 初始化时间变量
	 */
	@SuppressLint("SimpleDateFormat")
	private void initData() {
		formatter = DateUtils.getDateFromatByPattern(DateUtils.HORIZONTAL_PATTER);
		intent = new Intent();
		currentData = new Date();
	}

	private void passFinish(String timeStamp) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the adapter's static view reference, which would otherwise outlive this activity.
		CalendarGridAdapter.startView = null;
	}



	private Date calculateEndDate(String selectDay, Date currentData, Date endResult, SimpleDateFormat formatterstr) {
		return null;
	}

}
