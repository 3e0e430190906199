/*
 * Declares a single cancel operation for objects whose work can be stopped.
 */
package com.huawei.mjet.request.async;

public interface ICancelable {
    public abstract void cancel();
}
