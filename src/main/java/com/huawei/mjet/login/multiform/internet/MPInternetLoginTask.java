/*
 * Async task that posts the internet login request to the proxy's LoginServlet and turns the reply
 * into an MPLoginResult through MPInternetLoginRequestParser.
 */
package com.huawei.mjet.login.multiform.internet;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONObject;

public class MPInternetLoginTask extends BaseAsyncTask<MPLoginResult> {

	public MPInternetLoginTask(Context mContext, IHttpErrorHandler httpHandler,
			Handler uiLooper) {
		super(mContext, null, httpHandler, uiLooper, 0);
		// The URL is built once at construction, so proxy changes made later do not reach this
		// task.
		setRequestUrl(this.reWriteUrl());
		setMessageWhat(1);// login action message
	}

	@Override
	protected MPLoginResult parseRequestResult(MPHttpResult mpHttpResult,
			JSONObject resultJson) {
		
		MPLoginResult loginResult = MPInternetLoginRequestParser.parseLoginRequestResult(getContext(), mpHttpResult, resultJson);
		// Parsing fills in the server data, and this then adds the name and password the task was
		// given, so the result can be used for later logins.
		loginResult.getLoginUserInfo().setUserName(loginName); // save the username and password just entered
		loginResult.getLoginUserInfo().setUserPassword(loginPassword);

		return loginResult;
	}
	
	
	private String reWriteUrl(){
		StringBuilder sbForRequestUrl = new StringBuilder(String.valueOf(ServiceUrl.getProxy(getContext())));
		sbForRequestUrl.append("/m/uniportal/service/LoginServlet?");
		String url = sbForRequestUrl.toString();
		if(!url.startsWith("https")){
			url = url.replace("http", "https");
		}
		return url;
	}


}
