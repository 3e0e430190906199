/*
 * Holds one vehicle dispatch for an order: its driver, car, places, fees, odometer readings, times
 * and online flags, with plain getters and setters. bean2values flattens the stored subset into
 * ContentValues keyed by the string constants, with dates as epoch milliseconds. values2bean reads
 * such a ContentValues back into a fresh instance, so a column only round-trips if both methods
 * use the same key constant. obtainActualDate turns actualStartDate and actualEndDate into a
 * duration text through DateUtils. obtainOdometerHmStr, meter2KilometreAboutOBD and
 * meter2KilometreAboutGPS turn meter readings into two-decimal kilometre text through the two
 * static meter2Kilometre overloads. The list, the nested objects and a few flags are in-memory
 * only and are lost on a ContentValues round trip.
 */
package com.huawei.bocar_driver.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.bocar_driver.db.IBeanContentValuesMapper;
import com.huawei.bocar_driver.util.DateUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单派车实体类
 */
public class OrderAllot extends ParentBean implements Serializable, IBeanContentValuesMapper
{
    /** 开始里程数 */
    private String startOdmeter;

    /** 派车中，OBD里程 */
    private String obdOdometer;

    /** 结束里程数 */
    private String endOdometer;

    /** 是否接回 */
    private String isHire;

    private Integer orderApplyAllotId; // 订单派车表

    private String allotNumber; // 派车单号

    private Integer driverId; // 司机ID,关联操作员表

    private String driverPhone; // 司机联系电话

    private String driverName; // 司机名称

    private Integer carId; // 车辆ID，关联车辆表

    private String carCode; // 车牌号

    private String carBrandCodeCN; // 车辆品牌（中文）

    private String carBrandCodeEN; // 车辆品牌（英文）

    private String carModelCN; // 车辆型号（中文）

    private String carModelEN; // 车辆型号（英文）

    private String remarks; // 备注

    private String status; // 状态

    private Integer sysUserId; // 调度操作员

    private Date updated; // 修改时间

    /**
     * getOdometer never returns null for this field: a null reads as 0.0. bean2values therefore
     * stores 0.0, and meter2KilometreAboutGPS shows at least 0.00Km.
     */
    private Double odometer; // 里程数

    private Date insertd; // 创建时间

    private Integer evalId; // 客户点评表

    private String evaled; // 是否点评

    private Date startDate; // 开始时间

    private Date endDate; // 结束时间

    private String routePlan; // 乘车路线

    private String custRemark; // 接客户备注;

    private String driverRemark; // 司机遇到的问题

    private Integer seat; // 乘车人数

    private String pushStatus; // 消息推送状态

    private String smsStatus; // 短信发送状态

    /**
     * sysUser, applys and office are not written by bean2values, so values2bean leaves them null
     * in the object it builds.
     */
    private SysUser sysUser;

    private Integer officeId; // 当前订单操作机构ID

    private Integer cityId; // 实际操作机构ID

    private Date actualStartDate; // 实际开始时间

    private Date actualEndDate; // 实际结束时间

    /**
     * The fees are Float and go into ContentValues as they are, null included. totalFee is a
     * stored value of its own; nothing in this class adds tolls, packingFee and otherFee to
     * produce it.
     */
    private Float tolls; // 过路费用

    private Float packingFee; // 封装费用

    private Float otherFee; // 其他费用

    private Float totalFee; // 总费用

    private String fromPlace; // 起点

    private String toPlace; // 终点
    
    private Integer countryId; // 国家ID;

    private List<OrderApply> applys; // 订单申请

    private Office office; // 归属机构

    /**
     * Persisted with lastEndTipTime under END_TIP_TIMES and LASTEND_TIP_TIME. As primitives both
     * start at 0, so bean2values writes them as non-null numbers every time.
     */
    private int endTipTimes; // 点击结束订单的次数

    private long lastEndTipTime; // 上一次点击结束订单的时间

    /**
     * obtainOdometerHmStr treats this string as a meter count and divides it by 1000, so "12100"
     * shows as 12.10Km. A null or empty value shows as "--".
     */
    private String odometerHm; // 总里程 Km (startOdmeter - endOometer)

    /**
     * obtainOdometerHmStr reads this as the end of the shown range. endOdometer above is a
     * separate field with its own key, ENDODOMETER.
     */
    private String endOometer; // 结束里程

    /**
     * Kept as a raw long rather than a Date. It is stored and restored under PAS_GET_ONTIME as
     * that same long, with no conversion.
     */
    private long pasGetOnTime; // 乘客上车时间

    /**
     * Neither get-on reading is written by bean2values, so both are null after values2bean.
     */
    private Double pasGetOnGps; // GPS里程

    private Double pasGetOnObd; // OBD里程

    /**
     * While this is null, bean2values writes "1" under IS_E_LOG_BOOK, so after a reload it reads
     * "1" and not null.
     */
    private String isELogBook; // 是否使用电子登记本

    /**
     * A null value here is written as 0 ms, so the key always holds a long when values2bean
     * unboxes it.
     */
    private Date pasGetOffTime; // 乘客下车时间

    private Double pasGetOffLon; // 下车经度

    private Double pasGetOffLat; // 下车纬度

    private Double pasGetOffGps; // 下车GPS里程

    private Double pasGetOffObd; // 下车OBD里程

    /**
     * isMapSetting, custCountSum and StartCancel are not written by bean2values, so they do not
     * survive a ContentValues round trip.
     */
    private String isMapSetting; // 是否设置导航

    private String custCountSum; // 乘客人数

    private String StartCancel;

    /**
     * The LT strings are written and read as plain text under the FIELD_ keys. This class never
     * converts between them and the matching Date fields, so keeping each pair in step is up to
     * the caller.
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
     * Starts at -1, so an object that never had setIdent called still stores -1 under FIELD_INDENT
     * rather than null.
     */
    private Integer ident = -1;

    private String onLine;

    private String offLineMark;

    private String isOffLine;

    public static final String FIELD_INSERT_LT = "insertdLT";

