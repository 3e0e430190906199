/*
 * Downloads one byte range (segment) of a resource so that an interrupted download can resume, and
 * tracks the whole resource's progress and outcome. run checks connectivity, then requestDownload
 * builds a GET or POST method limited to this segment's start and end positions, pairs it with a
 * receiver that calls back into this object, and executes it. downloading adds received bytes to
 * the resource-wide total on the shared loadInfo under its lock and reports percentage changes.
 * onFinish, onError and onPause write the segment and resource status through DownloadDao, and
 * only when the database shows every segment succeeded are total size and MD5 checked before
 * success is reported. The state field holds this segment's status (1 downloading, 2 success, 3
 * failure, 4 pause) and gates onFinish.
 */
package com.huawei.mjet.request.download.breakpoints.thread;

import android.content.Context;

import com.huawei.mjet.request.download.MPDownloadManager;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.client.MPHttpClient;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.breakpoints.Downloader;
import com.huawei.mjet.request.download.breakpoints.method.BPHttpGetMethod;
import com.huawei.mjet.request.download.breakpoints.method.BPHttpPostMethod;
import com.huawei.mjet.request.download.breakpoints.receiver.BPDownloaderReceiver;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.receiver.AbsDownloadReceiver;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.download.utils.StringUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

import java.util.List;

/**
 *
 * 断点续传mjet resource下载线程<br/>
 * 请求方式由loadInfo决定,如需要修改网络请求方式,则可覆盖getBPHttpMethod方法<br/>
 *
 */
public class BPDownloadRunnable extends AbsDownloadRunnable implements BPDownloaderReceiver.IDownloadReceiveListener {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * 当前下载实体类信息
     */
    protected DownloadInfo info;
    /**
     * mjet resource实体类信息
     */
    protected LoadInfo loadInfo;
    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 下载文件请求状态监听：下载进度、下载成功、下载失败后回调处理。
     */
    protected IDownloadListener mDownloadListener;
    /**
     * 请求进度
     */
    private int lastProgress;
    /**
     * 文件下载当前状态(写数据库用的)
     */
    private int state;

    /**
     * Passed to the receiver in requestDownload and returned by getHttpErrorHandler.
     */
    protected IHttpErrorHandler errorInterface;
    /**
     * 数据库
     */
    private DownloadDao dao;

    /**
     * @param context             上下文信息
     * @param info                下载实体类信息
     * @param loadInfo            mjet resource实体类信息
     * @param downloadListener    下载监听器
     * @param errorHandler        errorhandler
     */
    public BPDownloadRunnable(Context context, DownloadInfo info, LoadInfo loadInfo, IDownloadListener downloadListener,
            IHttpErrorHandler errorHandler) {
        this.info = info;
        mContext = context;
        errorInterface = errorHandler;
        mDownloadListener = downloadListener;
        this.loadInfo = loadInfo;
        // Every later status write goes through this dao; recordDownloadStatus skips the write
        // when it is null.
        dao = DownloadDao.getInstance(mContext);
        //默认为下载状态中
        state = 1;
    }

    /**
     * Returns the handler given to the constructor, unchanged.
     */
    protected IHttpErrorHandler getHttpErrorHandler() {
        return errorInterface;
    }

