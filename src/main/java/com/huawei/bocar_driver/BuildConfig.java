package com.huawei.bocar_driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.huawei.bocar_driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "3.2.16";
  public static final String SERVER_EADMIN = "eadmin_vehicle/";
  public static final String SERVER_NAME = "bocar_mservice/";
}
