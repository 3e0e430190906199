package com.huawei.bocar_driver.entity;

/**
 * Office an allot belongs to. aheadTimeStart is how many hours before the planned time a trip
 * may be started.
 */
public class Office extends ParentBean {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Fractional hours are allowed: 0.5 lets a trip start 30 minutes early. The value is null when
     * unset.
     */
    private Double aheadTimeStart;

    public Office() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getAheadTimeStart() {
        return aheadTimeStart;
    }

    public void setAheadTimeStart(Double aheadTimeStart) {
        this.aheadTimeStart = aheadTimeStart;
    }
}
