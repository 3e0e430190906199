/*
 * Gives access to the car_track table through the generic adapter and reads the oldest stored
 * track points for whichever driver sessions are logged in.
 */
package com.huawei.bocar_driver.P.DB;

import android.content.Context;

import com.huawei.bocar_driver.M.DB.form.CarTrackForm;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.db.IBeanContentValuesMapper;

import java.util.ArrayList;
import java.util.List;

public class CarTrackDBAdapter extends DBAdapter<CarTrackForm> {

    public static final String TABLE_NAME="car_track";

    /**
     * Executed by DatabaseHelper.onCreate; its column names must match the CarTrackForm keys, and
     * id autoincrements.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT,driverId integer,orderAllot integer,posLat TEXT,posLon TEXT,speed double,direction integer,status integer,remrks TEXT,odometer double,updated long,provider TEXT, accuracy  double,driverPhone TEXT,allotNumber TEXT,hodometerNumber TEXT,carType TEXT);";

    public CarTrackDBAdapter(Context context) {
        super(context,TABLE_NAME);
    }

    @Override
    public void update(IBeanContentValuesMapper bean) {
        super.update(bean);
    }

    /**
     * Returns up to 10 rows for the logged-in driver plus up to 10 for the project driver, so up
     * to 20 when both sessions are active, each group in ascending id order, and null rather than
     * an empty list when nothing matches.
     */
    public List<CarTrackForm> getFirst10Data(){
        List<CarTrackForm> result = new ArrayList<>();
        if (MyApplication.getInstance().isLogin()){
            result.addAll(get("select * from " + getTableName() + " where driverId=" + MyApplication.getInstance().getDriver().getId() + " order by id asc limit 10", new String[]{}, new CarTrackForm()));
        }
        if (MyApplication.getInstance().isLoginProject()){
            String driverId = MyApplication.getInstance().getProjectDriver().getDriverId();
            result.addAll(get("select * from " + getTableName() + " where driverId=" + driverId + " order by id asc limit 10", new String[]{}, new CarTrackForm()));
        }
        if (result.size()>0){
            return result;
        }
        return null;
    }
}
