/*
 * Stores one trip parameter row per order in out_line_param, keyed by orderAllotId, and reads rows
 * back all at once or for one order. At trip end, insertEndOrder loads the stored row, overwrites
 * only the end-of-trip, fee, next-step, get-out and offline fields with values from the given
 * object, and writes the whole row back. When no row exists, the given object is inserted as is.
 * insertStartOrder inserts without that lookup.
 */
package com.huawei.bocar_driver.P.DB.form;

import android.content.ContentValues;
import android.content.Context;

import com.huawei.bocar_driver.M.DB.VO.OutLineParamVO;
import com.huawei.bocar_driver.P.DB.DBAdapter;

import java.util.ArrayList;
import java.util.List;

public class OutLineParamForm extends DBAdapter {

	public static final String TABLE_NAME = "out_line_param";

	//***********行程参数
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ "orderAllotId INTEGER PRIMARY KEY ,"
			+ "id integer,"
			+ "status TEXT," 
			+"obdOdometer double,"
			+"pasGetOnTime long,"
			+"pasGetOnLon TEXT,"
			+"pasGetOnLat TEXT,"
			+"nextStatus TEXT,"
			+"nextStep TEXT,"
			+"nextStepId integer,"
			+"custGpsOdometer double,"
			+"custObdOdometer double,"
			+"baseOdometer double, "
			+"startOdmeter  double,"
			+"endOdometer double,"
			+"odometer double,"
			+"tolls double,"
			+"packingFee double,"
			+"otherFee double,"
			+"isHire TEXT,"
			+"lastUpdatedRole TEXT,"
			+"nextStepTime long,"
			+"startTaskPosLat TEXT,"
			+"startTaskPosLon TEXT,"
			
			+"endTaskPosLat TEXT,"
			+"endTaskPosLon TEXT,"
			+"pasGetOnGps double,"
			+"pasGetOnObd double,"
			+"startTaskTime long,"
			+"endTaskTime long,"
			+"lastUpdatedBy TEXT,"
			+"pasGetOutTime long,"
			+"pasGetOutLon TEXT,"
			+"pasGetOutLat TEXT,"
			+"pasGetOutGps double,"
			+"pasGetOutObd double,"
			+OutLineParamVO.FIELD_INSERT_LT + " Text,"
			+OutLineParamVO.FIELD_START_DATE_LT + " Text,"
			+OutLineParamVO.FIELD_END_DATE_LT + " Text,"
			+OutLineParamVO.FIELD_ACTUAL_START_DATE_LT + " Text,"
			+OutLineParamVO.FIELD_ACTUAL_END_DATE_LT + " Text,"
			+OutLineParamVO.FIELD_PAS_GETON_TIME_LT + " Text,"
			+OutLineParamVO.FIELD_PAS_GETOFF_TIME_LT + " Text,"
			+OutLineParamVO.FIELD_EVAL_TIME_LT + " Text,"
			+OutLineParamVO.FIELD_INDENT + " integer,"
			+OutLineParamVO.FIELD_ONLINE + " Text,"
			+OutLineParamVO.FIELD_OFFLINE_MARK + " Text,"
			+OutLineParamVO.FIELD_ISOFFLINE + " Text"
			+");";


	public OutLineParamForm(Context context) {
		super(context, TABLE_NAME);

	}


	/**
	 * 1.更新表中的行程参数
	 * @param vo 注意主键的值，vo的值都是将要发送的，因为都是order_allot的复本
	 */
	public void insertEndOrder(OutLineParamVO vo){
		//先查询数据库
		List<OutLineParamVO> param = getById(vo.getOrderAllotId());
		// Only the first match is used; because orderAllotId is the primary key there is at most
		// one.
		if(param!=null&&param.size()>0){
			//数据存在
			OutLineParamVO outLineParamVO = param.get(0);
			outLineParamVO.setEndOdometer(vo.getEndOdometer());
			outLineParamVO.setStatus(vo.getStatus());
			outLineParamVO.setEndTaskTime(vo.getEndTaskTime());
			outLineParamVO.setEndTaskPosLat(vo.getEndTaskPosLat());
			outLineParamVO.setEndTaskPosLon(vo.getEndTaskPosLon());
			outLineParamVO.setObdOdometer(vo.getObdOdometer());
			outLineParamVO.setTolls(vo.getTolls());
			outLineParamVO.setOtherFee(vo.getOtherFee());
			outLineParamVO.setPackingFee(vo.getPackingFee());
			
			outLineParamVO.setOdometer(vo.getOdometer());
			outLineParamVO.setNextStep(vo.getNextStep());
			outLineParamVO.setNextStepId(vo.getNextStepId());
			outLineParamVO.setNextStatus(vo.getNextStatus());
			outLineParamVO.setNextStepTime(vo.getNextStepTime());

			// isHire is reset to "0" here, whatever value the given object carries.
			outLineParamVO.setIsHire("0");
			outLineParamVO.setPasGetOutTime(vo.getPasGetOutTime());
			outLineParamVO.setPasGetOutLon(vo.getPasGetOutLon());
			outLineParamVO.setPasGetOutLat(vo.getPasGetOutLat());
			outLineParamVO.setPasGetOutGps(vo.getPasGetOutGps());
			outLineParamVO.setPasGetOutObd(vo.getPasGetOutObd());

			//离线
			outLineParamVO.setIdent(vo.getIdent());
			outLineParamVO.setOnLine(vo.getOnLine());
			outLineParamVO.setOffLineMark(vo.getOffLineMark());
			outLineParamVO.setIsOffLine(vo.getIsOffLine());
			outLineParamVO.setEndOdometer(vo.getEndOdometer());
			outLineParamVO.setEndDateLT(vo.getEndDateLT());
			// Fields not set above, such as the passenger get-on data and the start-of-trip
			// fields, keep their stored values, because the whole stored row is converted back
			// into values.
			ContentValues cv = outLineParamVO.bean2values();
			//更新的时候
			super.update(cv, "orderAllotId", vo.getOrderAllotId().intValue());

		}else{
			//插入
			super.insert(vo);
		}
	}

	/**
	 * 2.默认插入行程参数
	 * 
	 */
	public void insertStartOrder(OutLineParamVO vo){
		// There is no existence check, so calling this for an order that already has a row
		// conflicts with the orderAllotId primary key.
		super.insert(vo);
	}

	public List<OutLineParamVO> getAll(){
		List<OutLineParamVO> all=new ArrayList<OutLineParamVO>();
		List<OutLineParamVO> l = get("select * from "
				+ getTableName(), new String[] {}, new OutLineParamVO());
		all.addAll(l);

		// Returns null rather than an empty list when the table has no rows.
		if(all.size()>0){
			return all;
		}
		return  null;
	}
	
	
	public List<OutLineParamVO> getById( int orderAllotId){
		List<OutLineParamVO> all=new ArrayList<OutLineParamVO>();
		// orderAllotId is concatenated into the SQL directly.
		List<OutLineParamVO> l = get("select * from "
				+ getTableName() +" where orderAllotId="+orderAllotId, new String[] {}, new OutLineParamVO());
		all.addAll(l);

		// Returns null when nothing matches; insertEndOrder checks for this before it reads the
		// first element.
		if(all.size()>0){
			return all;
		}
		return  null;
	}

	

}