    public static final String FIELD_START_DATE_LT = "startDateLT";

    public static final String FIELD_END_DATE_LT = "endDateLT";

    public static final String FIELD_ACTUAL_START_DATE_LT = "actualStartDateLT";

    public static final String FIELD_ACTUAL_END_DATE_LT = "actualEndDateLT";

    public static final String FIELD_PAS_GETON_TIME_LT = "pasGetOnTimeLT";

    public static final String FIELD_PAS_GETOFF_TIME_LT = "pasGetOffTimeLT";

    public static final String FIELD_EVAL_TIME_LT = "evalTimeLT";

    public static final String FIELD_INDENT = "ident";

    /** 车辆是否在线 */
    public static final String FIELD_ONLINE = "onLine";

    /** 上车时车辆是否离线 */
    public static final String FIELD_OFFLINE_MARK = "offLineMark";

    /** 乘客上车时车辆是否离线 */
    public static final String FIELD_ISOFFLINE = "isOffLine";

    public String getIsMapSetting(){return isMapSetting;}

    public void setIsMapSetting(String isMapSetting){this.isMapSetting = isMapSetting;}

    public String getIsELogBook(){return isELogBook;}

    public void setIsELogBook(String isELogBook){this.isELogBook = isELogBook;}

    /**
     * These constants are the ContentValues keys used by bean2values and values2bean. Renaming one
     * changes the stored key for both methods at once; changing a literal in only one method would
     * break the round trip for that column.
     */
    public static final String ORDER_APPLY_ALLOT_ID = "orderApplyAllotId";

    public static final String ALLOT_NUMBER = "allotNumber";

    public static final String DRIVER_ID = "driverId";

    public static final String DRIVER_PHONE = "driverPhone";

    public static final String DRIVER_NAME = "driverName";

    public static final String CAR_ID = "carId";

    public static final String CAR_CODE = "carCode";

    public static final String CAR_BRAND_CODE_CN = "carBrandCodeCN";

    public static final String CAR_BRAND_CODE_EN = "carBrandCodeEN";

    public static final String CAR_MODEL_CN = "carModelCN";

    public static final String CAR_MODEL_EN = "carModelEN";

    public static final String REMARKS = "remarks";

    public static final String STATUS = "status";

    public static final String SYS_USER_ID = "sysUserId";

    public static final String UPDATED = "updated";

    public static final String ODOMETER = "odometer";

    public static final String INSERTD = "insertd";

    public static final String EVAL_ID = "evalId";

    public static final String EVALED = "evaled";

    public static final String START_DATE = "startDate";

    public static final String END_DATE = "endDate";

    public static final String ROUTE_PLAN = "routePlan";

    public static final String CUST_REMARK = "custRemark";

    public static final String DRIVER_REMARK = "driverRemark";

    public static final String SEAT = "seat";

    public static final String PUSH_STATUS = "pushStatus";

    public static final String SMS_STATUS = "smsStatus";

    public static final String OFFICE_ID = "officeId";

    public static final String CITY_ID = "cityId";

    public static final String ACTUAL_START_DATE = "actualStartDate";

    public static final String ACTUAL_END_DATE = "actualEndDate";

    public static final String TOLLS = "tolls";

    public static final String PACKING_FEE = "packingFee";

    /**
     * The key is "otherfee", all lower case, unlike the field otherFee. Both mapping methods go
     * through this constant, so they agree on it.
     */
    public static final String OTHER_FEE = "otherfee";

    public static final String TOTAL_FEE = "totalFee";

    public static final String FROM_PLACE = "fromPlace";

    public static final String TO_PLACE = "toPlace";
    
    public static final String COUNTRY_ID = "countryId";

    /**
     * Holds the same key string as ORDER_APPLY_ALLOT_ID, so a write through either constant lands
     * on one entry.
     */
    public static final String ORDERAPPLYALLOTID = "orderApplyAllotId";

    /**
     * ENDODOMETER maps endOdometer, while END_OOMETER further down maps the separate endOometer
     * field.
     */
    public static final String ENDODOMETER = "endOdometer";

    public static final String STARTODMETER = "startOdmeter";

    public static final String OBDODOMETER = "obdOdometer";

    public static final String ISHIRE = "isHire";

    public static final String LASTEND_TIP_TIME = "lastEndTipTime";

    public static final String END_TIP_TIMES = "endTipTimes";

    public static final String ODOMETERHM = "odometerHm";

    public static final String END_OOMETER = "endOometer";

    public static final String PAS_GET_ONTIME = "pasGetOnTime";

    public static final String IS_E_LOG_BOOK = "isELogBook";

    public static final String PAS_GET_OFF_TIME = "pasGetOffTime";

    public static final String PAS_GET_OFF_LON = "pasGetOffLon";

    public static final String PAS_GET_OFF_LAT = "pasGetOffLat";

    public static final String PAS_GET_OFF_GPS = "pasGetOffGps";

    public static final String PAS_GET_OFF_OBD = "pasGetOffObd";

