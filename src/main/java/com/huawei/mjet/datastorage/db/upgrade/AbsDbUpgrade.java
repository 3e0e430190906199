package com.huawei.mjet.datastorage.db.upgrade;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.DaoConfig;
import com.huawei.mjet.utility.LogTools;

/**
 * Told by MPDbManager when a database is opened with a new version. The default onUpgrade drops
 * the tables the manager made (they are made again on use) and reports the outcome.
 */
public abstract class AbsDbUpgrade {
    protected final String TAG = getClass().getSimpleName();

    public abstract void upgradeSuccess();

    public abstract void upgradeFail();

    public abstract void upgradeNeedless();

    public void onUpgrade(MPDbManager dbManager, int oldVersion, int newVersion, DaoConfig config) {
        // Only equal versions count as needless; a lower new version drops the tables too.
        if (oldVersion == newVersion) {
            upgradeNeedless();
            return;
        }
        try {
            // Drops come before the records are deleted, since the list is read from those
            // records.
            for (MjetTables table : dbManager.findAll(MjetTables.class)) {
                dbManager.execNonQuery("DROP TABLE IF EXISTS " + table.getName());
            }
            // If a drop throws, the records stay, so the remaining tables are still listed for a
            // later upgrade.
            dbManager.deleteAll(MjetTables.class);
            upgradeSuccess();
        } catch (Exception e) {
            LogTools.e(TAG, "[Method:onUpgrade]", e);
            upgradeFail();
        }
    }
}
