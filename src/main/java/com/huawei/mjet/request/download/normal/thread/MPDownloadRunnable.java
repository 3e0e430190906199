/*
 * Runs one download: run checks the LoadInfo, builds an HTTP client, picks a POST or GET method
 * from the request type, and builds a file receiver bound back to this runnable before the client
 * executes the method into it. The two protected factory methods can be overridden to change the
 * method or the receiver while run keeps the same order of steps.
 */
package com.huawei.mjet.request.download.normal.thread;

import android.content.Context;

import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.client.MPHttpClient;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.normal.receiver.FileDownloadReceiver;
import com.huawei.mjet.request.download.receiver.AbsDownloadReceiver;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPGetMethod;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.method.MPPostMethod;
import com.huawei.mjet.utility.LogTools;

public class MPDownloadRunnable extends AbsDownloadRunnable {

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();

	private LoadInfo loadInfo;
	protected IHttpErrorHandler errorInterface;
	protected Context mContext;
	protected IDownloadListener mDownloadListener;

	public MPDownloadRunnable(Context context, LoadInfo loadInfo, IDownloadListener downloadListener, IHttpErrorHandler errorHandler) {
		this.mContext = context;
		this.loadInfo = loadInfo;
		this.mDownloadListener = downloadListener;
		this.errorInterface = errorHandler;
	}

	@Override
	public void run() {
		// Without a LoadInfo there is nothing to request, so the run ends after logging and no
		// client, receiver or listener call is made.
		if (loadInfo == null) {
			LogTools.e("[MPDownloadRunnable] loadInfo is null....");
			return;
		}
		MPHttpClient client = new DefaultHttpClient(mContext);
		MPHttpMethod method = getHttpMethod(loadInfo);
		AbsDownloadReceiver receiver = getDownloadReceiver(loadInfo);
		// Binding comes before execution so the receiver can already reach this runnable through
		// getBindRunable while it handles the response.
		receiver.bindRunnable(this);
		client.executeHttpMethod(method, receiver);
	}

	protected MPHttpMethod getHttpMethod(LoadInfo loadInfo) {
		MPHttpMethod method;
		// Only a request type equal to POST, ignoring case, takes this branch; any other value
		// goes to GET. Only the POST URL passes through getRequestUrl, while the GET URL is used
		// as stored.
		if (loadInfo.getRequestType().equalsIgnoreCase("POST")) {
			String postRequestUrl = getRequestUrl(loadInfo.getUrlstring());
			LogTools.i(TAG, "[Method:getHttpMethod] requestUrl:" + postRequestUrl);
			method = new MPPostMethod(mContext, postRequestUrl, loadInfo.getParams());
		} else {
			method = new MPGetMethod(mContext, loadInfo.getUrlstring(), loadInfo.getParams());
		}
		return method;

	}

	protected AbsDownloadReceiver getDownloadReceiver(LoadInfo loadInfo) {

		// The receiver carries the listener and error handler, so download progress and errors are
		// reported from the response side, not from run.
		AbsDownloadReceiver receiver = new FileDownloadReceiver(mContext, loadInfo, mDownloadListener, errorInterface);
		return receiver;

	}
}
