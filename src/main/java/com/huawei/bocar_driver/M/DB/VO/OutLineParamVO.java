/*
 * Holds one task's data as a mutable bean and converts it to and from Android ContentValues:
 * status and next step, odometer readings, fees, task and passenger times and positions, plus a
 * group of string and flag fields keyed by the FIELD_* names. bean2values copies each mapped field
 * into a new ContentValues under the key constants declared at the top. values2bean reads the same
 * keys back into a new instance, so the two methods must list the same keys with matching types
 * for a round trip to work. The two methods share only the static key strings. The four Date
 * fields live only on the object and appear in neither mapping.
 */
package com.huawei.bocar_driver.M.DB.VO;

import android.content.ContentValues;

import com.huawei.bocar_driver.db.IBeanContentValuesMapper;
import com.huawei.bocar_driver.entity.ParentBean;

import java.io.Serializable;
import java.util.Date;

/**
 * Every setter stores its argument as given, with no checks. Each key constant below ties one
 * field to one ContentValues entry, and bean2values and values2bean are the only code here that
 * reads those constants.
 */
public class OutLineParamVO extends ParentBean implements Serializable,IBeanContentValuesMapper {



    //------------ 表字段名 -------------------------------------------------------
    public static String FIELD_INSERT_LT = "insertdLT";
    /**
     * Both mapping methods read these non-final keys at call time, so a row written by one is read
     * back by the other only while each key keeps the same value between the two calls.
     */
    public static String FIELD_START_DATE_LT = "startDateLT";
    public static String FIELD_END_DATE_LT = "endDateLT";
    public static String FIELD_ACTUAL_START_DATE_LT = "actualStartDateLT";
    public static String FIELD_ACTUAL_END_DATE_LT = "actualEndDateLT";
    public static String FIELD_PAS_GETON_TIME_LT = "pasGetOnTimeLT";
    public static String FIELD_PAS_GETOFF_TIME_LT = "pasGetOffTimeLT";
    public static String FIELD_EVAL_TIME_LT = "evalTimeLT";
    /**
     * Despite the constant's name, its key is "ident", and it carries the ident field in both
     * mappings.
     */
    public static String FIELD_INDENT = "ident";
    public static String FIELD_ONLINE = "onLine";
    public static String FIELD_OFFLINE_MARK = "offLineMark";
    public static String FIELD_ISOFFLINE = "isOffLine";

    //-------------- 字段key值定义 ------------------------------------------------
    public static final String ORDER_ALLOT_ID = "orderAllotId";  //车辆预约id
    /**
     * Each key equals the spelling of the field it maps, including START_ODMETER with
     * "startOdmeter", so a row must use exactly these strings for values2bean to find the entries.
     */
    public static final String STATUS = "status";   //当前状态
    public static final String NEXT_STATUS = "nextStatus";   //下一状态
    public static final String NEXT_STEP = "nextStep";  //下一步操作步骤
    public static final String NEXT_STEP_ID = "nextStepId";  //下一步操作步骤 id
    public static final String OBD_ODOMETER = "obdOdometer";  //obd里程数
    public static final String CUST_GPS_ODOMETER = "custGpsOdometer";  //GPS里程数
    public static final String CUST_OBD_ODOMETER = "custObdOdometer";  //OBD里程数
    public static final String BASE_ODOMETER = "baseOdometer";  //累计里程
    public static final String START_ODMETER = "startOdmeter";  //任务开始里程
    public static final String END_ODOMETER = "endOdometer";  //任务结束里程
    public static final String ODOMETER = "odometer";  //任务里程数
    public static final String TOLLS = "tolls";  //路桥费
    public static final String PACKING_FEE = "packingFee";  //打包费
    public static final String OTHER_FEE = "otherFee";  //其他费用
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";  //操作人
    public static final String LAST_UPDATED_ROLE = "lastUpdatedRole";  //操作人角色
    public static final String NEXT_STEP_TIME = "nextStepTime";  //下一步处理时间
    public static final String START_TASK_TIME = "startTaskTime";  //开始任务时间
    public static final String END_TASK_TIME = "endTaskTime";     //结束任务时间
    public static final String START_TASK_POSLAT = "startTaskPosLat";  //开始任务纬度
    public static final String START_TASK_POSLON = "startTaskPosLon";  //开始任务经度
    public static final String END_TASK_POSLAT = "endTaskPosLat";  //结束任务纬度
    public static final String END_TASK_POSLON = "endTaskPosLon";  //结束任务经度
    public static final String PAS_GET_ONTIME = "pasGetOnTime";  //乘客上车时间
    public static final String PAS_GET_ONGPS = "pasGetOnGps";  //乘客上车GPS里程
    public static final String PAS_GET_ONOBD = "pasGetOnObd";  //乘客上车OBD里程
    public static final String PAS_GET_ONLAT = "pasGetOnLat";  //乘客上车纬度
    public static final String PAS_GET_ONLON = "pasGetOnLon";  //乘客上车经度
    public static final String PAS_GET_OUT_TIME = "pasGetOutTime";  //乘客下车时间
    public static final String PAS_GET_OUT_GPS = "pasGetOutGps";  //乘客下车GPS里程
    public static final String PAS_GET_OUT_OBD = "pasGetOutObd";  //乘客下车OBD里程
    public static final String PAS_GET_OUT_LAT = "pasGetOutLat";  //乘客下车纬度
    public static final String PAS_GET_OUT_LON = "pasGetOutLon";  //乘客下车经度
    public static final String ISHIRE = "isHire";    //是否雇佣司机
    public static final String END_DATE = "endDate";    //预计结束时间

