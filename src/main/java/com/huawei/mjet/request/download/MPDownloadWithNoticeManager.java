package com.huawei.mjet.request.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mjet.request.INotification;
import com.huawei.mjet.request.MPNotification;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.util.HashMap;

/**
 * ClassName: MPDownloadWithNoticeManager.java Description: This class offers the methods to download or
 * pause file with notification.
 * 
 */
public class MPDownloadWithNoticeManager extends MPDownloadManager {

    /**
     * Debugging tag
     */
    private final String LOG_TAG = this.getClass().getSimpleName();

    private INotification notification;

    private HashMap<String, INotification> notificationMap = new HashMap<String, INotification>();

    // Store error messages for display.
    private int errorCode = 0;

    private String errorMsg = "";

    /**
     * Get the singleton object of <code>MPDownloadWithNoticeManager</code>
     * 
     * @return the singleton object of <code>MPDownloadWithNoticeManager</code>
     */
    public static MPDownloadManager getInstance() {
        return MPDownloadWithNoticeManager.getInstance_3();
    }

    /**
     * Get the singleton object of <code>MPDownloadWithNoticeManager</code>
     * 
     * @param context <code>Context</code>
     * @return the singleton object of <code>MPDownloadWithNoticeManager</code>
     */
    public static MPDownloadManager getInstance(Context context) {
        return MPDownloadWithNoticeManager.getInstance_2(context);
    }

    private static class SingletonHolder {

        /**
         * Created lazily by the holder-class idiom the first time getInstance_2 or getInstance_3
         * runs. Class initialization makes this creation happen only once across threads.
         */
        private static MPDownloadWithNoticeManager instance = new MPDownloadWithNoticeManager();
    }

    protected MPDownloadWithNoticeManager() {

    }

    /**
     * Get the singleton object of <code>MPDownloadWithNoticeManager</code>
     * 
     * @param context Context
     * @return the singleton object of <code>MPDownloadWithNoticeManager</code>
     */
    public static MPDownloadWithNoticeManager getInstance_2(Context context) {
        // Replaces the context on the shared instance each time it is called. The last caller's
        // context is the one used for new default notifications.
        SingletonHolder.instance.setContext(context);
        return SingletonHolder.instance;
    }

    /**
     * Get the singleton object of <code>MPDownloadWithNoticeManager</code>
     * 
     * @return the singleton object of <code>MPDownloadWithNoticeManager</code>
     */
    public static MPDownloadWithNoticeManager getInstance_3() {
        return SingletonHolder.instance;
    }

    /**
     * Start a download, optionally showing a notification for it.
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param offset the offset from start to download
     * @param savePath the path to save the file
     * @param needHead whether to show a notification
     * @param notificationText the file name that  displays in the notification
     * @param notificationTitle the title that  displays in the notification
     * @param type the file type, for instance, .doc
     * @param typeOfNet the download type, 1 for normal, 0 for Break-Point
     * @param maxReStartTimes the maximum times for retry
     * @param downloadListener the listener
     */
    private void startDownloadByType(String downloadUrl, String httpMethod, String secretIv, long offset,
            String savePath, boolean needHead, String notificationText, String notificationTitle, String type,
            int typeOfNet, int maxReStartTimes, IDownloadListener downloadListener) {
        String key = getDownloaderCacheKey(downloadUrl, httpMethod);
        // At most one notification exists per cache key. A second start for the same URL and
        // method reuses the notification already shown and ignores the new text, title and type.
        if (needHead && !notificationMap.containsKey(key)) {
            Bundle params = new Bundle();
            params.putString("savePath", savePath);
            params.putString("url", downloadUrl);
            params.putString("type", type);
            // If notificationText is empty, the saved file's name is used instead; for example,
            // "/sdcard/docs/a.doc" gives "a.doc". If savePath is also empty, the text becomes "".
            if (TextUtils.isEmpty(notificationText)) {
                notificationText = getSaveFileName(savePath);
            }
            // Every download shares the instance from setNotification when one is set. Without it,
            // each download gets its own new MPNotification.
            INotification noti = getNotification();
            // The notification id comes from the URL's hash, so the same URL requested with GET
            // and with POST shares one id even though the map keeps two entries. Different URLs
            // whose hashes collide also share an id.
            noti.setNotificationId(downloadUrl.hashCode());
            noti.showNotification(params, notificationText, notificationTitle);
            notificationMap.put(key, noti);
            LogTools.p(LOG_TAG, "[Method:startDownloadByType] " + "showNotification,notification title name:"
                    + notificationText);
        }

        // Only 1 (normal) and 0 (break-point) start anything. Any other value still shows the
        // notification but never starts a download.
        if (typeOfNet == 1) {
            super.startDownload(downloadUrl, httpMethod, secretIv, savePath, type, maxReStartTimes, downloadListener);

        } else if (typeOfNet == 0) {
            super.startBPDownload(downloadUrl, httpMethod, secretIv, offset, savePath, type, maxReStartTimes,
                    downloadListener, false);

        }
    }

