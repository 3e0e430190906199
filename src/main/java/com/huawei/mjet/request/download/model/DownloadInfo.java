/*
 * Stores one row per worker thread of a resumable download, so a single download has as many rows
 * as threads, told apart by threadId and tied together by url and params. The stored columns are
 * the inherited id plus the eight fields below. Each column name equals its field name, so a
 * renamed field keeps its column only if its annotation stays the same.
 */
package com.huawei.mjet.request.download.model;

import com.huawei.mjet.datastorage.db.annotation.Column;
import com.huawei.mjet.datastorage.db.annotation.Table;

/** One thread's byte range of a resumable download and how far it got (table DownloadInfo). */
@Table(name = "DownloadInfo")
public class DownloadInfo extends BaseEntity {
    @Column(column = "threadId")
    private int threadId;

    @Column(column = "startPos")
    private long startPos;

    @Column(column = "endPos")
    private long endPos;

    /**
     * If it counts bytes written from startPos, the next byte to fetch is startPos + completeSize;
     * for example, 1000 + 400 gives byte 1400.
     */
    @Column(column = "completeSize")
    private long completeSize;

    /**
     * Plain ints whose values are set by the download code, not checked here.
     */
    @Column(column = "downloadStatus")
    private int downloadStatus;

    @Column(column = "url")
    private String url;

    @Column(column = "params")
    private String params;

    @Column(column = "errorCode")
    private int errorCode;

    /**
     * Leaves every number at 0 and every string null until the setters fill them in.
     */
    public DownloadInfo() {
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
