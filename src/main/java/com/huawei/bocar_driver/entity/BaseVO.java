package com.huawei.bocar_driver.entity;

import java.io.Serializable;

/**
 * A base (depot) of the driver's city, offered as the next step when a trip ends.
 */
public class BaseVO implements Serializable {
    /**
     * Fixed, so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public BaseVO() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
