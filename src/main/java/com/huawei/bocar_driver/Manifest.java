/*
 * Holds one permission name string, the package's push-info write permission.
 */
package com.huawei.bocar_driver;

public final class Manifest {
  public static final class permission {
    public static final String bocar_driver = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.huawei.bocar_driver";
  }
}
