package com.huawei.bocar_driver.entity;

import java.io.Serializable;

/**
 * Car chosen by the driver (id and plate) for a mileage declaration.
 */
public class DriverSelectCarVO implements Serializable {
    /**
     * Serializable because it travels in the Intent extras "carInf", "CarNub" and "data".
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    /**
     * The plate shown to the driver and sent as dcDriverLicence. The id goes as dcDriverLicenceId.
     */
    private String code;

    public DriverSelectCarVO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
