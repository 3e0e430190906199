/*
 * Holds the library's settings in static fields shared across the process. AARApi.init fills the
 * key, the two service ids and the debug flag through setConfig, and the static getters read them.
 */
package com.huawei.s00308600.asfactory;

public class AARConfig {
    /**
     * Stays true until setConfig runs.
     */
    protected static boolean isDebug = true;//当前是否debug环境

    private static String apikey = "YOUR_BAIDU_TRACE_API_KEY";//百度轨迹Apikey
    private static long mrcarserviceId = 0L;//百度轨迹服务Id
    private static long driverserviceId = 0L;//百度轨迹服务Id

    /**
     * Written to saved logs as loginAccount; stays "default" until setEntityName is called.
     */
    private static String entityName = "default";//终端名称

    /**
     * 设置配置
     *
     * @param env  debug 或 pro 环境
     * @param apiKey  百度轨迹Apikey
     * @param boocarservice mrcar 注册的Id
     * @param driverservice api 注册的Id
     */
    protected static void setConfig(String env, String apiKey, long boocarservice,long driverservice) {
        apikey = apiKey;
        mrcarserviceId = boocarservice;
        driverserviceId = driverservice;


        // Only the exact string "pro" turns debug off; null, "debug", "PRO" or any other value
        // keeps it on.
        if ("pro".equals(env)) {
            isDebug = false;
        } else {
            isDebug = true;
        }

    }


    public static String getApiKey() {
        return apikey;
    }

    public static long getBoocarServiceId() {
        return mrcarserviceId;
    }


    public static long getDriverserviceId() {
        return driverserviceId;
    }

    public static void setEntityName(String entityNames) {
        entityName = entityNames;
    }

    public static String getEntityName() {
        return entityName;
    }

    public static boolean isDebug() {
        return isDebug;
    }

}