    private String getSaveFileName(String savePath) {
        String fileName = "";
        if (!TextUtils.isEmpty(savePath)) {
            fileName = new File(savePath).getName();
        }
        return fileName;
    }

    /**
     * Start download with Break-Point, continue the interrupted download
     * 
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param savePath the path to save the file
     * @param needHead whether to show a notification
     * @param notificationText file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param downloadListener the listener
     */
    public void startBPDownload(String downloadUrl, String httpMethod, String secretIv, String savePath,
            boolean needHead, String notificationText, String notificationTitle, IDownloadListener downloadListener) {
        // The short break-point forms default to offset 0, type null and 5 retries; typeOfNet 0
        // selects the break-point path.
        startDownloadByType(downloadUrl, httpMethod, secretIv, 0, savePath, needHead, notificationText,
                notificationTitle, null, 0, 5, downloadListener);
    }

    /**
     * Start download with Break-Point, continue the interrupted download with a specified file type.
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param savePath the path to save the file
     * @param type the file type,for instance,.doc
     * @param needHead whether to show a notification
     * @param notificationText file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param downloadListener the listener
     */
    public void startBPDownload(String downloadUrl, String httpMethod, String secretIv, String savePath, String type,
            boolean needHead, String notificationText, String notificationTitle, IDownloadListener downloadListener) {
        startDownloadByType(downloadUrl, httpMethod, secretIv, 0, savePath, needHead, notificationText,
                notificationTitle, type, 0, 5, downloadListener);
    }

    /**
     * Start download with Break-Point, continue the interrupted download.
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param offset the offset from start to download
     * @param savePath the path to save the file
     * @param needHead whether to show a notification
     * @param notificationText the file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param downloadListener the listener
     */
    public void startBPDownload(String downloadUrl, String httpMethod, String secretIv, long offset, String savePath,
            boolean needHead, String notificationText, String notificationTitle, IDownloadListener downloadListener) {
        startDownloadByType(downloadUrl, httpMethod, secretIv, offset, savePath, needHead, notificationText,
                notificationTitle, null, 0, 5, downloadListener);
    }

    /**
     * Start download with Break-Point, continue the interrupted download with a specified offset and file type.
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param offset the offset from start to download
     * @param savePath the path to save the file
     * @param type the file type, for instance, .doc
     * @param needHead whether to show a notification
     * @param notificationText the file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param downloadListener the listener
     */
    public void startBPDownload(String downloadUrl, String httpMethod, String secretIv, long offset, String savePath,
            String type, boolean needHead, String notificationText, String notificationTitle,
            IDownloadListener downloadListener) {
        startDownloadByType(downloadUrl, httpMethod, secretIv, offset, savePath, needHead, notificationText,
                notificationTitle, type, 0, 5, downloadListener);
    }

    /**
     * Start download with Break-Point, continue the interrupted download with a specified retry.
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param savePath the path to save the file
     * @param needHead whether to show a notification
     * @param notificationText the file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param maxReStartTimes the maximum times for retry
     * @param downloadListener the listener
     */
    public void startBPDownload(String downloadUrl, String httpMethod, String secretIv, String savePath,
            boolean needHead, String notificationText, String notificationTitle, int maxReStartTimes,
            IDownloadListener downloadListener) {
        startDownloadByType(downloadUrl, httpMethod, secretIv, 0, savePath, needHead, notificationText,
                notificationTitle, null, 0, maxReStartTimes, downloadListener);
    }

    /**
     * Start download with Break-Point, continue the interrupted download with a specified retry.
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param offset the offset from start to download
     * @param savePath the path to save the file
     * @param needHead whether to show a notification
     * @param notificationText the file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param maxReStartTimes the maximum times for retry
     * @param downloadListener the listener
     */
    public void startBPDownload(String downloadUrl, String httpMethod, String secretIv, long offset, String savePath,
            boolean needHead, String notificationText, String notificationTitle, int maxReStartTimes,
            IDownloadListener downloadListener) {
        startDownloadByType(downloadUrl, httpMethod, secretIv, offset, savePath, needHead, notificationText,
                notificationTitle, null, 0, maxReStartTimes, downloadListener);
    }

