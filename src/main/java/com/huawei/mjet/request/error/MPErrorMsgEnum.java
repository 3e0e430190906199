/*
 * Each constant pairs a fixed code with a fallback message. Because getErrorMsg builds the
 * resource name from the code, renumbering a constant also changes which resource it reads.
 * DefaultHttpClient stores these codes as a result's response code, so they must stay clear of
 * real status codes.
 */
package com.huawei.mjet.request.error;

import android.content.Context;

import com.huawei.mjet.utility.StringUtils;

/**
 * Local failures of requests and downloads, each with a code outside the HTTP range and the
 * server's 1000-1200 codes, and a message (string resource mjet_error_&lt;code&gt;, else English).
 */
public enum MPErrorMsgEnum {
    VERIFY_UNSUCCESSFULLY(4901, "Verification failed"),
    FAILED_LOCAL_DATABASE(4902, "The local database failed"),
    IOEXCEPTION(4903, "Network read or write failed"),
    SYSTEM_ERROR(4904, "System error"),
    UNKNOW_EXCEPTION(4905, "Unknown error"),
    SSL_EXCEPTION(4906, "Secure connection failed"),
    SDCARD_NOT_AVALIABLE(4907, "Storage is not available"),
    FAILED_GET_FILE_SIZE(4908, "Could not get the file size"),
    USABLE_SPACE_NOT_ENOUGH(4909, "Not enough free space"),
    NOT_SUPPORT_BREAKPOINT(4910, "The server cannot resume downloads"),
    SERVER_EXCEPTION(4911, "Server error"),
    NO_NETWORK(4912, "No network"),
    FAILED_CHECK_FILE_MD5(4913, "The file check failed"),
    DOWNLOAD_SAVE_PATH_IS_NULL(4914, "No place to save the download"),
    FAILED_DELETE_FILE(4915, "Could not delete the file"),
    SOCKET_TIMEOUT(4916, "The connection timed out");

    /**
     * Public and final so callers can compare a result's response code with a constant's.
     */
    public final int code;

    private final String message;

    MPErrorMsgEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * A null context has no resources to read, so the English message is returned as is. Otherwise
     * SSL_EXCEPTION, for example, looks up mjet_error_4906 and falls back to its English text.
     */
    public static String getErrorMsg(Context context, MPErrorMsgEnum error) {
        if (context == null) {
            return error.message;
        }
        return StringUtils.getStringFromRes(context, "mjet_error_" + error.code, error.message);
    }
}
