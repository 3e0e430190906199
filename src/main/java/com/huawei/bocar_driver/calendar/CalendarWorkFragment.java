/*
 * Builds the roster calendar on the shared base. It uses CalendarMonthPagerWorkAdapter pages and
 * CalendarWorkAdapter grids with one dot colour. Marks are parsed from the "startDay" text and
 * replaced by each broadcast, and the cancel button goes to an optional listener.
 */
package com.huawei.bocar_driver.calendar;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 排班月历: roster day marks from "startDay" (text, see BaseCalendarFragment) and from every
 * "misson_return" broadcast.
 */
public class CalendarWorkFragment extends BaseCalendarFragment {
	private OnleftCancelListener onleftCancelListener;

	public CalendarWorkFragment() {
	}

	public void setOnleftCancelListener(OnleftCancelListener onleftCancelListener) {
		this.onleftCancelListener = onleftCancelListener;
	}

	@Override
	protected FragmentPagerAdapter newMonthPagerAdapter(FragmentManager fm) {
		// The roster calendar uses its own page adapter, unlike the other two calendars.
		return new CalendarMonthPagerWorkAdapter(fm);
	}

	@Override
	protected BaseCalendarGridAdapter newGridAdapter(Context context) {
		return new CalendarWorkAdapter(context);
	}

	@Override
	protected void readMarks(Bundle args) {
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
