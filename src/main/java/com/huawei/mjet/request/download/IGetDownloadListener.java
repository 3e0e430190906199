package com.huawei.mjet.request.download;

/** Something that hands out the listener of its download. */
public interface IGetDownloadListener {
    /**
     * Lets a caller reach the listener its download reports to.
     */
    IDownloadListener getDowloadListener();
}
