// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, SDKInitializer.getContext());
    }
}
