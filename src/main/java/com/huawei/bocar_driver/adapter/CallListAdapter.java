/*
 * Lists a trip's passengers with a name and a call icon. getView inflates bocar_call_item only
 * when no row is recycled, caches the row's views in a ViewHolder kept as the row's tag, and on
 * every call binds the name and a dial action for the apply at that position.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OrderApply;

public class CallListAdapter extends MyListAdapter<OrderApply> {
	
	public CallListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderApply orderApply = getItem(position);
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bocar_call_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.photoView = (ImageView) convertView.findViewById(R.id.c_user_icon);
			viewHolder.passengerNameView = (TextView) convertView.findViewById(R.id.c_user_name);
			viewHolder.callView = (ImageView) convertView.findViewById(R.id.c_call_icon);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.passengerNameView.setText(orderApply.getCustName());
		// The listener is set again on every bind so it captures this row's apply. ACTION_DIAL
		// opens the dialer with tel: plus the phone number and does not place the call itself.
		viewHolder.callView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + orderApply.getCustPhone()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Per-row view cache. photoView is looked up but not filled here.
	 */
	public class ViewHolder {
		ImageView photoView;
		TextView  passengerNameView;
		ImageView callView;
	}
}