    /**
     * Boxed so it can be null: bean2values then stores a null entry, and values2bean gives back
     * null instead of failing.
     */
    private Integer orderAllotId;     //车辆预约id
    private String status;    //当前状态
    private String nextStatus;    //下一状态
    private String nextStep;    //下一步操作步骤
    private Integer nextStepId;   //下一步操作步骤 id
    private double obdOdometer;  //obd里程数
    private double custGpsOdometer;  //GPS里程数
    private double custObdOdometer;  //OBD里程数
    private double baseOdometer;     //累计里程
    private double startOdmeter;     //任务开始里程
    private double endOdometer;      //任务结束里程
    private double odometer;         //任务里程数
    private float tolls;         //路桥费
    private float packingFee;         //打包费
    private float otherFee;           //其他费用
    private String lastUpdatedBy;      //操作人
    private String lastUpdatedRole;    //操作人角色
    /**
     * Primitive times: values2bean unboxes getAsLong straight into these, so nextStepTime,
     * startTaskTime and endTaskTime must each be present and non-null in the ContentValues it
     * reads.
     */
    private long nextStepTime;     //下一步处理时间
    private long startTaskTime;    //开始任务时间
    private long endTaskTime;      //结束任务时间
    /**
     * Coordinates are kept as text and copied through unchanged in both directions; nothing here
     * parses or range-checks them.
     */
    private String startTaskPosLat;    //开始任务纬度
    private String startTaskPosLon;    //开始任务经度
    private String endTaskPosLat;    //结束任务纬度
    private String endTaskPosLon;    //结束任务经度
    /**
     * Unlike the task times, the passenger get-on and get-out times are Long, so a missing time
     * survives the round trip as null.
     */
    private Long pasGetOnTime;    //乘客上车时间
    private double pasGetOnGps;    //乘客上车GPS里程
    private double pasGetOnObd;    //乘客上车OBD里程
    private String pasGetOnLat;    //乘客上车纬度
    private String pasGetOnLon;    //乘客上车经度
    private Long pasGetOutTime;   //乘客下车时间
    private double pasGetOutGps;   //乘客下车GPS里程
    private double pasGetOutObd;    //乘客下车OBD里程
    private String pasGetOutLat;    //乘客下车纬度
    private String pasGetOutLon;    //乘客下车经度
    private String isHire;    //是否需要司机
    /**
     * startDate and endDate here, and actualStartDate and actualEndDate below, are Date fields
     * that neither bean2values nor values2bean touches, so they exist only on the object itself.
     */
    private Date startDate;      //预计发车时间
    private Date endDate;   //预计到达时间


