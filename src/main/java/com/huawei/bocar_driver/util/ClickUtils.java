/*
 * Static state shared by every view: a click on the same view id within 1000 ms of the last
 * accepted click counts as a repeat.
 */
package com.huawei.bocar_driver.util;

import android.view.View;

public class ClickUtils
{
    private static int lastId = -1;
    private static long whenLong = 1000;
    private static long lastTime = 0;

    public static boolean isDoubleClick(View itemview)
    {
        // A repeat does not refresh lastTime. For example, clicks at 0, 600 and 1100 ms give
        // accepted, repeat, accepted.
        if (lastId == itemview.getId() && System.currentTimeMillis() - lastTime < whenLong)
        {
            return true;
        }
        lastTime = System.currentTimeMillis();
        lastId = itemview.getId();
        return false;
    }
}
