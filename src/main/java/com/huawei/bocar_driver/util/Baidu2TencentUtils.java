/*
 * Sets up the map SDKs from manifest meta-data and converts coordinates between the BD-09 and
 * GCJ-02 systems. initSDK reads the API key and two service ids from the application's meta-data
 * bundle and hands them to AARApi before SDKInitializer runs. Each conversion returns a new
 * HashMap keyed "lng" and "lat", while the arguments arrive in latitude-then-longitude order.
 */
package com.huawei.bocar_driver.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.huawei.s00308600.asfactory.AARApi;

import java.util.HashMap;
import java.util.Map;

public class Baidu2TencentUtils
{
    public static void initSDK(Context context)
    {
        // getBaiduApiKey substitutes a built-in key when the manifest has none, so it returns
        // non-null and this branch runs. Each call repeats the package-manager lookup.
        if (getBaiduApiKey(context) != null)
        {
            AARApi.getInstance().init(context, "pro", getBaiduApiKey(context), getBoocarServiceId(context), getDriverServiceId(context));
        }
        // Runs whether or not AARApi was initialized.
        SDKInitializer.initialize(context);
    }

    /**
     * Reads the integer meta-data "BaiduBoocarServiceID" and widens it to Long. Bundle.getInt
     * yields 0 when the key is absent.
     */
    private static Long getBoocarServiceId(Context context)
    {
        ApplicationInfo aInfo = null;
        try
        {
            aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return (long) Integer.valueOf(aInfo.metaData.getInt("BaiduBoocarServiceID"));
    }

    /**
     * Same as getBoocarServiceId, but for the key "BaiduTriverServiceID".
     */
    private static Long getDriverServiceId(Context context)
    {
        ApplicationInfo aInfo = null;
        try
        {
            aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return (long) Integer.valueOf(aInfo.metaData.getInt("BaiduTriverServiceID"));
    }

    /**
     * Prefers the manifest's com.baidu.lbsapi.API_KEY. An absent or empty value falls back to the
     * built-in key for the "pro" environment.
     */
    private static String getBaiduApiKey(Context context)
    {
        ApplicationInfo aInfo = null;
        try
        {
            aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        String apiKey = null;

        // Checks both the ApplicationInfo and its meta-data bundle for null, because a failed
        // lookup leaves aInfo null and an application without meta-data has a null bundle.
        if (aInfo != null && aInfo.metaData != null && !TextUtils.isEmpty(aInfo.metaData.getString("com.baidu.lbsapi.API_KEY")))
        {
            apiKey = aInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
        }
        if (TextUtils.isEmpty(apiKey))
        {
            apiKey = "pro".equals("pro")
                    ? "YOUR_BAIDU_API_KEY_PRO" // 生产
                    : "YOUR_BAIDU_API_KEY_TEST"; // 测试
        }
        return apiKey;
    }

    /**
     * Removes the 0.0065 / 0.006 offsets in polar form. The x_pi here is π·3000/180, like the
     * class constant below.
     */
    public static Map<String, Double> Convert_BD09_To_GCJ02(double lat, double lon)
    {
        double x_pi = 52.35987755982988;
        double x_1 = lon - 0.0065;
        double y_1 = lat - 0.006;
        // The radius and the angle each get a small sinusoidal correction, and then the point is
        // rebuilt from polar form.
        double z = Math.sqrt(x_1 * x_1 + y_1 * y_1) - 0.00002 * Math.sin(y_1 * x_pi);
        double theta = Math.atan2(y_1, x_1) - 0.000003 * Math.cos(x_1 * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);

        Map<String, Double> map = new HashMap<String, Double>();
        map.put("lng", gg_lng);
        map.put("lat", gg_lat);

        return map;
    }

    /**
     * π·3000/180, as in Convert_BD09_To_GCJ02; used by map_bd2tx and map_tx2bd.
     */
    private static final double x_pi = 3.141592653589793 * 3000.0 / 180.0;

    /**
     * Performs the same arithmetic as Convert_BD09_To_GCJ02, but uses the class constant. For
     * example, lat 0.006 and lon 0.0065 give x = 0 and y = 0, so z = 0 and the result is lng 0,
     * lat 0.
     */
    public static Map<String, Double> map_bd2tx(double lat, double lon)
    {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);

        Map<String, Double> map = new HashMap<String, Double>();
        map.put("lng", gg_lng);
        map.put("lat", gg_lat);

        return map;
    }

    /**
     * Inverse of map_bd2tx: the corrections are added and the offsets applied last. For example,
     * lat 0 and lon 0 give z = 0 and theta = 0.000003, so the result is lng 0.0065, lat 0.006,
     * which map_bd2tx maps back to the origin.
     */
    public static Map<String, Double> map_tx2bd(double lat, double lon)
    {
        double x = lon;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;

        Map<String, Double> map = new HashMap<String, Double>();
        map.put("lng", bd_lng);
        map.put("lat", bd_lat);

        return map;
    }
}
