/*
 * Sends a POST whose body comes from the request parameters and returns the HTTP status code.
 * excute first lets the base class open the connection, and this class's configuration override
 * adds the POST method and output mode at that point. The body is then written, and only after
 * that is the response read. A Map parameter is sent as a form string of key=value pairs joined by
 * '&', with keys and values AES-encrypted when encryption is on. Any other object is sent as its
 * toString text, encrypted as a whole under the same condition.
 */
package com.huawei.mjet.request.method;

import android.content.Context;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 提交的POST请求 
 */
public class MPPostMethod extends MPHttpMethod {

	/**
	 * 构造函数
	 * @param context 上下文参数
	 * @param urlPath 要提交的url
	 */
	public MPPostMethod(Context context, String urlPath) {
		super(context, urlPath);
	}
	
	/**
     * 构造函数
     * 
     * @param context 上下文参数
     * @param urlPath 要提交的url
     * @param requestParams 请求的参数
     */
    public MPPostMethod(Context context, String urlPath, Object requestParams) {
        super(context, urlPath);
        // Stores the body object, which is only turned into bytes when excute writes it.
        setReqeustParams(requestParams);
    }

	@Override
	public int excute() throws IOException, KeyManagementException, NoSuchAlgorithmException {
		// Must run first: it creates the connection that outputRequestParams writes to and that
		// the status is read from.
		super.excute();
		outputRequestParams();

    	HttpURLConnection httpURLConnection = getHttpURLConnection();
    	
    	if(httpURLConnection!=null)
        {
            // Reading the header fields here, after the body is written, makes the connection
            // fetch the response.
            if(httpURLConnection.getHeaderFields()!=null)
            {
            	LogTools.p(LOG_TAG,"[Method:excute] header:"+httpURLConnection.getHeaderFields().toString());
            }
            
            int responseCode;
            
            try
            {
            	// On an EOFException the status is read once more; a second EOFException
            	// propagates to the caller.
            	responseCode = httpURLConnection.getResponseCode();
            } catch (EOFException e) {
            	LogTools.i(LOG_TAG, e);
            	responseCode = httpURLConnection.getResponseCode();
            }
            
            return responseCode;
        }
    	
		// Reached only when no connection was opened, so 0 means nothing was sent.
		return 0;
	}

	/**
	 * 输出请求参数
	 * 
	 * @throws IOException
	 */
	protected void outputRequestParams() throws IOException {
    	
    	DataOutputStream dataOutputStream = null;
    	
    	// With no parameters no body is written, but the request is still a POST with output
    	// enabled.
    	if (getRequestParams() != null 
				&& getHttpURLConnection() != null) {
			
    		byte[] data = convertParams2bytes(getRequestParams());
    		
    		// Content-Length is the decimal byte count, for example "7" for the body "a=1&b=2".
    		getHttpURLConnection().setRequestProperty("Content-Length", ""
    		        + String.valueOf(data.length));
			
			try {
			    
				// Getting the output stream connects with the method and headers already set, so
				// headers cannot be changed after this point.
				dataOutputStream = new DataOutputStream(getHttpURLConnection().getOutputStream());
				dataOutputStream.write(data, 0, data.length);
				dataOutputStream.flush();
			} catch (IOException e) {
				LogTools.e(LOG_TAG, "", e);
				throw e;
			} finally {
				if (dataOutputStream != null) {
					try {
						dataOutputStream.close();
					} catch (IOException e) {
						LogTools.e(LOG_TAG, "", e);
						throw e;
					}
				}
			}
    	}
    }
	
	/**
	 * 设置标准参数
	 */
	@Override
	protected void setHttpURLConnectionParams(HttpURLConnection httpConnection)
			throws IOException {
		// The base headers are set first; the method and output mode must be set here, before the
		// connection is opened by writing the body.
		super.setHttpURLConnectionParams(httpConnection);
		httpConnection.setRequestMethod("POST");
		/**
		 * 设置需要输出请求体
		 */
		httpConnection.setDoOutput(true);
		// Caching is turned off for these requests.
		httpConnection.setUseCaches(false);
	}
	
