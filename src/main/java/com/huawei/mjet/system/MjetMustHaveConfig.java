/*
 * Three constants whose ordinals follow the declared order, starting at zero.
 */
package com.huawei.mjet.system;

/**
 * MJet必配项管理对象
 */
public enum MjetMustHaveConfig {
    mjet_type, update_url, versionName;

}
