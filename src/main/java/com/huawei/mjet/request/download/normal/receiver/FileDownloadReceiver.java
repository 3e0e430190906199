/*
 * Receives an HTTP file download response and streams its body to the local path held in a
 * LoadInfo, reporting progress, success, failure and cancellation to an IDownloadListener and
 * recording status through DownloadDao. receiveDownloadResult hands off to dealDownloadResult,
 * which reads the expected size from the MEAP_File_Size or Content-Length header and the expected
 * MD5 from the MD5String header, checks free space, stores a fresh database record, then calls
 * writeToLocalFile. That method copies 4096-byte chunks, feeding downloadProgress, and ends in
 * finishDownload, which compares the byte count with the expected size and checks the MD5. The
 * hasFileSize flag, cleared when no size arrives, turns off progress reporting and database status
 * updates; mCompleteSize and lastProgress are never reset.
 */
package com.huawei.mjet.request.download.normal.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.download.MPDownloadManager;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.receiver.AbsDownloadReceiver;
import com.huawei.mjet.request.download.utils.StringUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * 
 * Capable for receiving common http file response and writes to local file.<br>
 * 
 * @see AbsDownloadReceiver
 *
 */
public class FileDownloadReceiver extends AbsDownloadReceiver{

    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Download data callback listeners.
     */
    private IDownloadListener mDownloadListener;

    /**
     * Used for error message lookup, obtaining the DAO and saving the SSO cookie; a null context
     * disables every database write.
     */
    private Context context;

    /**
     * Shared download record; file size, MD5, completed size and status are written into it as the
     * download moves on.
     */
    private LoadInfo loadInfo;

    /**
     * Fetched lazily from DownloadDao.getInstance on the first save or status update.
     */
    private DownloadDao dao = null;

    /**
     * Completed data size
     */
    private long mCompleteSize;

    /**
     * Last percentage handled, so the listener is called only when the integer percentage changes.
     */
    private int lastProgress;

    /**
     * Stays true unless dealDownloadResult sees a size of zero or less.
     */
    private boolean hasFileSize = true;

    /**
     * 
     * @param context
     *            The context that implement the interfaces.
     * @param loadInfo
     *            The download properties data table
     * @param listener
     *            Download data callback listeners.
     * @param httpErrorHandler
     *            Http error handler.
     */
    public FileDownloadReceiver(Context context, LoadInfo loadInfo,
            IDownloadListener listener, IHttpErrorHandler httpErrorHandler) {
        super(context, httpErrorHandler);
        this.context = context;
        this.loadInfo = loadInfo;
        this.mDownloadListener = listener;
    }

    /**
     * <p>
     * Implement this interface to acquire file download response result, then
     * write the response result to local file. <br>
     * Download response result could be two kinds: One is the file details for
     * getting file size, Second is direct file input stream. <br>
     * This method has been overrided by {@code FileDownloadReceiver} class to
     * support http request operations for file download.
     * </p>
     * 
     * @param httpMethod
     *            Http method used to connect to the server, in this method will
     *            get the connection response result.
     * @param result
     *            The request result returned by the connection.
     * @return Http request result with response result dealed.
     */
    @Override
    protected MPHttpResult receiveDownloadResult(MPHttpMethod httpMethod, MPHttpResult result) {
        LogTools.p(LOG_TAG, "[Method:receiveDownloadResult]  start..");
        // With a null httpMethod or loadInfo the result goes back unchanged, with nothing written
        // and no cookie saved.
        if (httpMethod != null) {
            if (loadInfo != null) {
                MPHttpResult mpHttpResult = dealDownloadResult(httpMethod, result);
                // Runs after dealDownloadResult returns, including after it has reported a
                // failure, since that method catches its IO and number errors.
                Commons.saveSSOCookie( context, httpMethod );
                LogTools.p(LOG_TAG, "[Method:receiveDownloadResult] saveSSOCookie..");
                return mpHttpResult;
            }
        }
        return result;
    }

