/*
 * Resolves resource IDs by name and type with Resources.getIdentifier in the app's own package, so
 * layouts, ids, drawables and strings can be found without compile-time R references. A name that
 * is not found gives 0.
 */
package com.huawei.mjet.utility;

import android.content.Context;

/** Finds the framework's resources by name in the app's package; 0 when there is none. */
public class CR {

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getIdId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getStringsId(Context context, String name) {
        return get(context, name, "string");
    }
}
