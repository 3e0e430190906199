/*
 * Builds and configures an Android HttpURLConnection from a URL, header map, optional body object,
 * timeouts and an encryption status, as the base for concrete request methods. When a subclass
 * calls excute, the URL is first resolved through the redirect service, then its query string may
 * be AES-encrypted, and then the connection is opened. Opening may upgrade the scheme, picks a
 * proxy on cmwap mobile networks and sets up TLS for https. Fixed headers are applied first and
 * caller headers after them. The opened connection lives in one field that the header getters,
 * getInputStream and subclasses read, so all of them see null until excute has run.
 */
package com.huawei.mjet.request.method;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.request.redirectservice.MPDealRedirectServiceManager;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.system.MJet;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 网络请求方法基类
 */
public abstract class MPHttpMethod {
    
    /**
     * 信任任何证书
     */
    static TrustManager[] xtmArray = new MPTmArray[] {
        new MPTmArray()
    };
    static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    
    /** 日志协议 */
    protected final String LOG_TAG = this.getClass().getSimpleName();
    
    /** 请求超时 */
    private int connectTimeout = 60 * 1000;
    
    /** 读取超时 */
    private int readTimeout = 60 * 1000;
    
    /** 最大请求次数 */
    private int maxTryCount = 2;
    
    /**
     * 请求加密状态
     */
    private int requestEncryptStatus = 0;
    
    /**
     * 构造函数
     * @param context 上下文参数
     * @param url 请求的url
     */
    public MPHttpMethod(Context context, String url) {
        // The properties map is created here so that setProperty and setProperties can be called
        // straight after construction, before excute.
        this.url = url;
        this.context = context;
        this.properties = new HashMap<String, String>();
    }
    
    /**
     * 设置URL 方便重新设置URL请求
     * 
     * @param url URL
     */
    public void setUrl(String url) {
        // Stores the URL as given; the redirect lookup is applied only on the next getUrl call.
        this.url = url;
    }
    
    /**
     * 获取当前URL
     * 
     * @return URL
     */
    public String getUrl() {
        // Each call passes the stored URL through the redirect manager and writes the result back
        // into the field, so a second call feeds the already resolved URL in again.
        this.url = dealRedirectUrl(url);
        return this.url;
    }

	/**
	 * Returns the URL with its query string replaced by the AES-encrypted query, or the URL
	 * unchanged when encryption is off or there is nothing to encrypt.
	 */
	protected String getEncryptUrl(String url) {
		// indexOf returns -1 when there is no '?' and 0 when the URL starts with '?'; both cases
		// skip encryption.
		if (!isEncryptRequest() || url.indexOf("?") <= 0) {// 非AES加密或者url没带参数
			return url;
		}
		String newUrl;
		String urlParams;
		// For "host/path?a=1" the prefix is "host/path" and urlParams is "a=1"; for "host/path?"
		// urlParams is empty and the '?' is dropped below.
		String uriWithoutParams = url.substring(0, url.indexOf("?"));
		urlParams = url.substring(url.indexOf("?")+1, url.length());
		try {
		    if(StringUtils.isEmptyOrNull(urlParams)) {
		        newUrl = uriWithoutParams;
		    } else {
		        // With no AES key the plain parameters are kept and re-joined, so the result
		        // equals the input.
		        if(!StringUtils.isEmptyOrNull(Commons.getAESKey(getContext()))) {//AES key 不为空
		            // The ciphertext is turned into text by MPEncode.bytes2String and is not
		            // URL-encoded here.
		            String encryptUrlParams = MPEncode.bytes2String(
		                    MPEncode.getAESEncrypt(Commons.getAESKey(getContext()),
		                    urlParams.getBytes("utf-8"), true));
		            urlParams = encryptUrlParams;
		        }  
		        newUrl = uriWithoutParams+"?"+urlParams;
		    }
		} catch (Exception e) {
			LogTools.e(LOG_TAG, "request params AES Encrypt error.", e);
			// Any failure during encoding or encryption falls back to sending the original URL
			// with plain parameters.
			newUrl = url;
		}
		return newUrl;
	}

    /** 请求参数 */
    private Object params = null;
    
    /** http连接 */
    private HttpURLConnection httpConnection = null;

    /** 发送的URL */
    private String url;
    
    /** head 中的参数 */
    private HashMap<String, String> properties = null;
    
    /** 上下文参数 */
    private Context context;
    
