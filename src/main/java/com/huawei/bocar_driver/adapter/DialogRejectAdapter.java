/*
 * Backs a list of rejection reasons in which at most one row is shown as chosen. Each row shows
 * its text, and only the row whose position equals selectedIndex gets a visible check mark and the
 * darker text colour. Callers change the choice through setSelcetItem, which redraws the visible
 * rows so the old mark disappears.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.bocar_driver.R;

import java.util.List;

/**
 * 拒载原因单选列表: one row per reason, the selected row carries a check mark.
 */
public class DialogRejectAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/** 选中行, -1 = none */
	private int selectedIndex;

	public DialogRejectAdapter(Context context, List<String> list, int selectedIndex) {
		this.context = context;
		this.list = list;
		// Any value that is not a row position, such as -1, leaves every row unchecked.
		this.selectedIndex = selectedIndex;
	}

	/**
	 * 选中一行并刷新
	 */
	public void setSelcetItem(int position) {
		selectedIndex = position;
		// Needed so rows already on screen are bound again by getView with the new index.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows already carry their ViewHolder as tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_reject_item, parent, false);
			holder = new ViewHolder();
			holder.reasonTv = (TextView) convertView.findViewById(R.id.reject_reason_tv);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.reject_reason_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.reasonTv.setText(list.get(position));
		boolean selected = position == selectedIndex;
		// INVISIBLE rather than GONE keeps the check mark's layout space when it is hidden.
		holder.checkIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		holder.reasonTv.setTextColor(context.getResources().getColor(selected ? R.color.color_333333 : R.color.color_7c7c7c));
		return convertView;
	}

	class ViewHolder {
		TextView reasonTv;
		ImageView checkIv;
	}
}
