/*
 * Sends a string body to a URL as an HTTP POST or PUT on an AsyncTask background thread with
 * Apache HttpClient, adding UrlUtil.TOKEN as a "token" header. Each request gets a fresh client
 * with 60-second connection-manager, connect and read timeouts. Back on the main thread,
 * onPostExecute turns the reply into exactly one Request callback: onSuccess with the raw body,
 * onFailed with the server's "error" text, or onError when there is no usable body or it is not
 * the expected JSON.
 */
package com.huawei.bocar_driver.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.huawei.bocar_driver.MyLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EadminAskHttp {
	/**
	 * Callbacks run on the main thread from onPostExecute, one per started task.
	 */
	public interface Request {
		void onSuccess(String response);

		void onError();

		void onFailed(String error);
	}

	/**
	 * Request-type selectors for the first getDataByAsyncTask overload.
	 */
	public static final int POST = 0X11;
	public static final int PUT = 0X21;

	public static void getDataByAsyncTask(Context context, String url,
			String clientPara, int type, boolean isShow, Request request) {
		if (!TextUtils.isEmpty(url)) {
			MyLog.i("HttpUtils", "eadminURL:" + url);
		}
		if (!TextUtils.isEmpty(clientPara)) {
			MyLog.i("HttpUtils", "eadmin参数:" + clientPara);
		}
		// Only PUT and POST start a task; any other type value sends nothing and calls no Request
		// method.
		switch (type) {

		case PUT:
			MyLog.i("HttpUtils", "eadmintype--PUT");
			new getEadminPutTask(request).execute(url, clientPara);
			break;

		case POST:
			MyLog.i("HttpUtils", "eadmintypePOST");
			new getEadminPostTask(request).execute(url, clientPara);

			break;

		default:
			break;
		}
	}

	/**
	 * This overload always sends a POST.
	 */
	@SuppressWarnings("deprecation")
	public static void getDataByAsyncTask(Context context, String url,
			String clientPara, boolean isShow, Request request) {
		if (!TextUtils.isEmpty(url)) {
			MyLog.i("HttpUtils", "eadminURL" + url);
		}
		if (!TextUtils.isEmpty(clientPara)) {
			MyLog.i("HttpUtils", "eadmin参数" + clientPara);
		}
		new getEadminPostTask(request).execute(url, clientPara);

	}

	/**
	 * Executed with two arguments in order: the URL, then the body.
	 */
	public static class getEadminPostTask extends AsyncTask<String, Void, String> {
		public Request request;

		public getEadminPostTask(Request request) {
			this.request = request;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				// An empty URL or body skips the request and leads to null, which onPostExecute
				// reports as onError.
				if (!TextUtils.isEmpty(strings[0])
						&& !TextUtils.isEmpty(strings[1])) {
					HttpPost httpPostRequest = new HttpPost(strings[0]);

					// The body is encoded as UTF-8.
					StringEntity se = new StringEntity(strings[1], "UTF-8");
					httpPostRequest.setEntity(se);
					httpPostRequest.setHeader("token", UrlUtil.TOKEN);
					httpPostRequest.setHeader("Accept", "application/json");

					HttpParams httpParameters = new BasicHttpParams();
					ConnManagerParams.setTimeout(httpParameters, 60000);
					HttpConnectionParams
							.setConnectionTimeout(httpParameters, 60000);
					HttpProtocolParams.setVersion(httpParameters,
							HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(httpParameters,
							"UTF-8");
					// With expect-continue on, the client sends an "Expect: 100-continue" header
					// and waits for the server's go-ahead before sending the body.
					HttpProtocolParams.setUseExpectContinue(httpParameters,
							true);
					HttpConnectionParams.setSoTimeout(httpParameters, 60000); // 读取超时

					HttpClient client = new DefaultHttpClient(httpParameters);

					HttpResponse httpResponse = client.execute(httpPostRequest);
					// Only status 200 yields a body; any other status falls through to null and so
					// to onError, even if the server sent JSON.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						return strResult;
					}
				}
			} catch (ClientProtocolException e) {
				// ClientProtocolException is a subclass of IOException, so it must be caught
				// first; both are only logged, and the task returns null.
				if (!TextUtils.isEmpty(e.getMessage())) {
					MyLog.i("Exception", e.getMessage());
				}

			} catch (IOException e) {
				if (!TextUtils.isEmpty(e.getMessage())) {
					MyLog.i("Exception", e.getMessage());
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// Null or empty text, from any failure above, goes straight to onError.
			if (!TextUtils.isEmpty(s)) {
				MyLog.i("HttpUtils", "eadmin返回" + s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					// A "result" of 0 means success and the raw body is passed on; otherwise
					// "error" is read. A missing key throws JSONException and becomes onError, and
					// a non-string "error" is passed on in its string form.
					int code = jsonObject.getInt("result");
					if(code == 0){
						request.onSuccess(s);
					}else{
						String error = jsonObject.getString("error");
						request.onFailed(error);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
					request.onError();
				}
			} else {
				request.onError();
			}

		}
	}

	/**
	 * Same flow as the POST task, but with HttpPut and without the Accept header.
	 */
	public static class getEadminPutTask extends AsyncTask<String, Void, String> {
		private Request mRequest;

		public getEadminPutTask(Request request) {
			mRequest = request;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (!TextUtils.isEmpty(params[0])
						&& !TextUtils.isEmpty(params[1])) {
					HttpPut httpPostRequest = new HttpPut(params[0]);

					StringEntity se = new StringEntity(params[1], "UTF-8");
					httpPostRequest.setEntity(se);
					httpPostRequest.setHeader("token", UrlUtil.TOKEN);

					HttpParams httpParameters = new BasicHttpParams();
					ConnManagerParams.setTimeout(httpParameters, 60000);
					HttpConnectionParams
							.setConnectionTimeout(httpParameters, 60000);
					HttpProtocolParams.setVersion(httpParameters,
							HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(httpParameters,
							"UTF-8");
					HttpProtocolParams.setUseExpectContinue(httpParameters,
							true);
					HttpConnectionParams.setSoTimeout(httpParameters, 60000); // 读取超时

					HttpClient client = new DefaultHttpClient(httpParameters);

					HttpResponse httpResponse = client.execute(httpPostRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						return strResult;
					}
				}
			} catch (ClientProtocolException e) {
				if (!TextUtils.isEmpty(e.getMessage())) {
					MyLog.i("Exception", e.getMessage());
				}

			} catch (IOException e) {
				if (!TextUtils.isEmpty(e.getMessage())) {
					MyLog.i("Exception", e.getMessage());
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				MyLog.i("HttpUtils", "eadmin" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Uses the same result and error rules as the POST task's onPostExecute.
					int code = jsonObject.getInt("result");
					if (code == 0) {
						mRequest.onSuccess(result);
					} else {
						String error = jsonObject.getString("error");
						mRequest.onFailed(error);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mRequest.onError();
				}
			} else {
				mRequest.onError();
			}

		}
	}
}
