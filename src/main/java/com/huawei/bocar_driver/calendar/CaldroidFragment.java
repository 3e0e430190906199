/*
 * Builds the declared-days calendar on the shared month-calendar base. It uses
 * CalendarMonthPagerAdapter pages with CaldroidGridAdapter grids, takes marks only from the
 * "startDay" list, and passes the left cancel button to an optional listener.
 */
package com.huawei.bocar_driver.calendar;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 申报日期选择月历: "startDay" is a list of days already declared ("yyyy/MM/dd"), each marked;
 * every day can be picked.
 */
public class CaldroidFragment extends BaseCalendarFragment {
	private OnleftCancelListener onleftCancelListener;

	public CaldroidFragment() {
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
		return new CaldroidGridAdapter(context);
	}

	@Override
	protected void readMarks(Bundle args) {
		ArrayList<String> days = args.getStringArrayList(START_DAY);
		if (days != null) {
			for (String day : days) {
				// Marks carry no status, and CaldroidGridAdapter colours every dot the same.
				addMark(day, null);
			}
		}
	}

	@Override
	protected boolean receivesTaskList() {
		// With no broadcast receiver, the marks never change after onCreate.
		return false;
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
