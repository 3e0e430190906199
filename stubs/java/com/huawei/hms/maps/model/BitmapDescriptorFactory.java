// Stand-in for the HMS Map Kit's BitmapDescriptorFactory (not served by any registry): only the members this app calls.
package com.huawei.hms.maps.model;

import android.content.Context;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** Context used to decode images at once; without it they are decoded when first drawn. */
    public static void setContext(Context context) {
        BitmapDescriptorFactory.context = context;
    }

    public static BitmapDescriptor fromResource(int resId) {
        BitmapDescriptor descriptor = new BitmapDescriptor(resId);
        descriptor.getBitmap(context);
        return descriptor;
    }
}
