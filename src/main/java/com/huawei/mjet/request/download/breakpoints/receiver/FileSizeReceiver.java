package com.huawei.mjet.request.download.breakpoints.receiver;

import android.content.Context;

import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;

/**
 * Get file size receieverListener
 *
 */
public class FileSizeReceiver extends AbsBPDownloadReceiver {

    private final String          	LOG_TAG 	= getClass().getSimpleName();

    protected LoadInfo loadInfo;
    protected FileSizeGetListener listener;

    public FileSizeReceiver(Context context, LoadInfo loadInfo, IHttpErrorHandler errorHandler, FileSizeGetListener listener) {
        super(context, errorHandler);
        this.listener = listener;
        this.loadInfo = loadInfo;
    }

    /**
     * Asks for range 0-0 only to read the total size, file name and MD5 from the headers. No body
     * is stored.
     */
    @Override
    protected MPHttpResult receiveBPDownloadResult(MPHttpMethod httpMethod, MPHttpResult responseResult) {
        Map<String, List<String>> headerFields = httpMethod.getHeaderFields();

        //  append the server file name when the save path is a directory
        dealFileSavePath(loadInfo, headerFields);

        long fileSize = getFileSize(headerFields);
        String md5Str = getMD5Str(headerFields);
        // A size of 0 or -1 (missing or non-numeric) is reported as FAILED_GET_FILE_SIZE.
        if (fileSize > 0) {
            if (listener != null) {
                listener.succeedGetFileSize(fileSize, md5Str);
            } else {
                LogTools.e(LOG_TAG, "[Method:receiveDownloadResult]  Please set FileSizeGetListener..");
            }
        } else {
            String errorDesc = MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.FAILED_GET_FILE_SIZE);
            LogTools.e(LOG_TAG, "[Method:receiveDownloadResult]  " + errorDesc + ",fileSize:" + fileSize);
            onRequestError(MPErrorMsgEnum.FAILED_GET_FILE_SIZE.code, errorDesc);

        }
        return responseResult;
    }

    @Override
    protected void onRequestError(int requestCode, String errorDesc) {
        // Without a listener, errors are dropped silently.
        if (listener != null) {
            listener.failedGetFileSize(requestCode, errorDesc);
        }
    }

    /**
     * get md5 from responseData,for check the file has modify yet
     *
     * @param headerFields 响应报文中的响应头属性
     */
    protected String getMD5Str(Map<String, List<String>> headerFields) {
        if (headerFields == null) {
            LogTools.p(LOG_TAG, "[Method:getMD5Str]  headers is null..");
            return "";
        }

        // A missing MD5String header yields "", never null.
        String md5String = getHeaderField("MD5String", headerFields);
        LogTools.p(LOG_TAG, "[Method:getMD5Str]  md5String:" + md5String);
        if (md5String == null) {
            md5String = "";
        }
        return md5String;
    }

    /**
     * 一次性抓取指定为0-0
     *
     * @return
     */
    @Override
    protected String getExpectContentRange() {
        // The probe requests bytes 0-0, so a server that honours ranges answers "bytes
        // 0-0/<total>".
        return "0-0";
    }

    /**
     * Listener for get fileSize
     */
    public interface FileSizeGetListener {
        /**
         * to handle and get fileSize success
         *
         * @param fileSize The bandwidth of this file
         * @param md5String The md5String of this file
         */
        void succeedGetFileSize( long fileSize, String md5String );

        /**
         * Excute when exception occur
         *
         * @param requestCode The request code
         * @param errorDesc The error description
         */
        void failedGetFileSize(int requestCode, String errorDesc);

    }
}
