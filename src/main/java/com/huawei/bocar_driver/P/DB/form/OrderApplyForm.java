/*
 * Holds the apply rows of dispatched orders in the apply_order table, keyed by apply id, and finds
 * every apply that points at one order through orderApplyAllotId.
 */
package com.huawei.bocar_driver.P.DB.form;

import android.content.Context;

import com.huawei.bocar_driver.P.DB.DBAdapter;
import com.huawei.bocar_driver.entity.OrderApply;

import java.util.ArrayList;
import java.util.List;

public class OrderApplyForm extends DBAdapter {
	public static final String TABLE_NAME = "apply_order";

	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ "id INTEGER PRIMARY KEY,"

			+"orderApplyAllotId integer,"

			+ "applyNumber TEXT,"
			+"workNo TEXT," 
			+"custName TEXT,"
			+"custPhone TEXT,"
			+"custSex TEXT,"
			+"startDate long,"
			+"endDate long,"
			+"fromLon double,"
			+"fromLat double,"
			+"toLon double, "
			+"toLat  double,"
			+"fromPlace TEXT,"
			+"toPlace TEXT,"
			+"custCount integer,"
			+"remarks TEXT,"
			+ "status TEXT,"
			+"sysUser integer,"
			+"updated long,"
			+"insertd long,"
			+"eval integer,"
			+"evaled TEXT,"
			+"allotNum long,"
			+"type TEXT,"
			+"reason TEXT,"
			+"airNo TEXT,"
			+"airDate TEXT,"

			+"pushStatus TEXT,"
			+"smsStatus TEXT,"
			+"officeId integer,"
			+"backReason TEXT,"
			+"applyType TEXT,"
			//估算里程
			+"estimateOdometer TEXT"

			+");";




	public OrderApplyForm(Context context) {
		super(context, TABLE_NAME);
	}

	/**
	 * 某一个订单的所有申请单
	 * @param allotId
	 * @return
	 */
	public List<OrderApply> getAllById(int allotId){
		List<OrderApply> all=new ArrayList<OrderApply>();
		// allotId is an int concatenated into the SQL, so no bind arguments are passed.
		List<OrderApply> l = get("select * from " + getTableName()+" where orderApplyAllotId="+allotId, new String[] {},
				new OrderApply());
		all.addAll(l);

		// Returns null instead of an empty list when no apply matches; OfflineOrderForm.getAll
		// passes that null on as the order's apply list.
		if(all.size()>0){
			return  all;
		}
		return  null;
	}


}