    /**
     * These strings and flags are copied verbatim under the FIELD_* keys, and values2bean assigns
     * them to the fields directly instead of going through the setters.
     */
    private String insertdLT;
    private String startDateLT;
    private String endDateLT;
    private String actualStartDateLT;
    private String actualEndDateLT;
    private String pasGetOnTimeLT;
    private String pasGetOffTimeLT;
    private String evalTimeLT;
    /**
     * ident is the only Integer in this group. Like orderAllotId, it may be null in both
     * directions.
     */
    private Integer ident;
    private String onLine;
    private String offLineMark;
    private String isOffLine;

    /**
     * Like startDate and endDate, these are reached only through their getters and setters and are
     * left out of both ContentValues mappings.
     */
    private Date actualStartDate;     // 实际开始时间
    private Date actualEndDate;       // 实际结束时间




    /**
     * Builds a new ContentValues on every call and leaves this object unchanged. Each put picks
     * the overload for the field's type (Integer, Double, Float, Long or String), and values2bean
     * reads it back with the matching getAs method. All keys are distinct, so the order of the
     * puts has no effect.
     */
    @Override
    public ContentValues bean2values() {
        ContentValues values = new ContentValues();

        values.put(ORDER_ALLOT_ID, orderAllotId);
        // The id key has no constant, so this literal must stay identical to the one in
        // values2bean. Its value comes from an id field that this class does not declare itself.
        values.put("id", id);
        values.put(STATUS, status);
        // OBD_ODOMETER is read back in values2bean. A row without it leaves the default 0.0 in
        // obdOdometer.
        values.put(OBD_ODOMETER, obdOdometer);
        // A null pasGetOnTime is still put, which gives a key with a null value rather than a
        // missing key. pasGetOutTime below behaves the same way.
        values.put(PAS_GET_ONTIME, pasGetOnTime);
        values.put(PAS_GET_ONLON, pasGetOnLon);
        values.put(PAS_GET_ONLAT, pasGetOnLat);
        values.put(NEXT_STATUS, nextStatus);
        values.put(NEXT_STEP, nextStep);
        values.put(NEXT_STEP_ID, nextStepId);
        values.put(CUST_GPS_ODOMETER, custGpsOdometer);
        values.put(CUST_OBD_ODOMETER, custObdOdometer);
        values.put(BASE_ODOMETER, baseOdometer);
        values.put(START_ODMETER, startOdmeter);
        values.put(END_ODOMETER, endOdometer);
        values.put(ODOMETER, odometer);
        // The float fees go in through the Float overload, so a tolls of 12.5f is stored as the
        // Float 12.5.
        values.put(TOLLS, tolls);
        values.put(OTHER_FEE, otherFee);
        values.put(PACKING_FEE, packingFee);
        values.put(ISHIRE, isHire);
        values.put(LAST_UPDATED_ROLE, lastUpdatedRole);
        values.put(LAST_UPDATED_BY, lastUpdatedBy);
        // Primitive long times are boxed on the way in, so they are always present with a number;
        // a nextStepTime that was never set goes in as 0.
        values.put(NEXT_STEP_TIME, nextStepTime);
        values.put(START_TASK_POSLAT, startTaskPosLat);
        values.put(START_TASK_POSLON, startTaskPosLon);
        values.put(END_TASK_POSLAT, endTaskPosLat);
        values.put(END_TASK_POSLON, endTaskPosLon);
        values.put(START_TASK_TIME, startTaskTime);
        values.put(END_TASK_TIME, endTaskTime);
        values.put(PAS_GET_ONGPS, pasGetOnGps);
        values.put(PAS_GET_ONOBD, pasGetOnObd);
        values.put(PAS_GET_OUT_TIME, pasGetOutTime);
        values.put(PAS_GET_OUT_LON, pasGetOutLon);
        values.put(PAS_GET_OUT_LAT, pasGetOutLat);
        values.put(PAS_GET_OUT_GPS, pasGetOutGps);
        values.put(PAS_GET_OUT_OBD, pasGetOutObd);

        // These twelve entries end the map. values2bean only reads them into String and Integer
        // fields, so null for any of them is accepted on the way back.
        values.put(FIELD_INSERT_LT, insertdLT);
        values.put(FIELD_START_DATE_LT, startDateLT);
        values.put(FIELD_END_DATE_LT, endDateLT);
        values.put(FIELD_ACTUAL_START_DATE_LT, actualStartDateLT);
        values.put(FIELD_ACTUAL_END_DATE_LT, actualEndDateLT);
        values.put(FIELD_PAS_GETON_TIME_LT, pasGetOnTimeLT);
        values.put(FIELD_PAS_GETOFF_TIME_LT, pasGetOffTimeLT);
        values.put(FIELD_EVAL_TIME_LT, evalTimeLT);
        values.put(FIELD_INDENT, ident);
        values.put(FIELD_ONLINE, onLine);
        values.put(FIELD_OFFLINE_MARK, offLineMark);
        values.put(FIELD_ISOFFLINE, isOffLine);

        return values;
    }