    /**
     * 转换为ContentValues
     *
     * @return ContentValues
     */
    @Override
    public ContentValues bean2values()
    {
        // Each call fills a new ContentValues. Boxed getter values go in unchanged, null included,
        // except where a fallback is applied below.
        ContentValues c = new ContentValues();
        // 数据库主键
        c.put("id", id);
        c.put(OrderAllot.ORDER_APPLY_ALLOT_ID, this.getOrderApplyAllotId());
        c.put(OrderAllot.ALLOT_NUMBER, this.getAllotNumber());
        c.put(OrderAllot.DRIVER_ID, this.getDriverId());
        c.put(OrderAllot.DRIVER_PHONE, this.getDriverPhone());
        c.put(OrderAllot.DRIVER_NAME, this.getDriverName());
        c.put(OrderAllot.CAR_ID, this.getCarId());
        c.put(OrderAllot.CAR_CODE, this.getCarCode());
        c.put(OrderAllot.CAR_BRAND_CODE_CN, this.getCarBrandCodeCN());
        c.put(OrderAllot.CAR_BRAND_CODE_EN, this.getCarBrandCodeEN());
        c.put(OrderAllot.CAR_MODEL_CN, this.getCarModelCN());
        c.put(OrderAllot.CAR_MODEL_EN, this.getCarModelEN());
        c.put(OrderAllot.REMARKS, this.getRemarks());
        c.put(OrderAllot.STATUS, this.getStatus());
        c.put(OrderAllot.SYS_USER_ID, this.getSysUserId());
        // updated, insertd, startDate and endDate are dereferenced with getTime() and have no null
        // fallback, so all four must be set before calling. Each is stored as epoch milliseconds.
        c.put(OrderAllot.UPDATED, this.getUpdated().getTime());
        // This stores getOdometer(), which turns a null field into 0.0, so this key never holds
        // null.
        c.put(OrderAllot.ODOMETER, this.getOdometer());
        c.put(OrderAllot.INSERTD, this.getInsertd().getTime());
        c.put(OrderAllot.EVAL_ID, this.getEvalId());
        c.put(OrderAllot.EVALED, this.getEvaled());
        c.put(OrderAllot.START_DATE, this.getStartDate().getTime());
        c.put(OrderAllot.END_DATE, this.getEndDate().getTime());
        c.put(OrderAllot.ROUTE_PLAN, this.getRoutePlan());
        c.put(OrderAllot.CUST_REMARK, this.getCustRemark());
        c.put(OrderAllot.DRIVER_REMARK, this.getDriverRemark());
        c.put(OrderAllot.SEAT, this.getSeat());
        c.put(OrderAllot.PUSH_STATUS, this.getPushStatus());
        c.put(OrderAllot.SMS_STATUS, this.getSmsStatus());
        // The odometer strings are stored as given, in the meter units that meter2Kilometre
        // expects. Nothing is parsed here; parsing happens only when they are formatted for
        // display.
        c.put(OrderAllot.STARTODMETER, this.getStartOdmeter());
        c.put(OrderAllot.ENDODOMETER, this.getEndOdometer());
        c.put(OrderAllot.OBDODOMETER, this.getObdOdometer());
        c.put(OrderAllot.ISHIRE, this.getIsHire());
        c.put(OrderAllot.ORDERAPPLYALLOTID, this.getOrderApplyAllotId());
        c.put(OrderAllot.OFFICE_ID, this.getOfficeId());
        c.put(OrderAllot.CITY_ID, this.getCityId());
        c.put(OrderAllot.TOLLS, this.getTolls());
        c.put(OrderAllot.PACKING_FEE, this.getPackingFee());
        c.put(OrderAllot.OTHER_FEE, this.getOtherFee());
        c.put(OrderAllot.TOTAL_FEE, this.getTotalFee());
        c.put(OrderAllot.FROM_PLACE, this.getFromPlace());
        c.put(OrderAllot.TO_PLACE, this.getToPlace());
        c.put(OrderAllot.COUNTRY_ID, this.getCountryId());
        // endTipTimes and lastEndTipTime are primitives that autobox, so these two entries are
        // never null.
        c.put(OrderAllot.END_TIP_TIMES, this.getEndTipTimes());
        c.put(OrderAllot.LASTEND_TIP_TIME, this.getLastEndTipTime());
        c.put(OrderAllot.ODOMETERHM, this.getOdometerHm());
        c.put(OrderAllot.END_OOMETER, this.getEndOometer());
        c.put(OrderAllot.PAS_GET_ONTIME, this.getPasGetOnTime());
        // A null actual start is stored as 0. values2bean reads a stored 0 back as null.
        c.put(OrderAllot.ACTUAL_START_DATE, this.getActualStartDate() == null ? 0 : this.getActualStartDate().getTime());
        // A null actual end is stored as 0 in the same way, and after a reload it is null again.
        c.put(OrderAllot.ACTUAL_END_DATE, this.getActualEndDate() == null ? 0 : this.getActualEndDate().getTime());
        c.put(OrderAllot.IS_E_LOG_BOOK, this.getIsELogBook() == null ? "1" : this.getIsELogBook());
        // A null get-off time is stored as 0 ms, so this key always holds a long for values2bean
        // to unbox.
        c.put(OrderAllot.PAS_GET_OFF_TIME, this.getPasGetOffTime() == null ? 0 : this.getPasGetOffTime().getTime());
        c.put(OrderAllot.PAS_GET_OFF_LON, this.getPasGetOffLon());
        c.put(OrderAllot.PAS_GET_OFF_LAT, this.getPasGetOffLat());
        c.put(OrderAllot.PAS_GET_OFF_GPS, this.getPasGetOffGps());
        c.put(OrderAllot.PAS_GET_OFF_OBD, this.getPasGetOffObd());
        c.put(OrderAllot.FIELD_INSERT_LT, insertdLT);
        c.put(OrderAllot.FIELD_START_DATE_LT, startDateLT);
        c.put(OrderAllot.FIELD_END_DATE_LT, endDateLT);
        c.put(OrderAllot.FIELD_ACTUAL_START_DATE_LT, actualStartDateLT);
        c.put(OrderAllot.FIELD_ACTUAL_END_DATE_LT, actualEndDateLT);
        c.put(OrderAllot.FIELD_PAS_GETON_TIME_LT, pasGetOnTimeLT);
        c.put(OrderAllot.FIELD_PAS_GETOFF_TIME_LT, pasGetOffTimeLT);
        c.put(OrderAllot.FIELD_EVAL_TIME_LT, evalTimeLT);
        c.put(OrderAllot.FIELD_INDENT, ident);
        c.put(OrderAllot.FIELD_ONLINE, onLine);
        c.put(OrderAllot.FIELD_OFFLINE_MARK, offLineMark);
        c.put(OrderAllot.FIELD_ISOFFLINE, isOffLine);
        return c;
    }

