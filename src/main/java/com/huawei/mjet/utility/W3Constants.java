/*
 * Picks one of three parallel sets of values (content authority, launch URI, package name and
 * website) by the debug mode. The choice is made once, when the class is initialised. All four
 * arrays keep the same entry order, so the single MODE_INDEX selects a matching set.
 */
package com.huawei.mjet.utility;

import com.huawei.mjet.system.AppConfiguration;

public class W3Constants {

    /**
     * Index into each array below; valid values are 0, 1 and 2.
     */
    private static int MODE_INDEX = 0;
    private static final String[] W3_AUTHORITIES = { 
        "huawei.w3.sit.sharedcontentprovider",
        "huawei.w3.uat.sharedcontentprovider",
        "huawei.w3.sharedcontentprovider" };

    private static final String[] OPEN_W3_URI = { 
        "openw3m://w3m.huawei.com.sit",
        "openw3m://w3m.huawei.com.uat",
        "openw3m://w3m.huawei.com" };

    private static final String[] W3_PACKAGE_NAME = { 
            "huawei.w3.sit",
            "huawei.w3.uat",
            "huawei.w3" };
    
    private static final String[] W3_WEBSITE_NAME = {
            "http://w3m-alpha.example/m",
            "http://w3m-beta.example/m",
            "http://w3m.example/m"
    };

    public static String getW3Authorites() {
        return W3_AUTHORITIES[MODE_INDEX];
    }

    public static String getW3FireURI() {
        return OPEN_W3_URI[MODE_INDEX];
    }

    public static String getW3PackageName() {
        return W3_PACKAGE_NAME[MODE_INDEX];
    }
    
    public static String getW3Website() {
        return W3_WEBSITE_NAME[MODE_INDEX];
    }

    static {
        // Runs after the arrays are initialised and only once, so later debug-mode changes do not
        // move the index. Mode 11 maps to 1, 12 to 0, and 13 and anything else to 2. Example: mode
        // 11 selects the second authority and the beta website.
        switch(AppConfiguration.getInstance().getDebugMode()){
            case 11:
                MODE_INDEX = 1;
                break;
            case 13:
                MODE_INDEX = 2;
                break;
            case 12:
                MODE_INDEX = 0;
                break;
            default:
                MODE_INDEX = 2;
        }
    }
}
