package com.huawei.s00308600.asfactory.yytrace;

import cn.bmob.v3.BmobObject;

/**
 * One row of the online GPS configuration; value is the setting as text.
 */
public class SJGPSConfigBO extends BmobObject {
    /**
     * Always text; readers parse it into the type they need.
     */
    public String value;
}
