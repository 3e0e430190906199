/*
 * Runs one plain file download at a time on a shared priority thread pool. startDownload first
 * rejects tasks whose save path is on an unavailable SD card. Otherwise it builds a runnable, from
 * the factory if one is set or else an MPDownloadRunnable, and submits it. Progress and failures
 * go to the manager listener. The caller's listener is only handed back through
 * getDowloadListener. cancelDownload acts on the runnable made by the most recent startDownload.
 */
package com.huawei.mjet.request.download.normal;

import android.content.Context;

import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.IGetDownloadListener;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.normal.thread.MPDownloadRunnable;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

/**
 * @description 普通文件下载
 */
public class MPFileDownloader implements IGetDownloadListener {
	private final String LOG_TAG = getClass().getSimpleName();
	private IDownloadListener invokerListener;
	private IDownloadListener managerLisner;
	/**
	 * Replaced on each startDownload, so only the latest runnable can be cancelled.
	 */
	private AbsDownloadRunnable thread = null;
	private Context context;
	private IHttpErrorHandler errorInterface;
	private IRunnableFactory runnableFactory = null;
	private MPPriorityThreadPool threadPool = null;
	/**
	 * Applied only when within 1 to 10; the default 5 sits in that range.
	 */
	private int thread_priority = 5;

	/**
	 * @param context
	 */
	public MPFileDownloader(Context context, MPPriorityThreadPool threadPool,
			IHttpErrorHandler errorInterface) {
		this.context = context;
		this.errorInterface = errorInterface;
		this.threadPool = threadPool;
	}

	public void setDownloadListener(IDownloadListener listener) {
		this.invokerListener = listener;
	}

	public void setManagerListener(IDownloadListener listener) {
		this.managerLisner = listener;
	}

	public void setRunanbleFactory(IRunnableFactory factory) {
		this.runnableFactory = factory;
	}

	public void setPriority(int priority) {
		this.thread_priority = priority;
	}

	/**
	 * @param loadInfo
	 * @return
	 */
	private AbsDownloadRunnable getDownloadRunnable(LoadInfo loadInfo) {
		// Both branches give the runnable managerLisner, not the caller's invokerListener.
		if (runnableFactory == null) {
			return new MPDownloadRunnable(context, loadInfo, managerLisner,
					errorInterface);
		} else {
			return runnableFactory.createDownloadRunnable(context, loadInfo,
					managerLisner, errorInterface);
		}
	}

	/**
	 * @param loadInfo
	 */
	public void startDownload(LoadInfo loadInfo) {
		// loadInfo must be non-null. A path under the SD card root while the card is unavailable
		// reports a failure and submits nothing, and with no manager listener the request is
		// silently dropped.
		if (loadInfo.getSavePath() != null
				&& loadInfo.getSavePath().startsWith(FileUtils.getSDCardPath())
				&& !FileUtils.isSDCardAvailable()) {
			if (managerLisner != null) {
				managerLisner.downloadFailure(loadInfo.getUrlstring(),
						MPErrorMsgEnum.SDCARD_NOT_AVALIABLE.code,
						MPErrorMsgEnum.getErrorMsg(context,
								MPErrorMsgEnum.SDCARD_NOT_AVALIABLE));
			}
		} else {
			// Assigned before the null check, so a null from the factory also clears the previous
			// runnable for cancelDownload.
			thread = getDownloadRunnable(loadInfo);
			if (thread != null) {
				if (threadPool != null) {
					// Example: priority 0 only logs an error, and the runnable is still submitted
					// with its own priority.
					if (thread_priority >= 1
							&& thread_priority <= 10) {
						thread.setPriority(thread_priority);
					} else {
						LogTools.e(LOG_TAG,
								"[Method:startDownload]  priority out of range..");
					}
					threadPool.submit(thread);
				} else {
					LogTools.e(LOG_TAG,
							"[Method:startDownload] threadPool is destory,you must call startDownload to create threadPool.");
				}
			} else {
				LogTools.e(LOG_TAG,
						"[Method:startDownload] thread is null,Please check IRunnableFactory.....");
			}
		}
	}

	/**
	 * 取消一个下载请求
	 */
	public void cancelDownload() {
		// Before any startDownload, or after a factory returned null, this only logs.
		if (thread != null) {
			LogTools.p(LOG_TAG, "[Method:cancelDownload]  cancel normal download..");
			thread.cancel();
		} else {
			LogTools.e(LOG_TAG, "[Method:cancelDownload] Thread is null...");
		}
	}

	/**
	 * @param context
	 * @param url
	 * @param params
	 * @throws DbException
	 */
	public static void delete(Context context, String url, String params)
			throws DbException {
		// A null context makes this a no-op; otherwise it removes LoadInfo rows only, not
		// DownloadInfo rows.
		if (context != null) {
			DownloadDao.getInstance(context).deleteLoadInfo(url, params);
		}
	}

	/**
	 * Returns the caller-set listener from setDownloadListener, which may be null.
	 */
	@Override
	public IDownloadListener getDowloadListener() {
		return invokerListener;
	}

}
