/*
 * Maps one car track record between its bean fields and an Android ContentValues row. The generic
 * database adapter writes it with bean2values and rebuilds rows read from the car_track table with
 * values2bean. The string constants are the column keys used in both directions, and they match
 * the column names in the car_track creation statement. The remarks key and column are both
 * spelled "remrks".
 */
package com.huawei.bocar_driver.M.DB.form;

import android.content.ContentValues;

import com.huawei.bocar_driver.db.IBeanContentValuesMapper;
import com.huawei.bocar_driver.entity.CarTrack;

import java.util.Date;

public class CarTrackForm extends CarTrack implements IBeanContentValuesMapper<CarTrackForm> {
    /**
     * Column keys shared by both conversions; renaming one without changing the table definition
     * makes inserts with that key fail and leaves reads with no value under it.
     */
    public static final String DRIVER_ID ="driverId";
    public static final String ORDER_ALLOT="orderAllot";
    public static final String POS_LON = "posLon";
    public static final String POS_LAT = "posLat";
    public static final String SPEED = "speed";
    public static final String DIRECTION = "direction";
    public static final String REMARKS = "remrks";
    public static final String STATUS = "status";
    public static final String ODOMETER = "odometer";
    public static final String UPDATED = "updated";
    public static final String PROVIDER = "provider";
    public static final String ACCURACY = "accuracy";
    public static final String DRIVERPHONE = "driverPhone";
    public static final String ALLOTNUMBER = "allotNumber";
    public static final String HODOMETERNUMBER = "hodometerNumber";
    public static final String CARTYPE = "carType";


    public CarTrackForm() {
    }

    @Override
    public ContentValues bean2values() {
        ContentValues values = new ContentValues();
        // The id key is written too, because DBAdapter.update reads it back from bean2values to
        // choose which row to change.
        values.put("id", id);
        values.put(DRIVER_ID, getDriverId());
        values.put(ORDER_ALLOT, getOrderAllot());
        values.put(POS_LON, getPosLon());
        values.put(POS_LAT, getPosLat());
        values.put(SPEED, getSpeed());
        values.put(DIRECTION, getDirection());
        values.put(STATUS, getStatus());
        values.put(REMARKS, getRemrks());
        values.put(ODOMETER, getOdometer());
        // Stores the date as epoch milliseconds to fit the long updated column, so updated must be
        // set before conversion since getTime is called on it.
        values.put(UPDATED, getUpdated().getTime());
        values.put(PROVIDER, getProvider());
        values.put(ACCURACY, getAccuracy());
        values.put(DRIVERPHONE, getDriverPhone());
        values.put(ALLOTNUMBER, getAllotNumber());
        values.put(HODOMETERNUMBER, getHodometerNumber());
        values.put(CARTYPE, getCarType());

        return values;
    }

    @Override
    public CarTrackForm values2bean(ContentValues values) {
        // Builds a fresh object and never reads this instance, so any CarTrackForm, even an empty
        // one, can serve as the row converter passed to DBAdapter.get.
        CarTrackForm bean = new CarTrackForm();
        bean.setId(values.getAsInteger("id"));
        bean.setDriverId(values.getAsInteger(DRIVER_ID));
        bean.setOrderAllot(values.getAsInteger(ORDER_ALLOT));
        bean.setPosLon(values.getAsString(POS_LON));
        bean.setPosLat(values.getAsString(POS_LAT));
        bean.setSpeed(values.getAsDouble(SPEED));
        bean.setDirection(values.getAsInteger(DIRECTION));
        bean.setStatus(values.getAsInteger(STATUS));
        bean.setRemrks(values.getAsString(REMARKS));
        bean.setOdometer(values.getAsDouble(ODOMETER));
        // Rebuilds the date from epoch milliseconds; the updated column must be non-null here,
        // because the returned Long is unboxed for the Date constructor.
        bean.setUpdated(new Date(values.getAsLong(UPDATED)));
        bean.setProvider(values.getAsString(PROVIDER));
        bean.setAccuracy(values.getAsDouble(ACCURACY));
        bean.setDriverPhone(values.getAsString(DRIVERPHONE));
        bean.setAllotNumber(values.getAsString(ALLOTNUMBER));
        bean.setHodometerNumber(values.getAsString(HODOMETERNUMBER));
        bean.setCarType(values.getAsString(CARTYPE));
        return bean;
    }
}
