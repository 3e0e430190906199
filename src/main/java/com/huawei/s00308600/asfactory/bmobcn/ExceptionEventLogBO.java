package com.huawei.s00308600.asfactory.bmobcn;

import cn.bmob.v3.BmobObject;

/**
 * One reported event (GPS state change, long gap between points, mileage check...).
 */
public class ExceptionEventLogBO extends BmobObject {
    public String title;
    public String detail;
    /**
     * Text, not a timestamp; SJMonitorReceiver fills it from Date.toString().
     */
    public String time;
}
