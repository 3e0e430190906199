// Stand-in for the Baidu Map SDK's BitmapDescriptor (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A marker image given by a drawable resource; the bitmap is decoded on first use.
 */
public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;
    private boolean recycled;

    BitmapDescriptor(int resId, Context context) {
        this.resId = resId;
        if (context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
    }

    public int getResId() {
        return resId;
    }

    /** The image, decoded with the given context if not done yet; null after recycle(). */
    public Bitmap getBitmap(Context context) {
        if (recycled) {
            return null;
        }
        if (bitmap == null && context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        recycled = true;
    }
}
