/*
 * Supplies a fragment pager with four CalendarDateGridFragment pages, built lazily on first access
 * and then returned by position.
 */
package com.huawei.bocar_driver.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CalendarMonthPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<CalendarDateGridFragment> fragments;

    /**
     * Builds the list only while it is null, with one fragment per page (getCount, so four). A
     * list given to setFragments replaces it and must cover positions 0 to 3, since getItem
     * indexes it directly.
     */
    public ArrayList<CalendarDateGridFragment> getFragments() {
        if(fragments == null){
            fragments = new ArrayList<>();
            for(int i=0;i<getCount();i++){
                fragments.add(new CalendarDateGridFragment());
            }
        }
        return fragments;
    }

    public void setFragments(ArrayList<CalendarDateGridFragment> fragments) {
        this.fragments = fragments;
    }

    public CalendarMonthPagerAdapter(FragmentManager fm) {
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
