/*
 * Renders declaration history rows from a list supplied through setData. Each row shows a type
 * label, up to three time periods from the quantum list, and up to four allowance labels decoded
 * from the comma-separated food codes. normalStatu resets every slot's visibility before the row
 * is filled. The fill branches then only turn extra slots on, so the reset must come first for
 * recycled rows to show the right number of slots.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.DcelarReportHistoryResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 流程申请历史记录
 * 
 */
public class HistoryDeclareAdapter extends BaseAdapter {

	public Context mContext;
	private LayoutInflater infalter;
	private SimpleDateFormat timeSDF;
	private List<DcelarReportHistoryResponse> mData;

	public HistoryDeclareAdapter(Context context) {
		super();
		this.mContext = context;
		infalter = LayoutInflater.from(context);
		timeSDF = new SimpleDateFormat("HH:mm");
	}

	public void setData(List<DcelarReportHistoryResponse> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (mData != null && mData.size() > 0) ? mData.size() : 0;
	}

	@Override
	public DcelarReportHistoryResponse getItem(int position) {
		// Has no null check; it is only safe for positions below getCount.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		/**
		 * There are three time slots and four label slots, filled in order. The isSupper, isLunch,
		 * isovertime and isholiday slots take whichever label falls at their index, not the label
		 * their name suggests.
		 */
		TextView declare_type,time_task2,time_task,time_task3,isSupper,isovertime,isholiday,isLunch;
	
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		final DcelarReportHistoryResponse info = getItem(position);
		if (view == null) {
			view = infalter.inflate(R.layout.declare_history_item,
					null);
			holder = new ViewHolder();
			holder.declare_type = (TextView) view.findViewById(R.id.declare_type);
			holder.time_task = (TextView) view.findViewById(R.id.time_task);
			holder.time_task2 = (TextView) view.findViewById(R.id.time_task2);
			holder.time_task3 = (TextView) view.findViewById(R.id.time_task3);
			holder.isSupper = (TextView) view.findViewById(R.id.isSupper);
			holder.isLunch = (TextView) view.findViewById(R.id.isLunch);
			holder.isovertime = (TextView) view.findViewById(R.id.isovertime);
			holder.isholiday = (TextView) view.findViewById(R.id.isholiday);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		
		// Types "1", "2" and "3" choose the label; other values leave the recycled text in place.
		if (!TextUtils.isEmpty(info.getType())) {
			switch (info.getType()) {
			case "1":
				holder.declare_type.setText(mContext.getString(R.string.overtime_style_work));
				break;
			case "2":
				holder.declare_type.setText(mContext.getString(R.string.overtime_style_weekday));
				break;
			case "3":
				holder.declare_type.setText(mContext.getString(R.string.overtime_style_holiday));
				break;
			}
		}
		// Without this reset, a row that last showed three periods and is reused for a one-period
		// item would still show the old second and third slots.
		normalStatu(holder);
		if(info.getQuantumList() != null &&info.getQuantumList().size() >0){
			Log.d("jason","加班时段" + info.getQuantumList().size());
			// The list size is turned into a string for the switch, so a size above three matches
			// no case and sets no period text.
			switch (String.valueOf(info.getQuantumList().size())) {
				case "1":
					Log.d("jason","加班时段1" + info.getQuantumList());
					holder.time_task.setText(info.getQuantumList().get(0));			
					break;
				case "2":
					Log.d("jason","加班时段2" + info.getQuantumList());
					holder.time_task.setText(info.getQuantumList().get(0));
					holder.time_task2.setVisibility(View.VISIBLE);
					holder.time_task2.setText(info.getQuantumList().get(1));
					break;	
				case "3":
					Log.d("jason","加班时段3" + info.getQuantumList());
					holder.time_task.setText(info.getQuantumList().get(0));
					holder.time_task2.setVisibility(View.VISIBLE);
					holder.time_task2.setText(info.getQuantumList().get(1));
					holder.time_task3.setVisibility(View.VISIBLE);
					holder.time_task3.setText(info.getQuantumList().get(2));
					break;	
			}
		}else {
			// A null or empty period list hides the first slot; the other two are already hidden
			// by normalStatu.
			holder.time_task.setVisibility(View.GONE);
		}
		if(info.getFood() != null)
		{
			// For example, "1,3" splits into "1" and "3", which add the lunch and lodging labels
			// in that order. Codes outside "1" to "5", including padded ones like " 3", add
			// nothing.
			String[] f = info.getFood().split(",");
			Log.d("jason","申报1" + f[0]);
			List<String> foodList = new ArrayList<>();
			for (String food : f) {
				switch (food) {
					case "1":
						foodList.add(mContext.getString(R.string.str_declarereport_lunch));//food allowance_lunch
						break;
					case "2":
						foodList.add(mContext.getString(R.string.str_declarereport_supper));//food allowance_supper
						break;
					case "3":
						foodList.add(mContext.getString(R.string.str_declare_lodgings));//lodging allowance
						break;
					case "4":
						foodList.add(mContext.getString(R.string.str_declare_travel));//travel allowance
						break;
					case "5":
						// Code "5" reuses the holiday overtime string that type "3" also uses.
						foodList.add(mContext.getString(R.string.overtime_style_holiday));
						break;
				}
			}
			Log.d("jason","申报2" + foodList.toString() + foodList.size());
			// Up to four labels fill the isSupper, isLunch, isovertime and isholiday slots in
			// order; zero labels hide the first slot and more than four show the first four.
			switch (String.valueOf(foodList.size())) {
				// Reached when every code was unrecognised, for example "9" or an empty string.
				case "0":
					holder.isSupper.setVisibility(View.GONE);
					break;
				case "1":
					holder.isSupper.setText(foodList.get(0));
					break;
				case "2":
					holder.isSupper.setText(foodList.get(0));
					holder.isLunch.setVisibility(View.VISIBLE);
					holder.isLunch.setText(foodList.get(1));
					break;
				case"3":
					holder.isSupper.setText(foodList.get(0));
					holder.isLunch.setVisibility(View.VISIBLE);
					holder.isLunch.setText(foodList.get(1));
					holder.isovertime.setVisibility(View.VISIBLE);
					holder.isovertime.setText(foodList.get(2));
					break;
				// Four labels and more than four both fall through to default, and any label past
				// the fourth is not shown.
				case"4":
				default:
					holder.isSupper.setText(foodList.get(0));
					holder.isLunch.setVisibility(View.VISIBLE);
					holder.isLunch.setText(foodList.get(1));
					holder.isovertime.setVisibility(View.VISIBLE);
					holder.isovertime.setText(foodList.get(2));
					holder.isholiday.setVisibility(View.VISIBLE);
					holder.isholiday.setText(foodList.get(3));
					break;
			}

		}else{
			// A null food string hides the first label slot; the other three are already hidden.
			holder.isSupper.setVisibility(View.GONE);
		}


		return view;
	}

	/**
	 * Sets the baseline state: the first time slot and the first label slot are visible, and every
	 * other slot is gone.
	 */
	public void normalStatu(ViewHolder holder)
	{
		holder.isSupper.setVisibility(View.VISIBLE);
		holder.isLunch.setVisibility(View.GONE);
		holder.isovertime.setVisibility(View.GONE);
		holder.isholiday.setVisibility(View.GONE);
		holder.time_task.setVisibility(View.VISIBLE);
		holder.time_task2.setVisibility(View.GONE);
		holder.time_task3.setVisibility(View.GONE);
	}
	

}
