package com.huawei.mjet.request.download.breakpoints;

import android.content.Context;

import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * interface to customize the BPRunnable class<br>
 *
 */
public interface IBPRunnableFactory {
	/**
	 * create your Runnable to download<br>
	 * It will be executed in runnable thread, so will the method it called.
	 * 
	 * @param context
	 * @param downloadinfo
	 * @param loadinfo
	 * @param listener
	 * @param errorInterface
	 * @return
	 */
	public AbsDownloadRunnable createBPDownloadRunnable(Context context,
			DownloadInfo downloadinfo, LoadInfo loadinfo,
			IDownloadListener listener, IHttpErrorHandler errorInterface);
}
