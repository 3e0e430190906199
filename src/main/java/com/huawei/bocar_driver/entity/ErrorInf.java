package com.huawei.bocar_driver.entity;

/**
 * Result code of an error reply.
 */
public class ErrorInf {
    /**
     * The code is text, so compare it as a string, not a number.
     */
    private String result;

    public ErrorInf() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