    /**
     * Start download with Break-Point, continue the interrupted download with a specified retry and file type.
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param offset the offset from start to download
     * @param savePath the path to save the file
     * @param type the file type, for instance, .doc
     * @param needHead whether to show a notification
     * @param notificationText the file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param maxReStartTimes the maximum times for retry
     * @param downloadListener the listener
     */
    public void startBPDownload(String downloadUrl, String httpMethod, String secretIv, long offset, String savePath,
            String type, boolean needHead, String notificationText, String notificationTitle, int maxReStartTimes,
            IDownloadListener downloadListener) {
        startDownloadByType(downloadUrl, httpMethod, secretIv, offset, savePath, needHead, notificationText,
                notificationTitle, type, 0, maxReStartTimes, downloadListener);
    }

    /**
     * Start download.
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param savePath the path to save the file
     * @param needHead whether to show a notification
     * @param notificationText the file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param downloadListener the listener
     */
    public void startDownload(String downloadUrl, String httpMethod, String secretIv, String savePath,
            boolean needHead, String notificationText, String notificationTitle, IDownloadListener downloadListener) {
        // The startDownload forms pass typeOfNet 1, so offset is not forwarded; 5 retries apply
        // unless a count is given.
        startDownloadByType(downloadUrl, httpMethod, secretIv, 0, savePath, needHead, notificationText,
                notificationTitle, null, 1, 5, downloadListener);
    }

    /**
     * Start download with a specified file type.
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param savePath the path to save the file
     * @param type the file type, for instance, .doc
     * @param needHead whether to show a notification
     * @param notificationText the file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param downloadListener the listener
     */
    public void startDownload(String downloadUrl, String httpMethod, String secretIv, String savePath, String type,
            boolean needHead, String notificationText, String notificationTitle, IDownloadListener downloadListener) {
        startDownloadByType(downloadUrl, httpMethod, secretIv, 0, savePath, needHead, notificationText,
                notificationTitle, type, 1, 5, downloadListener);
    }

    /**
     * Start download with a specified retry
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param savePath the path to save the file
     * @param needHead whether to show a notification
     * @param notificationText the file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param maxReStartTimes the maximum times for retry
     * @param downloadListener the listener
     */
    public void startDownload(String downloadUrl, String httpMethod, String secretIv, String savePath,
            boolean needHead, String notificationText, String notificationTitle, int maxReStartTimes,
            IDownloadListener downloadListener) {
        startDownloadByType(downloadUrl, httpMethod, secretIv, 0, savePath, needHead, notificationText,
                notificationTitle, null, 1, maxReStartTimes, downloadListener);
    }

    /**
     * Start download with a specified retry and file type
     * @param downloadUrl the URI that need for download
     * @param httpMethod the method name, whether GET or POST
     * @param secretIv key value
     * @param savePath the path to save the file
     * @param type the file type, for instance, . doc
     * @param needHead whether to show a notification
     * @param notificationText the file name that displays in the notification
     * @param notificationTitle the title that displays in the notification
     * @param maxReStartTimes the maximum times for retry
     * @param downloadListener the listener
     */
    public void startDownload(String downloadUrl, String httpMethod, String secretIv, String savePath, String type,
            boolean needHead, String notificationText, String notificationTitle, int maxReStartTimes,
            IDownloadListener downloadListener) {
        startDownloadByType(downloadUrl, httpMethod, secretIv, 0, savePath, needHead, notificationText,
                notificationTitle, type, 1, maxReStartTimes, downloadListener);
    }

    @Override
    public void cancelDownload(String downloadUrl, String httpMethod) {
        String key = getDownloaderCacheKey(downloadUrl, httpMethod);
        // The notification is cancelled only when the key is still in downloadingMap. A key that
        // already finished or failed has had its entry removed by the handler, or will have it
        // removed there.
        if (downloadingMap.containsKey(key)) {
            cancelNotification(key);
        }
        super.cancelDownload(downloadUrl, httpMethod);
    }

    /**
     * Pause Break-Point download.
     * @param downloadUrl the URI that return from the server connected
     * @param httpMethod the method name, whether GET or POST
     */
    @Override
    public void pauseBPDownload(String downloadUrl, String httpMethod) {
        String key = getDownloaderCacheKey(downloadUrl, httpMethod);
        if (downloadingMap.containsKey(key)) {
            cancelNotification(key);
        }
        super.pauseBPDownload(downloadUrl, httpMethod);
    }

