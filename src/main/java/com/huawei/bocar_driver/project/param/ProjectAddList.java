/*
 * Value object for one trip segment of a project order; being Serializable, it can be put into an
 * Intent or Bundle.
 */
package com.huawei.bocar_driver.project.param;

import java.io.Serializable;

/**
 * 项目订单的一段行程：出发地址和目的地址
 */
public class ProjectAddList implements Serializable {

    /**
     * Fixed version id; changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String fromAddress;

    private String toAddress;

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

}
