// Stand-in for the HMS Map Kit's BitmapDescriptor (not served by any registry): only the members this app calls.
package com.huawei.hms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A marker image given by a drawable resource; the bitmap is decoded on first use.
 */
public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /** The image, decoded with the given context if not done yet. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }

    /** Drops the decoded image; it is decoded again when next needed. */
    public void release() {
        bitmap = null;
    }
}
