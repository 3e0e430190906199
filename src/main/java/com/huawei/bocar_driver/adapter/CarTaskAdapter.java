/*
 * Binds a list of maps to the rows of the car task list: each map holds an OrderAllot under the
 * key "name" and a Boolean under "boolean" that sets the row's checkbox. getView reuses inflated
 * rows through a ViewHolder kept as the view tag. It then chooses what time to show. Actual start
 * and end strings are used when both are non-empty; otherwise the planned start and end Dates are
 * used when both are non-null. Same-day spans show one "start-end" time with one date, and other
 * spans show separate start and end time/date pairs.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆调度任务列表
 */

public class CarTaskAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<HashMap<String, Object>> mArrayList;

	/**
	 * Used only for the planned-date branch; "MM.dd" renders a date like 03.07 and "HH:mm" a time
	 * like 14:05.
	 */
	private SimpleDateFormat datesdf = new SimpleDateFormat("MM.dd");
	private SimpleDateFormat timesdf = new SimpleDateFormat("HH:mm");

	public CarTaskAdapter(Context c, List<HashMap<String, Object>> arrayList) {
		mArrayList = arrayList;
		mLayoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		if (mArrayList == null) {
			return 0;
		}

		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mArrayList == null) {
			return null;
		}
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView timeView;
		TextView dateView;
		TextView startTimeView;
		TextView startDateView;
		TextView endTimeView;
		TextView endDateView;
		TextView task_from_addr;
		TextView task_to_addr;
		TextView task_driver_name;
		CheckBox check_task;

		TextView allot_item_date_tview;
		LinearLayout sameDayTimeLayout;
		LinearLayout notSameDayTimeLayout;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// The row object is read from the "name" key; a missing entry yields null, and the first
		// getter call below then throws.
		OrderAllot orderAllot = (OrderAllot) mArrayList.get(position).get(
				"name");
		ViewHolder holder = null;

		// A null view means there is no recycled row to reuse, so the row is inflated and its
		// lookups are cached in the tag so later calls skip findViewById.
		if (converView == null) {
			converView = mLayoutInflater.inflate(R.layout.cartask_item, null);
			holder = new ViewHolder();
			holder.timeView = (TextView) converView
					.findViewById(R.id.allot_item_time_tview);
			holder.dateView = (TextView) converView
					.findViewById(R.id.allot_item_date_tview);
			holder.startTimeView = (TextView) converView
					.findViewById(R.id.allot_item_start_time_tview);
			holder.startDateView = (TextView) converView
					.findViewById(R.id.allot_item_start_date_tview);
			holder.endTimeView = (TextView) converView
					.findViewById(R.id.allot_item_end_time_tview);
			holder.endDateView = (TextView) converView
					.findViewById(R.id.allot_item_end_date_tview);
			holder.task_from_addr = (TextView) converView
					.findViewById(R.id.task_from_addr);
			holder.task_to_addr = (TextView) converView
					.findViewById(R.id.task_to_addr);
			holder.task_driver_name = (TextView) converView
					.findViewById(R.id.task_driver_name);
			holder.check_task = (CheckBox) converView
					.findViewById(R.id.check_task);
			// Uses the same id as dateView, so both fields refer to one TextView.
			holder.allot_item_date_tview = (TextView) converView
					.findViewById(R.id.allot_item_date_tview);
			holder.sameDayTimeLayout = (LinearLayout) converView
					.findViewById(R.id.allot_time_time_insameday_layout);
			holder.notSameDayTimeLayout = (LinearLayout) converView
					.findViewById(R.id.allot_time_time_notinsameday_layout);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		Date startDate = getMinStartDate(orderAllot);
		Date endDate = getMaxEndDate(orderAllot);
		
		// Recorded actual times take precedence over the planned dates; both strings must be
		// non-empty for this branch.
		if (!TextUtils.isEmpty(orderAllot.getActualStartDateLT())
				&& !TextUtils.isEmpty(orderAllot.getActualEndDateLT())) {
			String actualStartDate = DateUtils.getDate(orderAllot
					.getActualStartDateLT());
			String actualEndDate = DateUtils.getDate(orderAllot
					.getActualEndDateLT());
			
			// Same-day is decided by comparing the DateUtils.getDate strings for equality.
			if(actualStartDate.equals(actualEndDate)) {
				// Both layouts get a visibility on every bind because rows are recycled, and a row
				// last shown in the other mode would otherwise keep the wrong layout visible.
				holder.sameDayTimeLayout.setVisibility(View.VISIBLE);
				holder.notSameDayTimeLayout.setVisibility(View.GONE);
				holder.timeView.setText(DateUtils.getTime(orderAllot.getActualStartDateLT()) + "-"
						+ DateUtils.getTime(orderAllot.getActualEndDateLT()));
				holder.dateView.setText(actualStartDate);
				
			} else {
				holder.sameDayTimeLayout.setVisibility(View.GONE);
				holder.notSameDayTimeLayout.setVisibility(View.VISIBLE);
				holder.startTimeView.setText(DateUtils.getTime(orderAllot.getActualStartDateLT()));
				holder.startDateView.setText(actualStartDate);
				holder.endTimeView.setText(DateUtils.getTime(orderAllot.getActualEndDateLT()));
				holder.endDateView.setText(actualEndDate);
			} 

		} else if (startDate != null && endDate != null) {
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(startDate);

			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTime(endDate);

			// Only the day-of-month field is compared, so 3 January and 3 February count as the
			// same day and take the single-line layout.
			if (startCalendar.get(Calendar.DATE) != endCalendar
					.get(Calendar.DATE)) {
				holder.sameDayTimeLayout.setVisibility(View.GONE);
				holder.notSameDayTimeLayout.setVisibility(View.VISIBLE);
				holder.startTimeView.setText(timesdf.format(startDate));
				holder.startDateView.setText(datesdf.format(startDate));
				holder.endTimeView.setText(timesdf.format(endDate));
				holder.endDateView.setText(datesdf.format(endDate));
			} else {
				holder.sameDayTimeLayout.setVisibility(View.VISIBLE);
				holder.notSameDayTimeLayout.setVisibility(View.GONE);
				holder.timeView.setText(timesdf.format(startDate) + "-"
						+ timesdf.format(endDate));
				holder.dateView.setText(datesdf.format(startDate));
			}
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		holder.task_from_addr.setText(orderAllot.getFromPlace());
		holder.task_to_addr.setText(orderAllot.getToPlace());

		holder.task_driver_name.setText(orderAllot.getDriverName());
		// The map must hold a non-null Boolean under "boolean", because the cast is unboxed into
		// setChecked.
		holder.check_task.setChecked((Boolean) mArrayList.get(position).get(
				"boolean"));

		return converView;
	}

	/**
	 * Returns the planned start date as stored; null here sends getView past the planned branch.
	 */
	private Date getMinStartDate(OrderAllot orderAllot) {
		return orderAllot.getStartDate();
	}

	private Date getMaxEndDate(OrderAllot orderAllot) {
		return orderAllot.getEndDate();
	}

}