    /**
     * Ignores this object's own state and returns a new instance filled from values, so any
     * instance can act as the reader. Missing keys come back as null for String and boxed fields,
     * but primitive setters need their key present (see below).
     */
    @Override
    public OutLineParamVO values2bean(ContentValues values) {
        OutLineParamVO param = new OutLineParamVO();
        param.setOrderAllotId(values.getAsInteger(ORDER_ALLOT_ID));
        param.setId(values.getAsInteger("id"));
        param.setStatus(values.getAsString(STATUS));
        // getAsDouble returns null when the key is missing or its value can't be converted to a
        // number. Checking first keeps the primitive setter from unboxing null.
        Double obdOdometerValue = values.getAsDouble(OBD_ODOMETER);
        if (obdOdometerValue != null) param.setObdOdometer(obdOdometerValue);
        param.setPasGetOnTime(values.getAsLong(PAS_GET_ONTIME));
        param.setPasGetOnLon(values.getAsString(PAS_GET_ONLON));
        param.setPasGetOnLat(values.getAsString(PAS_GET_ONLAT));
        param.setNextStatus(values.getAsString(NEXT_STATUS));
        param.setNextStep(values.getAsString(NEXT_STEP));
        param.setNextStepId(values.getAsInteger(NEXT_STEP_ID));
        // From here through PAS_GET_OUT_OBD, every numeric result except pasGetOutTime is unboxed
        // into a primitive setter, so a missing key throws NullPointerException. Example: a
        // ContentValues holding only id=1 and orderAllotId=7 gives orderAllotId 7, status null,
        // obdOdometer 0.0 and nextStepId null, then throws on this line.
        param.setCustGpsOdometer(values.getAsDouble(CUST_GPS_ODOMETER));
        param.setCustObdOdometer(values.getAsDouble(CUST_OBD_ODOMETER));
        param.setBaseOdometer(values.getAsDouble(BASE_ODOMETER));
        param.setStartOdmeter(values.getAsDouble(START_ODMETER));
        param.setEndOdometer(values.getAsDouble(END_ODOMETER));
        param.setOdometer(values.getAsDouble(ODOMETER));
        // getAsFloat converts any stored Number, so a fee that arrives as a Double, such as
        // 3.14159265, is narrowed to the nearest float.
        param.setTolls(values.getAsFloat(TOLLS));
        param.setOtherFee(values.getAsFloat(OTHER_FEE));
        param.setPackingFee(values.getAsFloat(PACKING_FEE));
        param.setIsHire(values.getAsString(ISHIRE));
        param.setLastUpdatedRole(values.getAsString(LAST_UPDATED_ROLE));
        param.setLastUpdatedBy(values.getAsString(LAST_UPDATED_BY));
        param.setNextStepTime(values.getAsLong(NEXT_STEP_TIME));
        param.setStartTaskPosLat(values.getAsString(START_TASK_POSLAT));
        param.setStartTaskPosLon(values.getAsString(START_TASK_POSLON));
        param.setEndTaskPosLat(values.getAsString(END_TASK_POSLAT));
        param.setEndTaskPosLon(values.getAsString(END_TASK_POSLON));
        param.setStartTaskTime(values.getAsLong(START_TASK_TIME));
        param.setEndTaskTime(values.getAsLong(END_TASK_TIME));
        param.setPasGetOnGps(values.getAsDouble(PAS_GET_ONGPS));
        param.setPasGetOnObd(values.getAsDouble(PAS_GET_ONOBD));
        param.setPasGetOutTime(values.getAsLong(PAS_GET_OUT_TIME));
        param.setPasGetOutLon(values.getAsString(PAS_GET_OUT_LON));
        param.setPasGetOutLat(values.getAsString(PAS_GET_OUT_LAT));
        param.setPasGetOutGps(values.getAsDouble(PAS_GET_OUT_GPS));
        param.setPasGetOutObd(values.getAsDouble(PAS_GET_OUT_OBD));

        // The FIELD_* values are written straight into param's private fields, which is allowed
        // because this code is inside the same class. None of them is unboxed, so all twelve may
        // be absent.
        param.insertdLT = values.getAsString(FIELD_INSERT_LT);
        param.startDateLT = values.getAsString(FIELD_START_DATE_LT);
        param.endDateLT = values.getAsString(FIELD_END_DATE_LT);
        param.actualStartDateLT = values.getAsString(FIELD_ACTUAL_START_DATE_LT);
        param.actualEndDateLT = values.getAsString(FIELD_ACTUAL_END_DATE_LT);
        param.pasGetOnTimeLT = values.getAsString(FIELD_PAS_GETON_TIME_LT);
        param.pasGetOffTimeLT = values.getAsString(FIELD_PAS_GETOFF_TIME_LT);
        param.evalTimeLT = values.getAsString(FIELD_EVAL_TIME_LT);
        param.ident = values.getAsInteger(FIELD_INDENT);
        param.onLine = values.getAsString(FIELD_ONLINE);
        param.offLineMark = values.getAsString(FIELD_OFFLINE_MARK);
        param.isOffLine = values.getAsString(FIELD_ISOFFLINE);

        return param;
    }

