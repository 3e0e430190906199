/*
 * Opens a calendar so the user can pick one date and hands that date back to the screen that
 * started it for a result. The previously chosen days arrive as a string list extra and are
 * forwarded to the `CaldroidFragment` with the current year and month. Picking a date formats it
 * with slashes and returns it under "Selected" with `RESULT_OK`, then finishes.
 */
package com.huawei.bocar_driver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.calendar.CaldroidFragment;
import com.huawei.bocar_driver.calendar.CaldroidListener;
import com.huawei.bocar_driver.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarActivity extends FragmentActivity {
	private CaldroidFragment caldroidFragment;
	private Intent intent;
	private TextView calendar_tv;
	private TextView calendar_msg;
	private RelativeLayout caldroid_ll;
	private List<String> startDate;
	/**
	 * The slash pattern differs from the hyphenated dates used by `AttendanceHistoryActivity`.
	 */
	private SimpleDateFormat formatterstr = new SimpleDateFormat("yyyy/MM/dd");
	private Date startResult;
	private Date endResult;
	private Date currentData;
	private String tag;
	private final int DAY = 1;
	private SimpleDateFormat formatter;
	private String selectDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_calendar);
		getChooseDate();
		initCaldroid();

	}

	/**
	 * 获取之前选择天数
	 */
	private void getChooseDate() {
		// Null when the caller passed no "startDay" extra. Null is forwarded to the fragment
		// unchanged.
		startDate = getIntent().getStringArrayListExtra("startDay");

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initCaldroid() {
		caldroidFragment = new CaldroidFragment();
		Bundle bundle = new Bundle();
		Calendar cal = Calendar.getInstance();

		bundle.putInt("year", cal.get(Calendar.YEAR));
		bundle.putInt("month", 1 + cal.get(Calendar.MONTH));
		bundle.putBoolean("sixWeeksInCalendar", true);
		bundle.putBoolean("showNavigationArrows", true);
		// `getStringArrayListExtra` returns an `ArrayList`, so this cast holds for both a list and
		// null.
		bundle.putStringArrayList("startDay",
				(ArrayList<String>) startDate);

		caldroidFragment.setArguments(bundle);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.layout_calendar, caldroidFragment);
		t.commit();

		initAction();

		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				calendar_tv = (TextView) findViewById(R.id.calendar_tv);
				// `format` accepts the epoch milliseconds because `DateFormat.format(Object)`
				// takes a `Number`.
				String dateStr = formatterstr.format(date.getTime());
				passFinish(dateStr);
			}
		};
		caldroidFragment
				.setOnleftCancelListener(new CaldroidFragment.OnleftCancelListener() {

					@Override
					public void setOnleftCancel() {
					}
				});

		caldroidFragment.setCaldroidListener(listener);

		initData();
	}

	/**
	 * 选择后状态
	 */
	private void checkState() {
		if (calendar_tv != null) {
			calendar_tv.setTextColor(0xFFFFFFFF);
		}
	}

	/**
	 * 设置事件监听
	 */
	private void initAction() {

		caldroidFragment
				.setOnleftCancelListener(new CaldroidFragment.OnleftCancelListener() {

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
		formatter = DateUtils
				.getDateFromatByPattern(DateUtils.HORIZONTAL_PATTER);
		intent = new Intent();
		currentData = new Date();
	}

	/**
	 * 把选择的日期回传给上一个界面
	 * 
	 * @param timeStamp
	 */

	private void passFinish(String timeStamp) {
		// The component set here is not used to launch anything. `setResult` delivers the intent
		// to whichever activity started this one for a result.
		this.intent = new Intent(this, MainFragmentActivity.class);
		this.intent.putExtra("Selected", timeStamp);

		setResult(Activity.RESULT_OK, intent);
		// Finishing right after `setResult` closes the picker on the first tap.
		finish();

	}

	private Date calculateEndDate(String selectDay, Date currentData,
			Date endResult, SimpleDateFormat formatterstr) {
		return null;
	}

}
