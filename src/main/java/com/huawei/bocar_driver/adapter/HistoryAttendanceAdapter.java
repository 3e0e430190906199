/*
 * Renders attendance history rows from a list supplied through setData, one row per record. Each
 * row shows the location, a bracketed review label, a punch-kind label with its icon, and the
 * punch time. getCount reports zero until a non-empty list is set. Rows are reused through a
 * ViewHolder stored in the view tag.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.AttendanceInfo;
import com.huawei.bocar_driver.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 考勤历史记录
 * 
 */
public class HistoryAttendanceAdapter extends BaseAdapter {

	public Context mContext;
	private LayoutInflater infalter;
	private SimpleDateFormat timeSDF;
	private List<AttendanceInfo> mData;

	public HistoryAttendanceAdapter(Context context) {
		super();
		this.mContext = context;
		infalter = LayoutInflater.from(context);
		timeSDF = new SimpleDateFormat("HH:mm");
	}

	/**
	 * Keeps the caller's list reference as is, so getItem reads whatever that list holds at bind
	 * time.
	 */
	public void setData(List<AttendanceInfo> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (mData != null && mData.size() > 0) ? mData.size() : 0;
	}

	@Override
	public AttendanceInfo getItem(int position) {
		// Has no null check; it is only safe for positions below getCount.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView attendance_state,attendanceLocaTv, attendanceTimeTv, attendanceReviewTv;
		ImageView attendanceStatusIv;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		final AttendanceInfo info = getItem(position);
		if (view == null) {
			view = infalter.inflate(R.layout.attendance_history_attant_item,
					null);
			holder = new ViewHolder();
			holder.attendance_state = (TextView) view.findViewById(R.id.attendance_state);
			holder.attendanceLocaTv = (TextView) view.findViewById(R.id.attendanceAddressTv);
			holder.attendanceTimeTv = (TextView) view
					.findViewById(R.id.attendanceTimeTv);
			holder.attendanceReviewTv = (TextView) view
					.findViewById(R.id.attendanceReviewTv);
			holder.attendanceStatusIv = (ImageView) view
					.findViewById(R.id.attendanceStatusIv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.attendanceLocaTv.setText(info.getAttendanceLocation());
		
		// Review "0" and an empty review clear the label. "1", "2" and "3" wrap a localized string
		// in brackets, as in "[" + text + "]". Any other value leaves the text as it was.
		if (!TextUtils.isEmpty(info.getReview())) {
			switch (info.getReview()) {
			case "0":
				holder.attendanceReviewTv.setText("");
				break;
			case "1":
				holder.attendanceReviewTv.setText("["+
						mContext.getString(R.string.str_attendance_adopt)+"]");
				break;
			case "2":
				holder.attendanceReviewTv.setText("["+
						mContext.getString(R.string.str_attendance_reject)+"]");
				break;
			case "3":
				holder.attendanceReviewTv.setText("["+
						mContext.getString(R.string.str_attendance_notaudited)+"]");
				break;
			}
		} else {
			holder.attendanceReviewTv.setText("");
		}

		// The car type picks both the label and the icon: "0" and "1" use the punch icon, and "2"
		// and "3" use the field-work icon.
		if (!TextUtils.isEmpty(info.getCarType())) {

			switch (info.getCarType()) {
			case "0":
				holder.attendance_state.setText(R.string.str_punch_card);
				holder.attendanceStatusIv
						.setBackgroundResource(R.drawable.attendance_punch_icon);
				break;
			case "1":
				holder.attendance_state.setText(R.string.str_getoffwork_punch);
				holder.attendanceStatusIv
						.setBackgroundResource(R.drawable.attendance_punch_icon);
				break;
			case "2":
				holder.attendance_state.setText(R.string.str_field_work);
				holder.attendanceStatusIv
						.setBackgroundResource(R.drawable.attendance_fieldwork_icon);
				break;
			case "3":
				holder.attendance_state.setText(R.string.str_field_outofwork);
				holder.attendanceStatusIv
						.setBackgroundResource(R.drawable.attendance_fieldwork_icon);
				break;
			default:
				break;
			}
		}

		// A time containing "-" is treated as a formatted date-time and passed to
		// DateUtils.getTime. Otherwise the value is parsed as epoch milliseconds and formatted as
		// HH:mm in the device time zone.
		if (info.getAttendanceTime() != null && info.getAttendanceTime().contains("-")) {
			holder.attendanceTimeTv.setText(DateUtils.getTime(info
					.getAttendanceTime()));
		} else {
			if ( info.getAttendanceTime() != null) {
				// Non-numeric text without a dash makes parseLong throw NumberFormatException.
				Long time = Long.parseLong(info.getAttendanceTime());
				String atime = timeSDF.format(new Date(time));
				holder.attendanceTimeTv.setText(atime);
			}
		}

		return view;
	}

}
