package com.huawei.bocar_driver.util;

/**
 * One version entry of the version file VersionHandler reads.
 */
public class Version {

    /**
     * Only written, through set_versionCode; nothing here reads it back.
     */
    private int _versionCode;

    public void set_versionCode(int _versionCode) {
        this._versionCode = _versionCode;
    }
}
