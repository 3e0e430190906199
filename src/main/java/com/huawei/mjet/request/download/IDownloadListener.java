package com.huawei.mjet.request.download;

/** Told how a download goes, by its key (its URL). */
public interface IDownloadListener {
    /**
     * key is the URL the download was started with, so a listener shared by downloads can tell
     * them apart.
     */
    void downloadProgress(String key, int percent, long fileSize);

    void downloadSuccess(String key);

    void downloadFailure(String key, int errorCode, String errorMsg);

    void downloadCanceled(String key);
}
