/*
 * Renders the passenger applications (OrderApply) of one order allotment as rows showing times,
 * name, route and head count. Each row can dial the passenger, mark a pick-up, or reject the
 * passenger with a reason. The shared orderAllot, which updateAllot can replace, controls row
 * state: status "F" grays the times, and the first application's type fields decide whether the
 * pick-up controls are used. Pick-up and reject send asynchronous requests through HttpUtils. On
 * success the item is updated in place, or the row is removed, a refresh broadcast is sent and an
 * OrderDetailActivity host is finished.
 */
package com.huawei.bocar_driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.DateUtils;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PassengerAdapter extends MyListAdapter<OrderApply> {
	private OrderAllot orderAllot;
	public Context c;
	/**
	 * These formats use the default locale and time zone; "HH:mm" gives a 24-hour time.
	 */
	private final SimpleDateFormat timesdf;
	private final SimpleDateFormat datesdf;
	/**
	 * Set either by tapping a preset reason or from the typed text on OK. It is not reset between
	 * dialogs, so it keeps its last value.
	 */
	private String content_reject_reason;
	/**
	 * Passed unchanged to each DialogRejectAdapter; nothing in this class updates it.
	 */
	private int Index=-1;

	public PassengerAdapter(Context c, OrderAllot orderAllot) {
		super(c);
		this.c = c;
		this.orderAllot = orderAllot;

		this.timesdf = new SimpleDateFormat("HH:mm");
		this.datesdf = new SimpleDateFormat("MM.dd");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final OrderApply orderApply = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_detail_item2, null);
			holder = new ViewHolder();
			holder.applyBeginTime = (TextView) convertView
					.findViewById(R.id.detail_apply_begin_time);
			holder.applyBeginDate = (TextView) convertView
					.findViewById(R.id.detail_apply_begin_date);
			holder.applyEndTime = (TextView) convertView
					.findViewById(R.id.detail_apply_end_time);
			holder.applyEndDate = (TextView) convertView
					.findViewById(R.id.detail_apply_end_date);
			holder.passengerNameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.fromView = (TextView) convertView
					.findViewById(R.id.tv_origin);
			holder.toView = (TextView) convertView
					.findViewById(R.id.tv_endpoint);
			holder.call_iview = (TextView) convertView
					.findViewById(R.id.tv_call);
			holder.reject_iview =  (TextView) convertView
					.findViewById(R.id.tv_reject);
			holder.nub = (TextView) convertView
					.findViewById(R.id.passenger_nub);
			holder.pick_up = (Button) convertView
					.findViewById(R.id.tv_passager_on);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both getStartDate and getEndDate must be non-null for these Calendar calls.
		Calendar sCal = Calendar.getInstance();
		sCal.setTime(orderApply.getStartDate());
		Calendar eCal = Calendar.getInstance();
		eCal.setTime(orderApply.getEndDate());

		// When either LT string is empty, the Date fields are formatted instead. Only DAY_OF_MONTH
		// is compared, so a start on day 5 of one month and an end on day 5 of the next count as
		// the same day.
		if (TextUtils.isEmpty(orderApply.getStartDateLT())
				|| TextUtils.isEmpty(orderApply.getEndDateLT())) {
			if (sCal.get(Calendar.DAY_OF_MONTH) != eCal
					.get(Calendar.DAY_OF_MONTH)) {
				holder.applyBeginTime.setText(timesdf.format(orderApply
						.getStartDate()));
				holder.applyBeginDate.setText(datesdf.format(orderApply
						.getStartDate()));
				holder.applyEndTime.setText(timesdf.format(orderApply
						.getEndDate()));
				holder.applyEndDate.setText(datesdf.format(orderApply
						.getEndDate()));
			} else {
				holder.applyBeginTime.setText(timesdf.format(orderApply
						.getStartDate()));
				// On a same-day range the begin date is hidden and only the end date is shown.
				holder.applyBeginDate.setVisibility(View.GONE);
				holder.applyEndTime.setText(timesdf.format(orderApply
						.getEndDate()));
				holder.applyEndDate.setText(datesdf.format(orderApply
						.getEndDate()));
			}
		} else {
			// The LT strings are compared through DateUtils.getDate as strings; equal dates hide
			// the begin date, just as the branch above does.
			if (DateUtils.getDate(orderApply.getStartDateLT()).equals(
					DateUtils.getDate(orderApply.getEndDateLT()))) {
				holder.applyBeginTime.setText(DateUtils.getTime(orderApply
						.getStartDateLT()));
				holder.applyBeginDate.setVisibility(View.GONE);
				holder.applyEndTime.setText(DateUtils.getTime(orderApply
						.getEndDateLT()));
				holder.applyEndDate.setText(DateUtils.getDate(orderApply
						.getEndDateLT()));
			} else {
				holder.applyBeginTime.setText(DateUtils.getTime(orderApply
						.getStartDateLT()));
				holder.applyBeginDate.setText(DateUtils.getDate(orderApply
						.getStartDateLT()));
				holder.applyEndTime.setText(DateUtils.getTime(orderApply
						.getEndDateLT()));
				holder.applyEndDate.setText(DateUtils.getDate(orderApply
						.getEndDateLT()));
			}
		}
		// Status "F" grays all four time views, and getStatus must be non-null here.
		if (orderAllot.getStatus().equals("F")) {
			holder.applyBeginTime.setTextColor(c.getResources().getColor(
					R.color.gray2));
			holder.applyBeginDate.setTextColor(c.getResources().getColor(
					R.color.gray2));
			holder.applyEndTime.setTextColor(c.getResources().getColor(
					R.color.gray2));
			holder.applyEndDate.setTextColor(c.getResources().getColor(
					R.color.gray2));
		}
		holder.passengerNameView.setText(orderApply.getCustName());
		if (orderApply != null) {
			holder.fromView.setText(orderApply.getFromPlace());
			holder.toView.setText(orderApply.getToPlace());
		}
		if (orderApply.getCustCount()!=null){
			// The head count is shown followed by the passenger_nub text.
			holder.nub.setText(orderApply.getCustCount()+c.getResources().getString(R.string.passenger_nub));
		}
		// This checks the first application in the allotment, not this row's item, so every row
		// gets the same result; applys must be non-empty.
		if (("0".equals((orderAllot.getApplys().get(0)).getType())&&"1".equals(orderAllot.getApplys().get(0).getApplyType()))) {
			normalStatu(holder);

			// The pick-up and reject controls become visible only while the allotment status is
			// "S".
			if (("S".equals(orderAllot.getStatus()))) {
				Log.d("jason",orderAllot.getStatus());
				holder.pick_up.setVisibility(View.VISIBLE);
				holder.reject_iview.setVisibility(View.VISIBLE);
			}
			// A recorded get-on time marks the passenger as already picked up and hides reject,
			// even under status "S".
			if (orderApply.getNigPasGetOnTime()!=null){
				holder.pick_up.setText(R.string.tv_passager_on_already);
				holder.reject_iview.setVisibility(View.GONE);
			}
		}
		// Listeners are set again on each bind so that a recycled row acts on its current item.
		holder.call_iview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(orderApply.getCustPhone())){
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent intent = new Intent(
							Intent.ACTION_DIAL, Uri
							.parse("tel:" + orderApply.getCustPhone()));
					c.startActivity(intent);
				}else {
					Toast.makeText(c,"No phone number",Toast.LENGTH_SHORT).show();
				}

			}
		});
		holder.pick_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passgerGeton(orderApply,position,holder.pick_up);
			}
		});
		holder.reject_iview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order matters: selectReason treats index 2 (the "other" reason) as the
				// free-text option.
				List<String> list = new ArrayList<>();
				list.add(c.getResources().getString(R.string.reject_unconnect_passger));
				list.add(c.getResources().getString(R.string.reject_waiting_out_time));
				list.add(c.getResources().getString(R.string.reject_other));
				Log.d("jason", "list" + list.size());
				selectReason(list,orderApply,position);

			}
		});
		return convertView;
	}

	// 获取车型全称
	public String getCarType(OrderAllot orderAllot) {
		String car = "";
		String carBrand = orderAllot.getCarBrandCodeCN();
		String carModel = orderAllot.getCarModelCN();

		if (!TextUtils.isEmpty(carBrand)
				&& !carBrand.equalsIgnoreCase("null")) {
			car += carBrand;
		}

		if (!TextUtils.isEmpty(carModel) && !carModel.equalsIgnoreCase("null")) {
			car += carModel;
		}

		return (car);
	}

	public class ViewHolder {
		TextView applyBeginTime, applyBeginDate, applyEndTime, applyEndDate,
				passengerNameView, fromView, toView, call_iview,reject_iview,nub;
		Button pick_up;
	}

	public void pickUp(OrderAllot orderAllot) {
		String car = "";
		String carBrand = orderAllot.getCarBrandCodeCN();
		String carModel = orderAllot.getCarModelCN();

		if (!TextUtils.isEmpty(carBrand)
				&& !carBrand.equalsIgnoreCase("null")) {
			car += carBrand;
		}

		if (!TextUtils.isEmpty(carModel) && !carModel.equalsIgnoreCase("null")) {
			car+=carModel;
		}
	}

	//拒绝无车乘客
	public void reject_passg(OrderAllot orderAllot,OrderApply orderApply,String cause,final int position){
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("orderApplyId",String.valueOf(orderApply.getId()));
		params.put("orderAllotId",String.valueOf(orderAllot.getId()));
		params.put("cause",cause);
		HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication
						.getInstance().getUrl("app/driver/driverOutNightApply.do"),
				params, new RequestListener(MyApplication.getInstance(),
						false) {

					@Override
					public void onSuccess(String result) {
						Log.d("jason", "剔除成功");
						remove(position);
						Intent intent = new Intent();
						intent.setAction("com.huawei.bocar_driver.Refrush_current");
						MyApplication.getInstance().sendBroadcast(intent);
						if(OrderDetailActivity.class.isInstance(c)){
							((OrderDetailActivity)c).finish();
						}

					}

				});
	}
	/**
	 * Builds the reject dialog. Tapping a list item selects a preset reason or reveals the text
	 * box, and OK sends the reject only if some reason is set.
	 */
	private void selectReason(List<String> list,final OrderApply orderApply,final int orderPosition){
		View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.dialog_reject_reason,null);
		final EditText Text_reason = (EditText) view.findViewById(R.id.edit_text_reason);
		final List<String> mList = list;

		final MyAlertDialog dialog = new MyAlertDialog(view,c, false,R.style.my_dialog_theme,R.string.wait_second,
				new MyAlertDialog.MyDialogListener() {
					@Override
					public void onOk(MyAlertDialog dialog,
									 int which) {
						if (which == Dialog.BUTTON_POSITIVE) {
							// Typed text takes priority over a selected preset reason.
							if(!TextUtils.isEmpty(Text_reason.getText().toString())){
								content_reject_reason = Text_reason.getText().toString();
							}
							// If there is no reason at all, only a toast is shown and nothing is
							// sent.
							if (!TextUtils.isEmpty(content_reject_reason)){
								reject_passg(orderAllot,orderApply,content_reject_reason,orderPosition);
							}else {
								Common.showToast(R.string.tv_input_reject_reason);
							}

						}

						// The dialog is dismissed for every button, including OK with no reason.
						Util.dismissDialog(dialog, context);
					}
				});

		final DialogRejectAdapter adapter = new DialogRejectAdapter(c,list,Index);
		ListView mListView = (ListView) view.findViewById(R.id.reject_list);
		// This finds the same view as Text_reason, because both lookups use edit_text_reason.
		final EditText edit_reason= (EditText) view.findViewById(R.id.edit_text_reason);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override

			// position是所选item的位置
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				adapter.setSelcetItem(position);
				// Position 2 only reveals the text box and leaves content_reject_reason as it was,
				// so an empty box falls back to any earlier preset. Other positions store their
				// text and hide the box.
				if (position==2){
					edit_reason.setVisibility(View.VISIBLE);
				}else {
					edit_reason.setVisibility(View.GONE);
					content_reject_reason = mList.get(position);
				}

			}
		});
		mListView.setAdapter(adapter);
		dialog.show();
	}

	// 接到乘客
	public void passgerGeton(final OrderApply orderApply, final int position, final Button iview) {

		// Sends only the application id. On success it stamps the current local time on the item
		// so later binds show it as picked up, then refreshes the button and the list.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("applyId", String
				.valueOf(orderApply.getId()));
		HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication
						.getInstance().getUrl("app/driver/nightApplyPasGetOn.do"),
				params, new RequestListener(MyApplication.getInstance(),
						false) {

					@Override
					public void onSuccess(String result) {
						orderApply.setNigPasGetOnTime(new Date());
						iview.setText(R.string.tv_passager_on_already);
						iview.setTextColor(c.getResources().getColor(R.color.gray2));

						PassengerAdapter.this.notifyDataSetChanged();
					}

				});
	}
	/**
	 * Only replaces the allotment; callers must call notifyDataSetChanged for rows to show the new
	 * status.
	 */
	public void updateAllot(OrderAllot theOrderAllot) {
		orderAllot = theOrderAllot;
	}
	/**
	 * Resets a row to the default pick-up label, hides reject and shows call; it does not change
	 * the visibility of pick_up.
	 */
	public void normalStatu(ViewHolder viewHolder){
		viewHolder.pick_up.setText(R.string.tv_passager_on);
		viewHolder.reject_iview.setVisibility(View.GONE);
		viewHolder.call_iview.setVisibility(View.VISIBLE);
	}
}
