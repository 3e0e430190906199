/*
 * Builds and runs a GET request whose parameters are folded into the URL query before the base
 * class receives the URL. appendQuery turns a Map into key=value pairs joined by '&', with each
 * part URL-encoded as UTF-8. Any other non-null object's text is used as the query unchanged. The
 * constructor passes the joined URL to super and then hands the raw params to setReqeustParams.
 * The connection setup adds the verb and a no-cache flag after the base setup, and excute reads
 * the status code from the connection the base call left behind.
 */
package com.huawei.mjet.request.method;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/** A GET request: the parameters (a Map, or ready query text) go into the URL's query. */
public class MPGetMethod extends MPHttpMethod {

    public MPGetMethod(Context context, String url, Object params) {
        super(context, appendQuery(url, params));
        setReqeustParams(params);
    }

    @SuppressWarnings("unchecked")
    static String appendQuery(String url, Object params) {
        String query;
        // Pairs follow the map's iteration order, so a map holding a=1 then b="x y" gives
        // a=1&b=x+y, because URLEncoder writes a space as '+'.
        if (params instanceof Map) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
            query = sb.toString();
        } else {
            query = params == null ? "" : params.toString();
        }
        // An empty query, whether from null, empty text or an empty map, returns the URL unchanged
        // with no stray '?'.
        if (query.length() == 0) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + query;
        }
        return url.endsWith("?") || url.endsWith("&") ? url + query : url + "&" + query;
    }

    /**
     * A null key or value becomes empty text, so an entry k=null yields "k=". UTF-8 is a charset
     * every Java platform must support, so the catch branch returns the raw text.
     */
    private static String encode(Object value) {
        try {
            return value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value.toString();
        }
    }

    /** The HTTP verb of this method. */
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected void setHttpURLConnectionParams(HttpURLConnection httpConnection) throws ProtocolException, IOException {
        // The base setup runs first and the verb is set after it, taken from getRequestMethod, so
        // a subclass overriding that method changes the verb here as well.
        super.setHttpURLConnectionParams(httpConnection);
        httpConnection.setRequestMethod(getRequestMethod());
        httpConnection.setUseCaches(false);
    }

    @Override
    public int excute() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        super.excute();
        HttpURLConnection connection = getHttpURLConnection();
        // When the base call left no connection, 0 is returned in place of an HTTP status code.
        if (connection == null) {
            return 0;
        }
        // getResponseCode connects if needed, sends the request and blocks until the status line
        // is read.
        int code = connection.getResponseCode();
        LogTools.p(LOG_TAG, "[Method:excute] " + getRequestMethod() + " code:" + code);
        return code;
    }

    @Override
    public void disconnect() {
        HttpURLConnection connection = getHttpURLConnection();
        if (connection != null) {
            connection.disconnect();
        }
    }
}
