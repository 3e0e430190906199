package com.huawei.s00308600.asfactory.bmobcn;

import cn.bmob.v3.BmobObject;

/**
 * Record of the driver's phone, passed to SBmobDataApi.addUserMobileInfoBO.
 */
public class UserMobileInfoBO extends BmobObject {
}
