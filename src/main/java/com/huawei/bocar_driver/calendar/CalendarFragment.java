/*
 * Builds the attendance calendar on the shared base. It uses CalendarMonthPagerAdapter pages and
 * CalendarGridAdapter grids that colour marks by status. Marks are parsed from the "startDay" text
 * and replaced by each broadcast, and the cancel button goes to an optional listener.
 */
package com.huawei.bocar_driver.calendar;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 考勤/申报月历: day marks from "startDay" (text, see BaseCalendarFragment) and from every
 * "misson_return" broadcast.
 */
public class CalendarFragment extends BaseCalendarFragment {
	private OnleftCancelListener onleftCancelListener;

	public CalendarFragment() {
	}

	public void setOnleftCancelListener(OnleftCancelListener onleftCancelListener) {
		this.onleftCancelListener = onleftCancelListener;
	}

	@Override
	protected FragmentPagerAdapter newMonthPagerAdapter(FragmentManager fm) {
		return new CalendarMonthPagerAdapter(fm);
	}

	@Override
	protected BaseCalendarGridAdapter newGridAdapter(Context context) {
		return new CalendarGridAdapter(context);
	}

	@Override
	protected void readMarks(Bundle args) {
		// A missing "startDay" string leaves no marks, since parseTaskList clears first and stops
		// on empty text.
		parseTaskList(args.getString(START_DAY));
	}

	@Override
	protected void onLeftCancel() {
		if (onleftCancelListener != null) {
			onleftCancelListener.setOnleftCancel();
		}
	}

	public interface OnleftCancelListener {
		void setOnleftCancel();
	}
}
