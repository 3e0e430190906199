/*
 * Lets callers supply their own download runnable instead of the default MPDownloadRunnable.
 */
package com.huawei.mjet.request.download.normal;

import android.content.Context;

import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * @description 创建自定义的下载线程的工厂接口
 */
public interface IRunnableFactory {

	/**
	 * MPFileDownloader passes its manager listener here; returning null makes startDownload log an
	 * error and submit nothing.
	 */
	public AbsDownloadRunnable createDownloadRunnable(Context context,
			LoadInfo loadInfo, IDownloadListener downloadListener,IHttpErrorHandler errorListener);

}
