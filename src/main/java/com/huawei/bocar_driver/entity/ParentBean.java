package com.huawei.bocar_driver.entity;

import java.io.Serializable;

/**
 * Base of the server entities: the server id.
 */
public class ParentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Protected, so subclasses read it directly. Boxed, so it is null when absent.
     */
    protected Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