    public String getPasGetOnLon() {
        return pasGetOnLon;
    }

    public void setPasGetOnLon(String pasGetOnLon) {
        this.pasGetOnLon = pasGetOnLon;
    }

    public String getPasGetOnLat() {
        return pasGetOnLat;
    }

    public void setPasGetOnLat(String pasGetOnLat) {
        this.pasGetOnLat = pasGetOnLat;
    }

    public String getStartTaskPosLat() {
        return startTaskPosLat;
    }

    public void setStartTaskPosLat(String startTaskPosLat) {
        this.startTaskPosLat = startTaskPosLat;
    }

    public String getStartTaskPosLon() {
        return startTaskPosLon;
    }

    public void setStartTaskPosLon(String startTaskPosLon) {
        this.startTaskPosLon = startTaskPosLon;
    }

    public String getEndTaskPosLat() {
        return endTaskPosLat;
    }

    public void setEndTaskPosLat(String endTaskPosLat) {
        this.endTaskPosLat = endTaskPosLat;
    }

    public String getEndTaskPosLon() {
        return endTaskPosLon;
    }

    public void setEndTaskPosLon(String endTaskPosLon) {
        this.endTaskPosLon = endTaskPosLon;
    }

    /**
     * Returns 0.0 when the bean came from values2bean with a stored 0, and also on a fresh bean
     * whose value was never set.
     */
    public double getPasGetOnGps() {
        return pasGetOnGps;
    }

    public void setPasGetOnGps(double pasGetOnGps) {
        this.pasGetOnGps = pasGetOnGps;
    }

    public double getPasGetOnObd() {
        return pasGetOnObd;
    }

    public void setPasGetOnObd(double pasGetOnObd) {
        this.pasGetOnObd = pasGetOnObd;
    }

    /**
     * Never null: the field is a primitive that defaults to 0, and values2bean throws instead of
     * building a bean without START_TASK_TIME.
     */
    public long getStartTaskTime() {
        return startTaskTime;
    }