    /**
     * 更新下载状态信息
     *
     * <br/>--------------<br/>
     *
     * @param state            下载状态
     * @param completeSize     完成文件大小
     * @param errorCode        错误码
     */
    private void recordDownloadStatus(int state, long completeSize, int errorCode) {
        // Skipped without error when dao or info is missing, and a DbException is only logged, so
        // a failed write never interrupts the download callbacks.
        if (dao != null && info != null) {
            try {
                LogTools.p(LOG_TAG, "[Method:updateDownloadInfo]  state:" + getStateString(state)
                        + ",completeSize:" + completeSize + ",errorCode:" + errorCode);
                // The completeSize written here is this segment's own count, not the resource
                // total kept on loadInfo.
                dao.updateDownloadInfo(info, completeSize, state, errorCode);
            } catch (DbException e) {
                LogTools.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }


    @Override
    public void run() {
        // Without info there are no range positions and no database row, so nothing is requested.
        if (info == null) {
            LogTools.e(LOG_TAG, "[Method:run]  info is null so can not run..");
            return;
        }

        // With no network the failure goes through onError, which pauses the bound Downloader and
        // records state 3.
        if (NetworkUtils.isConnectivityAvailable(mContext)) {
            requestDownload();
        } else {
            //无网络时将错误信息返回给客户
            onError(info, MPErrorMsgEnum.getErrorMsg(mContext, MPErrorMsgEnum.NO_NETWORK));
        }
    }

    /**
     * 设置请求参数,请求下载
     */
    protected void requestDownload() {
        MPHttpClient client = new DefaultHttpClient(mContext);
        MPHttpMethod method = getBPHttpMethod(loadInfo, info);
        AbsDownloadReceiver receiver = getBPDownloadReceiver(loadInfo, info, errorInterface);
        // The receiver is linked back to this runnable before the request is executed.
        receiver.bindRunnable(this);

        client.executeHttpMethod(method, receiver);
    }

    /**
     * 获取断点续传网络请求类,如需更改网络访问方式,可覆盖此方法来实现
     *
     * <br/>--------------<br/>
     *
     * @param loadInfo    询资源实体类信息
     * @param info        下载实体类信息
     *
     * @return 返回网络请求访问参数类
     */
    protected MPHttpMethod getBPHttpMethod(LoadInfo loadInfo, DownloadInfo info) {
        LogTools.p(LOG_TAG, "[Method:getBPHttpMethod]  request download,startPos:" + info.getStartPos()
                + ",endPos:" + info.getEndPos());
        MPHttpMethod method;
        // 请求方式为POST时使用POST,否则使用GET
        if (loadInfo.getRequestType().equalsIgnoreCase("POST")) {
            LogTools.p(LOG_TAG, "[Method:getBPHttpMethod]  post method,url:" + getRequestUrl(info.getUrl()));
            // Only the POST branch rewrites the url through getRequestUrl; both branches pass
            // startPos and endPos so that only this segment's range is requested.
            method = new BPHttpPostMethod(mContext, getRequestUrl(info.getUrl()), loadInfo.getParams(),
                    info.getStartPos(), info.getEndPos());
        } else {
            method = new BPHttpGetMethod(mContext, info.getUrl(), loadInfo.getParams(), info.getStartPos(),
                    info.getEndPos());
        }
        return method;
    }

    /**
     * 获取断点续传网络请求返回类,如果不使用断点续传网络请求方式,可覆盖此方法来实现
     *
     * <br/>--------------<br/>
     *
     * @param loadInfo             询资源实体类信息
     * @param info                 下载实体类信息
     * @param httpErrorHandler     errorhandler
     *
     * @return BPDownloaderReceiver 用于处理断点续传网络请求返回类
     */
    protected AbsDownloadReceiver getBPDownloadReceiver(LoadInfo loadInfo, DownloadInfo info,
            IHttpErrorHandler httpErrorHandler) {
        // This object is passed as the receiver's listener, which is how downloading, onFinish,
        // onError and onPause get called.
        AbsDownloadReceiver receiver = new BPDownloaderReceiver(mContext, info, loadInfo, this, httpErrorHandler);

        return receiver;
    }

    @Override
    public void downloading(int len) {
        // With no loadInfo there is no shared total to add to, so the bytes are not counted.
        if (loadInfo == null || info == null) {
            LogTools.e(LOG_TAG, "[Method:downloading]  info is null so can not refresh the view..");
            return;
        }
        // completeSize on loadInfo is shared by all segments of the resource, so this accumulates
        // the whole file's progress, not this segment's; the segments' threads take turns.
        synchronized (loadInfo) {
            // Example: total 400, len 100 gives 500; the lock keeps two segments from both reading
            // 400 and losing one update.
            loadInfo.setCompleteSize(loadInfo.getCompleteSize() + len);

            setProgress();
        }
    }

    /**
     * 设置下载进度
     *
     * <br/>--------------<br/>
     */
    private void setProgress() {
        // Integer percentage of the whole file, e.g. completeSize 512 and fileSize 2048 give 51200
        // / 2048 = 25.
        int progress = (int) (loadInfo.getCompleteSize() * 100 / loadInfo.getFileSize());
        // Only a changed percentage is reported, and none after cancel; lastProgress belongs to
        // this runnable, so different segments can each report the same percentage.
        if (progress != lastProgress && !isCanceled()) {
            this.lastProgress = progress;

            if (mDownloadListener != null) {
                mDownloadListener.downloadProgress(getNotifyKey(loadInfo), progress, loadInfo.getFileSize());
            }
        }
    }

    @Override
    public void onFinish(DownloadInfo info) {
        if (info == null) {
            LogTools.e(LOG_TAG, "[Method:onFinish]  info is null so can not record to database..");
            return;
        }

        LogTools.p(LOG_TAG, "[Method:onFinish]  Thread" + info.getThreadId() + "-->mCompleteSize:"
                + info.getCompleteSize());
        // 3:失败  4:暂停
        if (state == 3 || state == 4) {
            LogTools.p(LOG_TAG, "[Method:onFinish]  Thread" + info.getThreadId()
                    + ",download is pause or failure..");
            return;
        }
        // Marks this segment done before the database is read, so this segment's row counts as
        // finished in isAllThreadFinish.
        state = 2;
        //每当一个子线程下载结束后,保存完成大小和线程状态
        recordDownloadStatus(state, info.getCompleteSize(), 0);
        // When other segments still have rows that are not SUCCESS, this segment only logs and
        // waits; a later finishing segment runs the check.
        if (isAllThreadFinish(info)) {
            long loadSTotalInfoompleteSize = loadInfo.getCompleteSize();
            long loadInfoFileSize = loadInfo.getFileSize();
            // Equal totals lead to the MD5 check; a total above or below fileSize is reported as a
            // server exception.
            if (loadSTotalInfoompleteSize == loadInfoFileSize) {
                //检查下载好的文件md5码是否与loadInfo中的校验码一致
                if (!StringUtils.checkDownloadFileMD5Str(loadInfo.getSavePath(), loadInfo.getCheckStreamMD5())) {
                    onError(info, MPErrorMsgEnum.getErrorMsg(mContext, MPErrorMsgEnum.FAILED_CHECK_FILE_MD5));
                    return;
                }
                onSuccess(info);

            //若当前完成的总文件量大于loadInfo中获取的文件总量,
            //这里loadInfoFileSize是loadInfo中获取的文件总量;loadSTotalInfoompleteSize是当前完成的总文件量
            } else if (loadSTotalInfoompleteSize > loadInfoFileSize) {
                LogTools.e(LOG_TAG, "[Method:onFinish]  download occurred exception..the total completeSize("
                        + loadSTotalInfoompleteSize + ") is more than filesize(" + loadInfoFileSize + ")..");
                onError(info, MPErrorMsgEnum.getErrorMsg(mContext, MPErrorMsgEnum.SERVER_EXCEPTION));
            } else if (loadSTotalInfoompleteSize < loadInfoFileSize) {
                LogTools.e(LOG_TAG, "[Method:onFinish]  download occurred exception..the total completeSize("
                        + loadSTotalInfoompleteSize + ") is less than filesize(" + loadInfoFileSize + ")..");
                onError(info, MPErrorMsgEnum.getErrorMsg(mContext, MPErrorMsgEnum.SERVER_EXCEPTION));
            }

        } else {
            LogTools.p(LOG_TAG, "[Method:onFinish] waiting other thread to finish....");
        }
    }

    /**
     * 判断是否所有下载线程在数据库中的状态均为成功<br/>
     *
     * <br/>--------------<br/>
     *
     * @param info    下载信息
     *
     * @return 所有线程是否均已下载完成
     */
    private boolean isAllThreadFinish(DownloadInfo info) {
        try {
            // Rows are looked up by url string and params; a null or empty list, or a DbException,
            // returns false, so completion is never declared.
            List<DownloadInfo> infos = dao.getInfos(loadInfo.getUrlstring(), loadInfo.getParams());
            if (null != infos && infos.size() > 0) {
                for (DownloadInfo infoThread : infos) {
                    LogTools.d(LOG_TAG, "[Method:isAllThreadFinish] status:" + infoThread.getDownloadStatus()
                            + ",threadId:" + infoThread.getThreadId());
                    // A single row that is not SUCCESS is enough to return false.
                    if (infoThread.getDownloadStatus() != MPDownloadManager.SUCCESS) {
                        return false;
                    }

                }
                return true;
            }
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }

        return false;
    }

    @Override
    public void onError(DownloadInfo info, String errorMsg) {
        if (info == null) {
            LogTools.e(LOG_TAG, "[Method:onError]  info is null so can not record to database..");
            return;
        }
        // The bound downloader is paused only when it is a Downloader instance.
        if (getBindDownloader() instanceof Downloader) {
            ((Downloader) getBindDownloader()).pause();
        }

        // State 3 makes any later onFinish call on this runnable return early.
        state = 3;
        try {
            // The resource is stored as PAUSE while the segment row gets state 3 and its error
            // code; a DbException here skips the row update, but the listener is still notified.
            loadInfo.setDownloadStatus(MPDownloadManager.PAUSE);
            dao.updateLoadInfo(loadInfo);
            info.setDownloadStatus(state);
            recordDownloadStatus(state, info.getCompleteSize(), info.getErrorCode());
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        if (mDownloadListener != null) {
            // The listener gets the segment's stored error code together with the message passed
            // in.
            mDownloadListener.downloadFailure(getNotifyKey(loadInfo), info.getErrorCode(), errorMsg);
        }
    }

    @Override
    public void onPause(DownloadInfo info) {
        if (info == null) {
            LogTools.e(LOG_TAG, "[Method:onPause]  info is null so can not record to database..");
            return;
        }
        // 下载暂停,只需要记录mDownloadInfo中的当前文件大小及状态
        state = 4;
        try {
            // Both the resource status and the segment row are set to 4, and the row keeps the
            // segment's completeSize.
            loadInfo.setDownloadStatus(state);
            dao.updateLoadInfo(loadInfo);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        // Called outside the try because recordDownloadStatus handles its own DbException.
        recordDownloadStatus(state, info.getCompleteSize(), 0);
    }

    protected void onSuccess(DownloadInfo info) {
        LogTools.p(LOG_TAG, "[Method:onSuccess]  download success....Yeah!!!");
        try {
            // The resource is written as SUCCESS even when the download was canceled; only the
            // listener call below is skipped.
            loadInfo.setDownloadStatus(MPDownloadManager.SUCCESS);
            dao.updateLoadInfo(loadInfo);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        if (mDownloadListener != null && !isCanceled()) {
            mDownloadListener.downloadSuccess(getNotifyKey(loadInfo));
        }
    }

    /**
     * 用url和urlparams生成标记符
     * @param loadInfo
     * @return
     */
    protected String getNotifyKey(LoadInfo loadInfo) {
        // The key combines url and params through StringUtils, so all segments of one resource
        // notify under the same key; a null loadInfo gives an empty key.
        if (null != loadInfo) {
            return StringUtils.getUrlWithParams(loadInfo.getUrlstring(), loadInfo.getParams());
        } else {
            return "";
        }
    }

    /**
     * 输出下载的状态码说明
     * @param state
     * @return
     */
    private String getStateString(int state) {
        String stateStr;
        // Maps the state codes used by this class to log text; any other code gives an empty
        // string.
        switch (state) {
        case 0:
            stateStr = "INIT";
            break;
        case 1:
            stateStr = "DOWNLOADING";
            break;
        case 2:
            stateStr = "SUCCESS";
            break;
        case 3:
            stateStr = "FAILURE";
            break;
        case 4:
            stateStr = "PAUSE";
            break;
        default:
            stateStr = "";
            break;
        }
        return stateStr;
    }

}
