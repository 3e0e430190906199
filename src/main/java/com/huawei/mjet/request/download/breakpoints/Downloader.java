package com.huawei.mjet.request.download.breakpoints;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.download.MPDownloadManager;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.IGetDownloadListener;
import com.huawei.mjet.request.download.breakpoints.receiver.FileSizeReceiver;
import com.huawei.mjet.request.download.breakpoints.thread.BPDownloadRunnable;
import com.huawei.mjet.request.download.breakpoints.thread.GetFileSizeRunnable;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.download.utils.StringUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * file download manager  <br>
 * 
 */
public class Downloader implements IGetDownloadListener {
	private final String LOG_TAG = this.getClass().getSimpleName();

	private Context mContext;

	private IDownloadListener invokerListener; // business listener

	private IDownloadListener managerLisner; // downloadManager listener

	private IBPRunnableFactory BPRunnableFactory;

	private IBPGetFileSizeRunnableFactory getFileSizeRunnableFactory;

	private int threadcount; // thread count

	private DownloadDao dao;

	private IHttpErrorHandler errorInterface;

	private int thread_priority = 5; // get thread priority,default is 5.

	private boolean isSkipMd5Checking = false; // if skip the md5 checking

	private ConcurrentHashMap<String, AbsDownloadRunnable> downloadThreadMap = new ConcurrentHashMap<String, AbsDownloadRunnable>();

	private MPPriorityThreadPool threadPool;

	public Downloader(Context context, int threadcount,
			MPPriorityThreadPool threadPool, IHttpErrorHandler errorInterface) {
		this.mContext = context;
		// only allow 1~3 thread.
		if (threadcount <= 0) {
			this.threadcount = 1;
		} else if (threadcount > 3) {
			this.threadcount = 3;
		} else {
			this.threadcount = threadcount;
		}

		dao = DownloadDao.getInstance(context);
		this.errorInterface = errorInterface;
		this.threadPool = threadPool;
	}

	public void setDownloadListener(IDownloadListener invokerListener) {
		this.invokerListener = invokerListener;
	}

	public void setManagerListener(IDownloadListener mobileMangerLisner) {
		this.managerLisner = mobileMangerLisner;
	}

	/**
	 * set you custom BP download runnable.
	 * 
	 * @param factory
	 */
	public void setBPRunnableFactory(IBPRunnableFactory factory) {
		this.BPRunnableFactory = factory;
	}

	public void setBPGetFileSizeRunnableFactory(
			IBPGetFileSizeRunnableFactory getFileSizeRunnableFactory) {
		this.getFileSizeRunnableFactory = getFileSizeRunnableFactory;
	}

	/**
	 * set download priority<br>
	 * 
	 * <p>
	 * thread priority value range from 1 to 10, defaults value 5.
	 * </p>
	 * 
	 * @param priority
	 *            from 1 to 10
	 */
	public void setPriority(int priority) {
		this.thread_priority = priority;
	}

	/**
	 * set if skip the md5 checking<br>
	 * 
	 * @param isSkipMd5Checking
	 */
	public void setSkipMd5Checking(boolean isSkipMd5Checking) {
		this.isSkipMd5Checking = isSkipMd5Checking;
	}

	/**
	 * get file download thread for one block <br>
	 * 
	 * @param loadInfo
	 * @param downloadInfo
	 *            block download thread range
	 */
	private AbsDownloadRunnable getDownloadRunnable(LoadInfo loadInfo,
			DownloadInfo downloadInfo) {
		AbsDownloadRunnable downloadRunnable;
		if (BPRunnableFactory == null) {
			downloadRunnable = new BPDownloadRunnable(mContext, downloadInfo,
					loadInfo, managerLisner, errorInterface);
		} else {
			downloadRunnable = BPRunnableFactory.createBPDownloadRunnable(
					mContext, downloadInfo, loadInfo, managerLisner,
					errorInterface);
		}
		// Binding lets the runnable reach this downloader, for example to get the business
		// listener.
		downloadRunnable.bindDownloader(this);
		return downloadRunnable;
	}

