/*
 * Serializable pair of a country list and its timestamp; the list is stored and returned by
 * reference, so edits made through either side show in both, and both fields are null until set.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Cached country list with the server timestamp it was fetched at.
 */
public class CountryData implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long timestamp;
    private List<Country> countrys;

    public CountryData() {
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public List<Country> getCountrys() {
        return countrys;
    }

    public void setCountrys(List<Country> countrys) {
        this.countrys = countrys;
    }
}
