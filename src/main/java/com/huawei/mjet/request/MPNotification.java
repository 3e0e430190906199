/*
 * Builds one custom-layout status-bar notification for a file download and keeps it current until
 * the download ends. initNotification creates it as ongoing and non-clearable, attaches the click,
 * retry and cancel broadcasts, and posts it under NOTIFICATION_ID. The update methods then change
 * the same Notification object and repost it, so showNotification must run first: until then they
 * post nothing. For most error codes, updateNotificationResult starts a network listener. A later
 * WIFI report restarts the download through MPUpgradeManager, and a 2G/3G/4G report pauses it and
 * shows retry text. The static APKNAME, NETWORKTYPE and isNeedRetry are shared by all instances.
 */
package com.huawei.mjet.request;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.huawei.bocar_driver.upgrade.MPUpgradeManager;
import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.network.INetworkStatusListener;
import com.huawei.mjet.utility.network.MPNetworkStatusManager;

import java.util.Date;
import java.util.HashMap;

/**
 * Notification showing the progress and result of a download.
 */
public class MPNotification implements INotification {

    private final String LOG_TAG = getClass().getSimpleName();
    
    /**
     * Null until initNotification runs; every update method checks it and changes this same object
     * before reposting it.
     */
    private Notification m_Notification;

    private NotificationManager m_NotificationManager;

    private Context context;

    /**
     * -1 means unset. The ID is also the request code of all three PendingIntents, and it goes
     * into their bundles under NOTIFICATION_ID_KEY.
     */
    private int NOTIFICATION_ID = -1;

    /**
     * Status text posted when progress reaches 100; it is stored at the end of initNotification.
     */
    private String successHint = "";

    private String layoutRes = "mjet_filedown_notification";

    /**
     * 0 keeps the layout's own colors; any other value is applied to the three text views in
     * setNotificationAttribute.
     */
    private int textColor = 0;

    
    /**
     * Set by each initNotification call, so with several instances the latest call wins. It is the
     * file-name text on every update and the latestVersion flag when downloadApk restarts the
     * download.
     */
    public static String APKNAME = "";

    /**
     * Click target once progress reaches 100; a value given through setPendingIntent stops
     * initPendingIntent from building the default one.
     */
    private PendingIntent mPendingIntent = null;

    /**
     * Click target after a retryable error code or a mobile-network report; it sends the
     * NOTI_FILEDOWNLOAD_AGAIN_CLICK broadcast.
     */
    private PendingIntent mPendingIntentForWeb = null;

    public static final String NOTIFICATION_BUNDLE_KEY = "notificationData";

    public static final String NOTIFICATION_ID_KEY = "notificationId";

    public static final String NOTIFICATION_CLICK_ACTION = "com.huawei.mjet.NOTI_FILEDOWNLOAD_CLICK";

    public static final String NOTIFICATION_CANCEL_ACTION = "com.huawei.mjet.NOTIFY_DOWNLOAD_CANCE_CLICK";

    public static final String NOTIFICATION_WEB_ACTION = "com.huawei.mjet.NOTI_FILEDOWNLOAD_AGAIN_CLICK";

    private static final String CHANNEL_ID = "mjet_download";

    private Bitmap iconDownloadMark;

    private ConnectivityManager connectivityManager;

    private NetworkInfo info;

    /**
     * Rebuilt on each downloadApk call and handed to downloadNewClient.
     */
    private HashMap<String, String> mFlagMap;

    
    /**
     * Set true on a WIFI report or error code 500/1018, and false on a mobile-network report.
     */
    public static boolean isNeedRetry = true;

    
    /**
     * URL from the latest updateNotificationResult call, used to check whether that download is
     * running and to pause it.
     */
    private String downloadUrl = "";

    private String receive = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Cleared on each report of an available network, then set to the type name when it is 2G, 3G
     * or 4G.
     */
    public static String NETWORKTYPE = "";
    