    /**
     * Pause all Break-Point download.
     */
    @Override
    public void pauseAllDownload() {
        // The keys are only read here, and cancelNotification changes notificationMap rather than
        // downloadingMap. The containsKey check is always true for keys taken from its own key
        // set.
        for (String key : downloadingMap.keySet()) {
            if (downloadingMap.containsKey(key)) {
                cancelNotification(key);
            }
        }
        super.pauseAllDownload();
    }

    /**
     * Passes "" as both secretIv and savePath, with offset 0, type null and 5 retries.
     */
    @Deprecated
    public void resumeBPDownload(String downloadUrl, String httpMethod, boolean needHead, String notificationText,
            String notificationTitle, IDownloadListener downloadListener) {
        startBPDownload(downloadUrl, httpMethod, "", "", needHead, notificationText, notificationTitle,
                downloadListener);
    }

    /**
     * @return the notification set by the caller, or a new default one
     */
    private INotification getNotification() {
        if (notification == null) {
            return new MPNotification(getContext());
        }
        return notification;
    }

    /**
     * @param notification the notification to use for downloads
     */
    public void setNotification(INotification notification) {
        this.notification = notification;
    }

    @Override
    public void downloadProgress(String downloadKey, int progress, long expectedSize) {
        super.downloadProgress(downloadKey, progress, expectedSize);
        /* Skip duplicate Message 100 % */
        if (progress < 100) {
            sendMessageToNotification(MSG_TO_NOTIFICATION_WHAT_PROGRESS, downloadKey, progress);
        }
    }

    @Override
    public void downloadSuccess(String downloadKey) {
        super.downloadSuccess(downloadKey);
        sendMessageToNotification(MSG_TO_NOTIFICATION_WHAT_PROGRESS, downloadKey, 100);
    }

    @Override
    public void downloadCanceled(String downloadKey) {
        super.downloadCanceled(downloadKey);
    }

    @Override
    public void downloadFailure(String downloadKey, int errorCode, String msg) {
        super.downloadFailure(downloadKey, errorCode, msg);
        sendMessageToNotification(MSG_TO_NOTIFICATION_WHAT_RESULT, downloadKey, -1);
        // The error is stored after the message is posted. This is only sound while the handler
        // runs on a different thread from the caller or after this method returns. The fields hold
        // the most recent failure of any download, not one per key.
        this.errorCode = errorCode;
        this.errorMsg = msg;
    }

    private static final int MSG_TO_NOTIFICATION_WHAT_PROGRESS = 0;

    /**
     * Constants in the Message.what.
     */
    private static final int MSG_TO_NOTIFICATION_WHAT_RESULT = 1;

    /**
     * To deliver a message to handler to notify the notification dialog.
     */
    private void sendMessageToNotification(int what, String key, int progress) {
        // Message.obtain reuses pooled messages; arg1 carries progress, or -1 for a result
        // message, and obj carries the cache key.
        Message msg = Message.obtain(notificationHandler);
        msg.what = what;
        msg.obj = key;
        msg.arg1 = progress;
        msg.sendToTarget();
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the singleton, and notification updates run there. Progress and result callbacks may
     * come from any thread; they only post messages, and all reads and removals of notificationMap
     * for progress and results happen on this handler's thread.
     */
    private Handler notificationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String key = (String) msg.obj;

            switch (msg.what) {
            case MSG_TO_NOTIFICATION_WHAT_PROGRESS:

                if (notificationMap.containsKey(key)) {
                    notificationMap.get(key).updateNotification(msg.arg1);

                    // A progress value of 100 ends the notification's life in the map, so later
                    // messages for this key are ignored until a new download with a notification
                    // registers the key again.
                    if (msg.arg1 == 100) {
                        notificationMap.remove(key);
                    }
                }
                break;

            case MSG_TO_NOTIFICATION_WHAT_RESULT:
                if (notificationMap.containsKey(key)) {
                    // errorMsg and errorCode are read when the message is handled, not when it was
                    // sent. If two downloads fail close together, both notifications may show the
                    // later failure's code and text.
                    notificationMap.get(key).updateNotificationResult(errorMsg, true, errorCode, key);
                    notificationMap.remove(key);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Removes the key after cancelling it, so a later progress or result message for this key is
     * not applied.
     */
    public void cancelNotification(String key) {
        if (notificationMap.containsKey(key)) {
            notificationMap.get(key).cancelNotification();
            notificationMap.remove(key);
        }
    }

}
