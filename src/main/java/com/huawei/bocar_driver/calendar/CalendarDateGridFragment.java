/*
 * Shows one month-grid page. The calendar fragment pushes in its adapter and click listener, which
 * can happen before or after the view exists; whatever is stored is applied when the grid is
 * built.
 */
package com.huawei.bocar_driver.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.huawei.bocar_driver.R;

/**
 * 日历的一页: the grid of one month; its adapter and click listener come from the calendar
 * fragment and may be set before the view exists.
 */
public class CalendarDateGridFragment extends Fragment {
	private GridView gridView;
	private BaseAdapter gridAdapter;
	private AdapterView.OnItemClickListener onItemClickListener;

	public CalendarDateGridFragment() {
	}

	public void setGridAdapter(BaseAdapter gridAdapter) {
		this.gridAdapter = gridAdapter;
		// Without a view the adapter is only kept, and onCreateView applies it later.
		if (gridView != null) {
			gridView.setAdapter(gridAdapter);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		if (gridView != null) {
			gridView.setOnItemClickListener(onItemClickListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root view must be a GridView for this cast.
		gridView = (GridView) inflater.inflate(R.layout.calendar_date_grid, container, false);
		if (gridAdapter != null) {
			gridView.setAdapter(gridAdapter);
		}
		if (onItemClickListener != null) {
			gridView.setOnItemClickListener(onItemClickListener);
		}
		return gridView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this the setters only store their values, and a new onCreateView applies them to
		// the new grid.
		gridView = null;
	}
}
