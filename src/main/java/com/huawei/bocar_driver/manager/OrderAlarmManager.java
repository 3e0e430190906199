/*
 * Schedules up to two system alarms for each allotted order and handles them when they fire. The
 * start alarm is set 15 minutes before the earliest apply start, and the end alarm 15 minutes
 * after the latest apply end. addOrderAlarm gets these bounds from getMinStartDate and
 * getMaxEndDate, skips any bound already past, and setAlarm registers a broadcast carrying type
 * "S" or "E" and the order id. OrderAlarmReceiver checks that a user is logged in, reloads the
 * order from the server, and shows OrderAlarmWindow only if the order's status fits the alarm
 * type.
 */
package com.huawei.bocar_driver.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.window.OrderAlarmWindow;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAlarmManager {
	public static final String TAG = "OrderAlarmManager";
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static OrderAlarmManager instance;

	public static OrderAlarmManager getInstance() {
		if (instance == null) {
			instance = new OrderAlarmManager();
		}
		return instance;
	}

	public void addOrderAlarm(OrderAllot orderAllot) {
		List<OrderApply> applys = orderAllot.getApplys();
		// A null or empty apply list schedules nothing.
		if (applys == null || applys.size() == 0) {
			return;
		}
		Date minStartDate = getMinStartDate(applys);
		Date maxEndDate = getMaxEndDate(applys);
		// Bounds already in the past are skipped. Request code id*10+1 (order 37 gives 371)
		// differs from the end alarm's 372, so neither PendingIntent replaces the other.
		if (minStartDate != null && minStartDate.getTime() > new Date().getTime()) {
			// 设置开始提醒
			setAlarm("S", orderAllot.getId(), minStartDate, orderAllot.getId() * 10 + 1);
		}
		if (maxEndDate != null && maxEndDate.getTime() > new Date().getTime()) {
			setAlarm("E", orderAllot.getId(), maxEndDate, orderAllot.getId() * 10 + 2);
		}
	}

	/**
	 * Returns the earliest non-null start date moved 15 minutes earlier; starts of 09:00 and 10:30
	 * give 08:45. Returns null when no apply has a start date.
	 */
	private Date getMinStartDate(List<OrderApply> applys) {
		Date minStartDate = null;
		for (OrderApply orderApply : applys) {
			if (orderApply.getStartDate() == null) {
				continue;
			}

			if (minStartDate == null) {
				minStartDate = orderApply.getStartDate();
			} else if (minStartDate.getTime() > orderApply.getStartDate().getTime()) {
				minStartDate = orderApply.getStartDate();
			}
		}

		if (minStartDate != null) {
			Calendar instance = Calendar.getInstance();
			instance.setTime(minStartDate);
			instance.add(Calendar.MINUTE, -15);
			minStartDate = instance.getTime();
		}
		return minStartDate;
	}

	/**
	 * Returns the latest non-null end date moved 15 minutes later; ends of 17:00 and 18:20 give
	 * 18:35. Returns null when no apply has an end date.
	 */
	private Date getMaxEndDate(List<OrderApply> applys) {
		Date maxEndDate = null;
		for (OrderApply orderApply : applys) {
			if (orderApply.getEndDate() == null) {
				continue;
			}

			if (maxEndDate == null) {
				maxEndDate = orderApply.getEndDate();
			} else if (maxEndDate.getTime() < orderApply.getEndDate().getTime()) {
				maxEndDate = orderApply.getEndDate();
			}
		}
		if (maxEndDate != null) {
			Calendar instance = Calendar.getInstance();
			instance.setTime(maxEndDate);
			instance.add(Calendar.MINUTE, 15);
			maxEndDate = instance.getTime();
		}
		return maxEndDate;
	}

	private PendingIntent setAlarm(String orderAlarmType, int orderAllotId, Date date, int requestCode) {
		Intent intent = new Intent("com.huawei.bocar_driver.action.ORDER_ALARM");
		// Setting the package limits delivery of this action to this app's receivers.
		intent.setPackage(MyApplication.getInstance().getPackageName());
		intent.putExtra("order_alarm_type", orderAlarmType);
		intent.putExtra("orderAllotId", orderAllotId);
		// PendingIntents are matched by action and request code, not by extras, so the request
		// code is what keeps alarms for different orders and types apart.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), requestCode, intent, 0);
		AlarmManager alarmManager = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at the given wall-clock time and can wake the device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
		return pendingIntent;
	}

	public static class OrderAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// An alarm that fires after logout is ignored here, not cancelled.
			if (!MyApplication.getInstance().isLogin()) {
				MyLog.d(TAG, "app is logout");
				return;
			}
			
			final String orderAlarmType = intent.getStringExtra("order_alarm_type");
			final int orderAllotId = intent.getIntExtra("orderAllotId", 0);
			// A null type or an id of 0 (the default from getIntExtra) means the broadcast lacks
			// its extras, so nothing is fetched.
			if (orderAlarmType == null || orderAllotId == 0) {
				MyLog.d(TAG, "orderAlarmType is null or orderAllotId equal 0");
				return;
			}

			// 查询订单明细
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", orderAllotId + "");
			// The order is reloaded rather than using data from scheduling time, so a status
			// change since then stops the reminder.
			HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication.getInstance().getUrl("app/driver/allot_detail.do"), params, new RequestListener(MyApplication.getInstance(), false) {

				@Override
				public void onSuccess(String result) {
					JsonParser<OrderAllot> jsonParser = new JsonParser<OrderAllot>();
					OrderAllot orderAllot = jsonParser.parserEntity(result, OrderAllot.class);

					// The start reminder shows only when "N".endsWith(status) holds, for example
					// for status "N"; any other status ends here silently.
					if ("S".equals(orderAlarmType)) { // 开始
						if (!"N".endsWith(orderAllot.getStatus())) {
							return;
						}
						OrderAlarmWindow orderAlarmWindow = new OrderAlarmWindow(context, orderAlarmType, orderAllot);
						orderAlarmWindow.show();
					}

					// The end reminder likewise requires "S".endsWith(status), for example status
					// "S".
					if ("E".equals(orderAlarmType)) {// 结束
						if (!"S".endsWith(orderAllot.getStatus())) {
							return;
						}
						OrderAlarmWindow orderAlarmWindow = new OrderAlarmWindow(context, orderAlarmType, orderAllot);
						orderAlarmWindow.show();
					}
				}
			});
		}
	}
}
