package com.example.demo5.dateWheel;

import android.content.Context;

/**
 * 尺寸转换工具
 */
public class DisplayUtils {

    /**
     * dp 转 px, rounded to the nearest pixel
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 1dp at density 1.5 gives 2px.
        return (int) (dpValue * scale + 0.5f);
    }
}
