/*
 * Shows car codes in a searchable list. The filter keeps entries whose code contains the typed
 * text, and getView paints the first match in green. copyList is a snapshot taken in the
 * constructor and is the only source each filter run searches. mArrayList is the displayed list,
 * replaced by publishResults or changeList. searchContent is static and shared by every instance;
 * performFiltering writes it and getView reads it.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.DriverSelectCarVO;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<DriverSelectCarVO> mArrayList;
	private List<DriverSelectCarVO> mFilteredArrayList;
	/**
	 * Static, so a query typed into one instance also drives highlighting in any other instance.
	 */
	public static String searchContent;
	private NameFilter mNameFilter;
	private List<DriverSelectCarVO> copyList;
	
	public ListViewAdapter(Context c, List<DriverSelectCarVO> arrayList) {
		mArrayList = arrayList;
		mLayoutInflater = LayoutInflater.from(c);
		
		mFilteredArrayList = new ArrayList<DriverSelectCarVO>();
		copyList = new ArrayList<DriverSelectCarVO>();
		// The snapshot is taken once, and arrayList must be non-null or addAll throws. changeList
		// does not update it, so filtering keeps searching the constructor's items.
		copyList.addAll(arrayList);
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

	private class ViewHolder {
		TextView textView;
	}
	
	 public void changeList(List<DriverSelectCarVO> newList) {
	        mArrayList = newList;
	    }
	 
	 public Filter getFilter() {
		 if (mNameFilter == null) {
			 mNameFilter = new NameFilter();
		 }
		 
		 return mNameFilter;
	 }
	 
	 // 内部类：自定义Filter类来实现模糊查询:实现对键盘输入值的过滤策略
	 class NameFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefixString) {
			searchContent = prefixString == null ? null : prefixString.toString();
			
			FilterResults results = new FilterResults();
			// A null or empty query yields an empty list, so clearing the search shows no rows
			// rather than every code.
			if (prefixString == null || prefixString.length() == 0) {
				mFilteredArrayList = new ArrayList<DriverSelectCarVO>();
			} else {
				// A new list object is filled each run, so a list that mArrayList already points
				// to after an earlier publish is never changed here.
				mFilteredArrayList = new ArrayList<DriverSelectCarVO>();
				for (DriverSelectCarVO code : copyList) {
					// The match is a case-sensitive substring test, so "ab" does not match "AB12".
					if (code.getCode().contains(prefixString)) {
						mFilteredArrayList.add(code);
					}
				}
			}
			
			results.values = mFilteredArrayList;
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The displayed list becomes the filter result. An empty result calls
			// notifyDataSetInvalidated instead of notifyDataSetChanged.
			mArrayList = (List<DriverSelectCarVO>) results.values;
			if (mArrayList.size() > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
		 
	 }

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (converView == null) {
			converView = mLayoutInflater.inflate(R.layout.car_numb_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) converView.findViewById(R.id.numb_item);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		
		if (mArrayList != null) {
			DriverSelectCarVO vo = mArrayList.get(position);
			holder.textView.setText(vo.getCode());
			
			// The highlight covers only the first occurrence. For code "AB123" and query "12",
			// indexOf gives 2, so the span runs over indices 2 to 4.
			if (searchContent != null && vo.getCode().indexOf(searchContent) != -1) {
				SpannableStringBuilder style = new SpannableStringBuilder(vo.getCode());
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#00cc00")), vo.getCode().indexOf(searchContent) , vo.getCode().indexOf(searchContent) + searchContent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.textView.setText(style);
			}
			
		}
		
		return converView;
	}

}
