/*
 * Static helpers that send HTTP requests and turn their replies into JSON. Each full request
 * overload builds one method object: GET, POST, PUT, DELETE, or a POST carrying a user token. It
 * sets the method's encrypt status and adds any extra properties. It then runs the method through
 * a new DefaultHttpClient, with a DefaultHttpReceiver wrapping the caller's error handler.
 * isResponseEncoded, parseResult and parseEncoded decode a reply, decrypting it with the AES key
 * held by Commons when a header marks it encrypted. If that key fails, parseEncoded fetches a new
 * key through requestAESKey, saves it and retries once.
 */
package com.huawei.mjet.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.client.MPHttpClient;
import com.huawei.mjet.request.edm.method.MPEDMPostMethod;
import com.huawei.mjet.request.edm.utils.MPRequestUserToken;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPDeleteMethod;
import com.huawei.mjet.request.method.MPGetMethod;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.method.MPPostMethod;
import com.huawei.mjet.request.method.MPPutMethod;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.ServiceUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MPHttpRequest
{
    protected static final String LOG_TAG = "MPHttpRequest";

    /**
     * Short form: a plain POST with no extra properties and encrypt status 0.
     */
    public static MPHttpResult requestPost(Context context, String url,
            Object postObject, IHttpErrorHandler errorHandler)
    {
        return requestPost(context, url, postObject, errorHandler, null, 0);
    }

    /**
     * Delegates to the seven-argument requestGet overload, which sends an MPEDMPostMethod carrying
     * the named user's token, with no extra properties and encrypt status 0.
     */
    public static MPHttpResult requestPost(Context context, String url,
            String user, Object postObject, IHttpErrorHandler errorHandler)
    {
        return requestGet(context, url, user, postObject, errorHandler,null, 0);
    }

    public static MPHttpResult requestGet(Context context, String url,
            String user, Object postObject, IHttpErrorHandler httpErrorHandler,
            Map<String, String> RequestParames, int requestMethod)
    {
        MPHttpMethod method = null;

        // The error handler is handed to the shared token instance before the token is fetched.
        // The token result is then passed into the method, so the fetch must finish before the
        // request is built.
        MPRequestUserToken requestToken = MPRequestUserToken.getInstance();
        requestToken.setHttpErrorHandler(httpErrorHandler);
        MPHttpResult userToken = requestToken.getUserToken(context, user);

        method = new MPEDMPostMethod(context, url, postObject,userToken.getResult());
        method.setRequestEncryptStatus(requestMethod);

        DefaultHttpReceiver receiver = new DefaultHttpReceiver(context,
                httpErrorHandler);
        MPHttpClient client = new DefaultHttpClient(context);

        // 设置请求是带入到Request中
        if (RequestParames != null && RequestParames.size() > 0)
        {
            // Extra properties are applied only for a non-null, non-empty map. A null map and an
            // empty map are both ignored, here and in the other overloads.
            method.setProperties(RequestParames);
        }

        return client.executeHttpMethod(method, receiver);
    }

    public static MPHttpResult requestPost(Context context, String url,
            Object postObject, IHttpErrorHandler httpErrorHandler,
            Map<String, String> RequestParames, int requestMethod)
    {
        MPHttpMethod method = null;

        // Apart from the method class, the GET, DELETE and PUT overloads below follow this same
        // sequence. Each also passes postObject to its method.
        method = new MPPostMethod(context, url, postObject);
        method.setRequestEncryptStatus(requestMethod);

        DefaultHttpReceiver receiver = new DefaultHttpReceiver(context,
                httpErrorHandler);
        MPHttpClient client = new DefaultHttpClient(context);

        // 设置请求是带入到Request中
        if (RequestParames != null && RequestParames.size() > 0)
        {
            method.setProperties(RequestParames);
        }

        return client.executeHttpMethod(method, receiver);
    }

    public static MPHttpResult requestGet(Context context, String url,
            Object postObject, IHttpErrorHandler errorHandler)
    {
        return requestGet(context, url, postObject, errorHandler, null, 0);
    }

    public static MPHttpResult requestGet(Context context, String url,
            Object postObject, IHttpErrorHandler httpErrorHandler,
            Map<String, String> RequestParames, int requestMethod)
    {
        MPHttpMethod method = null;

        method = new MPGetMethod(context, url, postObject);
        method.setRequestEncryptStatus(requestMethod);

        DefaultHttpReceiver receiver = new DefaultHttpReceiver(context,
                httpErrorHandler);
        MPHttpClient client = new DefaultHttpClient(context);

        // 设置请求是带入到Request中
        if (RequestParames != null && RequestParames.size() > 0)
        {
            method.setProperties(RequestParames);
        }

        return client.executeHttpMethod(method, receiver);
    }

    public static MPHttpResult requestDelete(Context context, String url,
            Object postObject, IHttpErrorHandler errorHandler)
    {
        return requestDelete(context, url, postObject, errorHandler, null, 0);
    }

    public static MPHttpResult requestDelete(Context context, String url,
            Object postObject, IHttpErrorHandler httpErrorHandler,
            Map<String, String> RequestParames, int requestMethod)
    {
        MPHttpMethod method = null;

        method = new MPDeleteMethod(context, url, postObject);
        method.setRequestEncryptStatus(requestMethod);

        DefaultHttpReceiver receiver = new DefaultHttpReceiver(context,
                httpErrorHandler);
        MPHttpClient client = new DefaultHttpClient(context);

        // 设置请求是带入到Request中
        if (RequestParames != null && RequestParames.size() > 0)
        {
            method.setProperties(RequestParames);
        }

        return client.executeHttpMethod(method, receiver);
    }

    public static MPHttpResult requestPut(Context context, String url,
            Object postObject, IHttpErrorHandler errorHandler)
    {
        return requestPut(context, url, postObject, errorHandler, null, 0);
    }

    public static MPHttpResult requestPut(Context context, String url,
            Object postObject, IHttpErrorHandler httpErrorHandler,
            Map<String, String> RequestParames, int requestMethod)
    {
        MPHttpMethod method = null;

        method = new MPPutMethod(context, url, postObject);
        method.setRequestEncryptStatus(requestMethod);

        DefaultHttpReceiver receiver = new DefaultHttpReceiver(context,
                httpErrorHandler);
        MPHttpClient client = new DefaultHttpClient(context);

        // 设置请求是带入到Request中
        if (RequestParames != null && RequestParames.size() > 0)
        {
            method.setProperties(RequestParames);
        }

        return client.executeHttpMethod(method, receiver);
    }

    public static boolean isResponseEncoded(Map<String, List<String>> header)
    {
        // Only the first value of the "encrypt" header is checked, and it must equal "Encrypted
        // 1.0" exactly. A missing header, an empty list or any other value means the reply is
        // plain.
        if (header != null && header.containsKey("encrypt"))
        {
            List<String> valueList = header.get("encrypt");
            if (valueList != null && valueList.size() >= 1
                    && valueList.get(0).equals("Encrypted 1.0"))
            {
                return true;
            }
        }
        return false;
    }

    public static JSONObject parseResult(Context context, String result,
            boolean isEncoded)
    {
        String rs = null;
        // An encrypted reply is decrypted first. A plain reply is parsed as it is.
        if (isEncoded)
        {
            rs = parseEncoded(context, result);
        }
        else
        {
            rs = result;
        }
        JSONObject jo = null;
        try
        {
            jo = new JSONObject(rs);
        }
        catch (Exception e)
        {
            // Any parse failure leads to the fallback object. That includes the "" that
            // parseEncoded returns when no key works. The fallback's errorInfo holds the fixed
            // code "(4936)" followed by a localized message.
            LogTools.e(LOG_TAG, e.getMessage(), e);
            String error = "{\"errorInfo\":\"(4936)"
                    + context.getString(CR.getStringsId(context,"mjet_alertdialog_str_un"))
                    + "\"}";
            try
            {
                jo = new JSONObject(error);
            }
            catch (JSONException e1)
            {
                LogTools.e(LOG_TAG, e.getMessage(), e1);
            }
        }
        // jo is null only when the fallback text itself cannot be parsed.
        return jo;
    }

    /**
     * Treats the reply as plain text.
     */
    public static JSONObject parseResult(Context context, String result)
    {
        return parseResult(context, result, false);
    }

    public static String parseEncoded(Context context, String result)
    {
        LogTools.p(LOG_TAG, "[Nethod:parseEncoded]");
        // The stored key is tried first. A new key is requested only if this decryption throws.
        String oldKey = Commons.getAESKey(context);
        String rs = "";
        try
        {
            rs = decryptResult(oldKey, result);

        }
        catch (Exception e)
        {
            LogTools.e(LOG_TAG, "[Method:parseEncoded]decrypt with old key failed");
            LogTools.e(LOG_TAG, "[Method:parseEncoded]result:" + result);
            LogTools.e(LOG_TAG, "", e);
            // 旧密钥解密失败时重新获取密钥再解密
            String recKey = requestAESKey(context, null);
            if (!TextUtils.isEmpty(recKey))
            {
                LogTools.p(LOG_TAG, "[Method:parseEncoded] key refreshed");
                Commons.saveAESKey(context, recKey);
                try
                {
                    rs = decryptResult(recKey, result);
                }
                catch (Exception ex)
                {
                    LogTools.e(LOG_TAG, "[Method:parseEncoded]decrypt with new key failed");
                    LogTools.e(LOG_TAG, "", ex);
                }
            }
        }
        // Returns "" when neither key decrypts, and parseResult then turns that into its fallback
        // error object.
        return rs;
    }

    protected static String decryptResult(String key, String result)
            throws Exception
    {
        // The decrypted bytes are decoded as UTF-8. Any exception from decryption or decoding is
        // left for the caller to handle.
        byte[] b = MPEncode.getAESDecrypt(key, result, true);
        String rs = new String(b, "UTF-8");
        return rs;
    }

    public static String requestAESKey(Context context,
            IHttpErrorHandler handler)
    {

        String defsecret = "";

        Map<String, String> paramsMap = new HashMap<String, String>();
        // The request body carries the current user and the phone UID. It is sent with encrypt
        // status 2 and the caller's handler.
        paramsMap.put("uid", MPUtils.getCurrentUser(context));
        paramsMap.put("uuid", Commons.getPhoneUid(context));

        MPHttpResult res = MPHttpRequest.requestPost(context,
                ServiceUrl.getRequestAESUrl(context), paramsMap, handler, null,
                2);

        // A key is returned only for a 200 response whose JSON has a "key" field. Any other
        // outcome, including a null result or a JSONException, yields "".
        if (res != null && res.getResponseCode() == 200)
        {
            JSONObject resjo = res.getJSONResult();
            if (resjo != null)
            {
                try
                {
                    LogTools.d(LOG_TAG, "[Method:requestAESKey] result received");
                    if (resjo.has("key"))
                    {
                        defsecret = resjo.getString("key");
                    }
                }
                catch (JSONException e)
                {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                }
            }
        }
        return defsecret;
    }

}
