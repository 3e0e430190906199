/*
 * Listener MPUpgradeManager notifies when no update applies or the prompt is cancelled.
 */
package com.huawei.bocar_driver.upgrade;

public interface UpgradeCallback {
     void checkfinished();
}
