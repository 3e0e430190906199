/*
 * Holds one download task as a row of the "LoadInfo" table. It stores progress, total size, target
 * path, state and thread settings. DownloadDao finds rows by the urlstring and params columns and
 * filters lists by type. checkKey is marked @Transient, so it lives only on the object and is
 * never written to or read from the table.
 */
package com.huawei.mjet.request.download.model;

import com.huawei.mjet.datastorage.db.annotation.Column;
import com.huawei.mjet.datastorage.db.annotation.Table;
import com.huawei.mjet.datastorage.db.annotation.Transient;

/**
 * @description 下载链接的FileLoadInfo类，对应的数据库表为LoadInfo。
 */
@Table(name = "LoadInfo")
public class LoadInfo extends BaseEntity {

	/**
	 * 文件已经下载部分的大小
	 */
	@Column(column = "completeSize")
	private long completeSize;
	/**
	 * 文件大小
	 */
	@Column(column = "fileSize")
	private long fileSize;
	/**
	 * 文件的客户端映射URL
	 */
	@Column(column = "urlstring")
	private String urlstring;
	/**
	 * URL的参数部分
	 */
	@Column(column = "params")
	private String params;

	/**
	 * 下载状态
	 */
	@Column(column = "downloadStatus")
	private int downloadStatus;

	/**
	 * 文件下载后保存的路径
	 */
	@Column(column = "savePath")
	private String savePath;

	/**
	 * 下载任务类型
	 */
	@Column(column = "type")
	private String type;

	/**
	 * 下载请求的数据类型
	 */
	@Column(column = "requestType")
	private String requestType;
	/**
	 * 断点校验码
	 */
	@Transient
	private String checkKey;

	/**
	 * 文件md5
	 */
	@Column(column = "checkStreamMD5")
	private String checkStreamMD5;

	/**
	 * 是否支持断点下载
	 */
	@Column(column = "isBreakPoints")
	private int isBreakPoints;

	/**
	 * 线程个数
	 */
	@Column(column = "threadCount")
	private int threadCount;

	/**
	 * fileSize and completeSize are separate longs; nothing here keeps completeSize at or below
	 * fileSize.
	 */
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getCompleteSize() {
		return completeSize;
	}

	/**
	 * The argument name differs from the field, but it is stored unchanged as completeSize.
	 */
	public void setCompleteSize(long complete) {
		this.completeSize = complete;
	}

	public String getUrlstring() {
		return urlstring;
	}

	/**
	 * Together with params, this value is the lookup key that DownloadDao uses for find, count and
	 * delete.
	 */
	public void setUrlstring(String urlstring) {
		this.urlstring = urlstring;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Stored as a plain int; no range of status codes is checked here.
	 */
	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getSavePath() {
		return savePath;
	}

	/**
	 * MPFileDownloader compares this path with the SD card root before starting.
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getType() {
		return type;
	}

	/**
	 * An empty or null type makes this row appear only in the unfiltered list from
	 * getAllLoadInfosByType.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	/**
	 * Stored as an int flag rather than a boolean column.
	 */
	public int getIsBreakPoints() {
		return isBreakPoints;
	}

	public void setIsBreakPoints(int isBreakPoints) {
		this.isBreakPoints = isBreakPoints;
	}

	public String getCheckKey() {
		return checkKey;
	}

	public void setCheckKey(String checkKey) {
		this.checkKey = checkKey;
	}

	public String getCheckStreamMD5() {
		return checkStreamMD5;
	}

	public void setCheckStreamMD5(String checkStreamMD5) {
		this.checkStreamMD5 = checkStreamMD5;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	/**
	 * Leaves out checkKey and prints completeSize under the label "complete".
	 */
	@Override
	public String toString() {
		return "LoadInfo [fileSize=" + fileSize + ", complete=" + completeSize
				+ ", urlstring=" + urlstring + ", params=" + params
				+ ", savePath=" + savePath + ", downloadStatus="
				+ downloadStatus + ", type=" + type + ", requestType="
				+ requestType + ", checkStreamMD5=" + checkStreamMD5
				+ ", isBreakPoints=" + isBreakPoints + ", threadCount="
				+ threadCount + "]";
	}

}
