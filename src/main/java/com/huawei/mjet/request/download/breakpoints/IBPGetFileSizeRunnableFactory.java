package com.huawei.mjet.request.download.breakpoints;

import android.content.Context;

import com.huawei.mjet.request.download.breakpoints.receiver.FileSizeReceiver;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * interface provide to customize the get file size runnable class<br>
 *
 */
public interface IBPGetFileSizeRunnableFactory {
	/**
	 * create your runnable to get file size<br>
	 * It will be executed in runnable thread, so will the method it called.
	 * 
	 * @param context
	 * @param loadinfo
	 * @param listener
	 * @param errorInterface
	 * @return
	 */
	public AbsDownloadRunnable createGetFileSizeRunnable(Context context,
			LoadInfo loadinfo, FileSizeReceiver.FileSizeGetListener listener,
			IHttpErrorHandler errorInterface);
}
