/*
 * Serializable description of one country's settings: Chinese and English names, time zone, SMS
 * flag, phone prefix, a car code, map bounds, map centre, map scale and remarks. The map
 * coordinates are Integers scaled by 10^5, so degrees are the stored value divided by 100000. For
 * example, a centerLon of 11639750 means 116.3975 degrees east. No method converts, validates or
 * cross-checks any of these values.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and any field
 * change alters it.
 */
public class Country implements Serializable {
  /**
   * id
   */
  private Integer id;
  /**
   * 国家名称(中文)
   */
  private String nameCn;

  /**
   * 国家名称(英文)
   */
  private String nameEn;

  /**
   * 时区
   */
  private String timezone;

  /**
   * 是否支持短信服务
   */
  private String sms;

  /**
   * 国家区号
   */
  private String telPrefix;

  /**
   * 车辆四位编号
   */
  private String carCode;

  /**
   * 地图边界－东经(* 10^5)
   */
  private Integer areaLon;

  /**
   * 地图边界－北纬(* 10^5)
   */
  private Integer areaLat;

  /**
   * 地图中心－东经(* 10^5)
   */
  private Integer centerLon;

  /**
   * 地图中心－北纬(* 10^5)
   */
  private Integer centerLat;

  /**
   * 地图比例
   */
  private Integer mapScale;

  /**
   * 备注
   */
  private String remarks;

  
  /**
   * Every field is a reference type, so a freshly built Country has all values null.
   */
  public Country() {
    super();
  }
  public Integer getId() {
	return id;
}
public void setId(Integer id) {
	this.id = id;
}


  
  public String getNameCn() {
    return nameCn;
  }

  
  public void setNameCn(String nameCn) {
    this.nameCn = nameCn;
  }



  
  public String getTimezone() {
    return timezone;
  }

  
  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }



  
  public String getSms() {
    return sms;
  }

  
  public void setSms(String sms) {
    this.sms = sms;
  }



  
  public String getTelPrefix() {
    return telPrefix;
  }

  
  public void setTelPrefix(String telPrefix) {
    this.telPrefix = telPrefix;
  }



  
  public String getCarCode() {
    return carCode;
  }

  
  public void setCarCode(String carCode) {
    this.carCode = carCode;
  }



  
  /**
   * The value is scaled by 10^5 and may be null because the field is boxed and starts unset;
   * unboxing a null into int throws NullPointerException.
   */
  public Integer getAreaLon() {
    return areaLon;
  }

  
  public void setAreaLon(Integer areaLon) {
    this.areaLon = areaLon;
  }



  
  public Integer getAreaLat() {
    return areaLat;
  }

  
  public void setAreaLat(Integer areaLat) {
    this.areaLat = areaLat;
  }



  
  public Integer getCenterLon() {
    return centerLon;
  }

  
  public void setCenterLon(Integer centerLon) {
    this.centerLon = centerLon;
  }



  
  /**
   * With 10^5 scaling, the smallest step is 0.00001 degree; for example, 3990750 stands for
   * 39.9075 degrees north.
   */
  public Integer getCenterLat() {
    return centerLat;
  }

  
  public void setCenterLat(Integer centerLat) {
    this.centerLat = centerLat;
  }



  
  /**
   * mapScale is not scaled, and no range is enforced for it.
   */
  public Integer getMapScale() {
    return mapScale;
  }

  
  public void setMapScale(Integer mapScale) {
    this.mapScale = mapScale;
  }



  
  public String getRemarks() {
    return remarks;
  }

  
  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }
public String getNameEn() {
	return nameEn;
}
public void setNameEn(String nameEn) {
	this.nameEn = nameEn;
}

  
}
