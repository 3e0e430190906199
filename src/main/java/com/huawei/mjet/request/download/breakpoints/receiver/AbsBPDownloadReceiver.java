/*
 * Base receiver for ranged downloads. It passes a response on to receiveBPDownloadResult only when
 * the server's Content-Range matches the range the subclass expects from getExpectContentRange.
 * Otherwise it reports a not-supported-breakpoint error through onRequestError. Subclasses reuse
 * the header helpers here to read the total file size and the server file name, and to complete a
 * save path that names a directory. All header lookups go through getHeaderField from the parent
 * receiver.
 */
package com.huawei.mjet.request.download.breakpoints.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.receiver.AbsDownloadReceiver;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;

/**
 * Abstract BreakPoint receiver
 * 断点续传的结果接收器基类
 */
public abstract class AbsBPDownloadReceiver extends AbsDownloadReceiver {
    /**
     * Matched literally when stripped from Content-Disposition, so a value written with a space
     * after the semicolon keeps its prefix.
     */
    protected final String FILE_NAME_FLAG = "attachment;filename=";
    protected final String LOG_TAG = getClass().getSimpleName();

    public AbsBPDownloadReceiver(Context context,
                                 IHttpErrorHandler errorHandler) {
        super(context, errorHandler);
    }

    @Override
    protected MPHttpResult receiveDownloadResult(MPHttpMethod httpMethod, MPHttpResult result) {
        // With a null method nothing is checked or reported, and the result is returned unchanged.
        if (httpMethod != null) {
            // The range check runs before any body handling, so a server that ignores the Range
            // header never reaches the subclass handler.
            if (isSupportBreakDownload(httpMethod.getHeaderFields())) {
                receiveBPDownloadResult(httpMethod, result);
            } else {
                String errorDesc = MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT);
                LogTools.e(LOG_TAG, "[Method:receiveDownloadResult]  " + errorDesc);
                onRequestError(MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT.code, errorDesc);
            }
        }
        return result;
    }

    /**
     * Called only after the range check has passed. Implementations report their own errors.
     */
    protected abstract MPHttpResult receiveBPDownloadResult(MPHttpMethod httpMethod, MPHttpResult responseResult);

    /**
     * Example: Content-Range "bytes 0-0/5000" splits at "/" into "bytes 0-0" and "5000", giving
     * 5000. Without a slash or a total, the size comes from the file-size headers instead, and -1
     * is returned when no usable value is found.
     */
    protected long getFileSize(Map<String, List<String>> headerFields) {
        String fileSizeStr = "";
        if (headerFields == null) {
            LogTools.p(LOG_TAG, "[Method:getFileSize]  headers is null..");
            return -1;
        }
        //	#. check Content-Range first, if null will check Content-Length 
        String contnetRangeValue = getContentRange(headerFields);
        if (contnetRangeValue.indexOf("/") != -1) {
            String[] rangeParts = contnetRangeValue.split("/");
            if (rangeParts.length > 1) {
                fileSizeStr = rangeParts[1];
            }
        }
        if (TextUtils.isEmpty(fileSizeStr)) {
            fileSizeStr = getContentLength(headerFields);
        }
        long length = -1;
        // isDigitsOnly rejects signs and spaces, so a value like "-1" gives -1. A digits-only
        // value too large for a long makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(fileSizeStr) && TextUtils.isDigitsOnly(fileSizeStr)) {
            length = Long.valueOf(fileSizeStr);
        }
        return length;
    }

    protected String getContentRange(Map<String, List<String>> headerFields) {
        String contentRangeStr = getHeaderField("Content-Range", headerFields);
        LogTools.p(LOG_TAG, "[Method:getContentRange]  contentRange:" + contentRangeStr);

        return contentRangeStr;
    }

    protected String getContentLength(Map<String, List<String>> headerFields) {
        // A MEAP_File_Size header takes precedence over Content-Length whenever it is non-empty.
        String contentLength = getHeaderField("MEAP_File_Size", headerFields);
        if (TextUtils.isEmpty(contentLength)) {
            contentLength = getHeaderField("Content-Length", headerFields);
        }
        LogTools.p(LOG_TAG, "[Method:getContentLength]  contentLength:" + contentLength);
        return contentLength;
    }

    protected String getFileName(Map<String, List<String>> headers) {
        if (headers != null) {
            // Example: "attachment;filename=report.pdf" becomes "report.pdf". A value without the
            // exact prefix is returned whole.
            String serverFileName = getHeaderField("Content-Disposition", headers).replace(FILE_NAME_FLAG, "");
            LogTools.p(LOG_TAG, "[Method:getFileName]  serverFileName:" + serverFileName);

            if (serverFileName == null){
                serverFileName = "";
            }
            return serverFileName;
        } else {
            return "";
        }
    }

    /**
     * Content-Range格式为 bytes 0-xxxx/xxxx
     *
     * @param headerFields
     * @return
     */
    protected boolean isSupportBreakDownload(Map<String, List<String>> headerFields) {
        return isContentRangeCorrect(headerFields);
    }

    /**
     * Example: "bytes 0-0/5000" becomes "0-0/5000", and the part before "/" must equal
     * getExpectContentRange exactly, so "0-0" passes for a size probe. A missing slash, or an
     * empty total such as "0-0/", splits to one part and fails.
     */
    protected boolean isContentRangeCorrect(Map<String, List<String>> headerFields) {
        String contentRange = getContentRange(headerFields);
        contentRange = contentRange.replace("bytes ", "");

        boolean isCorrect = true;
        if (contentRange.indexOf("/") != -1) {
            String[] rangeParts = contentRange.split("/");
            if (rangeParts.length > 1) {
                String result = rangeParts[0];
                String expectContentRangeValue = getExpectContentRange();
                LogTools.p(LOG_TAG, "[Method:isContentRangeCorrect] startAndEndPos:" + result + ",expectContentRange:" + expectContentRangeValue);

                if (!result.equals(expectContentRangeValue)) {
                    isCorrect = false;
                }
            } else {
                isCorrect = false;
            }
        } else {
            isCorrect = false;
        }

        if (!isCorrect) {
            LogTools.e(LOG_TAG, "[Method:isContentRangeCorrect] server return contentRange is occur error,contentRange:" + contentRange);
        }

        return isCorrect;
    }

    /**
     * 如果是下载则返回实际的下载长度(包含实际起始位置和结束位置)，如果是获取fileSize则返回0-0
     *
     * @return
     */
    protected abstract String getExpectContentRange();

    /**
     * Appends the server file name when the save path is a directory.
     *
     * @param loadInfo
     * @param headerFields
     */
    protected void dealFileSavePath(LoadInfo loadInfo, Map<String, List<String>> headerFields) {
        // Only a path ending in "/" is treated as a directory. Any other savePath is used as the
        // full file path unchanged.
        if (loadInfo.getSavePath().endsWith("/")) {
            String serverFileName = lastPathSegment(getFileName(headerFields));
            LogTools.i(LOG_TAG, "[Method:receiveDownloadResult]  serverFileName:" + serverFileName + ",original savePath:" + loadInfo.getSavePath());
            loadInfo.setSavePath(loadInfo.getSavePath() + serverFileName);
            LogTools.i(LOG_TAG, "[Method:receiveDownloadResult]  filePath:" + loadInfo.getSavePath());

        }
    }

    private static String lastPathSegment(String name) {
        if (name == null) {
            return "";
        }
        // Cuts at the last forward or back slash, so "a/b\\c.txt" gives "c.txt". With no slash,
        // both lastIndexOf calls return -1 and the whole name is kept. "." and ".." are dropped so
        // the appended name never points at the directory itself or its parent.
        String segment = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(segment) || "..".equals(segment)) {
            return "";
        }
        return segment;
    }
}