    /**
     * Builds a new OrderAllot from c instead of filling this object; the receiver's fields are
     * neither read nor changed, so any instance can act as the mapper. Fields that bean2values
     * does not write keep their defaults in the result: isMapSetting, custCountSum, StartCancel,
     * pasGetOnGps, pasGetOnObd, applys, office and sysUser.
     */
    @Override
    public OrderAllot values2bean(ContentValues c)
    {
        OrderAllot t = new OrderAllot();
        t.setId(c.getAsInteger("id"));
        t.setOrderApplyAllotId(c.getAsInteger(OrderAllot.ORDER_APPLY_ALLOT_ID));
        t.setAllotNumber(c.getAsString(OrderAllot.ALLOT_NUMBER));
        t.setDriverId(c.getAsInteger(OrderAllot.DRIVER_ID));
        t.setDriverPhone(c.getAsString(OrderAllot.DRIVER_PHONE));
        t.setDriverName(c.getAsString(OrderAllot.DRIVER_NAME));
        t.setCarId(c.getAsInteger(OrderAllot.CAR_ID));
        t.setCarCode(c.getAsString(OrderAllot.CAR_CODE));
        t.setCarBrandCodeCN(c.getAsString(OrderAllot.CAR_BRAND_CODE_CN));
        t.setCarBrandCodeEN(c.getAsString(OrderAllot.CAR_BRAND_CODE_EN));
        t.setCarModelCN(c.getAsString(OrderAllot.CAR_MODEL_CN));
        t.setCarModelEN(c.getAsString(OrderAllot.CAR_MODEL_EN));
        t.setRemarks(c.getAsString(OrderAllot.REMARKS));
        t.setStatus(c.getAsString(OrderAllot.STATUS));
        t.setSysUserId(c.getAsInteger(OrderAllot.SYS_USER_ID));
        // getAsLong returns a Long, and new Date(long) unboxes it. A missing or null UPDATED,
        // INSERTD, START_DATE, END_DATE or PAS_GET_OFF_TIME entry therefore throws
        // NullPointerException. Values from bean2values write all five.
        t.setUpdated(new Date(c.getAsLong(OrderAllot.UPDATED)));
        t.setOdometer(c.getAsDouble(OrderAllot.ODOMETER));
        t.setInsertd(new Date(c.getAsLong(OrderAllot.INSERTD)));
        t.setEvalId(c.getAsInteger(OrderAllot.EVAL_ID));
        t.setEvaled(c.getAsString(OrderAllot.EVALED));
        t.setStartDate(new Date(c.getAsLong(OrderAllot.START_DATE)));
        t.setEndDate(new Date(c.getAsLong(OrderAllot.END_DATE)));
        t.setRoutePlan(c.getAsString(OrderAllot.ROUTE_PLAN));
        t.setCustRemark(c.getAsString(OrderAllot.CUST_REMARK));
        t.setDriverRemark(c.getAsString(OrderAllot.DRIVER_REMARK));
        t.setSeat(c.getAsInteger(OrderAllot.SEAT));
        t.setPushStatus(c.getAsString(OrderAllot.PUSH_STATUS));
        t.setSmsStatus(c.getAsString(OrderAllot.SMS_STATUS));
        t.setStartOdmeter(c.getAsString(OrderAllot.STARTODMETER));
        t.setEndOdometer(c.getAsString(OrderAllot.ENDODOMETER));
        t.setIsHire(c.getAsString(OrderAllot.ISHIRE));
        t.setObdOdometer(c.getAsString(OrderAllot.OBDODOMETER));
        t.setOdometer(c.getAsDouble(OrderAllot.ODOMETER));
        t.setOrderApplyAllotId(c.getAsInteger(OrderAllot.ORDERAPPLYALLOTID));
        t.setOfficeId((c.getAsInteger(OrderAllot.OFFICE_ID)));
        t.setCityId(c.getAsInteger(OrderAllot.CITY_ID));
        t.setTolls(c.getAsFloat(OrderAllot.TOLLS));
        t.setPackingFee(c.getAsFloat(OrderAllot.PACKING_FEE));
        t.setOtherFee(c.getAsFloat(OrderAllot.OTHER_FEE));
        t.setTotalFee(c.getAsFloat(OrderAllot.TOTAL_FEE));
        t.setFromPlace(c.getAsString(OrderAllot.FROM_PLACE));
        t.setToPlace(c.getAsString(OrderAllot.TO_PLACE));
        t.setCountryId(c.getAsInteger(OrderAllot.COUNTRY_ID));
        // setEndTipTimes takes an int, and the LASTEND_TIP_TIME, PAS_GET_ONTIME and actual-date
        // reads below unbox longs. All of these keys must therefore be present and non-null, which
        // bean2values guarantees.
        t.setEndTipTimes(c.getAsInteger(OrderAllot.END_TIP_TIMES));
        t.setLastEndTipTime(c.getAsLong(OrderAllot.LASTEND_TIP_TIME));
        t.setOdometerHm(c.getAsString(OrderAllot.ODOMETERHM));
        t.setEndOometer(c.getAsString(OrderAllot.END_OOMETER));
        t.setPasGetOnTime(c.getAsLong(OrderAllot.PAS_GET_ONTIME));
        // A stored 0 means the time was unset, so it is read back as null for obtainActualDate.
        long actualStartMillis = c.getAsLong(OrderAllot.ACTUAL_START_DATE);
        t.setActualStartDate(actualStartMillis == 0 ? null : new Date(actualStartMillis));
        long actualEndMillis = c.getAsLong(OrderAllot.ACTUAL_END_DATE);
        t.setActualEndDate(actualEndMillis == 0 ? null : new Date(actualEndMillis));
        t.setIsELogBook(c.getAsString(OrderAllot.IS_E_LOG_BOOK));
        t.setPasGetOffTime(new Date(c.getAsLong(OrderAllot.PAS_GET_OFF_TIME)));
        t.setPasGetOffLon(c.getAsDouble(OrderAllot.PAS_GET_OFF_LON));
        t.setPasGetOffLat(c.getAsDouble(OrderAllot.PAS_GET_OFF_LAT));
        t.setPasGetOffGps(c.getAsDouble(OrderAllot.PAS_GET_OFF_GPS));
        t.setPasGetOffObd(c.getAsDouble(OrderAllot.PAS_GET_OFF_OBD));
        // The LT strings and the online flags are assigned straight to t's fields, without
        // setters, and kept as stored.
        t.insertdLT = c.getAsString(OrderAllot.FIELD_INSERT_LT);
        t.startDateLT = c.getAsString(OrderAllot.FIELD_START_DATE_LT);
        t.endDateLT = c.getAsString(OrderAllot.FIELD_END_DATE_LT);
        t.actualStartDateLT = c.getAsString(OrderAllot.FIELD_ACTUAL_START_DATE_LT);
        t.actualEndDateLT = c.getAsString(OrderAllot.FIELD_ACTUAL_END_DATE_LT);
        t.pasGetOnTimeLT = c.getAsString(OrderAllot.FIELD_PAS_GETON_TIME_LT);
        t.pasGetOffTimeLT = c.getAsString(OrderAllot.FIELD_PAS_GETOFF_TIME_LT);
        t.evalTimeLT = c.getAsString(OrderAllot.FIELD_EVAL_TIME_LT);
        // ident stays an Integer with no default here. If the key is absent, t.ident becomes null
        // instead of the -1 a new object starts with.
        t.ident = c.getAsInteger(OrderAllot.FIELD_INDENT);
        t.onLine = c.getAsString(OrderAllot.FIELD_ONLINE);
        t.offLineMark = c.getAsString(OrderAllot.FIELD_OFFLINE_MARK);
        t.isOffLine = c.getAsString(OrderAllot.FIELD_ISOFFLINE);
        // The caller must use this returned object; the instance values2bean was called on is left
        // as it was.
        return t;
    }

