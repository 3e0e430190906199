/*
 * Supplies the library version and build date from a build.properties resource next to this class.
 * The file is loaded into a static Properties on the first lookup, and the caller's default is
 * returned for any missing key. The enum's one constant builds its release string from two keys
 * when the class is initialised.
 */
package com.huawei.mjet.system;

import com.huawei.mjet.utility.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 版本类
 */
public class MJet 
{
    /**
     * 版本枚举类
     */ 
    public static enum VERSION_CODES
    {
        /**
         * With neither key present, RELEASE is 5.0.0.
         */
        SUGARCANE(MJet.getString("mjet.master.version", "5.0") + "." + MJet.getString("mjet.patch.version", "0"), 8);

        public String RELEASE;

        public int SDK_INT;
        
        VERSION_CODES(String RELEASE, int SDK_INT)
        {
            this.RELEASE = RELEASE;
            this.SDK_INT = SDK_INT;
        }
    }

    public static final VERSION_CODES SDK_CODE = VERSION_CODES.SUGARCANE;

    /**
     * MEAP版本信息属性
     */
    private static Properties property = null;
    
    /**
     * 获取MEAP build.properties文件中对应key的值   
     * @param key 键
     * @param defaultValue 获取不到时的默认值
     * @return String 值
     */
    public static String getString (String key, String defaultValue)
    {
        InputStream fis = null;
        try
        {
            // An empty result triggers another load, so a missing or empty resource is retried on
            // every call.
            if ((property == null) || property.isEmpty())
            {
                property = new Properties ();
                fis = MJet.class.getResourceAsStream ("build.properties");
                // A null stream from getResourceAsStream makes load throw; the catch logs it and
                // property stays empty, so defaults are returned.
                property.load (fis);
            }
        }
        catch (Exception e)
        {
            LogTools.i("MJet", "[method:getString]", e);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close ();
                }
                catch (IOException e)
                {
                    LogTools.i("MJet", "[method:getString]", e);
                }
            }
        }
        return  property.getProperty (key, defaultValue);
    }
    /**
     * 获取MEAP全量包的生成时间
     * @return String 
     */
    public static String getCreateDate(){
        // The default is returned only when build.properties lacks this key.
        return getString ("mjet.base.createdate", "20160603 666666");
    }
}
