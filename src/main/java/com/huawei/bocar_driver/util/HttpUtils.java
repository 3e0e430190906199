/*
 * Sends the app's HTTP requests through Apache HttpClient and returns the replies as JSON strings.
 * The async methods run the blocking getContent, getProjectContent or getGooglePOIContent on a
 * worker thread. They then post onPrepare, onComplete, and one of onSuccess, onError or
 * onException to the main looper. getContent builds a GET URL with getRequestParamUrl and unpacks
 * a compressed data field into plain JSON. A login.do request stores its client's cookie store in
 * a static field that each later client from getHttpClient reuses, so later session-bound calls
 * depend on a prior login. The blocking methods return HTTP and I/O failures as
 * {"result":...,"error":...} strings rather than throwing.
 */
package com.huawei.bocar_driver.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.bocar.core.utils.XLog;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.param.DriverLoginParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Result;
import com.huawei.bocar_driver.parser.ResultCompress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private final static String TAG = "HttpUtils";
	/**
	 * With 1, the while loops in getContent and getProjectContent make a single attempt; each pass
	 * also ends in break.
	 */
	private static final int TRY_TIMES = 1;
	/**
	 * Connect and socket-read timeouts in milliseconds, 20 s each, applied in getHttpClient.
	 */
	private static final int REQUEST_TIMEOUT = 20 * 1000;
	private static final int SO_TIMEOUT = 20 * 1000;
	/**
	 * Worker pool shared by getContentAsync and getProjectContentAsync; at most five requests run
	 * at once and the rest wait in the queue.
	 */
	private static Executor sExecutor = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the main looper, so every listener callback from the pooled methods runs on the UI
	 * thread.
	 */
	private static Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * Session cookies taken from the last login.do client; null until a login request has run,
	 * after which getHttpClient gives this same store to each new client.
	 */
	private static CookieStore cookieStore1;

	static int reqId = 0;

	/**
	 * Synchronized so that concurrent pool threads get distinct, increasing ids, which tie
	 * together the log lines of one request.
	 */
	static synchronized int newReqId() {
		return ++reqId;
	}

	/**
	 * Builds a fresh client for each request; callers shut down its connection manager when they
	 * are done.
	 */
	public static DefaultHttpClient getHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		DefaultHttpClient client = new DefaultHttpClient(params);
		if (cookieStore1 != null) {
			client.setCookieStore(cookieStore1);
		}
		return client;
	}

	/**
	 * Serializes the stored login parameters into the single "param" value, which
	 * getRequestParamUrl compresses. Runs synchronously, and through getContent it also captures
	 * the session cookies and saves the token.
	 */
	public static String login() {
		String ps = Common.writeValueAsString(MyApplication.getInstance().getLoginParam());
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("param", ps);
		return HttpUtils.getContent(MyApplication.getInstance(),
				MyApplication.getInstance().getHost() + "app/driver/login.do", parameters);
	}

	public static void getContentAsync(Context context, String reqUrl,
			IRequestListener listener) {
		HttpUtils.getContentAsync(MyApplication.getInstance(), reqUrl, null,
				listener);
	}

	/**
	 * Never sets isLogDeleteTry, so a denied reply is handed to the listener unchanged.
	 */
	public static void getContentAsync(Context context, String reqUrl,
			IRequestListener listener, boolean isCompress) {
		getContentAsync(context, reqUrl, null, listener, isCompress, false);
	}

	public static void getContentAsync(Context context, String reqUrl,
			Map<String, String> parameters, IRequestListener listener) {
		// This overload is the only one in this class that passes isLogDeleteTry as true, so
		// only requests made through it log in again on a denied reply.
		getContentAsync(context, reqUrl, parameters, listener, true, true);
	}

	/** 请求并重新登录 */
	public static void getContentDeleteLogCat(Context context, String reqUrl,
			HashMap<String, String> parameters, IRequestListener listener,
			boolean isCompress) {
		// Passes true as isGzip and the caller's isCompress as isLogDeleteTry, so isCompress here
		// decides whether a denied reply triggers a re-login.
		getContentAsync(context, reqUrl, parameters, listener, true, isCompress);
	}

	public static void getContentAsync(Context context, String reqUrl,
			HashMap<String, String> parameters, IRequestListener listener,
			boolean isCompress) {
		getContentAsync(context, reqUrl, parameters, listener, isCompress,
				false);
	}

	/**
	 * isLogDeleteTry enables one re-login and repeat of the request when the reply contains
	 * "denied".
	 */
	public static void getContentAsync(final Context context,
			final String reqUrl,
			final Map<String, String> parameters,
			final IRequestListener listener,
			final boolean isGzip,
			final boolean isLogDeleteTry) {
		{
			// Both the request and the optional re-login run on a pool thread; only the listener
			// calls are posted to the main thread.
			sExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (listener != null) {
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									listener.onPrepare();
								}
							});
						}
						// getContent returns an error JSON string instead of throwing on HTTP or
						// I/O failure, and the checks below route such a string to onError.
						String content = getContent(context, reqUrl, parameters,
								isGzip);
						// Substring test on the raw reply. For example, a body {"msg":"access
						// denied"} starts the re-login, while any other reply goes straight to the
						// listener.
						if (isLogDeleteTry && content.contains("denied")) {// 重新登录
							DriverLoginParam lp = MyApplication.getInstance().getLoginParam();
							if (lp != null
									&& !Common.isNull(lp.getPassword())
									&& !Common.isNull(lp.getUsername())) {
								// If login succeeds, the reply is replaced by a second attempt; if
								// it fails, the login reply itself is delivered to the listener.
								content = login();

								Result result = new JsonParser<Result>().parserResult(content);
								// Only a result code of 0 counts as a successful login.
								if (result != null && result.getResult() == 0) {
									content = HttpUtils.getContent(context,
											reqUrl, parameters, isGzip);
								}
							}
						}
						final String content2 = content;
						if (listener != null) {
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										listener.onComplete();
										// A reply containing the quoted key "error" or "errorInfo"
										// goes to onError. This includes the
										// {"result":"2","error":...} strings that getContent
										// builds for failures.
										if (content2.contains("\"error\"")
												|| content2.contains("\"errorInfo\"")) {
											listener.onError(content2);
										} else {
											listener.onSuccess(content2);
										}
									} catch (Exception e) {
										// An exception thrown by listener code is caught here and
										// reported to the application with code 257, so it does
										// not propagate out of the main-thread callback.
										MyApplication.getInstance().onError(
												257, null);
										XLog.e("HTTP", "EX:HttpUtils/166");
										e.printStackTrace();
									}
								}
							});
						}
					} catch (final Exception e) {
						// Reached by unchecked exceptions on the worker thread, for example from
						// parsing the login reply; the listener still gets onComplete before
						// onException.
						XLog.i("HTTP", "Http Callback Error: 处理调用结果错误");
						e.printStackTrace();
						if (listener != null) {
							sHandler.post(new Runnable() {
								@Override
								public void run() {
									listener.onComplete();
									listener.onException(e);
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * Same callback order as getContentAsync, but the parameters go out as a raw POST body and
	 * there is no re-login step.
	 */
	public static void getProjectContentAsync(final Context context,
			final String reqUrl, final String parameters,
			final IRequestListener listener) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (listener != null) {
						sHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onPrepare();
							}
						});
					}
					final String content = getProjectContent(context, reqUrl,
							parameters);
					if (listener != null) {
						sHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onComplete();

								if (content.contains("\"error\"")
										|| content.contains("\"errorInfo\"")) {
									listener.onError(content);
								} else {
									listener.onSuccess(content);
								}
							}
						});
					}
				} catch (final Exception e) {
					e.printStackTrace();
					if (listener != null) {
						sHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onComplete();
								listener.onException(e);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Defaults isGzip to true, so locale and osType are added and meapLoginCheck=false is appended
	 * to the URL.
	 */
	public static String getContent(Context context, String reqUrl,
			Map<String, String> parameters) {
		return getContent(context, reqUrl, parameters, true);
	}

	/**
	 * 获取网络数据
	 * 
	 * @param reqUrl
	 *            请求地址
	 * @param parameters
	 *            请求参数
	 * @param isGzip
	 *            是否附加locale、osType参数（否则附加meapLoginCheck=false）
	 */
	public static String getContent(Context context, String reqUrl,
			Map<String, String> parameters, boolean isGzip) {
		// A null map is replaced so the puts below work; a map supplied by the caller is modified
		// in place.
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		if (isGzip) {// 传入locale和osType
			Locale currentLocale = MyApplication.getInstance().getResources().getConfiguration().locale;
			// Country part of the device locale, for example "CN" for zh_CN.
			parameters.put("locale", currentLocale.getCountry());
			parameters.put("osType", "A");
		}

		String html = null;
		int i = 0;
		while (i++ < TRY_TIMES) {
			DefaultHttpClient client = null;
			int mReqId = newReqId();
			try {
				// 登录请求含账号密码和token，不写入日志
				boolean isLogin = reqUrl.contains("login.do");
				String temp = Common.writeValueAsString(parameters);
				StringBuffer sbPrintTemp = new StringBuffer();
				XLog.i("HTTP", sbPrintTemp.append(mReqId).append("|req:").append(reqUrl).append(";")
						.append(isLogin ? "***" : temp).toString());
				// The full URL carries every parameter, so for login requests only reqUrl is
				// logged.
				String url = getRequestParamUrl(reqUrl, parameters, isGzip);
				HttpGet httpget = new HttpGet(url);
				httpget.setHeader(
						"Content-Type",
						"application/json");
				TokenManager.assertNeedCookie(reqUrl, httpget);

				sbPrintTemp.setLength(0);
				XLog.i("HTTP", sbPrintTemp.append(mReqId).append("|rreq:").append(isLogin ? reqUrl : url).toString());
				client = getHttpClient();

				httpget.getURI().toString();
				HttpResponse response = client.execute(httpget);
				// 拿到登录后cookie,用于配置后续的httpget,httppost
				if (reqUrl.contains("login.do")) {
					cookieStore1 = client.getCookieStore();
				}
				// Any status other than 200 short-circuits without reading the body; for example,
				// a 404 gives {"result":"2","error":"404"}.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					html = "{\"result\":\"2\",\"error\":\""
							+ response.getStatusLine().getStatusCode() + "\"}";
					XLog.i("HTTP", mReqId + "|err:" + response.getStatusLine().getStatusCode());
					client.getConnectionManager().shutdown();
					break;
				}

				html = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				// Only bodies without the substring "error" are checked for a compressed payload;
				// error replies pass through as received.
				if (!html.contains("error")) {
					ResultCompress result = new JsonParser<ResultCompress>().parser(html, ResultCompress.class);
					// 解析json动态返回格式
					if (null != result && null != result.getData()) {
						// The data field holds compressed text. It is unpacked and re-parsed, so
						// the caller receives {"result":...,"data":...} with data as plain JSON.
						String unc = GZIP.unCompress(result.getData());
						Map<String, Object> map = new HashMap<String, Object>();
						XLog.i("TAG", mReqId + "|unc" + ":" + unc);
						map.put("result", result.getResult());
						Object entity = new JsonParser<Object>().parser(unc, Object.class);
						map.put("data", entity);
						html = Common.writeValueAsString(map);
					}
					if (reqUrl.contains("login.do")) {
						// login后保存登陆后传递的token标识，后续请求带上这个token
						if (null != result && !TextUtils.isEmpty(result.getMrcarToken()))
							TokenManager.saveToken(result.getMrcarToken());
					}
				}
				XLog.i("HTTP", mReqId + "|res:" + (isLogin ? "***" : html));
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				XLog.e(TAG, mReqId + "|err:");
				e.printStackTrace();
				// An exception becomes the same error JSON shape, with its message as the error
				// value, so callers never receive the exception itself.
				html = "{\"result\":\"2\",\"error\":\"" + e.getMessage()
						+ "\"}";
				XLog.e(TAG, mReqId + "|erres:" + html);
			}
			// Ends the loop after one attempt, whether it succeeded or not.
			break;
		}
		return html;
	}

	/**
	 * 通过inputStream来获得byte数组
	 */
	private static byte[] getBytesByInputStream(InputStream is) {
		// Copies the stream into memory in 8 KB chunks and closes both streams either way; returns
		// null if reading fails.
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		BufferedOutputStream bos2 = new BufferedOutputStream(bos);
		byte[] bytes = new byte[8192];
		int len;
		try {
			while ((len = bis.read(bytes)) > 0) {
				bos2.write(bytes, 0, len);
			}
			bos2.flush();
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bos2.close();
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * POSTs parameters as a UTF-8 string body to reqUrl unchanged, with no added parameters or
	 * decompression; its error JSON uses result "1".
	 */
	public static String getProjectContent(Context context, String reqUrl,
			String parameters) {
		String html = null;
		int i = 0;
		while (i++ < TRY_TIMES) {
			try {
				HttpPost httppost = new HttpPost(reqUrl);
				httppost.setEntity(new StringEntity(parameters, HTTP.UTF_8));

				DefaultHttpClient client = getHttpClient();

				(httppost.getURI()).toString();
				HttpResponse response = client.execute(httppost);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					html = "{\"result\":\"1\",\"error\":\""
							+ response.getStatusLine().getStatusCode() + "\"}";
					client.getConnectionManager().shutdown();
					break;
				}

				html = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
				html = "{\"result\":\"1\",\"error\":\"" + e.getMessage()
						+ "\"}";
			}
			break;
		}
		return html;
	}

	/**
	 * Runs on a new thread of its own rather than the shared pool, creating a main-looper Handler
	 * for each callback; the callback order matches getContentAsync.
	 */
	public static void getGooglePOIContentAsync(final Context context, final String reqUrl,
			final List<NameValuePair> parameters, final IRequestListener listener) {
		HashMap<String, String> m = new HashMap<String, String>();
		if (parameters != null)
			for (NameValuePair p : parameters) {
				if (p.getName() != null)
					m.put(p.getName(), p.getValue());
			}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (listener != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								listener.onPrepare();
							}
						});
					}
					final String content = getGooglePOIContent(context, reqUrl, parameters);
					if (listener != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								listener.onComplete();

								if (content.contains("\"error\"")
										|| content.contains("\"errorInfo\"")) {
									listener.onError(content);
								} else {
									listener.onSuccess(content);
								}
							}
						});
					}
				} catch (final Exception e) {
					// Only a non-empty exception message is logged.
					if (!TextUtils.isEmpty(e.getMessage())) {
						MyLog.i("Exception", e.getMessage());
					}
					if (listener != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								listener.onComplete();
								listener.onException(e);
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Sends a plain GET to reqUrl as given, using a default client without the timeouts or the
	 * session cookie store from getHttpClient.
	 */
	public static String getGooglePOIContent(Context context, String reqUrl,
			List<NameValuePair> parameters) {
		String html = null;
		InputStream is = null;
		try {
			HashMap<String, String> m = new HashMap<String, String>();
			if (parameters != null)
				for (NameValuePair p : parameters) {
					if (p.getName() != null)
						m.put(p.getName(), p.getValue());
				}
			HttpGet httpget = new HttpGet(reqUrl);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuilder total = new StringBuilder();
				String line;
				// readLine strips line terminators, so the lines are joined without separators.
				while ((line = bufferedReader.readLine()) != null) {
					total.append(line);
				}
				html = total.toString();
			} else {
				// A non-200 status yields {"result":"1","error":"<status>"}.
				html = "{\"result\":\"1\",\"error\":\"" + response.getStatusLine().getStatusCode() +
						"\"}";
			}
			client.getConnectionManager().shutdown();
			// The finally block still closes the entity stream after this return.
			return html;
		} catch (final Exception e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				MyLog.i("Exception", e.getMessage());
			}
			html = "{\"result\":\"1\",\"error\":\"" + e.getMessage()
					+ "\"}";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return html;
	}

	public static void logData(String tag, Object content) {
	}

	/**
	 * Builds reqUrl?name=value&... in the map's key-set order; for example, {"a":"1"} with isGzip
	 * true gives reqUrl?a=1&meapLoginCheck=false.
	 */
	public static String getRequestParamUrl(String reqUrl,
			Map<String, String> parameters, boolean isGzip) {
		StringBuffer url = new StringBuffer(reqUrl);
		if (parameters != null && parameters.size() > 0) {
			url.append("?");
		}
		Object[] paramName = parameters.keySet().toArray();
		int count = parameters.size();
		for (int i = 0; i < count; i++) {
			try {
				String pnO = paramName[i].toString();
				String pvO = parameters.get(paramName[i]);
				// Only the "param" value is compressed; it is then URL-encoded like every other
				// value.
				if (pnO.equals("param")) {
					pvO = GZIP.compress(pvO);
				}
				url.append(pnO).append("=").append(URLEncoder.encode(pvO, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The separator goes between entries only, not after the last one.
			if (i != count - 1) {
				url.append("&");
			}
		}
		// Appended after the parameters, so it relies on the "?" added above for a non-empty map.
		url.append(isGzip ? "&meapLoginCheck=false" : "");
		return url.toString();
	}

}
