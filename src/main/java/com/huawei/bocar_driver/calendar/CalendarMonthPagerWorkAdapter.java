/*
 * Supplies a fragment pager with four CalendarDateWorkFragment pages, created lazily on first
 * access and returned by position.
 */
package com.huawei.bocar_driver.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CalendarMonthPagerWorkAdapter extends FragmentPagerAdapter {
	private ArrayList<CalendarDateWorkFragment> fragments;

	/**
	 * Creates the four fragments only when the list is still null, so repeated calls return the
	 * same instances. A replacement list must hold at least getCount entries.
	 */
	public ArrayList<CalendarDateWorkFragment> getFragments() {
		if(fragments == null){
			fragments = new ArrayList<>();
			for(int i=0;i<getCount();i++){
				fragments.add(new CalendarDateWorkFragment());
			}
		}
		return fragments;
	}

	public void setFragments(ArrayList<CalendarDateWorkFragment> fragments) {
		this.fragments = fragments;
	}

	public CalendarMonthPagerWorkAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return getFragments().get(position);
	}

	@Override
	public int getCount() {
		return 4;
	}
}
