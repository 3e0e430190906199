/*
 * Wraps a pager adapter that has few pages so a ViewPager sees totalCount positions. Each page
 * call is forwarded with its position reduced modulo the wrapped count, while view checks, update
 * brackets and saved state pass through unchanged.
 */
package com.huawei.bocar_driver.calendar;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 循环翻页: shows the few pages of the wrapped adapter again and again, page position % count, so
 * the month calendar can move through any number of months with four page fragments.
 */
class InfinitePagerAdapter extends PagerAdapter {
	private final PagerAdapter adapter;
	private final int totalCount;

	InfinitePagerAdapter(PagerAdapter adapter, int totalCount) {
		this.adapter = adapter;
		this.totalCount = totalCount;
	}

	private int virtualPosition(int position) {
		// With four wrapped pages, position 1002 maps to page 2. The wrapped adapter needs at
		// least one page, or this divides by zero.
		return position % adapter.getCount();
	}

	@Override
	public int getCount() {
		// Only this count is reported to the ViewPager; the wrapped adapter's own count is used
		// just for the modulo.
		return totalCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, virtualPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, virtualPosition(position), object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		adapter.setPrimaryItem(container, virtualPosition(position), object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public Parcelable saveState() {
		return adapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		adapter.restoreState(state, loader);
	}
}
