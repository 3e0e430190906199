/*
 * Asks the server for a resource's size before it is downloaded. run checks connectivity; without
 * a network it passes the NO_NETWORK code and message to the FileSizeGetListener, or logs a
 * warning when there is no listener. requestFileSize builds a GET or POST that requests only the
 * first byte and hands the response to a FileSizeReceiver, which reports back to the same
 * listener. getHttpMethod and getHttpReceiver are protected, so a subclass can replace the request
 * or the response handling.
 */
package com.huawei.mjet.request.download.breakpoints.thread;

import android.content.Context;

import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.download.breakpoints.receiver.FileSizeReceiver;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.receiver.AbsDownloadReceiver;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPGetMethod;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.method.MPPostMethod;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

/**
 *
 * 获取资源文件大小线程
 * 
 */
public class GetFileSizeRunnable extends AbsDownloadRunnable {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 资源信息实体类
     */
    private LoadInfo loadInfo;

    /**
     * 文件大小获取监听类
     */
    private FileSizeReceiver.FileSizeGetListener listener;

    /**
     * Passed to the receiver and returned by getHttpErrorHandler.
     */
    private IHttpErrorHandler httpErrorHandler;

    /**
     *
     * @param context 上下文
     * @param loadInfo 询资源实体类信息
     * @param listener listener
     * @param httpErrorHandler error
     */
    public GetFileSizeRunnable(Context context, LoadInfo loadInfo, FileSizeReceiver.FileSizeGetListener listener,
            IHttpErrorHandler httpErrorHandler) {
        mContext = context;
        this.listener = listener;
        this.loadInfo = loadInfo;
        this.httpErrorHandler = httpErrorHandler;
    }

    /**
     * Returns the handler given to the constructor, unchanged.
     */
    protected IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }

    @Override
    public void run() {
        if (NetworkUtils.isConnectivityAvailable(mContext)) {
            requestFileSize();
        } else {
            if (listener != null) {
                listener.failedGetFileSize(MPErrorMsgEnum.NO_NETWORK.code,
                        MPErrorMsgEnum.getErrorMsg(mContext, MPErrorMsgEnum.NO_NETWORK));
            } else {
                LogTools.w(LOG_TAG, "[Method:run]  "
                        + MPErrorMsgEnum.getErrorMsg(mContext, MPErrorMsgEnum.NO_NETWORK));
            }
        }
    }

    /**
     *
     * 发送请求获取文件大小
     *
     */
    protected void requestFileSize() {
        // 网络请求访问
        if (!isCanceled()) {
            // Cancellation is checked only before the request is sent; once the client executes,
            // this method does not check it again.
            DefaultHttpClient client = new DefaultHttpClient(mContext);

            // The method is built from loadInfo's url, params and request type, so loadInfo must
            // not be null here.
            MPHttpMethod httpMethod = getHttpMethod(mContext, loadInfo.getUrlstring(), loadInfo.getParams(),
                    loadInfo.getRequestType());

            AbsDownloadReceiver receiver = getHttpReceiver(mContext, loadInfo, httpErrorHandler, listener);

            client.executeHttpMethod(httpMethod, receiver);
        }
    }

    /**
     * 获取网络请求用的Method类
     *
     * @param context 上下文
     * @param urlstring 网络请求url
     * @param params 网络请求参数
     * @param requestType 网络请求方式
     * @return  网络请求用的Method类
     */
    protected MPHttpMethod getHttpMethod(Context context, String urlstring, Object params, String requestType) {
        MPHttpMethod httpMethod = null;
        // 获取当前的请求方式
        if (null == requestType || !requestType.equalsIgnoreCase("POST")) {
            httpMethod = new MPGetMethod(context, urlstring, params);
        } else {
            String requestUrl = getRequestUrl(urlstring);
            LogTools.i(LOG_TAG, "[Method:requestFileSize]  post method,url:" + requestUrl);
            httpMethod = new MPPostMethod(context, requestUrl, params);
        }
        // Set for both GET and POST; under HTTP range rules a server that supports ranges returns
        // one byte and a Content-Range header stating the total length, not the whole file.
        httpMethod.setProperty("Range", "bytes=0-0");
        return httpMethod;
    }

    /**
     * 获取网络请求返回类
     *
     * @param context 上下文
     * @param loadInfo 询资源实体类信息
     * @param httpErrorHandler error
     * @param listener listener
     * @return 网络请求返回类
     */
    protected AbsDownloadReceiver getHttpReceiver(Context context, LoadInfo loadInfo,
            IHttpErrorHandler httpErrorHandler, FileSizeReceiver.FileSizeGetListener listener) {
        // The listener is handed to the receiver, so success and HTTP failures reach it from there
        // rather than from this class.
        return new FileSizeReceiver(context, loadInfo, httpErrorHandler, listener);
    }
    
    /**
     * Exposes the constructor's context to subclasses that override the protected hooks.
     */
    protected Context getContext() {
        return mContext;
    }
    

}
