package com.example.utilslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the user chose for the app, kept as a locale string ("zh", "en", "th_TH",
 * "fr"...). updateLanguage, called at application start, gives it the context for its storage
 * and applies the language to the resources.
 */
public class LanguageUtil {

    private static final String PREFS_NAME = "utilslibrary_language";

    private static final String KEY_LANGUAGE = "language";

    private static Context appContext;

    /** Chosen language, or null while the user has not chosen one. */
    private static String language;

    /**
     * The chosen language, or the device's locale while none was chosen; never null.
     */
    public static String getLanguage() {
        // The stored choice is read only once updateLanguage has set a context. Before that the
        // device locale is returned but not cached, so a later call still finds the stored choice.
        if (language == null && appContext != null) {
            language = getPreferences().getString(KEY_LANGUAGE, null);
        }
        return language != null ? language : Locale.getDefault().toString();
    }

    public static void saveLanguage(String lan) {
        language = lan;
        if (appContext != null) {
            // Before updateLanguage the choice lives only in memory. updateLanguage writes it to
            // the preferences later.
            getPreferences().edit().putString(KEY_LANGUAGE, lan).commit();
        }
    }

    /**
     * Applies the chosen language (if any) to the context's resources and the application's,
     * and makes it the default locale.
     */
    public static void updateLanguage(Context context) {
        // While an Application is still being created its own application context may be unset.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A choice saved before the first updateLanguage is persisted here; otherwise the stored
        // one is loaded.
        if (language == null) {
            language = getPreferences().getString(KEY_LANGUAGE, null);
        } else {
            getPreferences().edit().putString(KEY_LANGUAGE, language).commit();
        }
        if (language == null) {
            return;
        }
        // "th_TH" gives language "th" with country "TH"; "zh" gives a language only. Anything
        // after a second "_" is ignored.
        String[] parts = language.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        // An activity's resources are a separate object from the application's, so both are
        // updated. The check skips a second update when called with the application itself.
        if (appContext.getResources() != context.getResources()) {
            applyLocale(appContext.getResources(), locale);
        }
    }

    private static void applyLocale(Resources res, Locale locale) {
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    private static SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