    /**
     * Reports of an unavailable network change nothing. WIFI restarts the download, and mobile
     * types pause it and point the click at the retry broadcast.
     */
    private INetworkStatusListener mINetworkStatusListener = new INetworkStatusListener(){
        
        /**
         * 获取当前网络状态
         */
        @Override
        public void getNetworkStatus(boolean isNetWorkAvaliable,String networkType) {
            LogTools.d(LOG_TAG, "[Method:getNetworkStatus]");
            if (isNetWorkAvaliable) {
                NETWORKTYPE = "";
                if (networkType.equals("WIFI")) {
                    isNeedRetry = true;
                    // downloadApk returns at once if downloadUrl is already downloading, so
                    // repeated WIFI reports do not start a second download.
                    downloadApk(context);
                }else if (networkType.equals("2G")||networkType.equals("3G")||networkType.equals("4G")) {
                   
                    NETWORKTYPE = networkType;
                    
                    isNeedRetry = false;
                    // Pauses the download rather than letting it go on over mobile data; a click
                    // then sends the again-click broadcast.
                    MPDownloadWithNoticeManager.getInstance_3().pauseBPDownload(downloadUrl);
                    m_Notification.contentIntent = mPendingIntentForWeb;
                    String mobileNetworkText = context.getString(CR.getStringsId(context, "mjet_client_try_again"));

                    m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_filedown_status_tv"),
                        mobileNetworkText);
                    m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
                }
            } 
        }
    };
    
    public MPNotification(Context context) {
        this.context = context;
        // With a null context the manager stays null, and every later repost is skipped.
        if (context != null) {
            m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } else {
            LogTools.e(this.LOG_TAG, "[Method:MPNotification] context is null,then notification is can not init.");
        }
    }

    public Notification getNotification() {
        return this.m_Notification;
    }

    @Override
    public void setNotificationId(int id) {
        NOTIFICATION_ID = id;
    }
    
    public void setPendingIntent(PendingIntent pendingIntent) {
        mPendingIntent = pendingIntent;
    }

    protected void initPendingIntent(Bundle extraBundle) {
        if (mPendingIntent == null) {
            // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that already
            // exists. setPackage keeps the broadcast inside this app's package.
            extraBundle.putInt(MPNotification.NOTIFICATION_ID_KEY, NOTIFICATION_ID);
            Intent intent = new Intent(NOTIFICATION_CLICK_ACTION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(MPNotification.NOTIFICATION_BUNDLE_KEY, extraBundle);
            intent.setPackage(context.getPackageName());
            mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }
    
    protected void initPendingIntentForWeb(Bundle extraBundle){
        // Built once per instance. Its action differs from the click intent's, so the shared
        // request code still yields a separate PendingIntent.
        if (mPendingIntentForWeb == null) {
            extraBundle.putInt(MPNotification.NOTIFICATION_ID_KEY, NOTIFICATION_ID);
            Intent intent = new Intent("com.huawei.mjet.NOTI_FILEDOWNLOAD_AGAIN_CLICK");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(MPNotification.NOTIFICATION_BUNDLE_KEY, extraBundle);
            intent.setPackage(context.getPackageName());
            mPendingIntentForWeb = PendingIntent.getBroadcast(context.getApplicationContext(), NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }
    
    @Override
    public void showNotification(Bundle extraBundle, String apkName, String hint) {
        initNotification(extraBundle, apkName, hint);
    }
    public void showNotification(String identifyStr, String apkName, String hint) {
        // Wraps the single string in a bundle under "identifyStr" so both overloads follow the
        // same path.
        Bundle extraBundle = new Bundle();
        extraBundle.putString("identifyStr", identifyStr);
        initNotification(extraBundle, apkName, hint);
    }

    protected void initNotification(Bundle extraBundle, String apkName, String hint) {
        // The ID must be fixed before the PendingIntents are built, since they take it as request
        // code and extra. Date.hashCode folds the 64-bit millisecond time into an int, which may
        // be negative.
        if (NOTIFICATION_ID == -1) {
            NOTIFICATION_ID = new Date().hashCode();
        }
        APKNAME = apkName;
        // On Android 8 and later a notification with no channel is not shown. Creating a channel
        // whose ID already exists only updates its name, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= 26 && m_NotificationManager != null) { // from Android 8 only with a channel
            m_NotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(CR.getStringsId(context, "mjet_download_channel")), NotificationManager.IMPORTANCE_LOW));
            m_Notification = new Notification.Builder(context, CHANNEL_ID).build();
        } else {
            m_Notification = new Notification();
        }
        // The layout is rebuilt on each call, which drops any views or colors set by earlier
        // updates.
        m_Notification.contentView = new RemoteViews(context.getPackageName(), CR.getLayoutId(context, layoutRes));
        m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_filename_tv"), apkName);
        m_Notification.when = System.currentTimeMillis();
        // Ongoing and no-clear keep the user from swiping the notification away during the
        // download. updateNotification(String) later replaces these flags.
        m_Notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_filedown_status_tv"), context
            .getString(CR.getStringsId(context, "mjet_filedownloading")));
        // This ticker is sent with the first post and the first progress post only, because
        // updateNotification(int) then clears it.
        m_Notification.tickerText = context.getString(CR.getStringsId(context, "mjet_filedownload_begin"));
        // The same extraBundle gets the ID key from all three intent builders, so every broadcast
        // carries the current ID.
        initPendingIntent(extraBundle);
        initPendingIntentForWeb(extraBundle);
        setCancelBtnClickIntent(extraBundle);
        setNotificationIcon();
        setNotificationAttribute();

        if (m_NotificationManager != null) {
            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        }
        this.successHint = hint;
    }

    private void setNotificationIcon() {
        int iconId = CR.getDrawableId(context, "mjet_download_notify_icon");
        // A resource ID of 0 means the download icon was not found, so the launcher icon is used
        // instead.
        if(iconId == 0){
        	iconId = CR.getDrawableId(context, "ic_launcher");// fall back to the launcher icon
        }
        m_Notification.icon = iconId;
    }

    /**
     * Binds the cancel button of the notification to a cancel broadcast.
     * @param extraBundle
     */
    protected void setCancelBtnClickIntent(Bundle extraBundle) {
        // Rebuilt on every initNotification call, unlike the two intents above, and bound to the
        // delete button in the layout.
        extraBundle.putInt(MPNotification.NOTIFICATION_ID_KEY, NOTIFICATION_ID);
        Intent intent = new Intent(NOTIFICATION_CANCEL_ACTION);
        intent.putExtra(MPNotification.NOTIFICATION_BUNDLE_KEY, extraBundle);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        m_Notification.contentView.setOnClickPendingIntent(CR.getIdId(context, "mjet_down_delet_btn"), pendingIntent);
    }

    private void setNotificationAttribute() {
        if (textColor != 0) {
            m_Notification.contentView.setTextColor(CR.getIdId(context, "mjet_filename_tv"), textColor);
            m_Notification.contentView.setTextColor(CR.getIdId(context, "mjet_filedown_status_tv"), textColor);
            m_Notification.contentView.setTextColor(CR.getIdId(context, "mjet_cur_progress"), textColor);
        }
        try {
            // The app's own icon replaces any bitmap given through setIconDownloadMark, unless the
            // lookup throws and the old value stays.
            iconDownloadMark = drawable2Bitmap(context.getPackageManager().getApplicationIcon(context.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
           LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        if (iconDownloadMark != null) {
            m_Notification.contentView
                .setImageViewBitmap(CR.getIdId(context, "mjet_down_noti_icon"), iconDownloadMark);
        }
    }

    @Override
    public void updateNotification(int progress) {
        // Progress is drawn against a maximum of 100. For example, 42 fills 42% of the bar and
        // shows "42%".
        if (m_Notification != null && m_NotificationManager != null) {
            m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_filename_tv"), APKNAME);
            m_Notification.contentView.setViewVisibility(CR.getIdId(context, "mjet_filedown_progress"), View.VISIBLE);
            m_Notification.contentView.setProgressBar(CR.getIdId(context, "mjet_filedown_progress"), 100, progress, false);
            m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_cur_progress"), progress + "%");

            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
            if (!m_Notification.tickerText.equals("")) {
                m_Notification.tickerText = "";
            }
            // At 100 the click target switches to mPendingIntent and the success hint is posted
            // through the String overload. That overload makes the notification auto-cancel, and
            // the network listener is then stopped.
            if (progress == 100) {
                m_Notification.contentIntent = mPendingIntent;
                updateNotification(successHint);
                MPNetworkStatusManager.getInstance().stopNetworkStatus();
            }
        }
    }

    @Override
    public void updateNotification(String result) {
        if (m_Notification != null && m_NotificationManager != null) {
            // Replacing all flags with FLAG_AUTO_CANCEL drops ongoing and no-clear, so the user
            // can dismiss the notification and tapping it removes it.
            m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
            m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_filename_tv"), APKNAME);
            m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_filedown_status_tv"), result);
            m_Notification.tickerText = result;
            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        }
    }

    @Override
    public void updateNotificationResult(String result, boolean isFail, int errorCode,String url) {
        // The URL is stored even when no notification exists, so the network listener can still
        // act on it.
        downloadUrl = url;
        if (m_Notification != null && m_NotificationManager != null) {
            // For these five codes the caller's text is replaced with the retry string, and clicks
            // go to the retry broadcast. Other codes keep the given text and the current click
            // target.
            if (errorCode == MPErrorMsgEnum.VERIFY_UNSUCCESSFULLY.code
        		|| errorCode == MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code
        		|| errorCode == MPErrorMsgEnum.IOEXCEPTION.code
        		|| errorCode == MPErrorMsgEnum.SYSTEM_ERROR.code
        		|| errorCode == MPErrorMsgEnum.UNKNOW_EXCEPTION.code){
                result = context.getString(CR.getStringsId(context, "mjet_client_try_again"));
                m_Notification.contentIntent = mPendingIntentForWeb;
            }
            // Codes 500 and 1018 start no listener. Every other code starts one, so a later WIFI
            // report restarts the download through mINetworkStatusListener.
            if(errorCode == 500 || errorCode == 1018){
                // retried by a click on the notification instead of on a network change
                isNeedRetry = true;
            }else{
                MPNetworkStatusManager.getInstance().startNetworkStatus(context, mINetworkStatusListener);
            }
            m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_filedown_status_tv"), result);
            // The progress bar is hidden on failure and shown otherwise.
            if (isFail) {
                m_Notification.contentView.setViewVisibility(CR.getIdId(context, "mjet_filedown_progress"), View.INVISIBLE);
            } else {
                m_Notification.contentView.setViewVisibility(CR.getIdId(context, "mjet_filedown_progress"), View.VISIBLE);
            }
            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        }
    }

    private void downloadApk(Context mContext) {
        if(MPDownloadWithNoticeManager.getInstance_3().isDownloading(downloadUrl, "")){
            return;
        }
        // Resets the bar to 0% before the restart, so old progress is not shown.
        if (m_Notification != null && m_NotificationManager != null) {
            m_Notification.contentView.setProgressBar(CR.getIdId(mContext, "mjet_filedown_progress"), 100, 0, false);
            m_Notification.contentView.setTextViewText(CR.getIdId(mContext, "mjet_cur_progress"), "0%");
            m_Notification.contentView.setViewVisibility(CR.getIdId(mContext, "mjet_filedown_progress"), View.VISIBLE);
            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        }
        mFlagMap = new HashMap<String, String>();
        // Asks downloadNewClient for a background download of the version named by APKNAME.
        mFlagMap.put("isBackgroudDownload", "true");
        mFlagMap.put("latestVersion", APKNAME);
        MPUpgradeManager.getInstance().downloadNewClient(mContext, new Handler(), mFlagMap, null,false,null);
    }

    @Override
    public void cancelNotification() {
        if (m_NotificationManager != null) {
            m_NotificationManager.cancel(NOTIFICATION_ID);
            LogTools.d(LOG_TAG, "[Method:cancelNotification]" + NOTIFICATION_ID);
        }
        // The listener is stopped even when there is no manager, so no WIFI report can restart the
        // download after a cancel.
        MPNetworkStatusManager.getInstance().stopNetworkStatus();
    }

    public static void cancelAllNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not just download notifications.
        notificationManager.cancelAll();
        MPNetworkStatusManager.getInstance().stopNetworkStatus();
    }

    public void setContentView(String layoutRes) {
        // Takes effect only on the next initNotification call.
        this.layoutRes = layoutRes;
    }

    public void setTextColor(int textColor) {
        // Takes effect only on the next initNotification call.
        this.textColor = textColor;
    }

    public void setIconDownloadMark(Bitmap iconDownloadMark) {
        // setNotificationAttribute replaces this bitmap with the app icon unless that lookup
        // throws.
        this.iconDownloadMark = iconDownloadMark;
    }

    private Bitmap drawable2Bitmap(Drawable drawable) {
        // The bitmap is the drawable's intrinsic size. Non-opaque icons get ARGB_8888 to keep
        // alpha, while opaque ones use RGB_565 at half the memory; for example, a 96×96
        // transparent icon becomes a 96×96 ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
