/*
 * Holds one order application record and converts it to and from Android ContentValues through the
 * IBeanContentValuesMapper contract. bean2values copies the persisted fields, including the
 * inherited id, into a new ContentValues keyed by the public string constants. values2bean reads
 * the same keys back into a fresh OrderApply, so the constants and both methods must change
 * together. Date fields travel as epoch milliseconds. Fields outside that key set, such as the LT
 * strings, custWorkNo, fromAddr, toAddr, source, carId and arrivaled, live only in memory, in Java
 * serialization and partly in toString.
 */
package com.huawei.bocar_driver.entity;

import android.content.ContentValues;

import com.huawei.bocar_driver.db.IBeanContentValuesMapper;

import java.io.Serializable;
import java.util.Date;

public class OrderApply extends ParentBean implements Serializable,
        IBeanContentValuesMapper {

    /**
     * Column keys used on both sides: bean2values writes under these names and values2bean reads
     * under them. Renaming one moves both sides together, but a ContentValues built under the old
     * name would read back null for that field.
     */
    public static final String APPLY_NUMBER = "applyNumber";
    public static final String WORK_NO = "workNo";
    public static final String CUST_NAME = "custName";
    public static final String CUST_PHONE = "custPhone";
    public static final String CUST_SEX = "custSex";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String FROMLON = "fromLon";
    public static final String FROMLAT = "fromLat";
    public static final String TOLON = "toLon";
    public static final String TOLAT = "toLat";
    public static final String FROM_PLACE = "fromPlace";
    public static final String TO_PLACE = "toPlace";
    public static final String CUST_COUNT = "custCount";
    public static final String REMARKS = "remarks";
    public static final String STATUS = "status";
    public static final String SYSUSER = "sysUser";
    public static final String UPDATED = "updated";
    public static final String INSERTD = "insertd";
    public static final String EVAL = "eval";
    public static final String EVALED = "evaled";
    public static final String ALLOTNUM = "allotNum";
    public static final String TYPE = "type";
    public static final String REASON = "reason";
    public static final String AIRNO = "airNo";
    public static final String AIRDATE = "airDate";
    public static final String PUSHSTATUS = "pushStatus";
    public static final String SMSSTATUS = "smsStatus";
    public static final String OFFICEID = "officeId";
    public static final String BACKREASON = "backReason";
    public static final String ESTIMATEODOMETER = "estimateOdometer";
    public static final String APPLY_TYPE = "applyType";
    /**
     * Every constant from here up to APPLY_NUMBER is used once in each mapper method, while the id
     * column has no constant and is written as the literal "id" in both.
     */
    public static final String ORDER_APPLYALLOTID = "orderApplyAllotId";
    /**
     * Has no key constant and is not written by bean2values, so it survives only in memory, Java
     * serialization and toString.
     */
    private String custWorkNo;

    private String estimateOdometer;
    private String applyType;
    private String backReason;
    /**
     * Not persisted and not printed by toString; reached only through getNigPasGetOnTime and
     * setNigPasGetOnTime.
     */
    private Date NigPasGetOnTime;
    private String applyNumber;// 申请编号
    private String workNo; // 申请人工号
    private String custPhone;
    private String custName;
    private String custSex;
    /**
     * startDate and endDate must be non-null before bean2values runs, because it calls getTime()
     * on both.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Wrapper Double rather than double, so an unset coordinate stays null; ContentValues.put
     * accepts a null Double and getAsDouble returns it as null.
     */
    private Double fromLon;
    private Double fromLat;
    private Double toLon;
    private Double toLat;
    private String fromPlace;
    private String toPlace;
    /**
     * Integer wrappers here and for sysUser, eval and allotNum let a missing value round-trip as
     * null through getAsInteger instead of turning into 0.
     */
    private Integer custCount;
    private String remarks;
    private String status;
    private Integer sysUser;
    private Date updated;
    private Date insertd;
    private Integer eval;
    private String evaled;
    private Integer allotNum;
    private String type;
    private String reason;
    private String pushStatus;
    private String smsStatus;
    // 在调拔单中关联的运单ID
    private Integer orderApplyAllotId;
    // 航班号
    private String airNo;
    // 航班时间
    private String airDate;
    // 接单机构
    private Integer officeId;
    // 起点详细
    private String fromAddr;
    // 终点详细
    private String toAddr;
    // 运单来源
    private String source;

    /**
     * Plain strings set by callers; nothing in this class derives them from startDate, endDate or
     * insertd, and neither mapper method nor toString includes them.
     */
    private String startDateLT;
    private String endDateLT;
    private String insertdLT;
    private String approvalDateLT;

    /**
     * Capitalized field name; its accessors are getIsMapSetting and setIsMapSetting, and it is
     * neither persisted nor printed.
     */
    private String IsMapSetting;

    // 是否已到达接人终点，发车位置签到
    private boolean arrivaled;
    /**
     * Not persisted and not in toString, so values2bean always leaves it null.
     */
    private Integer carId;

    /**
     * Puts one entry per key constant plus id into a new ContentValues, reading each value through
     * its getter, so overriding a getter changes what is stored.
     */
    @Override
    public ContentValues bean2values() {
        ContentValues values = new ContentValues();
        // id is the inherited field, read directly rather than through getId; a null id is stored
        // as a null entry.
        values.put("id", id);
        values.put(ORDER_APPLYALLOTID, getOrderApplyAllotId());
        values.put(APPLY_NUMBER, getApplyNumber());
        values.put(WORK_NO, getWorkNo());
        values.put(CUST_NAME, getCustName());
        values.put(CUST_PHONE, getCustPhone());
        values.put(CUST_SEX, getCustSex());
        // Dates are stored as epoch milliseconds: a startDate whose getTime() is 1500 is put as
        // the Long 1500. A null startDate or endDate makes getTime() throw NullPointerException
        // and no ContentValues is returned.
        values.put(START_DATE, getStartDate().getTime());
        values.put(END_DATE, getEndDate().getTime());
        values.put(FROMLON, getFromLon());
        values.put(FROMLAT, getFromLat());
        values.put(TOLON, getToLon());
        values.put(TOLAT, getToLat());
        values.put(FROM_PLACE, getFromPlace());
        values.put(TO_PLACE, getToPlace());
        values.put(CUST_COUNT, getCustCount());
        values.put(REMARKS, getRemarks());
        values.put(STATUS, getStatus());
        values.put(SYSUSER, getSysUser());
        // The same non-null rule holds for updated and insertd, giving four Date fields that must
        // all be set before this call.
        values.put(UPDATED, getUpdated().getTime());
        values.put(INSERTD, getInsertd().getTime());
        values.put(EVAL, getEval());
        values.put(EVALED, getEvaled());
        values.put(ALLOTNUM, getAllotNum());
        values.put(TYPE, getType());
        values.put(REASON, getReason());
        values.put(AIRNO, getAirNo());
        values.put(AIRDATE, getAirDate());
        values.put(PUSHSTATUS, getPushStatus());
        values.put(SMSSTATUS, getSmsStatus());
        values.put(OFFICEID, getOfficeId());
        values.put(BACKREASON, getBackReason());
        values.put(ESTIMATEODOMETER, getEstimateOdometer());
        values.put(APPLY_TYPE, getApplyType());

        // A fresh ContentValues is built on every call, so the caller owns it and later edits to
        // this bean do not reach it.
        return values;
    }

    /**
     * Ignores this instance's own fields and returns a new OrderApply built only from values, so
     * any instance can serve as the factory.
     */
    @Override
    public OrderApply values2bean(ContentValues values) {
        OrderApply apply = new OrderApply();
        // getAsInteger yields null when the key is absent or its value cannot be converted, so a
        // missing id leaves the new bean's id null.
        apply.setId(values.getAsInteger("id"));
        apply.setOrderApplyAllotId(values.getAsInteger(ORDER_APPLYALLOTID));
        apply.setApplyNumber(values.getAsString(APPLY_NUMBER));
        apply.setWorkNo(values.getAsString(WORK_NO));
        apply.setCustName(values.getAsString(CUST_NAME));
        apply.setCustPhone(values.getAsString(CUST_PHONE));
        apply.setCustSex(values.getAsString(CUST_SEX));
        // getAsLong returns a Long that is unboxed for the Date constructor, so a missing or null
        // START_DATE throws NullPointerException; a stored 1500 becomes new Date(1500), equal to
        // the Date that was written.
        apply.setStartDate(new Date(values.getAsLong(START_DATE)));
        apply.setEndDate(new Date(values.getAsLong(END_DATE)));
        // Coordinates pass through as Double, so a null written by bean2values comes back null
        // rather than 0.0.
        apply.setFromLon(values.getAsDouble(FROMLON));
        apply.setFromLat(values.getAsDouble(FROMLAT));
        apply.setToLon(values.getAsDouble(TOLON));
        apply.setToLat(values.getAsDouble(TOLAT));
        apply.setFromPlace(values.getAsString(FROM_PLACE));
        apply.setToPlace(values.getAsString(TO_PLACE));
        apply.setCustCount(values.getAsInteger(CUST_COUNT));
        apply.setRemarks(values.getAsString(REMARKS));
        apply.setStatus(values.getAsString(STATUS));
        apply.setSysUser(values.getAsInteger(SYSUSER));
        // updated and insertd follow the same rule as the start and end dates: their keys must
        // hold a long value or unboxing fails.
        apply.setUpdated(new Date(values.getAsLong(UPDATED)));
        apply.setInsertd(new Date(values.getAsLong(INSERTD)));
        apply.setEval(values.getAsInteger(EVAL));
        apply.setEvaled(values.getAsString(EVALED));
        apply.setAllotNum(values.getAsInteger(ALLOTNUM));
        apply.setType(values.getAsString(TYPE));
        apply.setReason(values.getAsString(REASON));
        apply.setAirNo(values.getAsString(AIRNO));
        apply.setAirDate(values.getAsString(AIRDATE));
        apply.setPushStatus(values.getAsString(PUSHSTATUS));
        apply.setSmsStatus(values.getAsString(SMSSTATUS));
        apply.setOfficeId(values.getAsInteger(OFFICEID));
        apply.setBackReason(values.getAsString(BACKREASON));
        apply.setEstimateOdometer(values.getAsString(ESTIMATEODOMETER));
        apply.setApplyType(values.getAsString(APPLY_TYPE));
        // Fields with no key come back at their defaults: null for objects and false for
        // arrivaled.
        return apply;
    }

    /**
     * This accessor pair and the three that follow only store and return the string; startDate is
     * not consulted.
     */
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

    public String getInsertdLT() {
        return insertdLT;
    }

    public void setInsertdLT(String insertdLT) {
        this.insertdLT = insertdLT;
    }

    public String getApprovalDateLT() {
        return approvalDateLT;
    }

    public void setApprovalDateLT(String approvalDateLT) {
        this.approvalDateLT = approvalDateLT;
    }

    public String getEstimateOdometer() {
        return estimateOdometer;
    }

    public void setEstimateOdometer(String estimateOdometer) {
        this.estimateOdometer = estimateOdometer;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    /**
     * custWorkNo is readable and writable here but is dropped by both mapper methods.
     */
    public String getCustWorkNo() {
        return custWorkNo;
    }

    public void setCustWorkNo(String custWorkNo) {
        this.custWorkNo = custWorkNo;
    }

    public String getBackReason() {
        return backReason;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
    }

    public Integer getOrderApplyAllotId() {
        return orderApplyAllotId;
    }

    public void setOrderApplyAllotId(Integer orderApplyAllotId) {
        this.orderApplyAllotId = orderApplyAllotId;
    }

    public String getAirNo() {
        return airNo;
    }

    public void setAirNo(String airNo) {
        this.airNo = airNo;
    }

    public String getAirDate() {
        return airDate;
    }

    public void setAirDate(String airDate) {
        this.airDate = airDate;
    }

    /**
     * Returns the inherited id directly; values2bean relies on the matching setId to fill it.
     */
    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(String applyNumber) {
        this.applyNumber = applyNumber;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getCustPhone() {
        return custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustSex() {
        return custSex;
    }

    public void setCustSex(String custSex) {
        this.custSex = custSex;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Double getFromLon() {
        return fromLon;
    }

    public void setFromLon(Double fromLon) {
        this.fromLon = fromLon;
    }

    public Double getFromLat() {
        return fromLat;
    }

    public void setFromLat(Double fromLat) {
        this.fromLat = fromLat;
    }

    public Double getToLon() {
        return toLon;
    }

    public void setToLon(Double toLon) {
        this.toLon = toLon;
    }

    public Double getToLat() {
        return toLat;
    }

    public void setToLat(Double toLat) {
        this.toLat = toLat;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public Integer getCustCount() {
        return custCount;
    }

    public void setCustCount(Integer custCount) {
        this.custCount = custCount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getSysUser() {
        return sysUser;
    }

    public void setSysUser(Integer sysUser) {
        this.sysUser = sysUser;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Date getInsertd() {
        return insertd;
    }

    public void setInsertd(Date insertd) {
        this.insertd = insertd;
    }

    public Integer getEval() {
        return eval;
    }

    public void setEval(Integer eval) {
        this.eval = eval;
    }

    public String getEvaled() {
        return evaled;
    }

    public void setEvaled(String evaled) {
        this.evaled = evaled;
    }

    public Integer getAllotNum() {
        return allotNum;
    }

    public void setAllotNum(Integer allotNum) {
        this.allotNum = allotNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public String getSmsStatus() {
        return smsStatus;
    }

    public void setSmsStatus(String smsStatus) {
        this.smsStatus = smsStatus;
    }

    public Integer getOfficeId() {
        return officeId;
    }

    public void setOfficeId(Integer officeId) {
        this.officeId = officeId;
    }

    /**
     * fromAddr, toAddr and source are printed by toString but never stored by bean2values, so they
     * are null after values2bean.
     */
    public String getFromAddr() {
        return fromAddr;
    }

    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }

    public String getToAddr() {
        return toAddr;
    }

    public void setToAddr(String toAddr) {
        this.toAddr = toAddr;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Primitive boolean, so it reads false until set and is always false on a bean returned by
     * values2bean.
     */
    public boolean isArrivaled() {
        return arrivaled;
    }

    public void setArrivaled(boolean arrivaled) {
        this.arrivaled = arrivaled;
    }

    /**
     * carId is kept only in memory; neither the mapper methods nor toString touch it.
     */
    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public String getIsMapSetting() {
        return IsMapSetting;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment writes the field
     * without needing this.
     */
    public void setIsMapSetting(String isMapSetting) {
        IsMapSetting = isMapSetting;
    }

    public Date getNigPasGetOnTime() {
        return NigPasGetOnTime;
    }

    /**
     * Same pattern as setIsMapSetting: the assignment targets the capitalized field.
     */
    public void setNigPasGetOnTime(Date nigPasGetOnTime) {
        NigPasGetOnTime = nigPasGetOnTime;
    }

    /**
     * Includes custWorkNo, fromAddr, toAddr, source and arrivaled, which bean2values omits. It
     * leaves out estimateOdometer, applyType, carId, IsMapSetting, NigPasGetOnTime and the LT
     * strings. Null fields print as "null" through string concatenation, and dates print through
     * Date.toString.
     */
    @Override
    public String toString() {
        return "OrderApply [id=" + id + ", orderApplyAllotId="
                + orderApplyAllotId + ", applyNumber=" + applyNumber
                + ", workNo=" + workNo + ", custWorkNo=" + custWorkNo
                + ", custPhone=" + custPhone + ", custName=" + custName
                + ", custSex=" + custSex + ", startDate=" + startDate
                + ", endDate=" + endDate + ", fromLon=" + fromLon
                + ", fromLat=" + fromLat + ", toLon=" + toLon + ", toLat="
                + toLat + ", fromPlace=" + fromPlace + ", toPlace=" + toPlace
                + ", custCount=" + custCount + ", remarks=" + remarks
                + ", status=" + status + ", sysUser=" + sysUser + ", updated="
                + updated + ", insertd=" + insertd + ", eval=" + eval
                + ", evaled=" + evaled + ", allotNum=" + allotNum + ", type="
                + type + ", reason=" + reason + ", airNo=" + airNo
                + ", airDate=" + airDate + ", pushStatus=" + pushStatus
                + ", smsStatus=" + smsStatus + ", officeId=" + officeId
                + ", backReason=" + backReason + ", fromAddr=" + fromAddr
                + ", toAddr=" + toAddr + ", source=" + source + ", arrivaled="
                + arrivaled + "]";
    }

}
