/*
 * Builds the database manager that holds download records, stored as "mjet_download.db" at schema
 * version 6 under the app's private databases directory. It also decides how older files are
 * migrated. Files newer than version 5 get the inherited upgrade. Older ones have every table
 * listed in MjetTables dropped.
 */
package com.huawei.mjet.request.download.database;

import android.content.Context;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.DaoConfig;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.datastorage.db.upgrade.AbsDbUpgrade;
import com.huawei.mjet.datastorage.db.upgrade.MjetTables;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.util.List;

/**
 * DB Self Defined tool Class.
 * 
 */
class DBHelper {
	/** Current Class Name. **/
	private static final String LOG_TAG = DBHelper.class.getSimpleName();

	/**
	 * File name only; getDB joins it to dataDir plus "databases" to form the full location.
	 */
	private static String database_name = "mjet_download.db";

	/**
	 * Raising this number makes the manager run onUpgrade for files stored at a lower version.
	 */
	private static int database_version = 6;

	/**
	 * Get MPDbManager Object
	 * 
	 * @param context
	 *            : Context
	 * @return MPDbManager object.
	 */
	public static MPDbManager getDB(Context context) {
		// A new manager is created on every call; DownloadDao keeps the single one it gets.
		MPDbManager dbManager = MPDbManager.create(context, context
				.getApplicationInfo().dataDir + File.separator + "databases",
				database_name, database_version, new AbsDbUpgrade() {					
					@Override
					public void upgradeSuccess() {
						LogTools.p(TAG, "mjet_download upgrade success");
					}

					@Override
					public void upgradeFail() {
						LogTools.e(TAG, "mjet_download upgrade fail");

					}

					@Override
					public void upgradeNeedless() {
						LogTools.p(TAG, "mjet_download upgrade need less.");
					}

					@Override
					public void onUpgrade(MPDbManager dbManager, int oldVersion,
							int newVersion, DaoConfig daoConfig) {
						// For example, oldVersion 6 goes to the inherited upgrade, while
						// oldVersion 4 drops all recorded tables.
						if (oldVersion > 5) {
							super.onUpgrade(dbManager, oldVersion, newVersion,
									daoConfig);
						} else {
							deleteAllTables(dbManager);
							LogTools
									.p(LOG_TAG,
											"[Method:onUpgrade]  The version of database is too old,delete and renew...");
						}
					}
				});
		dbManager.configAllowTransaction(true);
		dbManager.configDebug(false);
		return dbManager;
	}

	/**
	 * Delete All Table.
	 * 
	 * @param dbManager
	 */
	private static void deleteAllTables(MPDbManager dbManager) {
		// Drops each table named in MjetTables, then empties MjetTables itself. A DbException is
		// only logged, so a failure partway leaves the remaining tables and the MjetTables rows in
		// place.
		try {
			List<MjetTables> tables = dbManager.findAll(MjetTables.class);
			for (MjetTables mjetTables : tables) {
				dbManager.execNonQuery("DROP TABLE " + mjetTables.getName());
			}
			dbManager.deleteAll(MjetTables.class);
		} catch (DbException exe) {
			LogTools.e(LOG_TAG, exe.getMessage(), exe);
		}
	}

}
