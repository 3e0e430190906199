package com.huawei.mjet.datastorage.db;

import android.content.Context;

/** Where a database of MPDbManager lives: its folder ("" for the app's database folder), name and version. */
public class DaoConfig {
    private final Context context;
    private final String dbDir;
    private final String dbName;
    private final int dbVersion;

    /**
     * Keeps the values as given; none is checked or defaulted here.
     */
    public DaoConfig(Context context, String dbDir, String dbName, int dbVersion) {
        this.context = context;
        this.dbDir = dbDir;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getDbDir() {
        return dbDir;
    }
}