	/**
	 * read the download record of the file from database<br>
	 * 
	 * @param loadInfo
	 * @return the record, or null if there is none
	 */
	protected LoadInfo getLoadInfoFromDatabase(LoadInfo loadInfo) {
		LogTools.p(LOG_TAG, "[Method:getUploadState]");
		if (dao == null) {
			// error with database
			return null;
		}
		try {
			LoadInfo infos = dao.getLoadInfo(loadInfo.getUrlstring(),
					loadInfo.getParams());
			if (infos != null) {
				return infos;
			}

		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * start download file<br>
	 * 
	 * @param loadInfo
	 */
	public void startDownload(final LoadInfo loadInfo) {
		if (loadInfo == null) {
			// error:param is error
			LogTools.e(LOG_TAG,
					"[Method:startDownload]  loadInfo is null..");
			return;
		}
		final LoadInfo dbLoadInfo = getLoadInfoFromDatabase(loadInfo);
		if (dbLoadInfo != null) {
			// set save path to db path
			if (!loadInfo.getSavePath().equals(dbLoadInfo.getSavePath())) {
				dbLoadInfo.setSavePath(loadInfo.getSavePath());
			}
		}
		LogTools.p(LOG_TAG,
				"[Method:startDownload] get init savePath:"
						+ loadInfo.getSavePath());
		// The requested thread count is overwritten with the clamped value held here.
		loadInfo.setThreadCount(this.threadcount);

		// skip checking the size and md5
		if (this.threadcount == 1 && isSkipMd5Checking) {
			this.startDownloadWithoutCheck(loadInfo, dbLoadInfo);
		} else {
			this.startGetFileSize(loadInfo, new FileSizeReceiver.FileSizeGetListener() {

				@Override
				public void succeedGetFileSize(long fileSize, String checkMd5) {
					// A size of zero or less is reported to the listener as a failure.
					if (fileSize > 0) {
						loadInfo.setFileSize(fileSize);
						loadInfo.setCheckStreamMD5(checkMd5);
						startDownloadWithCheck(loadInfo, dbLoadInfo);
					} else {
						failedDownload(loadInfo,
								MPErrorMsgEnum.FAILED_GET_FILE_SIZE.code,
								MPErrorMsgEnum.getErrorMsg(mContext,
										MPErrorMsgEnum.FAILED_GET_FILE_SIZE));
					}
				}

				@Override
				public void failedGetFileSize(int errorCode, String errorMsg) {
					failedDownload(loadInfo, errorCode, errorMsg);
				}

			});
		}

	}

	/**
	 * check download environment without size and md5
	 * 
	 * @param loadinfo
	 * @param downloadinfo
	 */
	private void startDownloadWithoutCheck(LoadInfo loadinfo,
			LoadInfo downloadinfo) {
		// check the environment
		if (!isSpaceAvaliable(loadinfo.getSavePath())) {
			// error: save path is unvaliable
			LogTools.e(LOG_TAG,
					"[Method:startDownloadWithoutCheck] savepath is unvaliable..");
			failedDownload(loadinfo, MPErrorMsgEnum.SDCARD_NOT_AVALIABLE.code,
					MPErrorMsgEnum.getErrorMsg(mContext,
							MPErrorMsgEnum.SDCARD_NOT_AVALIABLE));
		} else {
			// download
			try {
				LogTools.p(LOG_TAG,
						"[Method:startDownloadWithoutCheck]  ");

				// modify file size to 100MB
				long fileSize = 100 * 1024 * 1024;
				loadinfo.setFileSize(fileSize);

				chooseDownload(loadinfo, downloadinfo);

			} catch (DbException e) {
				LogTools.e(LOG_TAG, e.getMessage(), e);
				failedDownload(loadinfo,
						MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code,
						MPErrorMsgEnum.getErrorMsg(mContext,
								MPErrorMsgEnum.FAILED_LOCAL_DATABASE));
			} catch (NullPointerException e) {
				LogTools.e(LOG_TAG, e.getMessage(), e);
				failedDownload(loadinfo, MPErrorMsgEnum.UNKNOW_EXCEPTION.code,
						MPErrorMsgEnum.getErrorMsg(mContext,
								MPErrorMsgEnum.UNKNOW_EXCEPTION));
			}

		}
	}

	private void startDownloadWithCheck(LoadInfo loadinfo,
			LoadInfo downloadinfo) {
		LogTools.p(LOG_TAG,
				"[Method:startDownloadWithCheck]  start");
		long needSpaceSize = loadinfo.getFileSize();
		if (downloadinfo != null) {
			// Only the bytes not yet downloaded count against free space when a record exists.
			needSpaceSize -= downloadinfo.getCompleteSize();
			downloadinfo.setSavePath(loadinfo.getSavePath());
		}

		LogTools.i(LOG_TAG,
				"[Method:startDownloadWithCheck]  needSpaceSize:"
						+ needSpaceSize);

		try {
			if (loadinfo.getFileSize() <= 0) {
				// error: failed to get file size
				LogTools.e(LOG_TAG,
						"[Method:startDownloadWithCheck]  Failed to get file size...");
				failedDownload(loadinfo,
						MPErrorMsgEnum.FAILED_GET_FILE_SIZE.code,
						MPErrorMsgEnum.getErrorMsg(mContext,
								MPErrorMsgEnum.FAILED_GET_FILE_SIZE));
			} else if (!isSpaceAvaliable(loadinfo.getSavePath())) {
				// error: save path is unvaliable
				LogTools.e(LOG_TAG,
						"[Method:startDownloadWithCheck] savepath is unvaliable..");
				failedDownload(loadinfo,
						MPErrorMsgEnum.SDCARD_NOT_AVALIABLE.code,
						MPErrorMsgEnum.getErrorMsg(mContext,
								MPErrorMsgEnum.SDCARD_NOT_AVALIABLE));
			} else if (needSpaceSize > getUsableSpace(loadinfo.getSavePath())) {
				// check if it is enough to save in the sd card
				LogTools.e(LOG_TAG,
						"[Method:startDownloadWithCheck]  The usable space is not enough..");
				failedDownload(loadinfo,
						MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH.code,
						MPErrorMsgEnum.getErrorMsg(mContext,
								MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH));
			} else if (downloadinfo != null
					&& downloadinfo.getFileSize() != loadinfo.getFileSize()) {
				// database file size is not equal to server file size
				// means the file is updated
				LogTools.e(LOG_TAG,
						"[Method:startDownloadWithCheck] database filseSize:"
								+ downloadinfo.getFileSize()
								+ ",server fileSize:" + loadinfo.getFileSize());
				// delete and restart download
				downloadinfo.setFileSize(loadinfo.getFileSize());
				downloadinfo.setCheckStreamMD5(loadinfo.getCheckStreamMD5());
				restartDownload(downloadinfo, new File(loadinfo.getSavePath()));
			} else {
				chooseDownload(loadinfo, downloadinfo);
			}

		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
			failedDownload(loadinfo, MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code,
					MPErrorMsgEnum.getErrorMsg(mContext,
							MPErrorMsgEnum.FAILED_LOCAL_DATABASE));
		} catch (NullPointerException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
			failedDownload(loadinfo, MPErrorMsgEnum.UNKNOW_EXCEPTION.code,
					MPErrorMsgEnum.getErrorMsg(mContext,
							MPErrorMsgEnum.UNKNOW_EXCEPTION));
		}
	}

	/**
	 * choose how to download<br>
	 * 
	 * @param loadinfo
	 * @param downloadinfo
	 * @throws DbException
	 * @throws NullPointerException
	 */
	private void chooseDownload(LoadInfo loadinfo, LoadInfo downloadinfo)
			throws DbException, NullPointerException {
		if (downloadinfo == null) {
			// no database record, means the file was not downloaded before
			downloadNewFile(loadinfo);
		} else {
			// nead resume download.
			resumeOrRestartDownload(downloadinfo, loadinfo);
		}
	}

	private void resumeOrRestartDownload(LoadInfo downloadinfo,
			LoadInfo loadinfo) throws DbException, NullPointerException {
		// database read file information or file downloaded has not completed
		File saveFile = new File(downloadinfo.getSavePath());
		List<DownloadInfo> infos = dao.getInfos(downloadinfo.getUrlstring(),
				downloadinfo.getParams());
		// check if the service support for breadpoint DownloadFile download
		if (downloadinfo.getIsBreakPoints() != 0) {
			// error: This service is not support breadponit download
			LogTools.e(LOG_TAG,
					"[Method:resumeOrRestartDownload]  This service is not support breadponit download...");
			failedDownload(downloadinfo,
					MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT.code,
					MPErrorMsgEnum.getErrorMsg(mContext,
							MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT));
		} else {
			// download file with breakpoint.

			// check whether need to restart download
			if (checkRestartDownload(downloadinfo, loadinfo, infos)) {
				// delete and restart download
				downloadinfo.setFileSize(loadinfo.getFileSize());
				downloadinfo.setCheckStreamMD5(loadinfo.getCheckStreamMD5());
				restartDownload(downloadinfo, saveFile);

			} else {
				// check if file download success last time
				if (downloadinfo.getDownloadStatus() == MPDownloadManager.SUCCESS) {
					// means finished download last time, do not need download
					// new thread.
					successDownload(downloadinfo);
				} else {
					// resume download
					resumeDownload(downloadinfo, infos);
				}

			}
		}
	}

	/**
	 * check if need to restart download<br>
	 * 
	 * @param downloadinfo
	 * @param loadinfo
	 * @param infos
	 * @return
	 */
	private boolean checkRestartDownload(LoadInfo downloadinfo,
			LoadInfo loadinfo, List<DownloadInfo> infos) {
		File saveFile = new File(downloadinfo.getSavePath());
		// check if the file is exist.
		if (!saveFile.exists() || !saveFile.isFile()) {
			// the mean file is delete, so restart download
			LogTools.e(LOG_TAG,
					"[Method:checkRestartDownload]  file is not exit.."
							+ saveFile.getAbsolutePath());

			return true;
		} else if (!checkMd5(downloadinfo.getCheckStreamMD5(),
				loadinfo.getCheckStreamMD5())) {
			// the mean file is update, so restart download
			LogTools.e(LOG_TAG,
					"[Method:checkRestartDownload]  database md5:"
							+ downloadinfo.getCheckStreamMD5()
							+ ",server md5:" + loadinfo.getCheckStreamMD5());
			return true;
		} else if (downloadinfo.getDownloadStatus() == MPDownloadManager.FAILURE
				&& isNeedRestartDownload(infos)) {
			// the mean file is download failed with this record, so restart
			// download
			LogTools.e(LOG_TAG,
					"[Method:checkRestartDownload]  Failed to download with SERVER_EXCEPTION,then restart download...");
			return true;
		} else if (downloadinfo.getDownloadStatus() == MPDownloadManager.SUCCESS
				&& TextUtils.isEmpty(loadinfo.getCheckStreamMD5())) {
			// the mean file download successful with this record and server do
			// not support checkstream md5, so restart
			// download
			LogTools.p(LOG_TAG,
					"[Method:checkRestartDownload]  Success to download last time,then restart download...");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * restart download<br>
	 * 
	 * @param downloadinfo
	 * @param saveFile
	 * @throws DbException
	 * @throws NullPointerException
	 */
	private void restartDownload(LoadInfo downloadinfo, File saveFile)
			throws DbException, NullPointerException {
		if (downloadinfo == null) {
			throw new NullPointerException("loadInfo is null.");
		}

		// delete and restart download
		delete(mContext, downloadinfo.getUrlstring(),
				downloadinfo.getParams());
		if (!saveFile.exists() || !saveFile.isFile()) {
			downloadNewFile(downloadinfo);
		} else {
			if (saveFile.delete()) {
				downloadNewFile(downloadinfo);
			} else {
				// error: can not delete file
				LogTools.e(LOG_TAG,
						"[Method:resumeOrRestartDownload]  Failed to delete file..");
				failedDownload(downloadinfo, MPErrorMsgEnum.SYSTEM_ERROR.code,
						"Failed to delete file...");
			}
		}
	}

	private boolean isNeedRestartDownload(List<DownloadInfo> infos) {
		if (infos != null) {
			for (DownloadInfo info : infos) {
				if (info.getErrorCode() == MPErrorMsgEnum.SERVER_EXCEPTION.code) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * compare two md5 string, passes when the server md5 is not provided <br>
	 * 
	 * @param md5 
	 *            <br>
	 * @param md5fromserver 
	 *            <br>
	 * @return boolean 
	 *         <br>
	 */
	private boolean checkMd5(String md5, String md5fromserver) {
		// server do not support md5 checking,maybe.
		if (TextUtils.isEmpty(md5fromserver)) {
			return true;
		} else if (md5fromserver.equals(md5)) {
			return true;
		}

		return false;
	}

	/**
	 * get file size <br>
	 * 
	 * @param loadinfo <br>
	 * @param fileSizeGetListener <br>
	 */
	private void startGetFileSize(final LoadInfo loadinfo,
			final FileSizeReceiver.FileSizeGetListener fileSizeGetListener) {
		LogTools.p(LOG_TAG,
				"[Method:startGetFileSize]  start get fileSize.....");
		AbsDownloadRunnable thread = getFileSizeRunnable(loadinfo,fileSizeGetListener);
		// keep it so that pause can cancel it
		downloadThreadMap.put("getFileSize", thread);
		thread.start();
	}

	/**
	 * get file size runnable<br>
	 * 
	 * @param loadInfo
	 * @param fileSizeGetListener
	 * @return
	 */
	private AbsDownloadRunnable getFileSizeRunnable(LoadInfo loadInfo,
			FileSizeReceiver.FileSizeGetListener fileSizeGetListener) {
		AbsDownloadRunnable downloadRunnable;
		if (getFileSizeRunnableFactory == null) {
			downloadRunnable = new GetFileSizeRunnable(mContext, loadInfo,
					fileSizeGetListener, errorInterface);
		} else {
			downloadRunnable = getFileSizeRunnableFactory
					.createGetFileSizeRunnable(mContext, loadInfo,
							fileSizeGetListener, errorInterface);
		}
		return downloadRunnable;
	}

	private void downloadNewFile(LoadInfo loadInfo) throws DbException {
		// calculate the equal part of the range for each thread
		long range = loadInfo.getFileSize() / threadcount;
		List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
		for (int i = 0; i < threadcount; i++) {
			DownloadInfo downloadInfo = new DownloadInfo();
			String uuid = UUID.randomUUID().toString();
			downloadInfo.setId(uuid);
			downloadInfo.setThreadId(i);
			downloadInfo.setStartPos(range * i);
			if (i == threadcount - 1) {
				downloadInfo.setEndPos(loadInfo.getFileSize() - 1);
			} else {
				downloadInfo.setEndPos(range * (i + 1) - 1);
			}
			downloadInfo.setCompleteSize(0);
			downloadInfo.setDownloadStatus(MPDownloadManager.INIT);
			downloadInfo.setUrl(loadInfo.getUrlstring());
			downloadInfo.setParams(loadInfo.getParams());
			downloadInfos.add(downloadInfo);
			LogTools.p(LOG_TAG,
					"[Method:downloadNewFile]  startPos:"
							+ downloadInfo.getStartPos() + ",endPos:"
							+ downloadInfo.getEndPos() + ",fileSize:"
							+ loadInfo.getFileSize());
		}
		// All block records are saved before the file record, and both are saved before any thread
		// is submitted.
		dao.saveInfos(downloadInfos);
		loadInfo.setDownloadStatus(MPDownloadManager.INIT);
		loadInfo.setCompleteSize(0);
		String uuid = UUID.randomUUID().toString();
		loadInfo.setId(uuid);
		// New downloads are always stored as resumable (0), with the thread count of this
		// downloader.
		loadInfo.setIsBreakPoints(0);
		loadInfo.setThreadCount(threadcount);
		dao.saveLoadInfo(loadInfo);
		download(downloadInfos, loadInfo);
	}

	// resume download from the records in database
	private void resumeDownload(LoadInfo loadInfo, List<DownloadInfo> downloadInfos)
			throws DbException, NullPointerException {
		if (loadInfo == null || downloadInfos == null || downloadInfos.size() < 1) {
			LogTools.e(LOG_TAG,
					"[Method:resumeDownload]  The record in database is error.....NUllPointerException.");
			// An incomplete record is reported as a system error and nothing is downloaded.
			failedDownload(loadInfo, MPErrorMsgEnum.SYSTEM_ERROR.code,
					MPErrorMsgEnum.getErrorMsg(mContext,
							MPErrorMsgEnum.SYSTEM_ERROR));
			return;
		}

		// calculate the value of the total length of the thread already
		// downloaded data
		long completeSize = 0;
		for (DownloadInfo downloadInfo : downloadInfos) {
			long oldStartPos = downloadInfo.getStartPos();
			// The start position moves past the bytes already written, so a block resumes where it
			// stopped. Example: a block at 300-599 with 100 bytes complete restarts at 400.
			downloadInfo.setStartPos(oldStartPos
					+ downloadInfo.getCompleteSize());
			LogTools.p(LOG_TAG,
					"[Method:resumeDownload]  original startPos:"
							+ oldStartPos + ",currStartPos:"
							+ downloadInfo.getStartPos() + ",endPos:"
							+ downloadInfo.getEndPos() + ",completeSize:"
							+ downloadInfo.getCompleteSize());
			completeSize += downloadInfo.getCompleteSize();
		}

		// check if the complete size is same with the database
		if (loadInfo.getCompleteSize() != completeSize) {
			// change to the sumer value 
			LogTools.p(LOG_TAG,
					"[Method:resumeDownload]  loadInfo's complete size is not correct:"
							+ loadInfo.getCompleteSize() + ","
							+ completeSize);
			loadInfo.setCompleteSize(completeSize);
		}

		LogTools.p(LOG_TAG,
				"[Method:resumeDownload]  fileSize:" + loadInfo.getFileSize());

		if (loadInfo.getCompleteSize() < loadInfo.getFileSize()) {
			download(downloadInfos, loadInfo);
		} else if (loadInfo.getCompleteSize() == loadInfo.getFileSize()) {
			// mark that they have completed download
			for (DownloadInfo downloadInfo : downloadInfos) {
				reviseDownloadInfoStatus(downloadInfo);
			}
			reviseLoadInfoStatus(loadInfo);
			successDownload(loadInfo);
		} else {
			// error: completeSize is more than need download, then restart
			LogTools.e(LOG_TAG,
					"[Method:resumeDownload] completeSize is more than need,restart download..");
			restartDownload(loadInfo, new File(loadInfo.getSavePath()));
		}
	}

	private void reviseDownloadInfoStatus(DownloadInfo downloadInfo)
			throws DbException {
		dao.updateDownloadInfo(downloadInfo, downloadInfo.getCompleteSize(),
				2, 0);
	}

	private void reviseLoadInfoStatus(LoadInfo loadInfo) throws DbException {
		loadInfo.setDownloadStatus(MPDownloadManager.SUCCESS);
		dao.updateLoadInfo(loadInfo);

	}

	/**
	 * 執行下載 <br>
	 * 
	 * @param downloadInfos <br>
	 * @param loadInfo <br>
	 */
	private void download(List<DownloadInfo> downloadInfos, LoadInfo loadInfo)
			throws DbException {
		if (downloadInfos != null) {
			for (DownloadInfo downloadInfo : downloadInfos) {
				// A block whose start has passed its (inclusive) end gets no runnable and is only
				// marked finished in the database.
				if (downloadInfo.getStartPos() <= downloadInfo.getEndPos()) {

					AbsDownloadRunnable thread = this.getDownloadRunnable(
							loadInfo, downloadInfo);

					// create and start download thread.
					if (thread != null && threadPool != null) {
						// A priority outside 1 to 10 is ignored and the runnable keeps its own
						// priority.
						if (thread_priority >= 1 && thread_priority <= 10) {
							thread.setPriority(thread_priority);
						} else {
							LogTools.e(LOG_TAG,
									"[Method:download]  priority out of range,ignore...");
						}
						// Runnables are keyed by thread id, so a later download with the same ids
						// replaces earlier entries in the map.
						downloadThreadMap.put(
								downloadInfo.getThreadId() + "", thread);
						threadPool.submit(thread);
					} else {
						LogTools.e(LOG_TAG,
								"[Method:startDownload] thread or threadPool is null,Please check...thread:"
										+ thread);
						failedDownload(
								loadInfo,
								MPErrorMsgEnum.SYSTEM_ERROR.code,
								MPErrorMsgEnum.getErrorMsg(mContext,
										MPErrorMsgEnum.SYSTEM_ERROR));
					}
				} else {
					// the block have download finished by other tasks last
					// time.
					LogTools.p(
							LOG_TAG,
							"[Method:download]  this block is finish to download..."
									+ downloadInfo.getStartPos() + ":"
									+ downloadInfo.getEndPos());
					reviseDownloadInfoStatus(downloadInfo);
				}
			}
		}
	}

	/**
	 * tell download thread download file failed <br>
	 * 
	 * @param loadInfo
	 *            <br>
	 */
	private void failedDownload(LoadInfo loadInfo, int errorcode, String message) {
		if (managerLisner != null) {
			// Failures are reported only to the manager listener; with none set they are dropped.
			managerLisner.downloadFailure(getNotifyKey(loadInfo), errorcode,
					message);
		}
	}

	/**
	 * tell download thread to download file success <br>
	 * 
	 * @param loadInfo
	 *            <br>
	 */
	private void successDownload(LoadInfo loadInfo) {
		if (managerLisner != null) {
			managerLisner.downloadSuccess(getNotifyKey(loadInfo));
		}
	}

	protected String getNotifyKey(LoadInfo loadInfo) {
		if (loadInfo != null) {
			return StringUtils.getUrlWithParams(loadInfo.getUrlstring(),
					loadInfo.getParams());
		}

		// A null loadInfo gives an empty key to the listener.
		return "";
	}

	/**
	 * 删除數据庫中的文件下載記錄 <br>
	 */
	public static void delete(Context mContext, String urlstr, String params)
			throws DbException {
		// With a null context nothing is deleted and no error is raised.
		if (mContext != null) {
			DownloadDao.getInstance(mContext)
					.deleteDownloadInfo(urlstr, params);
			DownloadDao.getInstance(mContext).deleteLoadInfo(urlstr, params);
			LogTools.d("Downloader",
					"[Method:delete] delete info from database,urlstr:"
							+ urlstr + ",params:" + params);
		}
	}

	/**
	 * pause download task<br>
	 * 
	 */
	public void pause() {
		// Every stored runnable is cancelled, including the size request, and the map is then
		// emptied, so a second pause does nothing.
		for (Map.Entry<String, AbsDownloadRunnable> entry : downloadThreadMap
				.entrySet()) { // cancel all runnables
			AbsDownloadRunnable runnable = entry.getValue();
			runnable.cancel();
			LogTools.p(LOG_TAG,
					"[Method:pause]  puase：" + runnable.getState());
		}

		downloadThreadMap.clear();

	}

	/**
	 * check if the space is availabe<br>
	 * 
	 * @param savePath
	 * @return
	 */
	private boolean isSpaceAvaliable(String savePath) {
		// Only paths on the SD card (when it is mounted) or inside the app data directory are
		// accepted; any other path fails.
		if (savePath.startsWith(FileUtils.getSDCardPath())) {
			if (FileUtils.isSDCardAvailable()) {
				return true;
			} else {
				return false;
			}
		} else if (savePath.startsWith(mContext.getApplicationInfo().dataDir)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get space usable<br>
	 * 
	 * @param savePath
	 * @return
	 */
	private long getUsableSpace(String savePath) {
		if (isSpaceAvaliable(savePath)) {
			return FileUtils.getFreeBytes(savePath);
		} else {
			// An unavailable path reports zero usable space.
			return 0;
		}
	}

	@Override
	public IDownloadListener getDowloadListener() {
		return invokerListener;
	}

}
