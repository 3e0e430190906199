/*
 * Declares the download service's surface. Setters supply the context, thread counts, error
 * handler, runnable factories and thread pool. Plain downloads are started and cancelled, and
 * resumable ones are started, paused and deleted, all found by URL, optionally with params.
 * Queries return the stored LoadInfo records. The start overloads differ in which of params, type,
 * priority, a known file size and the isEdm flag the caller supplies.
 */
package com.huawei.mjet.request.download;

import android.content.Context;

import com.huawei.mjet.request.download.breakpoints.IBPGetFileSizeRunnableFactory;
import com.huawei.mjet.request.download.breakpoints.IBPRunnableFactory;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.normal.IRunnableFactory;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;

import java.util.List;

/** Plain and resumable (breakpoint) downloads, their records and their threads. */
public interface IDownloadManager {
    void setContext(Context context);

    void setThreadCount(int count);

    void setThreadWorkerCount(int count);

    void setHttpErrorHandler(IHttpErrorHandler errorHandler);

    void setBPRunnableFactory(IBPRunnableFactory factory);

    void setBPGetFileSizeRunnableFactory(IBPGetFileSizeRunnableFactory factory);

    void setRunnableFactory(IRunnableFactory factory);

    void setThreadPool(MPPriorityThreadPool threadPool);

    /**
     * The URL is the key a listener receives for this download. Overloads that also take params
     * let one URL carry several downloads, told apart by the same url and params pair that cancel,
     * pause, delete and getDownloadInfo accept.
     */
    void startDownload(String urlString, String requestType, String savePath, IDownloadListener listener);

    void startDownload(String urlString, String params, String requestType, String savePath, IDownloadListener listener);

    void startDownload(String urlString, String params, String requestType, String savePath, int priority,
            IDownloadListener listener);

    void startDownload(String urlString, String params, String requestType, String savePath, String type,
            IDownloadListener listener);

    void startDownload(String urlString, String params, String requestType, String savePath, String type, int priority,
            IDownloadListener listener);

    void cancelDownload(String urlString);

    void cancelDownload(String urlString, String params);

    void startBPDownload(String urlString, String params, String requestType, String savePath, IDownloadListener listener);

    void startBPDownload(String urlString, String params, String requestType, String savePath, int priority,
            IDownloadListener listener, boolean isEdm);

    /**
     * The caller supplies the file size here; overloads without fileSize leave the size unknown
     * when the download starts.
     */
    void startBPDownload(String urlString, String params, String requestType, long fileSize, String savePath,
            IDownloadListener listener);

    void startBPDownload(String urlString, String params, String requestType, long fileSize, String savePath,
            int priority, IDownloadListener listener, boolean isEdm);

    void startBPDownload(String urlString, String params, String requestType, long fileSize, String savePath,
            String type, IDownloadListener listener);

    void startBPDownload(String urlString, String params, String requestType, long fileSize, String savePath,
            String type, int priority, IDownloadListener listener, boolean isEdm);

    void pauseBPDownload(String downloadUrl);

    void pauseBPDownload(String downloadUrl, String params);

    /**
     * Returns a boolean, unlike cancel and pause, so the caller learns whether the delete took
     * place.
     */
    boolean deleteDownload(String urlString);

    boolean deleteDownload(String urlString, String params);

    void pauseAllDownload();

    void exitDownload();

    /**
     * Filters by the type string that the typed start overloads take.
     */
    List<LoadInfo> getDownloadListByType(String type);

    /**
     * Found by URL plus params, the same pair used to start, pause, cancel and delete.
     */
    LoadInfo getDownloadInfo(String urlString, String params);
}
