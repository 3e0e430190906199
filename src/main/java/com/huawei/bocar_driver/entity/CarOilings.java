/*
 * Mutable record of one refuelling entry: vehicle identification, office code, a name field, date,
 * fuel type, cost, odometer reading, volume and a picture id. Every value, including money,
 * mileage and volume, is kept as a String, so this class does no numeric parsing or formatting.
 */
package com.huawei.bocar_driver.entity;

/**
 * The class is not Serializable and has no toString. Only the implicit no-argument constructor
 * exists, so instances start empty and are filled through setters.
 */
public class CarOilings {

  private String vin;
  private String vehicleNo;
  private String officeCode;
  private String refieleName;
  
  private String refuelDate;// 加油时间
  
  private String refuelType;// 加油种类

  private String refuelMoney;// 油费
 
  /**
   * Because mileage is text, an empty or non-numeric reading is stored as is; the setter performs
   * no checks.
   */
  private String mileage;// 里程表

  private String refuelVolumn;// 加油量
  private String pictureId; // 图片ID

  public String getVin() {
    return vin;
  }

  public void setVin(String vin) {
    this.vin = vin;
  }

  public String getVehicleNo() {
    return vehicleNo;
  }

  public void setVehicleNo(String vehicleNo) {
    this.vehicleNo = vehicleNo;
  }

  public String getOfficeCode() {
    return officeCode;
  }

  public void setOfficeCode(String officeCode) {
    this.officeCode = officeCode;
  }

  public String getRefieleName() {
    return refieleName;
  }

  public void setRefieleName(String refieleName) {
    this.refieleName = refieleName;
  }

  public String getRefuelDate() {
    return refuelDate;
  }

  public void setRefuelDate(String refuelDate) {
    this.refuelDate = refuelDate;
  }

  public String getRefuelType() {
    return refuelType;
  }

  public void setRefuelType(String refuelType) {
    this.refuelType = refuelType;
  }

  public String getRefuelMoney() {
    return refuelMoney;
  }

  /**
   * The amount text is stored exactly as given, with no currency, rounding or sign rules applied.
   */
  public void setRefuelMoney(String refuelMoney) {
    this.refuelMoney = refuelMoney;
  }

  public String getMileage() {
    return mileage;
  }

  public void setMileage(String mileage) {
    this.mileage = mileage;
  }

  public String getRefuelVolumn() {
    return refuelVolumn;
  }

  /**
   * Volume, like money and mileage, stays a String, so adding two volumes needs parsing first.
   */
  public void setRefuelVolumn(String refuelVolumn) {
    this.refuelVolumn = refuelVolumn;
  }

  public String getPictureId() {
    return pictureId;
  }

  public void setPictureId(String pictureId) {
    this.pictureId = pictureId;
  }

}
