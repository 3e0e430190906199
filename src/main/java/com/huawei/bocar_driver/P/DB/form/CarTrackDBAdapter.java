/*
 * Defines the table that stores car track records, and reads back the oldest ten of them for each
 * driver who is currently logged in, using the inherited DBAdapter query helpers.
 */
package com.huawei.bocar_driver.P.DB.form;

import android.content.Context;

import com.huawei.bocar_driver.M.DB.form.CarTrackForm;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.P.DB.DBAdapter;
import com.huawei.bocar_driver.db.IBeanContentValuesMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆回传
 */
public class CarTrackDBAdapter extends DBAdapter {
	public static final String TABLE_NAME = "car_track";

	

	/**
	 * The id is autoincremented, so ordering by id gives insertion order; the query below relies
	 * on this to pick the oldest rows.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+"driverId integer,"
			+"orderAllot integer,"
			+"posLat TEXT,"
			+"posLon TEXT,"
			+"speed double,"
			+"direction integer,"
			+"status integer,"
			+ "remrks TEXT,"
			+"odometer double,"
			+"updated long,"
			+"provider TEXT, "
			+"accuracy  double,"
			+ "driverPhone TEXT,"
			+"allotNumber TEXT,"
			+"hodometerNumber TEXT,"
			+"carType TEXT"
			+");";

	public CarTrackDBAdapter(Context context) {
		super(context, TABLE_NAME);
	}
	
	@Override
	public void update(IBeanContentValuesMapper mapper){
		super.update(mapper);
	}

	/**
	 * 返回前10条数据
	 * @return
	 */
	public List<CarTrackForm> getFirst10Data(){
		List<CarTrackForm> all = new ArrayList<CarTrackForm>();
		// The two login kinds are checked independently, so when both are active up to twenty rows
		// can come back: ten per driver id, the regular driver's first.
		if(MyApplication.getInstance().isLogin()){
			List<CarTrackForm> l = get("select * from " + getTableName()+" where driverId="+MyApplication.getInstance().getDriver().getId()+" order by id asc limit 10", new String[] {},
					new CarTrackForm());
			all.addAll(l);
		}
		
		if(MyApplication.getInstance().isLoginProject()){
			String driverId = MyApplication.getInstance().getProjectDriver().getDriverId();
			List<CarTrackForm> l = get("select * from " + getTableName()+" where driverId="+driverId+" order by id asc limit 10", new String[] {},
					new CarTrackForm());
			all.addAll(l);
		}
		// An empty result is returned as null, not as an empty list, so callers must check for
		// null.
		if(all.size()>0){
			return all;
		}
		return null;
	}
}
