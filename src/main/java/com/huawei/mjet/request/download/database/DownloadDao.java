/*
 * Gives the download code one shared manager for reading and writing LoadInfo rows (one per task)
 * and DownloadInfo rows. Rows in both tables are matched by a URL column together with a params
 * column. Only the update methods skip a null entity; the rest pass their arguments straight to
 * the manager.
 */
package com.huawei.mjet.request.download.database;

import android.content.Context;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;

import java.util.List;

/**
 * @description DownloadDao用于操作多线程下载的数据库管理类（下载链接）。
 */

public class DownloadDao {
	/**
	 * 数据库操作类DBManager。
	 */
	private MPDbManager dbManager;
	/**
	 * Created on the first getInstance call; later calls reuse it and ignore their context
	 * argument.
	 */
	private static DownloadDao dao;// 单例模式

	private final String LOAD_INFO_URL_COLUMN_NAME = "urlstring";
	private final String LOAD_INFO_PARAM_COLUMN_NAME = "params";
	private final String LOAD_INFO_URL_COLUMN_TYPE = "type";

	/**
	 * DownloadInfo keys its URL column as "url", unlike LoadInfo's "urlstring", so the two sets of
	 * constants are not interchangeable.
	 */
	private final String DOWNLOAD_URL_COLUMN_NAME = "url";
	private final String DOWNLOAD_INFO_PARAM_COLUMN_NAME = "params";

	/**
	 * @param context
	 */
	private DownloadDao(Context context) {
		dbManager = DBHelper.getDB(context);
	}

	public static DownloadDao getInstance(Context context) {
		if (dao == null) {
			dao = new DownloadDao(context);
		}
		return dao;
	}

	public synchronized LoadInfo getLoadInfo(String url, String params)
			throws DbException {
		// Matches on both URL and params, so the same URL with different params counts as a
		// separate task.
		return dbManager.findFirst(LoadInfo.class,
				WhereBuilder.b(LOAD_INFO_URL_COLUMN_NAME, "=", url).and(
						LOAD_INFO_PARAM_COLUMN_NAME, "=", params));
	}

	/**
	 * 根据类型来获取下载列表
	 * 
	 * @param type
	 *            ：下载列表的类型
	 * @return ：当传入的类型为空，则返回所有下载列表，否则返回type相对应的下载列表
	 * @throws DbException
	 */
	public synchronized List<LoadInfo> getAllLoadInfosByType(String type)
			throws DbException {
		List<LoadInfo> listInfos = null;
		// A null or empty type returns every LoadInfo row. Any other value filters on the "type"
		// column.
		if (type == null || "".equals(type)) {
			listInfos = dbManager.findAll(LoadInfo.class);
		} else {
			listInfos = dbManager.findAll(LoadInfo.class,
					WhereBuilder.b(LOAD_INFO_URL_COLUMN_TYPE, "=", type));
		}

		return listInfos;
	}

	public synchronized boolean isHasLoadInfors(String url, String params)
			throws DbException {
		// True when at least one row has both this URL and these params.
		if (dbManager.count(LoadInfo.class,
				WhereBuilder.b(LOAD_INFO_URL_COLUMN_NAME, "=", url).and(
						LOAD_INFO_PARAM_COLUMN_NAME, "=", params)) > 0) {
			return true;
		}
		return false;
	}

	public synchronized void saveLoadInfo(LoadInfo info) throws DbException {
		dbManager.save(info);
	}

	/**
	 * 更新LoadInfo的具体信息 （如果想更新某些字段，请用dbManager.update(info,
	 * 要更新的字段名1，要更新的字段名2.......)）
	 * 
	 * @param info
	 *            :要更新的数据库对象
	 * @throws DbException
	 */
	public void updateLoadInfo(LoadInfo info) throws DbException {
		// A null entity returns silently instead of reaching the manager.
		if (info == null) {
			return;
		}
		dbManager.update(info);
	}

	public synchronized void deleteLoadInfo(String url, String params)
			throws DbException {
		dbManager.delete(LoadInfo.class,
				WhereBuilder.b(LOAD_INFO_URL_COLUMN_NAME, "=", url).and(
						LOAD_INFO_PARAM_COLUMN_NAME, "=", params));
	}

	// -----------------------DownloadInfo操作-----------------------
	public synchronized void saveInfos(List<DownloadInfo> list)
			throws DbException {
		// Writes the whole list in one call on the manager configured by DBHelper, which has
		// transactions enabled.
		dbManager.saveAll(list);
	}

	public synchronized void saveInfo(DownloadInfo downloadInfo)
			throws DbException {
		dbManager.save(downloadInfo);
	}

	public synchronized boolean isHasInfos(String url, String params)
			throws DbException {
		if (dbManager.count(DownloadInfo.class,
				WhereBuilder.b(DOWNLOAD_URL_COLUMN_NAME, "=", url).and(
						DOWNLOAD_INFO_PARAM_COLUMN_NAME, "=", params)) > 0) {
			return true;
		}
		return false;
	}

	public synchronized List<DownloadInfo> getInfos(String url, String params)
			throws DbException {
		return dbManager.findAll(DownloadInfo.class,
				WhereBuilder.b(DOWNLOAD_URL_COLUMN_NAME, "=", url).and(
						DOWNLOAD_INFO_PARAM_COLUMN_NAME, "=", params));
	}

	/**
	 * 更新下载进度、下载状态和错误码字段
	 * 
	 * @param info
	 * @param completeSize
	 * @param downloadStatus
	 * @param errorCode
	 * @throws DbException
	 */
	public void updateDownloadInfo(DownloadInfo info, long completeSize,
			int downloadStatus, int errorCode) throws DbException {
		if (info == null) {
			return;
		}
		// The new values are set on the passed object first, so the caller's instance matches what
		// is written.
		info.setCompleteSize(completeSize);
		info.setDownloadStatus(downloadStatus);
		info.setErrorCode(errorCode);
		// Only these three columns are written; other changed fields on the object stay unsaved.
		dbManager.update(info, "completeSize", "downloadStatus", "errorCode");

	}

	/**
	 * 更新 DownloadInfo的具体信息 （如果想更新某些字段，请用dbManager.update(info,
	 * 要更新的字段名1，要更新的字段名2.......)）
	 * 
	 * @param info
	 *            :要更新的数据库对象
	 * @throws DbException
	 */
	public void updateDownloadInfo(DownloadInfo info) throws DbException {
		if (info == null) {
			return;
		}
		// Writes every mapped column of the entity, unlike the three-column overload above.
		dbManager.update(info);
	}

	public synchronized void deleteDownloadInfo(String url, String params)
			throws DbException {
		// Removes every DownloadInfo row for this URL and params pair; LoadInfo rows are left
		// alone.
		dbManager.delete(DownloadInfo.class,
				WhereBuilder.b(DOWNLOAD_URL_COLUMN_NAME, "=", url).and(
						DOWNLOAD_INFO_PARAM_COLUMN_NAME, "=", params));
	}

}