    public void setStartTaskTime(long startTaskTime) {
        this.startTaskTime = startTaskTime;
    }

    public long getEndTaskTime() {
        return endTaskTime;
    }

    public void setEndTaskTime(long endTaskTime) {
        this.endTaskTime = endTaskTime;
    }

    public long getNextStepTime() {
        return nextStepTime;
    }

    public void setNextStepTime(long nextStepTime) {
        this.nextStepTime = nextStepTime;
    }

    public Integer getOrderAllotId() {
        return orderAllotId;
    }

    public void setOrderAllotId(Integer orderAllotId) {
        this.orderAllotId = orderAllotId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns 0.0 both for a stored reading of 0 and for a row that had no OBD_ODOMETER entry; the
     * two cases can't be told apart here.
     */
    public double getObdOdometer() {
        return obdOdometer;
    }

    public void setObdOdometer(double obdOdometer) {
        this.obdOdometer = obdOdometer;
    }

    /**
     * May return null, for example after values2bean reads a row without PAS_GET_ONTIME, so a
     * caller that unboxes it to long must check for null first.
     */
    public Long getPasGetOnTime() {
        return pasGetOnTime;
    }

    public void setPasGetOnTime(Long pasGetOnTime) {
        this.pasGetOnTime = pasGetOnTime;
    }

    public String getNextStatus() {
        return nextStatus;
    }

    public void setNextStatus(String nextStatus) {
        this.nextStatus = nextStatus;
    }

    public String getNextStep() {
        return nextStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    /**
     * May return null for the same reason, since nextStepId stays boxed from the field through
     * both mappings.
     */
    public Integer getNextStepId() {
        return nextStepId;
    }

    public void setNextStepId(Integer nextStepId) {
        this.nextStepId = nextStepId;
    }

    public double getCustGpsOdometer() {
        return custGpsOdometer;
    }

    public void setCustGpsOdometer(double custGpsOdometer) {
        this.custGpsOdometer = custGpsOdometer;
    }

    public double getCustObdOdometer() {
        return custObdOdometer;
    }

    public void setCustObdOdometer(double custObdOdometer) {
        this.custObdOdometer = custObdOdometer;
    }

    public double getBaseOdometer() {
        return baseOdometer;
    }

    public void setBaseOdometer(double baseOdometer) {
        this.baseOdometer = baseOdometer;
    }

    /**
     * The accessor and its key keep the spelling Odmeter, unlike getEndOdometer, so code that
     * builds keys from property names must use this form.
     */
    public double getStartOdmeter() {
        return startOdmeter;
    }

    public void setStartOdmeter(double startOdmeter) {
        this.startOdmeter = startOdmeter;
    }

    public double getEndOdometer() {
        return endOdometer;
    }

    public void setEndOdometer(double endOdometer) {
        this.endOdometer = endOdometer;
    }

    public double getOdometer() {
        return odometer;
    }

    public void setOdometer(double odometer) {
        this.odometer = odometer;
    }

    /**
     * The value is a float, so a fee read back from a ContentValues has at most float precision,
     * whatever type it had there.
     */
    public float getTolls() {
        return tolls;
    }

    public void setTolls(float tolls) {
        this.tolls = tolls;
    }

    public float getPackingFee() {
        return packingFee;
    }

    public void setPackingFee(float packingFee) {
        this.packingFee = packingFee;
    }

    public float getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(float otherFee) {
        this.otherFee = otherFee;
    }

    public String getIsHire() {
        return isHire;
    }

    public void setIsHire(String isHire) {
        this.isHire = isHire;
    }

    public String getLastUpdatedRole() {
        return lastUpdatedRole;
    }

    public void setLastUpdatedRole(String lastUpdatedRole) {
        this.lastUpdatedRole = lastUpdatedRole;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * May return null, just like getPasGetOnTime, because the field and its setter are both Long.
     */
    public Long getPasGetOutTime() {
        return pasGetOutTime;
    }

    public void setPasGetOutTime(Long pasGetOutTime) {
        this.pasGetOutTime = pasGetOutTime;
    }

    public String getPasGetOutLon() {
        return pasGetOutLon;
    }

    public void setPasGetOutLon(String pasGetOutLon) {
        this.pasGetOutLon = pasGetOutLon;
    }

    public String getPasGetOutLat() {
        return pasGetOutLat;
    }

    public void setPasGetOutLat(String pasGetOutLat) {
        this.pasGetOutLat = pasGetOutLat;
    }

    public double getPasGetOutGps() {
        return pasGetOutGps;
    }

    public void setPasGetOutGps(double pasGetOutGps) {
        this.pasGetOutGps = pasGetOutGps;
    }

    public double getPasGetOutObd() {
        return pasGetOutObd;
    }

    public void setPasGetOutObd(double pasGetOutObd) {
        this.pasGetOutObd = pasGetOutObd;
    }

    /**
     * The stored key held by FIELD_INSERT_LT has this same spelling, insertdLT, so the property
     * name and the key must be changed together.
     */
    public String getInsertdLT() {
        return insertdLT;
    }

    public void setInsertdLT(String insertdLT) {
        this.insertdLT = insertdLT;
    }

    public String getStartDateLT() {
        return startDateLT;
    }

    public void setStartDateLT(String startDateLT) {
        this.startDateLT = startDateLT;
    }

    public String getEndDateLT() {
        return endDateLT;
    }

    public void setEndDateLT(String endDateLT) {
        this.endDateLT = endDateLT;
    }

    public String getActualStartDateLT() {
        return actualStartDateLT;
    }

    public void setActualStartDateLT(String actualStartDateLT) {
        this.actualStartDateLT = actualStartDateLT;
    }

    public String getActualEndDateLT() {
        return actualEndDateLT;
    }

    public void setActualEndDateLT(String actualEndDateLT) {
        this.actualEndDateLT = actualEndDateLT;
    }

    public String getPasGetOnTimeLT() {
        return pasGetOnTimeLT;
    }

    public void setPasGetOnTimeLT(String pasGetOnTimeLT) {
        this.pasGetOnTimeLT = pasGetOnTimeLT;
    }

    public String getPasGetOffTimeLT() {
        return pasGetOffTimeLT;
    }

    public void setPasGetOffTimeLT(String pasGetOffTimeLT) {
        this.pasGetOffTimeLT = pasGetOffTimeLT;
    }

    public String getEvalTimeLT() {
        return evalTimeLT;
    }

    public void setEvalTimeLT(String evalTimeLT) {
        this.evalTimeLT = evalTimeLT;
    }

    /**
     * Comes from, and goes to, the key "ident" named by FIELD_INDENT. It is null when that key was
     * missing from the row.
     */
    public Integer getIdent() {
        return ident;
    }

    public void setIdent(Integer ident) {
        this.ident = ident;
    }

    public String getOnLine() {
        return onLine;
    }

    public void setOnLine(String onLine) {
        this.onLine = onLine;
    }

    public String getOffLineMark() {
        return offLineMark;
    }

    public void setOffLineMark(String offLineMark) {
        this.offLineMark = offLineMark;
    }

    public String getIsOffLine() {
        return isOffLine;
    }

    public void setIsOffLine(String isOffLine) {
        this.isOffLine = isOffLine;
    }

    /**
     * Returns the Date object held by the bean, not a copy, so changing the returned Date changes
     * the bean too. The same holds for the other three Date getters.
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Stores the given reference as is. The value does not survive bean2values followed by
     * values2bean, because the new bean starts with a null startDate.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Holds null on any bean built by values2bean, whatever the row contained, until this field is
     * set directly.
     */
    public Date getActualStartDate() {
        return actualStartDate;
    }

    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = actualStartDate;
    }

    public Date getActualEndDate() {
        return actualEndDate;
    }

    /**
     * Like the other Date setters, this keeps the caller's reference, so later changes to that
     * Date object show up here too.
     */
    public void setActualEndDate(Date actualEndDate) {
        this.actualEndDate = actualEndDate;
    }
}
