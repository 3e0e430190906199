/*
 * Mutable holder for a driver's meter record: driver, country, city and office ids, licence, meter
 * reading, phone, image and creator. Values are read and written through plain getters and setters
 * with no checks.
 */
package com.huawei.bocar_driver.param;

public class DriverMonthMatelParam {
    /**
     * Numeric fields are boxed types, so a field never set stays null rather than 0, letting
     * callers tell an unset value from zero.
     */
    private Integer dcDriverId;  //司机id
    private Integer dcCountryId; // 国家id
    private Integer dcCityId;    // 城市id
    private Integer dcOfficeId;  // 办事处id
    /**
     * The licence number is kept as text alongside its numeric id, dcDriverLicenceId.
     */
    private String dcDriverLicence; // 驾驶证号
    private Integer dcDriverLicenceId; // 驾驶证id
    /**
     * Double allows fractional readings such as 12345.6.
     */
    private Double dcMeterMileage;     // 里程表读数
    private String dcDriverPhone;      // 司机电话
    private String dcImager;           // 图片
    private String dcCreateBy;         // 创建人


    public Integer getDcDriverId() {
        return dcDriverId;
    }

    /**
     * Setters store the given value as is, null included, and derive nothing from it.
     */
    public void setDcDriverId(Integer dcDriverId) {
        this.dcDriverId = dcDriverId;
    }

    public Integer getDcCountryId() {
        return dcCountryId;
    }

    public void setDcCountryId(Integer dcCountryId) {
        this.dcCountryId = dcCountryId;
    }

    public Integer getDcCityId() {
        return dcCityId;
    }

    public void setDcCityId(Integer dcCityId) {
        this.dcCityId = dcCityId;
    }

    public Integer getDcOfficeId() {
        return dcOfficeId;
    }

    public void setDcOfficeId(Integer dcOfficeId) {
        this.dcOfficeId = dcOfficeId;
    }

    public String getDcDriverLicence() {
        return dcDriverLicence;
    }

    public void setDcDriverLicence(String dcDriverLicence) {
        this.dcDriverLicence = dcDriverLicence;
    }

    public Integer getDcDriverLicenceId() {
        return dcDriverLicenceId;
    }

    public void setDcDriverLicenceId(Integer dcDriverLicenceId) {
        this.dcDriverLicenceId = dcDriverLicenceId;
    }

    public Double getDcMeterMileage() {
        return dcMeterMileage;
    }

    public void setDcMeterMileage(Double dcMeterMileage) {
        this.dcMeterMileage = dcMeterMileage;
    }

    public String getDcDriverPhone() {
        return dcDriverPhone;
    }

    public void setDcDriverPhone(String dcDriverPhone) {
        this.dcDriverPhone = dcDriverPhone;
    }

    public String getDcImager() {
        return dcImager;
    }

    public void setDcImager(String dcImager) {
        this.dcImager = dcImager;
    }

    public String getDcCreateBy() {
        return dcCreateBy;
    }

    public void setDcCreateBy(String dcCreateBy) {
        this.dcCreateBy = dcCreateBy;
    }
}
