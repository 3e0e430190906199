/*
 * Runs one HTTP request on the background thread of an AsyncTask, forwarding the first execute
 * argument as the request body and reporting coarse progress. doInBackground asks the request
 * interface built by MPAsyncTask to perform the call with the stored URL, error handler and
 * request type. Parsing and delivery happen afterwards in MPAsyncTask.onPostExecute through the
 * subclass's parseRequestResult.
 */
package com.huawei.mjet.request.async;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

public abstract class BaseAsyncTask<Result> extends MPAsyncTask<Object, Result>
{

	public static final String TAG =BaseAsyncTask.class.getSimpleName();
	/**
	 * Login name and password are only stored and read back through the getters and setters below;
	 * nothing in this class sends them.
	 */
	protected String loginName = "";

	protected String loginPassword = "";
	
	public BaseAsyncTask(Context context, String url,
			IHttpErrorHandler httpErrorHandler, Handler handler,
			int requestType) {
		super(context, url, httpErrorHandler, handler, requestType);
	}

	public void setUserName(String loginName) {
		this.loginName = loginName;
	}

	public void setUserPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}
	
	public String getUserName(){
		return loginName;
	}
	
	public String getUserPassword(){
		return loginPassword;
	}
	
	@Override
	protected MPHttpResult doInBackground(Object... requestParams){

        LogTools.p(TAG, "[Method: doInBackground]  start request.");
        // A task cancelled before its work starts returns null at once, so no request is made.
        if (isCancelled()) {
            return null;
        }
		
		// Progress goes to 30 before and 60 after the request, only for the horizontal style;
		// onProgressUpdate forwards these values to the dialog.
		if (isShowProgressDialog() && getProgressStyle() == IRequestProgressDilaog.PROGRESSDIALOG_STYLE_HORIZONAL) {
			publishProgress(30);
		}
		
		// Only the first argument is used; no arguments, or a null first argument, leave params
		// null.
		Object params = null;
		if (requestParams != null && requestParams.length > 0) {
			params = requestParams[0];
		}
		
		MPHttpResult httpResult;
		
		if(params == null){
			httpResult = getRequestInterface().executeRequest(getRequestUrl(), getHttpErrorHandler(), getRequestType(), null);
		}else{
			httpResult = getRequestInterface().executeRequest(getRequestUrl(), getHttpErrorHandler(), getRequestType(), params);
		}
		
		if (isShowProgressDialog() && getProgressStyle() == IRequestProgressDilaog.PROGRESSDIALOG_STYLE_HORIZONAL) {
			publishProgress(60);
		}
		
		return httpResult;
	}
	
	
}
