package com.huawei.bocar.core;

/**
 * R
 */
public final class R {
    private R() {
        // Hide default constructor
    }
}