	/**
	 * 参数的准化
	 * @param requestParams 请求参数
	 * @return data
	 */
    @SuppressWarnings("unchecked")
	private byte[] convertParams2bytes(Object requestParams) {
    	
    	// Maps go to the form encoder below; every other object is sent through its toString.
    	if(requestParams instanceof Map)
    	{
    		return convertParams2bytes((Map<String, String>)requestParams);
    	}
    	
    	// An empty toString yields a zero-length body.
    	if (StringUtils.isEmptyOrNull(requestParams.toString())) {
			return "".getBytes();
		}
    	
    	try{
    	    
    		// Encrypts the whole text only when encryption is on and an AES key exists; the
    		// encrypted text is sent as UTF-8 bytes.
    		if(isEncryptRequest()//AES加密
    				&& !StringUtils.isEmptyOrNull(Commons.getAESKey(getContext()))) {//AES key 不为空
    			return MPEncode.bytes2String(
        		        MPEncode.getAESEncrypt(
						Commons.getAESKey(getContext()),
						requestParams.toString().getBytes("utf-8"),
						true)).getBytes("utf-8");
    		}else{
    			return requestParams.toString().getBytes();
    		}	
    	}catch(Exception e){
    		// If encryption fails, the plain text is sent.
    		return requestParams.toString().getBytes();
    	}
	}
    
    /**
     * 参数的准化
     * @param params 对象参数
     * @return data
     */
    private byte[] convertParams2bytes(Map<String, String> params) {
    	
    	// Without encryption, {a=1, b=x y} becomes "a=1&b=x+y", in the map's iteration order.
    	StringBuffer sb = new StringBuffer();
    	String key;
    	String value;
    	
    	for (Map.Entry<String, String> entry : params.entrySet()) {
			try{
				// Keys are encrypted and then URL-encoded only when encryption is on and a key
				// exists; plain keys are appended without URL-encoding.
				key = isEncryptRequest() 
						&& !StringUtils.isEmptyOrNull(Commons.getAESKey(getContext())) 
							? URLEncoder.encode(MPEncode.bytes2String(
							        MPEncode.getAESEncrypt(
									Commons.getAESKey(getContext()),
									entry.getKey().getBytes("utf-8"), true)), "UTF-8")
							: entry.getKey().toString();
			}catch(Exception e){
				key = entry.getKey().toString();
			}
			sb.append(key);
			sb.append("=");
			
			// Empty or null values are never encrypted and become an empty value after "=".
			if(isEncryptRequest() //AES加密
					&& !StringUtils.isEmptyOrNull(Commons.getAESKey(getContext()))
					&& !StringUtils.isEmptyOrNull(entry.getValue())){
				try{
					value = MPEncode.bytes2String(
					        MPEncode.getAESEncrypt(
							Commons.getAESKey(getContext()),
							entry.getValue().getBytes("utf-8"), true));
				}catch(Exception e){
					value = entry.getValue();
				}
			}else{
				value = entry.getValue();
			}
			
			try {
				// Each non-empty value, encrypted or not, is URL-encoded as UTF-8.
				value = StringUtils.isEmptyOrNull(value) ? ""
						: URLEncoder.encode(value, "UTF-8");
			} catch (Exception e) {
				LogTools.e(LOG_TAG, "URLEncoder error.", e);
				value = entry.getValue().toString();
			}
			sb.append(value);
			sb.append("&");
		}
    	
    	// The trailing '&' is removed; an empty map gives an empty body.
    	int size = sb.length();
    	
		StringBuffer result = sb;
		if (size > 0) {
			result = sb.deleteCharAt(sb.length() - 1);
		}
		
		return result.toString().getBytes();
	}
    
    @Override
    public void disconnect() {
        // Does nothing when excute never opened a connection.
        HttpURLConnection httpURLConnection = getHttpURLConnection();
        if(httpURLConnection!=null) {
            httpURLConnection.disconnect();
        }
    }

}