    /** 跟踪ID */
    private String tranceId = "";
    
    /**
     * 获取HttpURLConnection
     * @return HttpURLConnection
     */
    protected HttpURLConnection getHttpURLConnection() {
        // Null until initHttpURLConnection has run; subclasses read the connection through this
        // getter.
        return this.httpConnection;
    }
    
    /**
     * 设置HttpConnection
     * @param httpConn
     */
    protected void setHttpConnection(HttpURLConnection httpConn) {
        this.httpConnection = httpConn;
    }
    
    /**
     * @return 获取context
     */
    protected Context getContext() {
        return this.context;
    }
    
    /**
     * 设置请求参数
     * 
     * @param params 请求参数
     */
    public void setReqeustParams(Object params) {
        this.params = params;
    }
    
    /**
     * 获取请求参数
     * 
     * @return 请求参数
     */
    public Object getRequestParams() {
        return this.params;
    }
    
    /**
     * 设置一个HTTP参数
     * 
     * @param key HTTP参数的 关键字
     * @param value HTTP参数的值
     */
    public void setProperty(String key, String value) {
        // A later call with the same key replaces the earlier value; headers only reach the
        // connection when excute builds it, so they must be set first.
        this.properties.put(key, value);
    }
    
    /**
     * 设置一个HTTP参数集合
     * 
     * @param Properties HTTP参数集合
     */
    public void setProperties(Map<String, String> Properties) {
        this.properties.putAll(Properties);
    }

    /**
     * 获取输入流
     * 
     * @return 获得InputStream
     * @throws IOException
     */
    public InputStream getInputStream() throws IOException {
        // Returns null when excute has not been called, rather than throwing.
        if (this.httpConnection != null) {
            return httpConnection.getInputStream();
        }
        return null;
    }
    
