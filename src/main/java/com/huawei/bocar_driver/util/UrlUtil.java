package com.huawei.bocar_driver.util;

import com.huawei.bocar_driver.BuildConfig;

/**
 * Base addresses of the servers other than the main one (which MyApplication.getHost gives).
 * They are plain static fields, not constants, so a build or a test can point them elsewhere.
 */
public class UrlUtil {

    /** Project-driver server: "driver/login", "driver/findOrder", "driver/updateOrderStatus". */
    public static String PROJECT_URL = "http://127.0.0.1:8081/";

    /** Vehicle administration server: "vehicleOfficeCode", "vehicleFuel". */
    public static String eadminUrl = "http://127.0.0.1:8082/" + BuildConfig.SERVER_EADMIN;

    /** Image upload of the vehicle administration server: "uploadImg". */
    public static String eadminImageUrl = "http://127.0.0.1:8082/" + BuildConfig.SERVER_EADMIN;

    /** Value of the "token" header sent to the vehicle administration server. */
    public static String TOKEN = "";
}
