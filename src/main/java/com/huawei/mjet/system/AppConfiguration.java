package com.huawei.mjet.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The framework's configuration: the asset "mjet_config.properties" (read by load, or by
 * checkMjetConfig), each key overridable by the system property "mjet.&lt;key&gt;" (so a host
 * can point proxy_url elsewhere). Until loaded, every getter gives its default; no getter
 * returns null.
 */
public class AppConfiguration {
    public static final String CONFIG_ASSET = "mjet_config.properties";

    private static final String LOG_TAG = "AppConfiguration";

    /**
     * One instance for the process, created eagerly, so no lock is needed to get it.
     */
    private static final AppConfiguration instance = new AppConfiguration();

    private final Properties properties = new Properties();

    private boolean loaded = false;

    private AppConfiguration() {
    }

    public static AppConfiguration getInstance() {
        return instance;
    }

    /** Reads the config asset once; a failed read leaves the defaults and is tried again next time. */
    public synchronized void load(Context context) throws IOException {
        // After one successful load the asset is never read again, even with another Context.
        if (loaded) {
            return;
        }
        // A missing asset throws IOException here, and loaded stays false.
        InputStream in = context.getAssets().open(CONFIG_ASSET);
        try {
            properties.load(in);
            // loaded is set only after a complete parse, so a failed parse is tried again on the
            // next call.
            loaded = true;
        } finally {
            in.close();
        }
    }

    private String get(String key, String defaultValue) {
        // A system property wins over the asset. For example, System.setProperty("mjet.proxy_url",
        // ...) overrides the asset's proxy_url. Values from both sources are trimmed; defaults are
        // returned as given.
        String value = System.getProperty("mjet." + key);
        if (value == null) {
            value = properties.getProperty(key);
        }
        return value == null ? defaultValue : value.trim();
    }

    private int getInt(String key, int defaultValue) {
        try {
            // A value that is not a whole number, such as "5s", gives the default instead of
            // throwing.
            return Integer.parseInt(get(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        // Only "true", in any case, counts as true. Any other text, such as "yes" or "1", is
        // false.
        return "true".equalsIgnoreCase(get(key, String.valueOf(defaultValue)));
    }

    /** 1 internet (uniportal), 2 multi-role (hybrid), 3 intranet. */
    public int getAppType() {
        return getInt("mjet_type", 1);
    }

    /** 11 UAT, 12 SIT, 13 production. */
    public int getDebugMode() {
        return getInt("debug_mode", 11);
    }

    /** "force", "not_bind" or "not_force". */
    public String getAssociateWithW3() {
        return get("associate_with_w3", "not_force");
    }

    public String getProxyURL() {
        return get("proxy_url", "");
    }

    /** The configured versionName, else the app's own. */
    public String getVersionName(Context context) {
        String name = get("versionName", "");
        // Falls back to the package's versionName when none is configured, and gives "" if the
        // package is not found.
        if (TextUtils.isEmpty(name) && context != null) {
            try {
                name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogTools.e(LOG_TAG, "[Method:getVersionName]", e);
            }
        }
        return name == null ? "" : name;
    }

    public String getThemeName() {
        return get("theme_name", "blue");
    }

    public String getAutoLoginFail() {
        return get("auto_login_fail", "false");
    }

    public String getAppAccessUri() {
        return get("app_access_uri", "");
    }

    public String getAppDownloadWebsite() {
        return get("app_download_website", "");
    }

    public String getAppUpdateUrl() {
        return get("update_url", "");
    }

    public String getMinRequiredW3Version() {
        return get("min_required_w3_version", "0");
    }

    public String getDeviceType() {
        return get("device_type", "phone");
    }

    /** Comma-separated user types allowed to log in; "" allows every type. */
    public String getSupportUserType() {
        return get("support_user_type", "");
    }

    public String getSimulatorPostfix() {
        return get("simulator_postfix", "");
    }

    /** The class named under the key (e.g. "login_class"), or null when unset or not found. */
    public Class getClassFromConfig(String key) {
        String name = get(key, "");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Any class found under the name is returned, whatever its type.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            LogTools.e(LOG_TAG, "[Method:getClassFromConfig] no class " + name);
            return null;
        }
    }

    public boolean isSupportAutoLogin() {
        return getBoolean("support_auto_login", true);
    }

    public boolean isSupportOfflineLogin() {
        return getBoolean("support_offline_login", false);
    }

    public boolean isEDMUniportal() {
        return getBoolean("edm_uniportal", false);
    }

    public boolean isTrueMobile() {
        return getBoolean("true_mobile", true);
    }

    public int getUpgradeRetryCount() {
        return getInt("upgrade_retry_count", 3);
    }

    public long getUpgradeRetryTime() {
        // The value is read as an int and widened, so a number above Integer.MAX_VALUE gives the
        // default.
        return getInt("upgrade_retry_time", 5000);
    }

    /**
     * Loads the config and names the must-have keys (MjetMustHaveConfig) it lacks, one a line;
     * "" when all are there.
     */
    public String checkMjetConfig(Context context) throws IOException {
        // Loading first means a missing asset throws, instead of every key being reported as
        // missing.
        load(context);
        StringBuilder missing = new StringBuilder();
        for (MjetMustHaveConfig key : MjetMustHaveConfig.values()) {
            // The enum constant names are the property keys. A value of blank text counts as
            // missing because values are trimmed.
            if (TextUtils.isEmpty(get(key.name(), ""))) {
                missing.append(key.name()).append(" is not configured\n");
            }
        }
        return missing.toString();
    }

    public static boolean isHttps() {
        // Read on every call, so a later load or system property takes effect.
        return instance.getBoolean("is_https", false);
    }

    public static boolean isEncryptAllRequest() {
        return instance.getBoolean("encrypt_all_request", false);
    }
}
