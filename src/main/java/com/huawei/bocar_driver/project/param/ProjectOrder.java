/*
 * Holds one project order as a serializable bean. It carries order and dispatch codes, start and
 * end times as strings, the ordering user's name, work number and phone, the driver id and name, a
 * status, two mileage readings and a list of ProjectAddList entries. It extends ParentBean, so
 * anything that class declares travels with it.
 */
package com.huawei.bocar_driver.project.param;

import com.huawei.bocar_driver.entity.ParentBean;

import java.io.Serializable;
import java.util.List;

public class ProjectOrder extends ParentBean implements Serializable {
    
    private String orderCode;
    
    /**
     * Boxed Double, so an order without an edited mileage holds null rather than 0, and callers
     * that unbox it must check for null first.
     */
    private Double editMileage;
    
    /**
     * Held apart from editMileage, and either one may be null while the other is set.
     */
    private Double gpsMileage;
    
    public Double getEditMileage() {
        return editMileage;
    }

    public void setEditMileage(Double editMileage) {
        this.editMileage = editMileage;
    }
    
    public Double getGpsMileage() {
        return gpsMileage;
    }

    public void setGpsMileage(Double gpsMileage) {
        this.gpsMileage = gpsMileage;
    }
    
    /**
     * The userPhone and addrList accessors come before their fields are declared, which Java
     * allows because fields belong to the whole class.
     */
    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
    
    public List<ProjectAddList> getAddrList() {
        return addrList;
    }

    public void setAddrList(List<ProjectAddList> addrList) {
        this.addrList = addrList;
    }

    private String dispatchCode;
    
    private String orderStartTime;
    
    private String orderEndTime;
    
    private String orderUserName;
    
    private String orderUserWOkeNo;
    
    private String driverId;
    
    private String driverName;
    
    private String userPhone;
    
    /**
     * Named orderStutaus here and in ProjcetUpdataParam but orderStatus in ProjectUpdataParam, so
     * the accessor names differ between the classes.
     */
    private String orderStutaus;
    
    /**
     * The setter stores the reference it receives, so later changes through that list show in this
     * order, and null stays null.
     */
    private List<ProjectAddList> addrList;
    
    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getDispatchCode() {
        return dispatchCode;
    }

    public void setDispatchCode(String dispatchCode) {
        this.dispatchCode = dispatchCode;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public String getOrderEndTime() {
        return orderEndTime;
    }

    public void setOrderEndTime(String orderEndTime) {
        this.orderEndTime = orderEndTime;
    }

    public String getOrderUserName() {
        return orderUserName;
    }

    public void setOrderUserName(String orderUserName) {
        this.orderUserName = orderUserName;
    }

    public String getOrderUserWOkeNo() {
        return orderUserWOkeNo;
    }

    public void setOrderUserWOkeNo(String orderUserWOkeNo) {
        this.orderUserWOkeNo = orderUserWOkeNo;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getOrderStutaus() {
        return orderStutaus;
    }

    public void setOrderStutaus(String orderStutaus) {
        this.orderStutaus = orderStutaus;
    }
    
}
