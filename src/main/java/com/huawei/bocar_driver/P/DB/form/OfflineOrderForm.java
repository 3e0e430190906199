/*
 * Keeps a local copy of dispatched orders in the offline_order table, along with their apply rows
 * in OrderApplyForm and their trip parameter rows in OutLineParamForm. Each trip step (start,
 * passenger on, passenger off, end) writes only its own columns to the row matched by allotNumber,
 * or inserts the whole order when no such row exists, and then broadcasts an offline refresh.
 * Deleting an order also removes the apply rows that no remaining order references, plus its trip
 * parameter row, then broadcasts both a cache and an offline refresh. Reads rebuild each order's
 * apply list from the apply table.
 */
package com.huawei.bocar_driver.P.DB.form;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.huawei.bocar_driver.M.DB.VO.OutLineParamVO;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.P.DB.DBAdapter;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineOrderForm extends DBAdapter {
	public static final String TABLE_NAME = "offline_order";

	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ "id INTEGER,"

			+"startOdmeter TEXT,"
			+"obdOdometer TEXT,"
			+"endOdometer TEXT,"
			+"isHire TEXT,"

			+ "orderApplyAllotId integer,"
			+ "allotNumber TEXT," 
			+"driverId integer,"
			+"driverPhone TEXT,"
			+"driverName TEXT,"
			+"carId integer,"
			+"carCode TEXT, "
			+"carBrandCodeCN  TEXT,"
			+"carBrandCodeEN TEXT,"
			+"carModelCN TEXT,"
			+"carModelEN TEXT,"
			+"remarks TEXT,"
			+"status TEXT,"
			+"sysUserId integer,"
			+"updated long,"
			+"odometer double,"
			+"insertd long,"
			+"evalId integer,"
			+"evaled TEXT,"
			+"startDate long,"
			+"endDate long,"
			+"routePlan TEXT,"
			+"custRemark TEXT,"
			+"driverRemark TEXT,"
			+"seat integer,"
			+"pushStatus TEXT,"
			+"smsStatus TEXT,"
			+"officeId integer,"
			+"cityId integer,"
			+"tolls float,"
			+"packingFee float,"
			+"otherfee float,"
			+"totalFee float,"
			//用车申请
			+"fromPlace TEXT,"
			+"toPlace TEXT,"
			+"countryId integer,"
			//增加字段
			+"endTipTimes integer,"
			+"lastEndTipTime long,"
			
			+"pasGetOnTime long,"
			+"actualStartDate long,"
			+"actualEndDate long,"
			+"pasGetOffTime long,"
			+"pasGetOffLon double,"
			+"pasGetOffLat double,"
			+"pasGetOffGps double,"
			+"pasGetOffObd double,"
			+"odometerHm TEXT,"
			+"isELogBook TEXT,"
			+"endOometer TEXT,"

			+"insertdLT Text,"
			+"startDateLT Text,"
			+"endDateLT Text,"
			+"actualStartDateLT Text,"
			+"actualEndDateLT Text,"
			+"pasGetOnTimeLT Text,"
			+"pasGetOffTimeLT Text,"
			+"evalTimeLT Text,"
			+"ident integer,"
			+"onLine Text,"
			+"offLineMark Text,"
			+"isOffLine Text"
			+");";

	/**
	 * Both helper forms are built from the same context here; insert, delete and read paths all
	 * call into them.
	 */
	public OfflineOrderForm(Context context) {
		super(context, TABLE_NAME);
		mOrderAllotForm = new OrderApplyForm(context);
		mOutLineParamForm = new OutLineParamForm(context);

	}

	private OrderApplyForm mOrderAllotForm;
	private OutLineParamForm mOutLineParamForm;
	/**
	 * 添加派单
	 * @param orderAllot
	 */
	public void insertDisPachOrder(OrderAllot orderAllot){
		// The order row is inserted first; each of its applies is then inserted only when isExist
		// finds no apply row with that id, so an apply shared by several orders is stored once.
		super.insert(orderAllot);
		//添加离线申请
		for (OrderApply applayForm : orderAllot.getApplys()) {
			int id = applayForm.getId();
			boolean isExist = mOrderAllotForm.isExist(Integer.valueOf(id));
			if(isExist){
				//已存在
			} else{
				mOrderAllotForm.insert(applayForm);
			}
		}

	}

	/**
	 *  start 订单更新离线数据
	 * @param orderAllot starTrip 只要 status,StartObd, actualStartDate ，allotNumber
	 */
	public void updateOrderStart(OrderAllot orderAllot){

		// Only the start-of-trip and offline columns are put, so an update leaves every other
		// stored column unchanged.
		ContentValues cv = new ContentValues();
		cv.put("status", orderAllot.getStatus()); 
		cv.put("startOdmeter", orderAllot.getStartOdmeter());
		// getActualStartDate must be non-null, because its time is read directly.
		cv.put("actualStartDate", orderAllot.getActualStartDate().getTime());

		//离线
		cv.put("offLineMark", orderAllot.getOffLineMark());
		cv.put("isOffLine", orderAllot.getIsOffLine());

		//离线字段
		cv.put("actualStartDateLT", orderAllot.getActualStartDateLT());

		String whereClause = "allotNumber"+"=?";
		String[] whereArgs = new String[] { orderAllot.getAllotNumber() };

		boolean isHave = isExist(orderAllot);
		MyLog.i("offline_db", "-开始数据库返回内容-"+isHave);

		// When no row has this allotNumber, cv is discarded and the whole order is inserted from
		// the bean instead.
		if(isHave){
			//存在更新
			super.update(cv, whereClause, whereArgs);
		} else{
			//不存在就插入
			insertDisPachOrder(orderAllot);
		}

		// The refresh broadcast is sent after either branch.
		sendOfflineBroad();

	}


	/**
	 * 更新离线
	 * @param orderAllot
	 */
	public void updateEndOrder(OrderAllot orderAllot){
		ContentValues cv = new ContentValues();

		Date nowDate = new Date();

		// Missing end dates are filled with one shared timestamp, so both get the same time when
		// both were null; the caller's bean is changed as well.
		if(orderAllot.getEndDate()==null){
			//为空则赋值当前时间
			orderAllot.setEndDate(nowDate);
		}

		if(orderAllot.getActualEndDate()==null){
			//为空则赋值当前时间
			orderAllot.setActualEndDate(nowDate);
		}

		// The first apply decides: only when its type is "9" are endDate and endDateLT written,
		// otherwise the stored end date stays. getApplys must hold at least one entry.
		String isBusinessOut= orderAllot.getApplys().get(0).getType();
		if("9".equals(isBusinessOut)){
			cv.put("endDate", orderAllot.getEndDate().getTime());
			cv.put("endDateLT", orderAllot.getEndDateLT());
		}
		//离线末端
		cv.put("status", orderAllot.getStatus());
		cv.put("odometer", orderAllot.getOdometer());
		cv.put("actualEndDate", orderAllot.getActualEndDate().getTime());
		cv.put("ident", orderAllot.getIdent());
		cv.put("onLine", orderAllot.getOnLine());
		cv.put("offLineMark", orderAllot.getOffLineMark());
		cv.put("isOffLine", orderAllot.getIsOffLine());

		// The same end odometer value is written to both the endOometer and endOdometer columns.
		cv.put("endOometer", orderAllot.getEndOdometer());
		cv.put("endOdometer", orderAllot.getEndOdometer());


		cv.put("tolls", orderAllot.getTolls());
		cv.put("packingFee", orderAllot.getPackingFee());
		cv.put("otherfee", orderAllot.getOtherFee());
		cv.put("actualEndDateLT", orderAllot.getActualEndDateLT());

		String whereClause = "allotNumber"+"=?";
		String[] whereArgs = new String[] { orderAllot.getAllotNumber() };

		boolean isHave = isExist(orderAllot);

		if(isHave){
			//存在更新
			super.update(cv, whereClause, whereArgs);
		}else{
			//不存在就插入
			insertDisPachOrder(orderAllot);
		}

		sendOfflineBroad();

	}

	//上车时间
	public void updateGetOn(OrderAllot orderAllot){
		ContentValues cv = new ContentValues();
		cv.put("offLineMark", orderAllot.getOffLineMark());
		cv.put("isOffLine", orderAllot.getIsOffLine());

		cv.put("pasGetOnTime", Long.valueOf(orderAllot.getPasGetOnTime()));
		cv.put("pasGetOnTimeLT", orderAllot.getPasGetOnTimeLT());

		String whereClause = "allotNumber"+"=?";
		String[] whereArgs = new String[] { orderAllot.getAllotNumber() };
		boolean isHave = isExist(orderAllot);
		if(isHave){
			//存在更新
			super.update(cv, whereClause, whereArgs);
		}else{
			//不存在就插入
			insertDisPachOrder(orderAllot);
		}
		sendOfflineBroad();
	}

	//下车时间
	public void updateGetOut(OrderAllot orderAllot){

		ContentValues cv = new ContentValues();
		cv.put("offLineMark", orderAllot.getOffLineMark());
		cv.put("isOffLine", orderAllot.getIsOffLine());
		// getPasGetOffTime must be non-null, because getTime is called on it.
		cv.put("pasGetOffTime", orderAllot.getPasGetOffTime().getTime());
		cv.put("pasGetOffTimeLT", orderAllot.getPasGetOffTimeLT());

		String whereClause = "allotNumber"+"=?";
		String[] whereArgs = new String[] { orderAllot.getAllotNumber() };
		boolean isHave = isExist(orderAllot);
		if(isHave){
			//存在更新
			super.update(cv, whereClause, whereArgs);
		} else{
			//不存在就插入
			insertDisPachOrder(orderAllot);
		}
		sendOfflineBroad();
	}

	/**
	 * Within this class, only the delete path calls this.
	 */
	private void sendCahceBroad(){
		Intent intent = new Intent();
		intent.setAction("com.huawei.bocar_driver.Refrush_cache");
		MyApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * 通知离线数据刷新
	 */
	private void sendOfflineBroad(){
		Intent intent = new Intent();
		intent.setAction("com.huawei.bocar_driver.Refrush_Offline");
		MyApplication.getInstance().sendBroadcast(intent);
	}



	/**
	 * 1.删除离线订单
	 * 2.删除离线申请
	 * 3.删除行程参数
	 * @param orderAllot
	 */
	public void deleteWhereOrderAllotAllotId(OrderAllot orderAllot) {
		//外键删除
		List<OrderApply> applys = orderAllot.getApplys();
		// The apply list is taken from the argument before the row is deleted, and the remaining
		// orders are read after the delete, so the deleted order no longer counts as a user of its
		// applies.
		super.delete(orderAllot.getId().intValue());
		// getAll returns null once the table is empty; isApplyInUse treats null as having no
		// users, so every apply of the deleted order is then removed.
		List<OrderAllot> remaining = getAll();
		for (OrderApply orderApplyForm : applys) {
			if (!isApplyInUse(remaining, orderApplyForm.getId())) {
				mOrderAllotForm.deleteWhereClause("id",orderApplyForm.getId().intValue());
			}
		}
		// The trip parameter row keyed by this order's id is removed as well.
		mOutLineParamForm.deleteWhereClause("orderAllotId",orderAllot.getId().intValue());
		//发送广播到cache
		sendCahceBroad();
		//通知主页面刷新数据
		sendOfflineBroad();

	}


	/**
	 * Returns true as soon as any order lists an apply with an equal id, comparing with
	 * Integer.equals; orders whose apply list is null are skipped. Example: with one order holding
	 * applies 1 and 2, applyId 2 gives true and applyId 3 gives false.
	 */
	private boolean isApplyInUse(List<OrderAllot> orders, Integer applyId) {
		if (orders == null) {
			return false;
		}
		for (OrderAllot order : orders) {
			if (order.getApplys() == null) {
				continue;
			}
			for (OrderApply apply : order.getApplys()) {
				if (applyId.equals(apply.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 离线的参数
	 * @return
	 */
	public List<OutLineParamVO> getOutLineParamAll(){

		// Passes through to the trip parameter table, which gives null when it has no rows.
		return mOutLineParamForm.getAll();
	}

	/**
	 * 离线的参数
	 * @return
	 */
	public List<OutLineParamVO> getOutLineParambyID(int orderAllotId){

		// Gives null when no trip parameter row has this orderAllotId.
		return mOutLineParamForm.getById(orderAllotId);
	}

	/**
	 * 全部数据
	 * @return
	 */
	public List<OrderAllot> getAll(){
		List<OrderAllot> all=new ArrayList<OrderAllot>();
		//外键查询
		List<OrderAllot> results = get("select * from "
				+ getTableName(), new String[] {}, new OrderAllot());
		// Each order row gets its applies loaded by its orderApplyAllotId; that list is null when
		// no apply row matches.
		for (OrderAllot orderAllot : results) {
			List<OrderApply> allById = mOrderAllotForm.getAllById(orderAllot.getOrderApplyAllotId());
			orderAllot.setApplys(allById);
		}

		all.addAll(results);

		// Returns null rather than an empty list when the table is empty.
		if(all.size()>0){
			return  all;
		}
		return  null;
	}

	/**
	 * 创建新订单
	 * @param orderAllot
	 */
	public void createNewOrder(OrderAllot orderAllot) {
		// Same as insertDisPachOrder, so the order row is inserted without checking whether its
		// allotNumber is already stored.
		insertDisPachOrder(orderAllot);


	}

	/**
	 * Runs one delete per entry, matched on that order's allotNumber; an empty list deletes
	 * nothing.
	 */
	public void deleteList(List<OrderAllot> orderAllotList) {
		for (OrderAllot orderAllot : orderAllotList) {
			String whereClause = "allotNumber"+"=?";
			String[] whereArgs = new String[] { orderAllot.getAllotNumber() };
			deleteWhere(whereClause,whereArgs);
		}
	}

	/**
	 * return true:表示有这条，否则没有
	 * @param orderAllot
	 * @return
	 */
	public boolean isExist(OrderAllot orderAllot) {
		// Existence depends on allotNumber alone, the same key every update path in this class
		// matches on.
		return  isExist("*","where allotNumber=?",new String[]{orderAllot.getAllotNumber()});
	}

	/**
	 * Each element of split is used as one allotNumber in its own delete.
	 */
	public void deleteOrders(String[] split) {
		for (String anAllotid : split) {
			String whereClause = "allotNumber"+"=?";
			String[] whereArgs = new String[] { anAllotid};
			deleteWhere(whereClause,whereArgs);
		}

	}
}
