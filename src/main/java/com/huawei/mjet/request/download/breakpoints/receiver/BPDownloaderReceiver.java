/*
 * Writes one ranged HTTP response into a local file at a fixed offset, as one part of a download
 * that may use several threads. After the base class validates Content-Range,
 * receiveBPDownloadResult checks its state, completes the save path, updates the file size and
 * stores the SSO cookie. dealDownloadResult then streams the body through writeToLocalFile. The
 * byte counter starts from the DownloadInfo's stored complete size and is copied back into it
 * before the listener is told of finish, error or pause. Cancellation of the bound runnable is
 * polled after each read and turned into a pause.
 */
package com.huawei.mjet.request.download.breakpoints.receiver;

import android.content.Context;

import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

public class BPDownloaderReceiver extends AbsBPDownloadReceiver {
    protected Context context;

    private final String LOG_TAG = getClass().getSimpleName();

    protected DownloadInfo info;
    protected LoadInfo loadInfo;
    /**
     * Running total that includes bytes from earlier sessions, because it starts at
     * downloadInfo.getCompleteSize(). isStreamOutOfRange compares it against the part's needed
     * size.
     */
    protected long mCompleteSize; // 已经下载的字节个数
    protected IDownloadReceiveListener mReceiveListener; // file download receieverListener

    public BPDownloaderReceiver(Context context,
                                DownloadInfo downloadInfo, LoadInfo loadInfo,
                                IDownloadReceiveListener receiveListener,
                                IHttpErrorHandler errorHandler) {

        super(context, errorHandler);
        this.context = context;
        this.info = downloadInfo;
        this.loadInfo = loadInfo;
        // downloadInfo must be non-null here, because it is dereferenced before the null checks in
        // receiveBPDownloadResult run.
        this.mCompleteSize = downloadInfo.getCompleteSize();
        this.mReceiveListener = receiveListener;
    }


