package com.huawei.bocar_driver.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One declaration of a day: type "1" workday, "2" weekend, "3" holiday; quantumList holds the
 * overtime spans, food the comma separated allowance codes.
 */
public class DcelarReportHistoryResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is compared as text ("1", "2" or "3"), not as a number.
     */
    private String type;
    /**
     * This may hold several codes: "1,3" splits on commas into "1" and "3". It is null when
     * absent.
     */
    private String food;
    /**
     * This is null when the reply has no spans.
     */
    private List<String> quantumList;

    public DcelarReportHistoryResponse() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public List<String> getQuantumList() {
        return quantumList;
    }

    public void setQuantumList(List<String> quantumList) {
        this.quantumList = quantumList;
    }
}