    public String getStartDateLT()
    {
        return startDateLT;
    }

    public void setStartDateLT(String startDateLT)
    {
        this.startDateLT = startDateLT;
    }

    public String getEndDateLT()
    {
        return endDateLT;
    }

    public void setEndDateLT(String endDateLT)
    {
        this.endDateLT = endDateLT;
    }

    public String getInsertdLT()
    {
        return insertdLT;
    }

    public void setInsertdLT(String insertdLT)
    {
        this.insertdLT = insertdLT;
    }

    public String getActualStartDateLT()
    {
        return actualStartDateLT;
    }

    public void setActualStartDateLT(String actualStartDateLT)
    {
        this.actualStartDateLT = actualStartDateLT;
    }

    public String getActualEndDateLT()
    {
        return actualEndDateLT;
    }

    public void setActualEndDateLT(String actualEndDateLT)
    {
        this.actualEndDateLT = actualEndDateLT;
    }

    public String getPasGetOnTimeLT()
    {
        return pasGetOnTimeLT;
    }

    public void setPasGetOnTimeLT(String pasGetOnTimeLT)
    {
        this.pasGetOnTimeLT = pasGetOnTimeLT;
    }

    public String getPasGetOffTimeLT()
    {
        return pasGetOffTimeLT;
    }

    public void setPasGetOffTimeLT(String pasGetOffTimeLT)
    {
        this.pasGetOffTimeLT = pasGetOffTimeLT;
    }

    public String getEvalTimeLT()
    {
        return evalTimeLT;
    }

    public void setEvalTimeLT(String evalTimeLT)
    {
        this.evalTimeLT = evalTimeLT;
    }

    public String getStartCancel()
    {
        return StartCancel;
    }

    public void setStartCancel(String startCancel)
    {
        StartCancel = startCancel;
    }

    public String getCustCountSum()
    {
        return custCountSum;
    }

    public void setCustCountSum(String custCountSum)
    {
        this.custCountSum = custCountSum;
    }

    public Double getPasGetOnGps()
    {
        return pasGetOnGps;
    }

    public void setPasGetOnGps(Double pasGetOnGps)
    {
        this.pasGetOnGps = pasGetOnGps;
    }

    public Double getPasGetOnObd()
    {
        return pasGetOnObd;
    }

    public void setPasGetOnObd(Double pasGetOnObd)
    {
        this.pasGetOnObd = pasGetOnObd;
    }

    public long getPasGetOnTime()
    {
        return pasGetOnTime;
    }

    public void setPasGetOnTime(long pasGetOnTime)
    {
        this.pasGetOnTime = pasGetOnTime;
    }

    public String getStartOdmeter()
    {
        return startOdmeter;
    }

    public void setStartOdmeter(String startOdmeter)
    {
        this.startOdmeter = startOdmeter;
    }

    public String getObdOdometer()
    {
        return obdOdometer;
    }

    public void setObdOdometer(String obdOdometer)
    {
        this.obdOdometer = obdOdometer;
    }

    public String getEndOdometer()
    {
        return endOdometer;
    }

    public void setEndOdometer(String endOdometer)
    {
        this.endOdometer = endOdometer;
    }

    public String getIsHire()
    {
        return isHire;
    }