    /**
     * If send request is success and will handle result here.
     *
     * @param httpMethod
     * @param responseResult
     * @return
     */
    @Override
    protected MPHttpResult receiveBPDownloadResult(MPHttpMethod httpMethod, MPHttpResult responseResult) {
        if (httpMethod == null) {
            return responseResult;
        }
        // All three objects are required before any file is touched. A missing one is reported to
        // the listener through failedDownload, and nothing is written.
        if (info == null || loadInfo == null || getBindRunable() == null) {
            LogTools.e(LOG_TAG, "[Method:writeToFile]  info or loadInfo or runable is null...");
            this.failedDownload(MPErrorMsgEnum.UNKNOW_EXCEPTION.code, MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.UNKNOW_EXCEPTION));
            return responseResult;
        }
        if (loadInfo.getSavePath() == null || "".equals(loadInfo.getSavePath())) {
            LogTools.e(LOG_TAG, "[Method:writeToFile]  savepath is null ...");
            this.failedDownload(MPErrorMsgEnum.DOWNLOAD_SAVE_PATH_IS_NULL.code, MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.DOWNLOAD_SAVE_PATH_IS_NULL));
            return responseResult;
        }

        //  根据响应报文的Content-Disposition设置文件名字
        dealFileSavePath(loadInfo, httpMethod.getHeaderFields());

        long fileSize = getFileSize(httpMethod.getHeaderFields());
        // The size reported by the server replaces the stored one whenever they differ, including
        // -1 when the headers give no usable size.
        if (fileSize != loadInfo.getFileSize()) {
            loadInfo.setFileSize(fileSize);
        }

        // With one thread, the part runs to the end of the file, so its end position is taken from
        // the reported size.
        if (loadInfo.getThreadCount() == 1) {
            info.setEndPos(fileSize);
        }

        Commons.saveSSOCookie(getContext(), httpMethod);

        return dealDownloadResult(httpMethod, responseResult);
    }

    protected MPHttpResult dealDownloadResult(MPHttpMethod httpMethod, MPHttpResult responseResult) {
        InputStream inputStream = null;
        try {
            // download file
            LogTools.p(LOG_TAG, "[Method:receiveDownloadResult]  This service support breakpoint download..");
            inputStream = httpMethod.getInputStream();
            // IOExceptions from opening the stream and from writing are both caught below and
            // reported as IOEXCEPTION. A failure while closing reports a further error.
            writeToLocalFile(inputStream, loadInfo.getSavePath(), info.getStartPos(), info.getEndPos());
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            this.failedDownload(MPErrorMsgEnum.IOEXCEPTION.code, MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.IOEXCEPTION));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                    this.failedDownload(MPErrorMsgEnum.IOEXCEPTION.code, MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.IOEXCEPTION));
                }
            }
        }
        return responseResult;

    }

    @Override
    protected void onRequestError(int requestCode, String errorDesc) {
        failedDownload(requestCode, errorDesc);
    }

    /**
     * @param inputStream
     * @param savePath
     * @param startPos
     * @param endPos
     * @throws IOException
     */
    protected void writeToLocalFile(InputStream inputStream, String savePath, long startPos, long endPos) throws IOException {
        RandomAccessFile randomAccessFile = null;
        try {
            File file = getFileOfPath(savePath);
            // "rwd" mode writes each content update synchronously to the device, so bytes already
            // counted as progress are on disk if the download stops.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // Seeking lets several parts write into one file at their own offsets. Seeking past
            // the current end extends the file when the next write happens.
            randomAccessFile.seek(startPos); //  从startPos位置开始存储
            LogTools.p(LOG_TAG, "[Method:writeToFile]  seek file position:" + startPos + " start to write...");

            // 64 * 1024 = 65536 bytes at most per read.
            int blocklen = 64 * (1 << 10); //  每次写64KB
            int readed = -1;
            byte[] buff = new byte[blocklen];
            while ((readed = inputStream.read(buff)) != -1) {

                // Cancellation is checked after a read but before the write, so the buffer just
                // read is dropped and not counted. finishDownload then skips onFinish because the
                // runnable is canceled, leaving onPause as the only callback.
                if (isDownloadPaused()) {
                    finishDownload();
                    return;
                }
                // Also checked before writing. Once the counter reaches the needed size, further
                // data is dropped, an error is reported and onFinish is not called.
                if (isStreamOutOfRange()) {
                    return;
                }

                randomAccessFile.write(buff, 0, readed);
                countProgress(readed);
            }
            // Reached when the stream ends. onFinish fires only if the runnable is absent or not
            // canceled.
            finishDownload();
        } catch (IOException e) {
            throw e;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                    this.failedDownload(MPErrorMsgEnum.IOEXCEPTION.code, MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.IOEXCEPTION));
                }
            }
        }
    }

    protected IDownloadReceiveListener getDownloadReceiveListener() {
        return this.mReceiveListener;
    }

    /**
     * calculation if count more than need bytes
     *
     * @return If count more than need bytes return true else return false
     */
    protected boolean isStreamOutOfRange() {
        boolean isOut = false;
        // Example: start 100, end 199 (inclusive: 100 bytes), completeSize 50 gives needSize 150.
        // The stored completeSize is added because mCompleteSize started from it.
        long needSize = info.getEndPos() - info.getStartPos() + 1 + info.getCompleteSize(); // 需要完成的总大小
        if (mCompleteSize >= needSize) {
            isOut = true;

            LogTools.e(LOG_TAG, "[Method:isStreamOutOfRange]  comleteSize is more than need..." + "mCompleteSize:" + mCompleteSize + ",needSize:" + needSize);
            this.failedDownload(MPErrorMsgEnum.SERVER_EXCEPTION.code, MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.SERVER_EXCEPTION));
        }
        return isOut;
    }

    @Override
    protected boolean isContentRangeCorrect(Map<String, List<String>> headerFields) {
        // single thread: only the start position is checked
        if (loadInfo != null && loadInfo.getThreadCount() == 1) {
            // Example: start 100 expects a Content-Range beginning "100-", so "bytes
            // 100-4999/5000" passes whatever the end and total are.
            String contentRange = getContentRange(headerFields).replace("bytes ", "");
            String expectStartPosValue = info.getStartPos() + "-";
            LogTools.p(LOG_TAG, "[Method:isContentRangeCorrect] contentRange:" + contentRange + ",expectStartPos:" + expectStartPosValue);

            if (contentRange.startsWith(expectStartPosValue)) {
                return true;
            } else {
                LogTools.e(LOG_TAG, "[Method:isContentRangeCorrect] server return contentRange is occur error,contentRange:" + contentRange);
                return false;
            }
        } else {
            return super.isContentRangeCorrect(headerFields);
        }
    }

    protected void finishDownload() {
        // Skips the finish callback after cancellation, so a paused part is not also reported as
        // finished.
        if (getBindRunable() == null || (getBindRunable() != null && !getBindRunable().isCanceled())) {
            LogTools.p(LOG_TAG, "[Method:writeToFile]  download over.....Is finish? ");

            // if finish
            if (info != null) {
                if (mReceiveListener != null) {
                    // The counter is copied into info before the callback, so the listener sees
                    // the total written so far.
                    info.setCompleteSize(mCompleteSize);
                    mReceiveListener.onFinish(info);
                } else {
                    LogTools.e(LOG_TAG, "[Method:finishDownload]  mReceiveListener is null,Please set ReceiveListener on Construct..");
                }
            }
        }
    }

    /**
     * record current downloaded size
     *
     * @param count
     */
    protected final void countProgress(int count) {
        // The counter is updated before the listener is notified. The listener receives only this
        // step's byte count, not the total.
        mCompleteSize += count;
        if (mReceiveListener != null) {
            mReceiveListener.downloading(count);
        }
    }

    /**
     * download failed and callback failue
     *
     * @param requestCode
     * @param errorDesc
     */
    protected final void failedDownload(int requestCode, String errorDesc) {
        if (info != null) {
            // The size and error code are stored on info so the listener can read them from the
            // object it is given.
            info.setCompleteSize(mCompleteSize);
            info.setErrorCode(requestCode);
            if (mReceiveListener != null) {
                mReceiveListener.onError(info, errorDesc);
            } else {
                LogTools.e(LOG_TAG, "[Method:failedDownload]  mReceiveListener is null,Please set ReceiveListener on Construct..");
            }
        }
    }

    /**
     * download paused and callback paused state.
     */
    protected final void downloadPaused() {
        // Unlike failedDownload, this does not null-check info. In this class it is reached only
        // through isDownloadPaused inside writeToLocalFile, after info was checked non-null.
        info.setCompleteSize(mCompleteSize);
        LogTools.p(LOG_TAG, "[Method:writeToFile]  pause download,and completeSize:" + mCompleteSize);
        if (mReceiveListener != null) {
            mReceiveListener.onPause(info);
        }
    }

    /**
     * Judge current download state,if thread is over,callback paused state.
     *
     * @return current download state
     */
    protected final boolean isDownloadPaused() {
        boolean isOut = false;
        if (getBindRunable() != null && getBindRunable().isCanceled()) {
            isOut = true;
        }
        if (isOut) {
            downloadPaused();
        }
        return isOut;
    }

    private File getFileOfPath(String path) throws IOException {
        File f = new File(path);
        // A new file is created and given mode 666. An existing file is reopened as is, so bytes
        // written earlier at other offsets are kept.
        if (!f.exists()) {
            FileUtils.createFile(path);
            FileUtils.chmodFile(f.getAbsolutePath(), "666");
        }
        return f;
    }

    /**
     * 期望的contentRange：startPos-endPos
     *
     * @return
     */
    @Override
    protected String getExpectContentRange() {
        // Example: start 100 and end 199 give "100-199". With more than one thread, this string
        // must equal the Content-Range text before the slash.
        return info.getStartPos() + "-" + info.getEndPos();
    }

    /**
     * Each callback runs on the thread that runs writeToLocalFile. downloading reports per-read
     * increments, while the other callbacks carry the DownloadInfo with its complete size already
     * updated.
     */
    public interface IDownloadReceiveListener {

        /**
         * write to localfile are download completed
         *
         * @param info downloadInfo
         */
        void onFinish(DownloadInfo info);

        /**
         * exception occur
         *
         * @param info
         * @param errorDesc
         */
        void onError(DownloadInfo info, String errorDesc);

        /**
         * downloading
         *
         * @param completedSize bytes written in this step
         */
        void downloading(int completedSize);

        /**
         * download paused
         *
         * @param downloadInfo
         */
        void onPause(DownloadInfo downloadInfo);

    }

}
