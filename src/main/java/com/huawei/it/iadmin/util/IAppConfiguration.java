/*
 * Holds app-wide settings read from the "container.properties" asset into one shared instance.
 * loadSystemConfig must run before lookups return real values; until then every getter falls back
 * to its default (null, false or 0). Several getters cache the looked-up string in a field and
 * repeat the lookup while that field is empty. As a result, a value read before loading is picked
 * up once loading has happened.
 */
package com.huawei.it.iadmin.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IAppConfiguration {
    /**
     * Created eagerly and returned by getInstance; the constructor is package-private, so callers
     * outside the package share this single object.
     */
    private static IAppConfiguration config = new IAppConfiguration();
    private String authBundleName = "";
    private String environment = "";
    private String proxy_url = "";
    private Properties systemProperties = null;
    private String versionName = "";

    IAppConfiguration() {
    }

    public static IAppConfiguration getInstance() {
        return config;
    }

    /**
     * Loads only once, and later calls keep the first Properties. If the asset is missing or
     * unreadable the IOException propagates and systemProperties stays null, so a later call tries
     * again.
     */
    public void loadSystemConfig(Context context) throws IOException {
        if (this.systemProperties == null) {
            Properties systemProperties = new Properties();
            InputStream is = null;
            try {
                is = context.getResources().getAssets().open("container.properties");
                systemProperties.load(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            // Assigned only after load succeeds, so a failed load never exposes a half-filled
            // Properties.
            this.systemProperties = systemProperties;
        }
    }

    /**
     * Returns defaultValue when nothing is loaded or the key is absent. The cast holds because
     * Properties.load stores String values.
     */
    private String getValueFromConfig(String key, String defaultValue) {
        if (this.systemProperties == null || this.systemProperties.get(key) == null) {
            return defaultValue;
        }
        return (String) this.systemProperties.get(key);
    }

    public String getString(String key) {
        return getValueFromConfig(key, null);
    }

    public boolean getBoolean(String key) {
        // Exact, case-sensitive match: "True" or "yes" give false, as does an absent key.
        return getValueFromConfig(key, "false").equals("true");
    }

    public int getInt(String key) {
        try {
            // A non-numeric value such as "12a", or one with surrounding spaces, throws
            // NumberFormatException, which is caught and turned into 0.
            return Integer.valueOf(getValueFromConfig(key, "0")).intValue();
        } catch (Exception _e) {
            return 0;
        }
    }

    public String getVersionName() {
        // getString returns null for a missing key, and TextUtils.isEmpty treats null as empty, so
        // a missing key is looked up again on every call.
        if (TextUtils.isEmpty(this.versionName)) {
            this.versionName = getString("versionName");
        }
        return this.versionName;
    }

    public String getBundleName() {
        if (TextUtils.isEmpty(this.authBundleName)) {
            this.authBundleName = getString("bundleName");
        }
        return this.authBundleName;
    }

    /**
     * isProduce, isUat and isSit share the cached environment field; at most one of them is true
     * for a given value, and none is true for an absent or other value.
     */
    public boolean isProduce() {
        boolean z = false;
        try {
            if (TextUtils.isEmpty(this.environment)) {
                this.environment = getString("environment");
            }
            if ("produce".equals(this.environment)) {
                z = true;
            }
            return z;
        } catch (Exception _e) {
            return false;
        }
    }

    public boolean isUat() {
        boolean z = false;
        try {
            if (TextUtils.isEmpty(this.environment)) {
                this.environment = getString("environment");
            }
            if ("uat".equals(this.environment)) {
                z = true;
            }
            return z;
        } catch (Exception _e) {
            return false;
        }
    }

    public boolean isSit() {
        boolean z = false;
        try {
            if (TextUtils.isEmpty(this.environment)) {
                this.environment = getString("environment");
            }
            if ("sit".equals(this.environment)) {
                z = true;
            }
            return z;
        } catch (Exception _e) {
            return false;
        }
    }

    public String getProxyUrl() {
        if (TextUtils.isEmpty(this.proxy_url)) {
            this.proxy_url = getString("proxy_url");
        }
        return this.proxy_url;
    }

    /**
     * Not cached, unlike the other string getters. It returns null when the key is absent; "" is
     * returned only if an exception occurs.
     */
    public String getSubVersionName() {
        try {
            return getString("sub_versionName");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isMjetNetwork() {
        return getBoolean("isMjetNetwork");
    }
}