    /**
     * 执行指令
     * 
     * @return 返回HTTP状态
     * @throws IOException
     * @throws KeyManagementException 
     * @throws NoSuchAlgorithmException 
     */
    public int excute() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        // The base version only opens and configures the connection and always returns 0;
        // subclasses send the request and return the real status. The redirect lookup in getUrl
        // runs before encryption, so the query of the resolved URL is the one encrypted.
        this.httpConnection = initHttpURLConnection(getEncryptUrl(getUrl()));
        return 0;
    }

	protected final HttpURLConnection initHttpURLConnection(String toURL)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException, ProtocolException {
    	 // Cleared first so that, if opening throws before the field is reassigned, it does not
    	 // still point at a previous connection.
    	 this.httpConnection = null;
        this.httpConnection = openHttpUrlConnection(toURL);
        // Fixed headers go on first and caller headers after them, so a caller value for the same
        // key, such as "lang", overrides the fixed one.
        setHttpURLConnectionParams(httpConnection);
        this.setProperties();
        return this.httpConnection;
    }


	/**
	 * 处理重定向地址，返回实际请求的url
	 */
	protected String dealRedirectUrl(String url) {
		// Asks the redirect service manager for the URL to use in place of the given one, with the
		// context passed along.
		String realUrl = MPDealRedirectServiceManager.getInstance()
				.getServiceUrlWithLevel(context, url);
		LogTools.d(LOG_TAG, "[Method:dealRedirectUrl]  the real url to request is :" + realUrl);
		return realUrl;
	}
    
    /**
     * 设置 http 参数
     */
    private void setProperties() {
        // Nothing is applied when no connection has been opened; entries with a null key or value
        // are skipped.
        if (this.httpConnection != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null 
                        && value != null) {
                    // Keys containing "Cookie" or "cookie" are ignored, so the Cookie header set
                    // in setHttpURLConnectionParams is never replaced by a caller value.
                    if(key.contains("Cookie")
                            || key.contains("cookie")) {
                    } else {
                        this.httpConnection.setRequestProperty(key, value);
                    }
                }
            }
        }
    }
    
    /**
     * 根据指定的URL地址打开HTTP连接
     * 
     * @param toURL URL地址
     * @return HTTP对象
     * @throws IOException
     * @throws KeyManagementException 
     * @throws NoSuchAlgorithmException 
     */
    @SuppressLint("DefaultLocale") 
    protected HttpURLConnection openHttpUrlConnection(String toURL) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        
        // When the app is configured for https, a URL not starting with "https" has every "http"
        // substring replaced by "https", and the new form is also stored in the url field.
        if (!toURL.startsWith("https")
                && AppConfiguration.isHttps()) {
            toURL = toURL.replace("http", "https");
            url = toURL;
            LogTools.p(LOG_TAG, "[is_https=true]:replace http with https");
        }
        
        // This local URL hides the url field for the rest of the method; assignments below change
        // only the local.
        URL url = new URL(toURL);
        
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        
        Proxy proxy;
        
    	// A proxy is used only when the active network is mobile and its extra info is exactly
    	// "cmwap"; with no active network or any other network the connection is direct.
    	if (networkInfo != null && ConnectivityManager.TYPE_MOBILE == networkInfo.getType() && "cmwap".equals(networkInfo.getExtraInfo())) {
    		// 取得代理信息
    		String proxyHost = android.net.Proxy.getDefaultHost();
    		// The platform returns a null host or port -1 when no default proxy is set, and then
    		// no proxy is used.
    		int port = android.net.Proxy.getDefaultPort();
    		
    		if (proxyHost != null && port!= -1) {
    			InetSocketAddress proxyAddress = new InetSocketAddress(proxyHost, port);  
    			
    			// 使用代理时将https改为http
    			if(!TextUtils.isEmpty(toURL) && toURL.startsWith("https")) {
    				String toHTTPURL = toURL.replace("https", "http");
    				url = new URL(toHTTPURL);
    			}
    			
    			// The protocol is upper-cased to match an enum name, so "http" yields
    			// Proxy.Type.HTTP.
    			Proxy.Type type = Proxy.Type.valueOf(url.getProtocol().toUpperCase());
    			
    			proxy = new Proxy(type, proxyAddress);
    		} else {
    			proxy = null;
    		}
    	} else {// 非cmwap网络
    		proxy = null;
    	}
        
        // 判断是否为https协议 如果是则进行处理
        if (url.getProtocol().toLowerCase().equals("https")) {
            
            if("http://portal.example".endsWith(url.getHost())) {
                httpConnection = (HttpsURLConnection) getHttpURLConnection(url,proxy);
                ((HttpsURLConnection) httpConnection).setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                LogTools.p(LOG_TAG, "[business certificate]:"+url);
            } else {//域内证书
                trustAllHosts();
                httpConnection = (HttpsURLConnection) getHttpURLConnection(url,proxy);
                ((HttpsURLConnection) httpConnection).setHostnameVerifier(DO_NOT_VERIFY);
                LogTools.p(LOG_TAG, "[selfdefined certificate:trust all]:"+url);
            }
        }else{
            // Plain http URLs are opened without any TLS settings.
            httpConnection = getHttpURLConnection(url,proxy);
        }
        return httpConnection;
    }
    
    /**
     * Opens through the proxy when one is given, else directly; a null URL gives a null
     * connection.
     */
    private HttpURLConnection getHttpURLConnection(URL url,Proxy proxy) throws IOException {
        if(url == null) {
            return null;
        }
        
        HttpURLConnection httpUrlConnection;

        if(proxy!=null){
            httpUrlConnection = (HttpURLConnection) url.openConnection(proxy);
        } else {
            httpUrlConnection = (HttpURLConnection) url.openConnection();
        }
        
        return httpUrlConnection;
    }
    
    /**
     * 设定HTTP参数
     * 
     * @param httpConnection HTTP连接
     * @throws ProtocolException
     * @throws IOException
     */
    protected void setHttpURLConnectionParams(HttpURLConnection httpConnection) throws ProtocolException, IOException {
        // Sets input, the timeouts in milliseconds and the fixed headers; nothing is set when the
        // connection is null.
        if (httpConnection != null) {
            httpConnection.setDoInput(true);
            httpConnection.setConnectTimeout(getConnectTimeout());
            httpConnection.setReadTimeout(getReadTimeout());
            
            // The Cookie header carries the value from Commons.getSSOCookie for this context.
            String cookie = Commons.getSSOCookie(context);
            
            LogTools.i(LOG_TAG, "[Method:setHttpURLConnectionParams] cookie set");
            
            httpConnection.setRequestProperty("Cookie", cookie);
            httpConnection.setRequestProperty("uuid", Commons.getPhoneUid(context));
            httpConnection.setRequestProperty("client", Commons.getVersionName(context));
            httpConnection.setRequestProperty("lang", Commons.getLanguage(context));
            LogTools.p(LOG_TAG, "[Method:setHttpURLConnectionParams] getLanguage="+Commons.getLanguage(context));
            httpConnection.setRequestProperty("mjet", MJet.SDK_CODE.RELEASE);
            // Sends "1" when isEncryptRequest is true and "0" otherwise, so the header matches how
            // the URL and body were prepared.
            httpConnection.setRequestProperty("clientParams", (isEncryptRequest()) ? "1" : "0");
            // The trace ID is the empty string unless setTranceId was called before excute.
            final String traceId = getTranceId();
			httpConnection.setRequestProperty("traceId", traceId);
			// Calling getUrl here runs the redirect lookup once more and stores its result in the
			// url field.
			LogTools.p(LOG_TAG, "[Method:setHttpURLConnectionParams] traceId =" + traceId + ",url =" + getUrl());
			LogTools.p(LOG_TAG, "[Method:setHttpURLConnectionParams]" + "NetworkName = "
					+ NetworkUtils.getNetworkName(context));
        }
    }
    
    /**
     * 获取HTTP HEAD 中的字段名
     * @param n 第几个字段
     * @return 字段名
     */
    public String getHeaderFieldKey(int n) {
        // Returns null before excute; for an HTTP response, index 0 is normally the status line,
        // which has no key.
        if (this.httpConnection != null) {
            return this.httpConnection.getHeaderFieldKey(n);
        }
        return null;
    }
    
    /**
     *  获取HTTP HEAD 中的字段值<br>
     *  通常用作获取cookie 的值
     * @param n 第几个字段
     * @return 字段值
     */
    public String getHeaderField(int n) {
        if (this.httpConnection != null) {
            return this.httpConnection.getHeaderField(n);
        }
        return null;
    }
    
    /**
     * 获取全部HTTP HEAD
     * @return 全部HTTP HEAD
     */
    public Map<String, List<String>> getHeaderFields() {
        if (this.httpConnection != null) {
            return this.httpConnection.getHeaderFields();
        }
        return null;
    }
    
    /**
     *  将每个 URL 连接使用的套接字工厂的后备 SSL 套接字工厂设置为信任所有证书的工厂
     * @throws NoSuchAlgorithmException      算法错误
     * @throws KeyManagementException        密钥管理错误
     * 
     */
    private static void trustAllHosts() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, xtmArray, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }
    
    /**
     * 关闭链接
     */
    public abstract void disconnect();

    
    /**
     * 获取请求超时
     * 
     * @return 请求的超时时间
     */
    public int getConnectTimeout() {
        // Value in milliseconds, applied to the connection when it is configured; the default is
        // 60000.
        return connectTimeout;
    }

    /**
     * 设置请求超时
     * 
     * @param connectTimeout 请求超时
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * 获取读取超时
     * 
     * @return 读取的超时时间
     */
    public int getReadTimeout() {
        // Value in milliseconds; the default is 60000.
        return readTimeout;
    }

    /**
     * @param readTimeout 读取超时
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
    
    /**
     * 获取请求失败最大重试次数
     * 
     * @return 最大尝试次数
     */
    public int getMaxTryCount() {
        return maxTryCount;
    }

    /**
     * 设置请求失败最大重试次数
     * 
     * @param maxTryCount 最大尝试次数
     */
    public void setMaxTryCount(int maxTryCount) {
        this.maxTryCount = maxTryCount;
    }

    /**
     * 是否进行AES加密请求
     * @return true表示加密,false表示不加密
     */
    public boolean isEncryptRequest() {
		// 如果设置全局加密，则status<=1都是加密
		if (AppConfiguration.isEncryptAllRequest()) {
			// With global encryption on, statuses 0 and 1 and any negative value encrypt, while 2
			// and above do not.
			return !(requestEncryptStatus > 1);
		} else {// 非全局加密，只有处于加密状态为true
			// Without global encryption only status 1 encrypts; the default status 0 gives plain
			// requests.
			return requestEncryptStatus == 1;
		}
    }

    /**
     * 设置加密状态
     * @param status 加密状态
     */
    public void setRequestEncryptStatus(int status) {
        this.requestEncryptStatus = status;
    }
    
    /**
     * 返回跟踪ID
     * @return 跟踪ID
     */
    public String getTranceId() {
		// Defaults to the empty string.
		return tranceId;
	}

    /**
     * 设置跟踪ID
     */
	public void setTranceId(String tranceId) {
		this.tranceId = tranceId;
	}
    
}