    /**
     * Returns the incoming result unchanged on every path; the outcome reaches callers through the
     * listener and the database instead.
     */
    protected MPHttpResult dealDownloadResult(MPHttpMethod httpMethod, MPHttpResult result) {
        InputStream inputStream = null;
        Map<String, List<String>> headers = httpMethod.getHeaderFields();
        try {
            // A non-numeric size header throws NumberFormatException, caught below and reported as
            // FAILED_GET_FILE_SIZE.
            long fileSize = getFileSize(headers);
            String mCheckFileMD5 = getMD5Str(headers);
            LogTools.p(LOG_TAG, "[Method:receiveDownloadResult]  normal download to request fileSize:" + fileSize);
            // Unknown size: no free-space check and no database record, progress and status
            // updates are off, but the body is still written and MD5-checked at the end.
            if (fileSize <= 0) {
                LogTools.e(LOG_TAG, "[Method:dealDownloadResult]  Server is not return the fileSize...");
                hasFileSize = false;
                inputStream = httpMethod.getInputStream();
                writeToLocalFile(inputStream, loadInfo);
            } else {
                // After obtain the good data size, check the file size with
                // available space
                if (fileSize > FileUtils.getFreeBytes(loadInfo.getSavePath())) {
                    LogTools.e(LOG_TAG, MPErrorMsgEnum.getErrorMsg(context,
                            MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH));
                    failedDownload(MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH.code,
                            MPErrorMsgEnum.getErrorMsg(context,
                                    MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH));
                    return result;
                } else {
                    // create table item when available space is enough
                    loadInfo.setFileSize(fileSize);
                    // set theFileStreamMD5String,md5 is the responseMD5String
                    loadInfo.setCheckStreamMD5(mCheckFileMD5);

                    // Saved before the body is read; saveLoadInfo deletes an existing file at the
                    // path and replaces any database row for the same url and params.
                    saveLoadInfo(loadInfo);
                    inputStream = httpMethod.getInputStream();
                    // Download from server and write to local file
                    if (loadInfo.getSavePath() != null && !loadInfo.getSavePath().equals("")) {
                        writeToLocalFile(inputStream, loadInfo);
                    } else {
                        failedDownload(MPErrorMsgEnum.DOWNLOAD_SAVE_PATH_IS_NULL.code,
                                MPErrorMsgEnum.getErrorMsg(
                                        context, MPErrorMsgEnum.DOWNLOAD_SAVE_PATH_IS_NULL));
                        return result;
                    }
                }
            }
        } catch (IOException ioException) {
            // Covers IO errors rethrown by writeToLocalFile as well as those from opening the
            // stream.
            LogTools.e(LOG_TAG, ioException.getMessage(), ioException);
            failedDownload(MPErrorMsgEnum.IOEXCEPTION.code, MPErrorMsgEnum.getErrorMsg(
                    context, MPErrorMsgEnum.IOEXCEPTION));
        } catch (NumberFormatException numberFormatException) {
            LogTools.e(LOG_TAG, numberFormatException.getMessage(), numberFormatException);
            failedDownload(MPErrorMsgEnum.FAILED_GET_FILE_SIZE.code,
                    MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_GET_FILE_SIZE));
        }finally {
            // Closes the stream on every path that opened it; a close error sends a further
            // IOEXCEPTION failure, even when finishDownload has already reported an outcome.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                    failedDownload(MPErrorMsgEnum.IOEXCEPTION.code, MPErrorMsgEnum.getErrorMsg(
                            context, MPErrorMsgEnum.IOEXCEPTION));
                }
            }
        }
        return result;
    }

    /**
     * MEAP_File_Size wins; Content-Length is read only when it is null or empty. Example: no
     * MEAP_File_Size and Content-Length "2048" gives 2048; neither present gives 0.
     */
    private long getFileSize(Map<String, List<String>> headers) throws NumberFormatException {
        String fileSize = getHeaderField( "MEAP_File_Size", headers);
        if (TextUtils.isEmpty(fileSize)) {
            fileSize = getHeaderField( "Content-Length", headers);
        }
        if (!TextUtils.isEmpty(fileSize)) {
            return Long.valueOf(fileSize);
        }
        return 0;
    }

    /**
     * Returns an empty string rather than null when headers or the MD5String header are missing.
     */
    protected String getMD5Str(Map<String, List<String>> headers) {
        if (headers == null) {
            LogTools.p(LOG_TAG, "[Method:getMD5Str]  headers is null..");
            return "";
        }
        String md5String = getHeaderField( "MD5String", headers);
        LogTools.p(LOG_TAG, "[Method:getMD5Str]  md5String:" + md5String);
        if (md5String == null) {
            return "";
        }
        return md5String;
    }

    @Override
    protected void onRequestError(int errorCode, String errorMsg) {
        // Request errors from the base class take the same failure path, so the record is marked
        // FAILURE when the size is known.
        failedDownload( errorCode, errorMsg );
    }
    /**
     * Write the response result to the local file given by the load info.
     * 
     * @param inputStream
     *            The response data stream.
     * @param loadInfo
     *            The download properties holding the local save path.
     * @throws IOException
     */
    protected void writeToLocalFile(InputStream inputStream, LoadInfo loadInfo) throws IOException {
        // FileOutputStream is opened without append, so an existing file at the path is
        // overwritten from its start.
        LogTools.p(LOG_TAG, "[Method:writeToLocalFile]");
        OutputStream output = null;
        try {
            String filePath = loadInfo.getSavePath();
            File file = new File(filePath);
            if (!file.exists()) {
                // createFile is tried only when the file is missing; a null result becomes the
                // IOException below.
                file = FileUtils.createFile(file.getAbsolutePath());
            }
            if (file == null) {
                throw new IOException("Failed to create file....");
            }
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int readCount = -1;
            while ((readCount = inputStream.read(buffer)) != -1) {
                // Cancellation is checked after each read and before the write, so the chunk just
                // read is dropped.
                if (isThreadCanceled()) {
                    onCanceled();
                    break;
                }
                output.write(buffer, 0, readCount);
                downloadProgress(readCount);
            }
            // Reached both at end of stream and after a cancel break; on a cancel with a known
            // size the count usually falls short and finishDownload stays silent because the
            // thread is canceled.
            finishDownload();
        } catch (IOException e) {
            // Rethrown so dealDownloadResult reports it, while finally still closes the output.
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * 
     * @return true when thread is canceled.
     */
    protected boolean isThreadCanceled() {
        // Without a bound runnable the download counts as never canceled.
        return getBindRunable() != null
                && getBindRunable().isCanceled();
    }

    /**
     * Download progress.
     * 
     * @param readCount
     *            Data already read.
     */
    protected void downloadProgress(long readCount) {
        // Without a known size no percentage can be computed, so mCompleteSize stays zero.
        if (!hasFileSize) {
            // If the file Size is found to be zero, direct jump out
            return;
        }
        // Update data table, number of has downloaded
        mCompleteSize += readCount;
        if (loadInfo != null) {
            loadInfo.setCompleteSize(mCompleteSize);

            // Multiplying in long before the cast avoids overflow; 1,500 of 4,000 bytes gives
            // 150000 / 4000 = 37.
            int progress = (int) (mCompleteSize * 100L / loadInfo.getFileSize());
            if (progress != lastProgress) {
                LogTools.i(LOG_TAG, "[Method:downloadProgress] progress:" + progress);
                // True when no runnable is bound or the bound one is not canceled, so a canceled
                // download gets no further progress.
                if (getBindRunable() == null
                        || (getBindRunable() != null && !getBindRunable().isCanceled())) {
                    if (null != mDownloadListener) {
                        mDownloadListener.downloadProgress(loadInfo.getUrlstring(), progress,
                                loadInfo.getFileSize());
                    }
                }
            }
            // Stored even when no callback fired, so a suppressed percentage is not sent again.
            lastProgress = progress;
        }
    }

    /**
     * Download file failed.
     * 
     * @param errorCode
     *            error code
     * @param errorMsg
     *            error message
     */
    protected void failedDownload(int errorCode, String errorMsg) {
        LogTools.p(LOG_TAG, "[Method:failedDownload]");
        // The database status is touched only when a size was known, the only case in which a
        // record was saved.
        if (hasFileSize) {
            updateDownloadStatus(MPDownloadManager.FAILURE);
        }
        // The listener is told of failures whether or not the size was known.
        if (null != mDownloadListener && loadInfo != null) {
            mDownloadListener.downloadFailure(loadInfo.getUrlstring(), errorCode, errorMsg);
        }
    }

    /**
     * Download file successfully.
     */
    protected void finishDownload() {
        LogTools.p(LOG_TAG,
                "[Method:finishDownload] download over ,is finish? " + loadInfo.getUrlstring()
                        + ",mCompleteSize:" + mCompleteSize);
        // completeSize == fileSize show download is over
        if (!hasFileSize || (hasFileSize && mCompleteSize == loadInfo.getFileSize())) {
            // Compares the written file against the MD5String header value stored in loadInfo.
            if (!StringUtils.checkDownloadFileMD5Str(loadInfo.getSavePath(), loadInfo.getCheckStreamMD5())) {
                failedDownload(MPErrorMsgEnum.FAILED_CHECK_FILE_MD5.code,
                        MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_CHECK_FILE_MD5));
            } else {
                downloadSuccess();
            }
        } else if (!isThreadCanceled()) {
            failedDownload(MPErrorMsgEnum.IOEXCEPTION.code,
                    MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.IOEXCEPTION));
        }
    }

    protected void downloadSuccess() {
        LogTools.p(LOG_TAG, "[Method:downloadSuccess] download success....Yeah!!!" + loadInfo.getUrlstring());
        if (hasFileSize) {
            // Written before the cancel check, so the record can read SUCCESS even when the
            // listener is not told.
            updateDownloadStatus(MPDownloadManager.SUCCESS);
        }
        // Reduces to: a runnable is bound and it is canceled; only then is the success callback
        // skipped.
        if ((getBindRunable() != null && (getBindRunable() == null || getBindRunable()
                .isCanceled()))) {
            LogTools.p(LOG_TAG, "[Method:downloadSuccess] runalbe is canceled...");
            return;
        }
        if (null != mDownloadListener) {
            mDownloadListener.downloadSuccess(loadInfo.getUrlstring());
        }
    }

    /**
     * If cancel download in progress.
     */
    protected void onCanceled() {
        if (null != loadInfo) {
            LogTools.p(LOG_TAG, "[Method:onCanceled] cancel download.."
                    + loadInfo.getUrlstring());
        } else {
            LogTools.p(LOG_TAG, "[Method:onCanceled] cancel download..");
        }

        if (hasFileSize) {
            // CANCEL is stored only when a database record exists, i.e. the size was known.
            updateDownloadStatus(MPDownloadManager.CANCEL);
        }
    }

    private void updateDownloadStatus(int status) {
        // Without a context or record nothing is written and no error is raised.
        if (context == null || loadInfo == null) {
            return;
        }
        if (dao == null) {
            dao = DownloadDao.getInstance(context);
        }
        loadInfo.setDownloadStatus(status);
        try {
            dao.updateLoadInfo(loadInfo);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            // A failure while writing FAILURE is only logged; other statuses turn into a
            // FAILED_LOCAL_DATABASE failure, which writes FAILURE once and stops there instead of
            // recursing.
            if (status != MPDownloadManager.FAILURE) {
                failedDownload(MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code,
                        MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_LOCAL_DATABASE));
            }
        }
    }

    /**
     * Uses both the parameter and the field; the only call passes the field, so both are the same
     * object.
     */
    private void saveLoadInfo(LoadInfo loadInfo) {
        if (context == null || loadInfo == null) {
            return;
        }
        if (dao == null) {
            dao = DownloadDao.getInstance(context);
        }
        try {
            // Delete an existing local file; the result tells whether deletion succeeded
            boolean deleteResult = false;
            File tempFile = new File(this.loadInfo.getSavePath());
            if (tempFile.exists()) {
                deleteResult = FileUtils.deleteFile(this.loadInfo.getSavePath());
                // A failed delete reports FAILED_DELETE_FILE, cancels any bound runnable and
                // returns without saving a record.
                if (!deleteResult) {
                    failedDownload(MPErrorMsgEnum.FAILED_DELETE_FILE.code,
                            MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_DELETE_FILE));
                    if (getBindRunable() != null) {
                        getBindRunable().cancel();
                    }
                    return;
                }
            }
            // Check the local database exists on this url request result.
            boolean isHasLoadInfors = dao.isHasLoadInfors(this.loadInfo.getUrlstring(),
                    this.loadInfo.getParams());
            // Removes the earlier row for the same url and params so only the new record remains.
            if (isHasLoadInfors) {
                dao.deleteLoadInfo(this.loadInfo.getUrlstring(), this.loadInfo.getParams());
            }
            // A new record starts in INIT with the break-point flag set to 1.
            loadInfo.setDownloadStatus(MPDownloadManager.INIT);
            loadInfo.setIsBreakPoints(1);
            dao.saveLoadInfo(loadInfo);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            // A database error cancels any bound runnable before the failure is reported.
            if (getBindRunable() != null) {
                getBindRunable().cancel();
            }
            failedDownload(MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code,
                    MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_LOCAL_DATABASE));
        }
    }

}
