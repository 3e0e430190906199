package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: holds the rows in data; subclasses build the row views in getView.
 */
public abstract class MyListAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * Never null: notifyDataSetChanged(List) replaces null with an empty list.
	 */
	protected List<T> data = new ArrayList<T>();
	/** 所在的滑动列表 */
	protected SwipeListView swipeListView;

	public MyListAdapter(Context context) {
		this.context = context;
	}

	public void setSwipeListView(SwipeListView swipeListView) {
		this.swipeListView = swipeListView;
	}

	/**
	 * Shows the given list; the adapter keeps that list itself, so getData returns it and changes
	 * made to it show after notifyDataSetChanged(). null shows an empty list.
	 */
	public void notifyDataSetChanged(List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * 删除一行并刷新
	 */
	public void remove(int position) {
		// Positions outside the list are ignored, with no refresh.
		if (position >= 0 && position < data.size()) {
			data.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after remove() the rows below it get new ids.
		return position;
	}
}
