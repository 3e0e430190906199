/*
 * Downloads an upgrade APK through the mjet download manager and then hands it to the package
 * installer, with an MD5 check when the flag map asks for one. The constructor picks the URL and
 * starts the download. In background mode it shows a notification and registers a cancel receiver;
 * otherwise it opens a progress dialog. Download callbacks arrive on downloadListener, which posts
 * messages to downloadHandler. The handler updates the dialog or notification, retries timeouts,
 * installs on success and shows an error dialog on failure. savePath, loadInfo, timeout_count,
 * isSupportBreakpoints and threadPool are shared across these paths, so a retry or a resume reuses
 * whatever the last start left in them.
 */
package com.huawei.bocar_driver.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.Util;
import com.huawei.mjet.request.INotification;
import com.huawei.mjet.request.MPNotification;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.IDownloadManager;
import com.huawei.mjet.request.download.MPDownloadManager;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MD5;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.PackageUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MPUpgradeBPDownload {
    /**
     * super.getClass() still returns the runtime class, so a subclass logs under its own simple
     * name.
     */
    private final String TAG = super.getClass().getSimpleName();
    /**
     * mContext
     */
    private Context mainContext;
    /**
     * savePath
     */
    private String savePath = "";
    /**
     * 下载管理器
     */
    private IDownloadManager downloadManager = null;
    /**
     * 下载地址
     */
    private String downloadUrl = "";
    /**
     * errorHandler;
     */
    private IHttpErrorHandler errorHandler = null;
    /**
     * download progress
     */
    private final int DOWNLOAD_PROGRESS = 10005;
    /**
     * 下载进度info
     */
    private LoadInfo loadInfo = null;
    /**
     * timeout_count
     */
    private int timeout_count = 0;
    /**
     * upgradeHandler
     */
    private Handler upgradeHandler = null;
    /**
     * downloaddialog
     */
    private IProgressDialog downloaddialog = null;
    /**
     * Built on the first error and then reused, so later calls show the dialog again with the body
     * text set the first time.
     */
    private IDialog warnningDialog = null;
    /**
     * 是否支持断点
     */
    private boolean isSupportBreakpoints = true;
    /**
     * DOWNLOA_MODE_TYPE
     */
    private final String DOWNLOA_MODE_TYPE = "upgrade";
    /**
     * threadPool
     */
    private MPPriorityThreadPool threadPool = null;
    /**
     * params
     */
    private String params = null;
    /**
     * download_free_size
     */
    private int download_free_size = 1024 * 1024 * 50;
    /**
     * mReceiver
     */
    private NotifyCancelReceiver mReceiver;
    /**
     * 升级参数，如后台下载标志、MD5校验信息
     */
    private HashMap<String, String> mFlagMap;
    /**
     * notification
     */
    private INotification notification;
    /**
     *  init
     *  @param context
     *  @param updateHandler
     *  @param flagMap
     *  @param errorHandler
     *  @param isW3Update
     *  @param url
     */
    public MPUpgradeBPDownload(Context context,Handler updateHandler,HashMap<String, String> flagMap ,IHttpErrorHandler errorHandler,boolean isW3Update,String url) {
        this.mainContext = context;
        // The error handler must be assigned before initBkDownloadManager runs, because that
        // method passes errorHandler to the manager; a null here would be passed on.
        this.errorHandler = errorHandler;
        upgradeHandler = updateHandler;
        initBkDownloadManager(context);
        this.mFlagMap = flagMap;
        // The W3 URL or the app update URL is chosen first, and a non-null url argument then
        // overrides both.
        if(isW3Update){
            downloadUrl = ServiceUrl.getW3UpdateUrl(context);
        }else{
            downloadUrl = Commons.getAppUpdateUrl(context);
        }
        if (url != null) {
            downloadUrl = url;
        }
        // With an empty URL nothing is started: there is no dialog, notification or receiver, only
        // a log line and a toast.
        if(!downloadUrl.equals("")){
            if(flagMap != null){
                // Boolean.valueOf is true only for "true" in any letter case, so any other value,
                // or no value, takes the dialog path.
                if(flagMap.get("isBackgroudDownload") != null &&  Boolean.valueOf(flagMap.get("isBackgroudDownload"))){
                    mReceiver = new NotifyCancelReceiver();
                    // The notification is stored in the field here, so later getNotification calls
                    // return this same instance and the receiver cancels the one that was shown.
                    notification = getNotification(context);
                    notification.showNotification(new Bundle(), null, null);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(MPNotification.NOTIFICATION_CANCEL_ACTION);
                    // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from
                    // delivering the cancel action; older versions use the plain overload.
                    if (Build.VERSION.SDK_INT >= 33) {
                        context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(mReceiver, filter);
                    }
                    startDownload(downloadUrl);
                }else{
                    startDownloadWithDialog(downloadUrl);
                }
            }else{
                startDownloadWithDialog(downloadUrl);
            }
            LogTools.d(TAG, "[Method:MPUpgradeBPDownload]  downloadUrl:" + downloadUrl);
        }else{
            LogTools.e(TAG, "[Method:MPUpgradeBPDownload]  downloadUrl is null...");
            Common.showToast("mjet_update_url_null");
        }
        
    }
    
    /**
     * Returns the stored notification if there is one; otherwise it creates a new MPNotification
     * each call without storing it.
     */
    private INotification getNotification(Context context){
        // 后台下载
        if (notification != null){
            return notification;
        } else {
            return new MPNotification(context); // 默认创建
        }
    } 
    
    /**
     * Configures the manager from getInstance with two threads and this object's error handler.
     * The thread pool is attached later, in startDownload.
     */
    private void initBkDownloadManager(Context context) {
        downloadManager = MPDownloadManager.getInstance();
        downloadManager.setContext(context);
        downloadManager.setThreadCount(2);// 设置线程数
        downloadManager.setHttpErrorHandler(errorHandler);// 设置HttpErrorHandler
    }

    protected final void startDownloadWithDialog(String downloadUrl) {
        // The download starts before the dialog opens, so the dialog's first progress and title
        // come from the record that startDownload just looked up.
        startDownload(downloadUrl);
        showProgressDialog(mainContext);
    }
    
    /**发起下载,开始下载新版本，或暂停后继续下载
     * downloadUrl: 文件的网络地址
     */
    
    protected final void startDownload(String downloadUrl) {
        // The pool is created on the first call only, with 2 core threads, 2 maximum threads and a
        // zero keep-alive. Retries and resumes reuse the field.
        if (threadPool == null) {
            threadPool = new MPPriorityThreadPool(2, 2, 0,TimeUnit.SECONDS);
            downloadManager.setThreadPool(threadPool);
        }
        // An existing record for this URL and params supplies the earlier save path, so a resumed
        // download keeps writing to the same file.
        loadInfo = downloadManager.getDownloadInfo(downloadUrl, params);
        if(loadInfo != null){
            savePath = loadInfo.getSavePath();
        }
        // When no record gave a path, a new timestamped path is built, so each fresh start writes
        // a new file.
        savePath = savePath.equals("") ? getDownloadSavePath(mainContext) : savePath;// 如果沙河内未存在路径则重新获取
        // At least 50 MB (52,428,800 bytes) must be free at the save path; otherwise only a toast
        // appears and no download starts.
        if(FileUtils.getFreeBytes(savePath) > download_free_size){
            if(!isSupportBreakpoints){//不支持断点
                // This branch is reached only after downloadFailure has cleared
                // isSupportBreakpoints. It uses the plain download with the "upgrade" mode type
                // instead of a resumable one.
                downloadManager.startDownload(downloadUrl, params, "POST", savePath,DOWNLOA_MODE_TYPE, downloadListener);
            }else{//支持断点
                if(downloadManager == null){
                    return;
                }
                // A record already marked complete is deleted first, so the resumable download
                // below starts over instead of finishing at once on the old file.
                if(isDownloaded(loadInfo)){//判断文件下载是否完成
                    if(!downloadManager.deleteDownload(this.downloadUrl, params)){//删除已下载完成的文件,如果删除失败
                            LogTools.e(TAG,"[Method:startDownload]  Failed to delete the file of " + savePath);
                    }
                }
                downloadManager.startBPDownload(downloadUrl,params,"POST",0,savePath,null, downloadListener);
            }
        }else{
            Common.showToast(CR.getStringsId(mainContext, "mjet_not_space"));
        }
    }

    protected final void pauseDownload(){
        // This is a no-op when no URL was resolved, which matches the constructor's empty-URL
        // path.
        if (downloadManager == null || downloadUrl.equals("")) {
            return;
        }
        downloadManager.pauseBPDownload(downloadUrl,params);
    }
    
    /**判断文件下载是否完成
     *@param loadInfo
     *@return
     */
    private boolean isDownloaded(LoadInfo loadInfo) {
        boolean downloaded = false;
        // Only a status equal to MPDownloadManager.SUCCESS counts as finished; paused, failed or
        // missing records return false.
        if (loadInfo != null && loadInfo.getDownloadStatus() == MPDownloadManager.SUCCESS) {// 2: 已下载完成
            downloaded = true;
        }
        return downloaded;
    }
    
    /**获取实际存储地址
     *@param context
     *@return 存储地址
     */
    private String getDownloadSavePath(Context context) {
        // With mounted external storage the path is <external root>/<package
        // name>/Download/<name>.apk. Otherwise it is the app's files directory plus the name.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 如果存在SD卡则保存在SD卡
            return (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context
                    .getPackageName() + File.separator + "Download" + File.separator + getSaveFileName(downloadUrl));
        } else {
            // 直接保存在应用文件目录下
            String savePath = context.getFilesDir() + File.separator + getSaveFileName(downloadUrl);
            FileUtils.chmodFile(savePath, "666");
            return savePath;
        }
    }
    
    /**获取本地存储文件名
     *@param downloadUrl
     *@return 本地存储文件名
     */
    private String getSaveFileName(String downloadUrl) {
    	// The argument is ignored. The name is the current time in milliseconds plus ".apk", so
    	// two calls give different names.
    	return System.currentTimeMillis() + ".apk";
    }

    /**
     * 接收通知栏取消下载的点击
     */
    private class NotifyCancelReceiver extends BroadcastReceiver {

        /**
         * Other actions are ignored. The cancel action stops the download for the current URL and
         * removes the notification stored by the constructor.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MPNotification.NOTIFICATION_CANCEL_ACTION.equals(intent.getAction())) {
                return;
            }
            downloadManager.cancelDownload(downloadUrl);
            getNotification(mainContext).cancelNotification();
        }
    }
    
    private int getDownloadedProgress(){
        if(downloadManager == null){
            return 0;
        }
        // This reads a fresh record rather than the loadInfo field, so it reflects progress saved
        // by earlier runs.
        LoadInfo loadInfo = downloadManager.getDownloadInfo(downloadUrl, params);
        if(loadInfo == null){
            return 0;
        }
        if (loadInfo.getFileSize() > 0) {
            // Long arithmetic before the cast gives whole percent, for example 3,000,000 of
            // 12,000,000 bytes gives 25. An unknown size (0 or less) gives 0, which avoids
            // dividing by zero.
            return (int) (loadInfo.getCompleteSize() * 100 / loadInfo.getFileSize());
        }
        return 0;
    }
    
    protected void showProgressDialog(Context context) {
        initProgressDialog(context, getDownloadedProgress());
        setProgressDialogMessage(getFileSize());
    }

    private long getFileSize() {
        LoadInfo loadInfo = downloadManager.getDownloadInfo(downloadUrl, params);
        // Returns 0 when there is no record, which setProgressDialogMessage treats as an unknown
        // size and leaves off the title.
        return loadInfo != null ? loadInfo.getFileSize() : 0;
    }
    
    protected void initProgressDialog(Context context, int downloadProgress) {
        // mainContext must also implement IDialogContext; the cast below would throw if it did
        // not.
        if (!MPUtils.checkContextIsValid(mainContext)) {
            return;
        }
       
        IDialogContext dialogContext = (IDialogContext) mainContext;
        downloaddialog = dialogContext.getDialogFactory().createMJetProgressDialog(mainContext,
                11);
        
        // 中间按钮为暂停下载，保留断点续传数据
        downloaddialog.setMiddleButton(mainContext.getText(CR.getStringsId(mainContext, "mjet_alert_dialog_cancel")),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pausing keeps the partial file and record, so a later startDownload
                        // finds the save path and resumes from it.
                        Util.dismissDialog(dialog, mainContext);
                        pauseDownload();
                        if (upgradeHandler == null) {
                            return;
                        }
                        upgradeHandler.sendEmptyMessage(1048581);
                    }
                });

        downloaddialog.setProgress(downloadProgress);
        // Back and outside touches cannot close the dialog, so only the button or downloadHandler
        // dismisses it.
        downloaddialog.setCancelable(false);
        downloaddialog.setCanceledOnTouchOutside(false);
        downloaddialog.show();
    }
    
    protected void setProgressDialogMessage(long filesize) {
        if (downloaddialog == null || mainContext == null) {
            return;
        }
        CharSequence message = mainContext.getText(CR.getStringsId(mainContext, "mjet_version_download"));
        // The size suffix is added only when the size is known, for example "(5.00M)" for
        // 5,242,880 bytes.
        if (filesize > 0) {
            message = message + "(" + formatFileSize(filesize) + ")";
        }
        downloaddialog.setTitleText(message);
    }
    
    protected void dissmissProgressDialog() {
        if (downloaddialog == null || mainContext == null) {
            return;
        }
        Util.dismissDialog(downloaddialog, mainContext);
    }
    
    protected void setDialogProgress(int percent) {
        if (downloaddialog == null) {
            return;
        }
        // At 1 percent the title is refreshed once, so a size that became known after the dialog
        // opened now shows in it.
        if (percent == 1) {
            setProgressDialogMessage(getFileSize());
        }
        downloaddialog.setProgress(percent);
    }
    
    /**
     * Sizes below 1 give "", under 1024 bytes give whole bytes such as "500B", under 1 MiB give
     * whole kilobytes such as "2K" for 2048, and larger sizes get two decimals, such as "5.00M".
     */
    public static String formatFileSize(long size) {  
        DecimalFormat df = new DecimalFormat("#");  
        DecimalFormat df1 = new DecimalFormat("0.00");  
        String fileSizeStr = "";  
        if (size < 1) {  
            fileSizeStr = "";  
        } else if (size < 1024) {  
            fileSizeStr = df.format(size) + "B";
        } else if (size < (1024 * 1024)) {  
            double kb = size / 1024.0;  
            fileSizeStr = df.format(kb) + "K";  
        } else if (size < (1024 * 1024 * 1024)) {  
            double mb = size / (1024.0 * 1024);  
            fileSizeStr = df1.format(mb) + "M";  
        } else {  
            double gb = size / (1024.0 * 1024 * 1024);  
            fileSizeStr = df1.format(gb) + "G";  
        }  
        return fileSizeStr;  
    }
    
    /**
     * DOWNLOAD_SUCCEED
     */
    private static final int SUCCEED_CODE = 10001;
    /**
     * DOWNLOAD_ERROR
     */
    private static final int ERROR_CODE = 10002;
    /**
     * The message codes 10001, 10002, 10003 and DOWNLOAD_PROGRESS (10005) must stay distinct,
     * because handleMessage dispatches on them.
     */
    private static final int TIMEOUT_CODE = 10003;
    
    /**
     * The no-argument Handler binds to the Looper of the thread creating this object. Field
     * initializers run before the constructor body, so the handler and listener already exist when
     * the constructor calls startDownload.
     */
    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            /** 下载进度和超时重连时进度框不消失 */
            if (msg.what != DOWNLOAD_PROGRESS && msg.what != TIMEOUT_CODE)
                dissmissProgressDialog();
            switch (msg.what) {
            case DOWNLOAD_PROGRESS:
                if(notification != null){ 
                    notification.updateNotification(msg.arg1);
                }
                // Any progress resets the counter, so the three-retry limit applies to consecutive
                // timeouts with no progress between them.
                timeout_count = 0;
                if (msg.obj == null) {
                    return;
                }
                // arg1 carries the percent; obj carries the boxed total size from
                // downloadProgress.
                setDialogProgress(msg.arg1);
                break;
            case TIMEOUT_CODE:
                // The counter runs 0, 1, 2, giving three retries; the fourth timeout in a row
                // shows the error dialog.
                if (timeout_count < 3) { // 最多重试3次
                    LogTools.d(TAG, "超时，重连中...");
                    // The retry goes through startDownload, so it resumes from the stored record
                    // and reuses the dialog that is still open.
                    startDownload(downloadUrl);
                    timeout_count++;
                    break;
                } else {
                    dissmissProgressDialog();
                    showErrorDialog(mainContext.getString(CR.getStringsId(mainContext,
                            "mjet_update_failure_alert_dialog")));
                }
                break;
            case SUCCEED_CODE:
                // savePath is the path chosen by the last startDownload, which is the file the
                // manager was told to write.
                installApk(savePath);
                break;
            case ERROR_CODE:
                showErrorDialog(mainContext.getString(CR.getStringsId(mainContext,
                        "mjet_update_failure_alert_dialog")));
            default:
                break;
            }
        }
    };
    
    private IDownloadListener downloadListener = new IDownloadListener() {
        /**
         * 下载成功
         * @param downloadUrl 下载地址
         */
        @Override
        public void downloadSuccess(String downloadUrl) {
            // The success message goes out only for this object's URL, but the thread pool is
            // destroyed and detached from the manager for any successful URL.
            if (MPUpgradeBPDownload.this.downloadUrl.equals(downloadUrl)) {
                sendMessage(SUCCEED_CODE, "");
            }
            threadPool.destory();
            downloadManager.setThreadPool(null);
        }

        /**
         * 下载失败
         * @param downloadUrl 原始下载地址，用于唯一标识文件。
         * @param errorCode 错误码。
         * @param errorMessage 错误信息。
         */
        @Override
        public void downloadFailure(String downloadUrl, int errorCode, String errorMessage) {
            if (!MPUpgradeBPDownload.this.downloadUrl.equals(downloadUrl)) {
                return;
            }
            LogTools.e(TAG, "[Method:downloadListener]  Upgrade failure errorCode:" + errorCode + ",errorMsg:" + errorMessage);
            // When the server reports no resume support, the mode switches for good: the partial
            // record is deleted and startDownload restarts using the plain download.
            if (errorCode == MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT.code) {
                isSupportBreakpoints = false;
                // 控制台定义不支持断点续传时调用不支持方式重新下载
                downloadManager.deleteDownload(downloadUrl,params);
                startDownload(downloadUrl);
            } else {
                // An IOException counts as a timeout and is retried only in resumable mode; in
                // plain mode it, like every other error code, becomes ERROR_CODE.
                if (isSupportBreakpoints && errorCode == MPErrorMsgEnum.IOEXCEPTION.code) {
                    sendMessage(TIMEOUT_CODE, errorMessage);
                } else {
                    sendMessage(ERROR_CODE, errorMessage);
                }
            }
        }

        /**
         * 下载进度
         * @param downloadUrl 下载地址
         * @param progress 当前进度百分比
         * @param totalSize 已下载文件总大小
         */
        @Override
        public void downloadProgress(String downloadUrl, int progress, long totalSize) {
            if (!MPUpgradeBPDownload.this.downloadUrl.equals(downloadUrl)) {
                return;
            }
            // totalSize is boxed into obj and the percent goes into arg1.
            sendMessage(DOWNLOAD_PROGRESS, progress, totalSize);
        }

        /**
         *文件下载被取消
         *@param downloadUrl 下载地址
         */
        @Override
        public void downloadCanceled(String downloadUrl) {}
    };
    
    /**
     * 发送handler消息
     * @param what
     *            消息状态
     * @param obj
     *            消息体
     */
    private void sendMessage(int what, Object obj) {
        // Both overloads post to downloadHandler, so listener callbacks reach the UI only through
        // handleMessage on the handler's thread.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        downloadHandler.sendMessage(msg);
    }

    private void sendMessage(int what, int args, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = args;
        downloadHandler.sendMessage(msg);
    }
    
    /**
     * 下载失败,弹框处理
     * @param message 信息
     */
    protected void showErrorDialog(String message) {
        // Like the progress dialog, this needs mainContext to implement IDialogContext.
        if (!MPUtils.checkContextIsValid(mainContext)) {
            return;
        }
        if (warnningDialog == null) {
            IDialogContext dialogContext = (IDialogContext) mainContext;
            warnningDialog = dialogContext.getDialogFactory().createMJetDialog(mainContext);
            warnningDialog.setTitleText(mainContext.getString(CR.getStringsId(mainContext,
                    "mjet_client_download_failed")));
            warnningDialog.setBodyText(message);
            if (warnningDialog.getBodyTextView() != null) {
                warnningDialog.getBodyTextView().setMovementMethod(LinkMovementMethod.getInstance());
            }
            warnningDialog.setLeftButton(
                    mainContext.getString(CR.getStringsId(mainContext, "mjet_alert_dialog_cancel")),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Util.dismissDialog(dialog, mainContext);
                            if (upgradeHandler == null) {
                                return;
                            }
                            // Cancelling reports to the caller's upgradeHandler with the same
                            // message the progress dialog's pause button sends.
                            upgradeHandler.sendEmptyMessage(1048581);
                        }
                    });
            warnningDialog.setRightButton(mainContext.getString(CR.getStringsId(mainContext,"mjet_resume_update")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Util.dismissDialog(dialog, mainContext);
                            // Retry opens a new progress dialog and resumes from any stored
                            // record, using the current isSupportBreakpoints mode.
                            startDownloadWithDialog(downloadUrl);
                        }
                    });
            warnningDialog.setCancelable(false);
        }
        warnningDialog.show();
    }
    
    /**
     * 下载完成后, 调用系统安装界面(安装保存在文件夹的Apk文件)
     * @param saveFileName
     *            保存文件名
     */
    private void installApk(String saveFileName) {
        File apkFile = new File(saveFileName);
        // A missing file at savePath is treated like a failed download and opens the same error
        // dialog.
        if (!apkFile.exists()) {
            LogTools.e(TAG, "[Method:installApk]  File not found,Please check file is exits:" + saveFileName);
            showErrorDialog(mainContext.getString(CR.getStringsId(mainContext,
                    "mjet_update_failure_alert_dialog")));
            return;
        } else {
            // 安装包安全检测
            checkAndInstallPackage( apkFile);
        }
    }
    
    private void checkAndInstallPackage(File apkFile){
        // Without a flag map the package installs unchecked. Integer.parseInt throws
        // NumberFormatException on a non-numeric "valid" value.
        int  bool = 0;
        String clientMD5 = "";
        if(mFlagMap == null){
            PackageUtils.installPackage(mainContext, apkFile);
            return;
        }else{
            if(mFlagMap.get("valid") != null){
                bool = Integer.parseInt(mFlagMap.get("valid"));
            }
        }
        // Only "valid" equal to 1 turns on the MD5 check. An empty clientMD5 or a mismatch shows a
        // toast and skips the install, while any other value installs directly.
        if(bool == 1){
            clientMD5 = mFlagMap.get("clientMD5");
            if (!TextUtils.isEmpty(clientMD5) && isSameMD5(clientMD5, apkFile)) {
                PackageUtils.installPackage(mainContext, apkFile);
                return;
            }
            Common.showToast(CR.getStringsId(mainContext, "mjet_client_security_risks"));
        }else{
            PackageUtils.installPackage(mainContext, apkFile);
        }
    }
    
    /**
     *  Description: 校验安装包的MD5是否与给定值一致
     * @param clientMD5
     * @param apkFile
     * @return
     */
    private boolean isSameMD5(String clientMD5, File apkFile) {
        InputStream in = null;
        try {
            in = new FileInputStream(apkFile);
            // The check is an exact, case-sensitive string match against clientMD5. A null digest
            // or a missing file counts as a mismatch, and the stream is closed in finally on every
            // path.
            String resultMD5 = MD5.md5sum(in);
            LogTools.i("apkMD5", resultMD5);
            if (resultMD5 == null) {
                return false;
            }
            if (resultMD5.equals(clientMD5)) {
                return true;
            }
            return false;
        } catch (FileNotFoundException error) {
            LogTools.e(error);
            return false;
        } finally{
            if (in != null) {
                Commons.closeInputStream(in);
            }
        }
    }
}
