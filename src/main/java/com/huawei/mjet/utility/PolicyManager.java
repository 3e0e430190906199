/*
 * Looks up a static method on a class loaded by name at run time and reports the boolean it
 * returns. startSetSecurityCheck asks execStaticItemMethod to run the item "isVersionForIt".
 * getFunctionName turns that item key into a method name. execStaticItemMethod then loads the
 * class, finds a public method with that name, and invokes it statically with either no argument
 * or one boolean. No state is shared between calls, so every call repeats the class lookup and
 * method scan.
 */
package com.huawei.mjet.utility;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * A policy manager
 * 
 */
public class PolicyManager {
    private static final String LOG_TAG = "PolicyManager";

    /**
     * 
     * Constructor
     * 
     * @param context
     *            Context
     */
    public PolicyManager(Context context) {

    }

    /**
     * Returns true only when the invoked method yields Boolean true. A null result, whether from a
     * missing class, an unmatched name or an exception during the call, makes it return false.
     */
    public static boolean startSetSecurityCheck() {
        Object str = execStaticItemMethod("isVersionForIt", null);

        if (str == null) {
            LogTools.e(LOG_TAG, "isVersionForIt response null.");
            return false;
        }

        LogTools.d(LOG_TAG, "isVersionForIt result:" + str.toString());
        // The result is unboxed as a Boolean, and false ends the check with a false return.
        if(false == (Boolean)str) {
        	LogTools.e(LOG_TAG, "rom Version check failed.");
        	return false;
        }
		else {
			LogTools.i(LOG_TAG, "rom Version check sucessful.");			
		}
        
        return true;

    }

    /**
     * The value string chooses the call form. For example, "true" calls invoke(null, true),
     * "false" calls invoke(null, false), and null or any other string invokes with no argument.
     * The null receiver works only for static methods.
     */
    private static Object execStaticItemMethod(String item, String value) {
        String methodName = getFunctionName(item);

        // getFunctionName returns an empty string for unknown keys, and every mapped name is
        // longer than two characters. So an unknown item such as "foo" gives length 0 and returns
        // null here, before any reflection.
        if (methodName.length() < 3) {
            return null;
        }

        try {
            Class<?> pfor = Class
                    .forName("com.huawei.android.eppdt.IDeskInterfaceConfig");

            // getMethods includes inherited public methods, and the loop stops at the first name
            // match. If several overloads share a name, which one runs depends on the order of
            // this array.
            Method[] methods = pfor.getMethods();

            LogTools.d(LOG_TAG, "method name:" + methodName + " " + value);
            for (int i = 0; i < methods.length; i++) {
                String tmp = methods[i].getName();
                if (tmp.equals(methodName)) {
                    LogTools.d(LOG_TAG, "compare method name sucessful:" + tmp);
                    Method lockM = methods[i];

                    Object res;
                    if (value == null) {
                    	res = methods[i].invoke(null);
                    } else if ("true".equals(value)) {
                    	res = methods[i].invoke(null, true);
                    } else if ("false".equals(value)) {
                    	res = methods[i].invoke(null, false);
                    } else {
                    	res = methods[i].invoke(null);
                    }

                    LogTools.i(LOG_TAG, "set method:" + tmp + " " + value);
                    return res;

                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing class or an exception thrown by the invoked method,
            // is logged here, and the method then falls through to return null.
            LogTools.e(LOG_TAG, "invoke method exception:" + e.toString());
        }

        return null;
    }

    /**
     * Each key is tested by its own if, with no else. Because the keys are distinct, at most one
     * assignment happens, and a null or unknown item keeps the empty result.
     */
    private static String getFunctionName(String item) {
        String result = "";
        if ("bluetoothCheck".equals(item))
            result = "setBluetoothChecked";
        if ("bluetoothEnable".equals(item))
            result = "setBluetoothEnabled";
        if ("usbtetherCheck".equals(item))
            result = "setUsbTetherChecked";
        if ("usbtetherEnable".equals(item))
            result = "setUsbTetherEnabled";
        if ("wifiConfigureEnable".equals(item))
            result = "setWifiConfigureEnabled";
        if ("WifiTetherEnable".equals(item))
            result = "setWifiTetherEnabled";
        if ("toggleInstallCheck".equals(item))
            result = "setToggleInstallApplicationsChecked";
        if ("toggleInstallEnable".equals(item))
            result = "setToggleInstallApplicationsEnabled";
        if ("enableAdbCheck".equals(item))
            result = "setEnableAdbChecked";
        if ("enableAdbEnable".equals(item))
            result = "setEnableAdbEnabled";
        if ("googleUpdateEnable".equals(item))
            result = "setGoogleUpdateSettingsEnabled";
        if ("huaweiUpdateEnable".equals(item))
            result = "setHuaweiUpdateSettingsEnabled";
        if ("sdcardUpgradeEnable".equals(item))
            result = "setSdcardUpgradePreferenceEnabled";
        if ("mtpCheck".equals(item))
            result = "setMtpChecked";
        if ("mtpEnable".equals(item))
            result = "setMtpEnabled";
        if ("ptpCheck".equals(item))
            result = "setPtpChecked";
        if ("ptpEnable".equals(item))
            result = "setPtpEnabled";
        if ("sdcardStatus".equals(item))
            result = "setSdcardStatus";
        if ("comebackEnable".equals(item))
            result = "setComebackOriginalEnabled";
        if ("cameraCheck".equals(item))
            result = "setCameraChecked";
        // Unlike the other keys, this one maps to a method of the same name rather than to a "set"
        // method.
        if("isVersionForIt".equals(item))
        	result = "isVersionForIt";
        if("InstallStatus".equals(item))
        	result  = "setInstallStatus";
        if("LockConfigEnabled".equals(item))
        	result  = "setLockConfigEnabled";
        if("HisuitChecked".equals(item))
        	result = "setHisuitChecked";
        if("HisuitEnabled".equals(item))
        	result = "setHisuitEnabled";
        if("CheckAssetEnabled".equals(item))
        	result = "setCheckAssetEnabled";
        if("HttpIntranetLength".equals(item))
        	result = "setHttpIntranetLength";
        if("DevelopModeEnabled".equals(item))
        	result = "setDevelopModeEnabled";
        if("ProxyEnabled".equals(item))
        	result = "setProxyEnabled";
        if("indiviGateway".equals(item))
        	result = "setIndiviGateway";
        if("installValidateMD5".equals(item))
        	result = "setInstallValidateMD5";
        if("netNotificationOn".equals(item))
        	result = "setNetNotificationOn";
        return result;
    }
}