    public void setIsHire(String isHire)
    {
        this.isHire = isHire;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show
     * through here. The list is not persisted by bean2values.
     */
    public List<OrderApply> getApplys()
    {
        return applys;
    }

    public void setApplys(List<OrderApply> applys)
    {
        this.applys = applys;
    }

    public Integer getOrderApplyAllotId()
    {
        return orderApplyAllotId;
    }

    public void setOrderApplyAllotId(Integer orderApplyAllotId)
    {
        this.orderApplyAllotId = orderApplyAllotId;
    }

    public String getAllotNumber()
    {
        return allotNumber;
    }

    public void setAllotNumber(String allotNumber)
    {
        this.allotNumber = allotNumber;
    }

    public Integer getDriverId()
    {
        return driverId;
    }

    public void setDriverId(Integer driverId)
    {
        this.driverId = driverId;
    }

    public String getDriverPhone()
    {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone)
    {
        this.driverPhone = driverPhone;
    }

    public String getDriverName()
    {
        return driverName;
    }

    public void setDriverName(String driverName)
    {
        this.driverName = driverName;
    }

    public Integer getCarId()
    {
        return carId;
    }

    public void setCarId(Integer carId)
    {
        this.carId = carId;
    }

    public String getCarCode()
    {
        return carCode;
    }

    public void setCarCode(String carCode)
    {
        this.carCode = carCode;
    }

    public String getCarBrandCodeCN()
    {
        return carBrandCodeCN;
    }

    public void setCarBrandCodeCN(String carBrandCodeCN)
    {
        this.carBrandCodeCN = carBrandCodeCN;
    }

    public String getCarBrandCodeEN()
    {
        return carBrandCodeEN;
    }

    public void setCarBrandCodeEN(String carBrandCodeEN)
    {
        this.carBrandCodeEN = carBrandCodeEN;
    }

    public String getCarModelCN()
    {
        return carModelCN;
    }

    public void setCarModelCN(String carModelCN)
    {
        this.carModelCN = carModelCN;
    }

    public String getCarModelEN()
    {
        return carModelEN;
    }

    public void setCarModelEN(String carModelEN)
    {
        this.carModelEN = carModelEN;
    }

    public String getRemarks()
    {
        return remarks;
    }

    public void setRemarks(String remarks)
    {
        this.remarks = remarks;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public Integer getSysUserId()
    {
        return sysUserId;
    }

    public void setSysUserId(Integer sysUserId)
    {
        this.sysUserId = sysUserId;
    }

    public Date getUpdated()
    {
        return updated;
    }

    public void setUpdated(Date updated)
    {
        this.updated = updated;
    }

    /**
     * Unlike the other getters, this one substitutes 0.0 for null. toString prints the raw field,
     * which can still be null.
     */
    public Double getOdometer()
    {
        return (odometer == null ? 0.0 : odometer);
    }

    public void setOdometer(Double odometer)
    {
        this.odometer = odometer;
    }

    public Date getInsertd()
    {
        return insertd;
    }

    public void setInsertd(Date insertd)
    {
        this.insertd = insertd;
    }

    public Integer getEvalId()
    {
        return evalId;
    }

    public void setEvalId(Integer evalId)
    {
        this.evalId = evalId;
    }

    public String getEvaled()
    {
        return evaled;
    }

    public void setEvaled(String evaled)
    {
        this.evaled = evaled;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public String getRoutePlan()
    {
        return routePlan;
    }

    public void setRoutePlan(String routePlan)
    {
        this.routePlan = routePlan;
    }

    public String getCustRemark()
    {
        return custRemark;
    }

    public void setCustRemark(String custRemark)
    {
        this.custRemark = custRemark;
    }

    public String getDriverRemark()
    {
        return driverRemark;
    }

    public void setDriverRemark(String driverRemark)
    {
        this.driverRemark = driverRemark;
    }

    public Integer getSeat()
    {
        return seat;
    }

    public void setSeat(Integer seat)
    {
        this.seat = seat;
    }

    public String getPushStatus()
    {
        return pushStatus;
    }

    public void setPushStatus(String pushStatus)
    {
        this.pushStatus = pushStatus;
    }

    public String getSmsStatus()
    {
        return smsStatus;
    }

    public void setSmsStatus(String smsStatus)
    {
        this.smsStatus = smsStatus;
    }

    public SysUser getSysUser()
    {
        return sysUser;
    }

    public void setSysUser(SysUser sysUser)
    {
        this.sysUser = sysUser;
    }

    public Integer getOfficeId()
    {
        return officeId;
    }

    public void setOfficeId(Integer officeId)
    {
        this.officeId = officeId;
    }

    public Integer getCityId()
    {
        return cityId;
    }

    public void setCityId(Integer cityId)
    {
        this.cityId = cityId;
    }

    /**
     * A null return means no actual start is recorded, and obtainActualDate then returns an empty
     * string.
     */
    public Date getActualStartDate()
    {
        return actualStartDate;
    }

    public void setActualStartDate(Date actualStartDate)
    {
        this.actualStartDate = actualStartDate;
    }

    public Date getActualEndDate()
    {
        return actualEndDate;
    }

    public void setActualEndDate(Date actualEndDate)
    {
        this.actualEndDate = actualEndDate;
    }

    public Float getTolls()
    {
        return tolls;
    }

    public void setTolls(Float tolls)
    {
        this.tolls = tolls;
    }

    public Float getPackingFee()
    {
        return packingFee;
    }

    public void setPackingFee(Float packingFee)
    {
        this.packingFee = packingFee;
    }

    public Float getOtherFee()
    {
        return otherFee;
    }

    public void setOtherFee(Float otherFee)
    {
        this.otherFee = otherFee;
    }

    public Float getTotalFee()
    {
        return totalFee;
    }

    public void setTotalFee(Float totalFee)
    {
        this.totalFee = totalFee;
    }

    public String getFromPlace()
    {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace)
    {
        this.fromPlace = fromPlace;
    }

    public String getToPlace()
    {
        return toPlace;
    }

    public void setToPlace(String toPlace)
    {
        this.toPlace = toPlace;
    }

    public Office getOffice()
    {
        return office;
    }

    public void setOffice(Office office)
    {
        this.office = office;
    }

    public int getEndTipTimes()
    {
        return endTipTimes;
    }

    public void setEndTipTimes(int endTipTimes)
    {
        this.endTipTimes = endTipTimes;
    }

    public long getLastEndTipTime()
    {
        return lastEndTipTime;
    }

    public void setLastEndTipTime(long lastEndTipTime)
    {
        this.lastEndTipTime = lastEndTipTime;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public String getOdometerHm()
    {
        return odometerHm;
    }

    public void setOdometerHm(String odometerHm)
    {
        this.odometerHm = odometerHm;
    }

    public String getEndOometer()
    {
        return endOometer;
    }

    public void setEndOometer(String endOometer)
    {
        this.endOometer = endOometer;
    }

    public Date getPasGetOffTime()
    {
        return pasGetOffTime;
    }

    public void setPasGetOffTime(Date pasGetOffTime)
    {
        this.pasGetOffTime = pasGetOffTime;
    }

    public Double getPasGetOffLon()
    {
        return pasGetOffLon;
    }

    public void setPasGetOffLon(Double pasGetOffLon)
    {
        this.pasGetOffLon = pasGetOffLon;
    }

    public Double getPasGetOffLat()
    {
        return pasGetOffLat;
    }

    public void setPasGetOffLat(Double pasGetOffLat)
    {
        this.pasGetOffLat = pasGetOffLat;
    }

    public Double getPasGetOffGps()
    {
        return pasGetOffGps;
    }

    public void setPasGetOffGps(Double pasGetOffGps)
    {
        this.pasGetOffGps = pasGetOffGps;
    }

    public Double getPasGetOffObd()
    {
        return pasGetOffObd;
    }

    public void setPasGetOffObd(Double pasGetOffObd)
    {
        this.pasGetOffObd = pasGetOffObd;
    }

    /**
     * Returns -1 for a new object. After values2bean it returns whatever was stored, or null if
     * the ident key was missing.
     */
    public Integer getIdent()
    {
        return ident;
    }

    public void setIdent(Integer ident)
    {
        this.ident = ident;
    }

    public String getOnLine()
    {
        return onLine;
    }

    public void setOnLine(String onLine)
    {
        this.onLine = onLine;
    }

    public String getOffLineMark()
    {
        return offLineMark;
    }

    public void setOffLineMark(String offLineMark)
    {
        this.offLineMark = offLineMark;
    }

    public String getIsOffLine()
    {
        return isOffLine;
    }

    public void setIsOffLine(String isOffLine)
    {
        this.isOffLine = isOffLine;
    }

    /**
     * 获取用车时长
     *
     * @return String
     */
    public String obtainActualDate()
    {
        // Returns "" only while either date is null. values2bean reads an unset date (stored as
        // 0 ms) back as null, so this check also catches it after a reload.
        if (actualStartDate == null || actualEndDate == null)
        {
            return "";
        }
        // Both instants become epoch milliseconds. diff is end minus start and is passed unchanged
        // to whichever formatter runs.
        long startMillis = actualStartDate.getTime();
        long endMillis = actualEndDate.getTime();
        long diff = endMillis - startMillis;
        // DateUtils.isSameDate picks the layout. The same-day form prints month and day once,
        // after the end time; the other form prints them after both times.
        if (DateUtils.isSameDate(startMillis, endMillis))
        {
            return getActualDateSameDay(diff);
        }
        else
        {
            return getActualDateDiffDay(diff);
        }
    }

    /**
     * 开始与结束在同一天时的用车时长
     * @param diff  结束时间与开始时间的间隔
     * @return String
     */
    private String getActualDateSameDay(long diff)
    {
        // Builds "<total> (HH:mm - HH:mm MM.dd)", where total is DateUtils.timeToHour(diff). For
        // example, a start at 09:05 and an end at 17:30 give "<total> (09:05 - 17:30 MM.dd)", with
        // the end's month and day.
        StringBuilder sb = new StringBuilder();
        String total = DateUtils.timeToHour(diff);
        sb.append(total + " (");
        // Only the start's clock time is shown, because the end time carries the shared month and
        // day.
        String startTime = DateUtils.format("HH:mm", actualStartDate);
        sb.append(startTime);
        sb.append(" - ");
        String endTime = DateUtils.format("HH:mm MM.dd", actualEndDate);
        sb.append(endTime + ")");
        return sb.toString();
    }

    /**
     * 开始与结束不在同一天时的用车时长
     * @param diff  结束时间与开始时间的间隔
     * @return String
     */
    private String getActualDateDiffDay(long diff)
    {
        // Builds "<total> (HH:mm MM.dd - HH:mm MM.dd)", so each end of a span that crosses a day
        // boundary shows its own month and day.
        StringBuilder sb = new StringBuilder();
        String total = DateUtils.timeToHour(diff);
        sb.append(total + " (");
        String standardFormat = "HH:mm MM.dd";
        String startTime = DateUtils.format(standardFormat, actualStartDate);
        sb.append(startTime);
        sb.append(" - ");
        String endTime = DateUtils.format(standardFormat, actualEndDate);
        sb.append(endTime + ")");
        return sb.toString();
    }

    /**
     * 里程信息
     *
     * @return String
     */
    public String obtainOdometerHmStr()
    {
        // Example: odometerHm "12100", startOdmeter "1000" and endOometer "13100" give "12.10Km
        // (1.00 - 13.10)". Only the total carries the unit.
        StringBuilder sb = new StringBuilder();
        // 12.10km
        String total = meter2Kilometre(odometerHm, "Km");
        sb.append(total);
        sb.append(" (");
        // 12500米
        String start = meter2Kilometre(startOdmeter, "");
        // The range end comes from endOometer, not endOdometer. Any null or empty reading shows as
        // "--" in its slot without affecting the others.
        String end = meter2Kilometre(endOometer, "");
        sb.append(start);
        sb.append(" - ");
        sb.append(end);
        sb.append(")");
        return sb.toString();
    }

    /**
     * OBD里程转公里
     *
     * @return String
     */
    public String meter2KilometreAboutOBD()
    {
        // Goes through the String overload, so an empty or null obdOdometer yields "--" with no
        // "Km", while "6000" yields "6.00Km".
        return meter2Kilometre(obdOdometer, "Km");
    }

    /**
     * GPS里程转公里
     *
     * @return String
     */
    public String meter2KilometreAboutGPS()
    {
        // getOdometer never returns null, so this always yields a number: 28700.0 gives "28.70Km",
        // and a null field gives "0.00Km".
        return meter2Kilometre(getOdometer(), "Km");
    }

    /**
     * @param km 数值单位为:米
     * @param unit 附加在结果后的单位
     * @return  6000米 --> 6.00KM
     */
    public static String meter2Kilometre(String km, String unit)
    {
        // TextUtils.isEmpty is true for both null and "". In that case the unit is not appended,
        // so callers get a bare "--".
        if (TextUtils.isEmpty(km))
        {
            return "--";
        }
        // Double.parseDouble throws NumberFormatException for text that is not a number. It is not
        // caught here, so it reaches callers such as obtainOdometerHmStr and
        // meter2KilometreAboutOBD.
        double meter = Double.parseDouble(km);
        return meter2Kilometre(meter, unit);
    }

    /**
     * 单位转换 m -> km
     * @param km 数值单位为:米
     * @param unit 附加在结果后的单位
     * @return 28.7 km
     */
    public static String meter2Kilometre(Double km, String unit)
    {
        // "#0.00" keeps at least one integer digit, exactly two decimals and no grouping: 500
        // gives "0.50", 28700 gives "28.70" and 1234567 gives "1234.57". A DecimalFormat built
        // from a pattern alone uses the default locale's symbols, so the decimal separator can be
        // a comma.
        if (km == null)
        {
            // A null value becomes 0.0, so the division below never unboxes null and the result is
            // "0.00" plus the unit, unlike the "--" the String overload returns.
            km = 0.00;
        }
        // 四舍六入五成双法则
        return new DecimalFormat("#0.00").format(km / 1000) + unit;
    }

    /**
     * Prints every instance field and the static key constants. The nested sysUser, office and
     * applys values appear through their own toString.
     */
    @Override
    public String toString()
    {
        return "OrderAllot{" + "startOdmeter='" + startOdmeter + '\'' + ", obdOdometer='" + obdOdometer + '\''
                + ", endOdometer='" + endOdometer + '\'' + ", isHire='" + isHire + '\'' + ", orderApplyAllotId="
                + orderApplyAllotId + ", allotNumber='" + allotNumber + '\'' + ", driverId=" + driverId
                + ", driverPhone='" + driverPhone + '\'' + ", driverName='" + driverName + '\'' + ", carId=" + carId
                + ", carCode='" + carCode + '\'' + ", carBrandCodeCN='" + carBrandCodeCN + '\'' + ", carBrandCodeEN='"
                + carBrandCodeEN + '\'' + ", carModelCN='" + carModelCN + '\'' + ", carModelEN='" + carModelEN + '\''
                + ", remarks='" + remarks + '\'' + ", status='" + status + '\'' + ", sysUserId=" + sysUserId
                + ", updated=" + updated + ", odometer=" + odometer + ", insertd=" + insertd + ", evalId=" + evalId
                + ", evaled='" + evaled + '\'' + ", startDate=" + startDate + ", endDate=" + endDate + ", routePlan='"
                + routePlan + '\'' + ", custRemark='" + custRemark + '\'' + ", driverRemark='" + driverRemark + '\''
                + ", seat=" + seat + ", sysUser=" + sysUser + ", pushStatus='" + pushStatus + '\'' + ", smsStatus='"
                + smsStatus + '\'' + ", officeId=" + officeId + ", cityId=" + cityId + ", actualStartDate="
                + actualStartDate + ", actualEndDate=" + actualEndDate + ", tolls=" + tolls + ", packingFee="
                + packingFee + ", otherFee=" + otherFee + ", totalFee=" + totalFee + ", fromPlace='" + fromPlace + '\''
                + ", toPlace='" + toPlace + '\'' + ", countryId=" + countryId + ", applys=" + applys + ", office="
                + office + ", endTipTimes=" + endTipTimes + ", lastEndTipTime=" + lastEndTipTime + ", odometerHm='"
                + odometerHm + '\'' + ", endOometer='" + endOometer + '\'' + ", pasGetOnTime=" + pasGetOnTime
                + ", pasGetOnGps=" + pasGetOnGps + ", pasGetOnObd=" + pasGetOnObd + ", isELogBook='" + isELogBook + '\''
                + ", pasGetOffTime=" + pasGetOffTime + ", pasGetOffLon=" + pasGetOffLon + ", pasGetOffLat="
                + pasGetOffLat + ", pasGetOffGps=" + pasGetOffGps + ", pasGetOffObd=" + pasGetOffObd
                + ", isMapSetting='" + isMapSetting + '\'' + ", custCountSum='" + custCountSum + '\''
                + ", StartCancel='" + StartCancel + '\'' + ", insertdLT='" + insertdLT + '\'' + ", startDateLT='"
                + startDateLT + '\'' + ", endDateLT='" + endDateLT + '\'' + ", actualStartDateLT='" + actualStartDateLT
                + '\'' + ", actualEndDateLT='" + actualEndDateLT + '\'' + ", pasGetOnTimeLT='" + pasGetOnTimeLT + '\''
                + ", pasGetOffTimeLT='" + pasGetOffTimeLT + '\'' + ", evalTimeLT='" + evalTimeLT + '\'' + ", ident="
                + ident + ", onLine='" + onLine + '\'' + ", offLineMark='" + offLineMark + '\'' + ", isOffLine='"
                + isOffLine + '\'' + ", FIELD_INSERT_LT='" + FIELD_INSERT_LT + '\'' + ", FIELD_START_DATE_LT='"
                + FIELD_START_DATE_LT + '\'' + ", FIELD_END_DATE_LT='" + FIELD_END_DATE_LT + '\''
                + ", FIELD_ACTUAL_START_DATE_LT='" + FIELD_ACTUAL_START_DATE_LT + '\'' + ", FIELD_ACTUAL_END_DATE_LT='"
                + FIELD_ACTUAL_END_DATE_LT + '\'' + ", FIELD_PAS_GETON_TIME_LT='" + FIELD_PAS_GETON_TIME_LT + '\''
                + ", FIELD_PAS_GETOFF_TIME_LT='" + FIELD_PAS_GETOFF_TIME_LT + '\'' + ", FIELD_EVAL_TIME_LT='"
                + FIELD_EVAL_TIME_LT + '\'' + ", FIELD_INDENT='" + FIELD_INDENT + '\'' + ", FIELD_ONLINE='"
                + FIELD_ONLINE + '\'' + ", FIELD_OFFLINE_MARK='" + FIELD_OFFLINE_MARK + '\'' + ", FIELD_ISOFFLINE='"
                + FIELD_ISOFFLINE + '\'' + '}';
    }
}
