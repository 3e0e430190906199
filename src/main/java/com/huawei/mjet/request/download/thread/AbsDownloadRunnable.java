package com.huawei.mjet.request.download.thread;

import com.huawei.mjet.request.thread.MPBaseThread;

/** A download worker thread, bound to the downloader that started it. */
public abstract class AbsDownloadRunnable extends MPBaseThread {
    /**
     * Held as Object so that any downloader type can be bound. Callers cast what getBindDownloader
     * returns.
     */
    private Object downloader;

    public void bindDownloader(Object downloader) {
        this.downloader = downloader;
    }

    public Object getBindDownloader() {
        return downloader;
    }

    /** The URL a POST download is sent to; subclasses may rewrite it. */
    protected String getRequestUrl(String url) {
        return url;
    }

    @Override
    public abstract void run();
}
