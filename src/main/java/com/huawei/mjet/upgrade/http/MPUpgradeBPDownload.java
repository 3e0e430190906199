/*
 * Downloads an application upgrade package with resumable (breakpoint) transfer, checks it and
 * hands it to the package installer. The constructor picks the update URL, configures the shared
 * download manager, loads any earlier download record and then either installs a finished matching
 * file or starts a download, in the background or behind a progress dialog. Download callbacks
 * post codes to downloadHandler, which updates progress, schedules timed retries, shows error tips
 * or, on success, records the version and calls goInstallation. In silent mode, error prompts are
 * suppressed and installation waits for a system-alert reminder that shows while the app is in
 * front, at most once per version per day.
 */
package com.huawei.mjet.upgrade.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.huawei.mjet.request.download.MPDownloadManager;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.util.MPLoginContant;
import com.huawei.mjet.request.MPNotification;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MD5;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.PackageUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.utility.network.MPNetworkStatusManager;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 
 *  基于多线程断点续传升级
 */
public class MPUpgradeBPDownload {
    /**
     * Mode string passed to the download manager on both the resumable and the plain download
     * paths.
     */
    public static final String DOWNLOA_MODE_TYPE = "upgrade";

    private final String TAG = getClass().getSimpleName();

    /**
     * Message codes for downloadHandler: SUCCEED and CANCEL come from the listener, ERROR from a
     * failure with no retry, TIMEOUT from the retry timer, and DOWNLOAD_PROGRESS carries the
     * percent in arg1.
     */
    private final static int SUCCEED_CODE = 10001;

    private final static int ERROR_CODE = 10002; //连接失败

    private final static int TIMEOUT_CODE = 10003;//网络不可用

    private final static int CANCEL_CODE = 10004;//取消

    private final int DOWNLOAD_PROGRESS = 10005;


    /**
     * Filled by getSavePath from the earlier download record or a newly generated path; the
     * success branch installs from here.
     */
    private String savePath = "";

    private MPDownloadWithNoticeManager downloadManager = null;

    private String downloadUrl = "";

    private Context mainContext;

    private boolean isW3 = false;

    private IHttpErrorHandler errorHandler = null;

    private HashMap<String, String> mFlagMap;

    /**
     * Never null after getLoadInfo, which falls back to an empty LoadInfo when the manager has no
     * record for this URL.
     */
    private LoadInfo loadInfo = null;//断点信息


    /**
     * Counts retries since the last progress, success or error message; the TIMEOUT branch
     * compares it with upgradeCount.
     */
    private int timeout_count = 0;//重连次数

    private Handler upgradeHandler = null;

    private IProgressDialog downloaddialog = null;

    private IDialog warnningDialog = null;
    
    /**
     * Cleared for the rest of this object's life once the server reports no breakpoint support,
     * which switches executeDownload to the plain, non-resumable request.
     */
    private boolean isSupportBreakpoints = true;
    
    private final String CLIENT_MD5_KEY = "clientMD5";
    
    private final String VALID_KEY="valid";
    // 线程池
    private MPPriorityThreadPool threadPool = null;

    /**
     * Passed together with downloadUrl on every manager call that creates, looks up, pauses or
     * deletes this download's record.
     */
    private String params = null;
    
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes; startDownload needs strictly more free space than this
     * on the save path's storage.
     */
    private int download_free_size = 50 * 1024 * 1024;//可用空间50M

    /**
     * 重试最大次数
     */
    private int upgradeCount;

    /**
     * 重试间隔时间
     */
    private long upgradeTime;
    
    /**
     * Replaced on every delayToTryAgain; clearTimer cancels only the most recently scheduled one.
     */
    private Timer retryTimer;
    
    /**
     * Fixed at construction from the "isSilentUpgrade" flag.
     */
    private boolean isSilentDownload = false;

    //升级静默下载
    private AlertDialog alertDialog;

    @SuppressLint("HandlerLeak")
    private Handler downloadHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The timeout case keeps the progress dialog open so a retry continues in the same
            // dialog; every other code closes it first.
            if (msg.what!=DOWNLOAD_PROGRESS&&msg.what!=TIMEOUT_CODE) {
                // 关闭下载进度
                dissmissProgressDialog();
            }
            switch(msg.what){
                case DOWNLOAD_PROGRESS:
                    //加载进度
                    resetTryCount();
                    // obj is the boxed file size from downloadProgress, and arg1 is the percent.
                    if(msg.obj!=null){
                        setDialogProgress(msg.arg1);
                    }
                    break;
                case SUCCEED_CODE:
                    resetTryCount();
                    // 停止网络监听
                    MPNetworkStatusManager.getInstance().stopNetworkStatus();
                    if (mFlagMap != null) {
                        // When the stored remind_version differs from the server's latestVersion,
                        // it is replaced and remind_installation is set back to "yes", so a "don't
                        // remind" choice made for an older version does not silence the new one.
                        String latestVersion = mFlagMap.get("latestVersion");
                        String time = MPPreferences.read(mainContext, "mjet_preferences", "remind_version", "");
                        //版本发生变化，更新提醒状态和时间
                        if(!time.equals(latestVersion)){
                            MPPreferences.save(mainContext, "mjet_preferences", "remind_version", latestVersion);
                            MPPreferences.save(mainContext, "mjet_preferences", "remind_installation", "yes");
                        }

                    }
                    goInstallation(savePath);
                    break;
                case ERROR_CODE:
                    //下载失败
                    resetTryCount();
                    // Silent mode reports failures only through the log.
                    if (!isSilentDownload) {
                        String errorTips = mainContext.getString(CR.getStringsId(mainContext, "mjet_update_failure_alert_dialog"));
                        showErrorTips(errorTips);
                    }
                    break;
                case TIMEOUT_CODE:
                    // 超时重连
                    if(timeout_count < getUpgradeCount()&& MPNotification.isNeedRetry){
                        if (!isSilentDownload) {
                            LogTools.d(TAG, "network unavaliable,retry..." + timeout_count);
                            // startDownload reuses the cached loadInfo and savePath, so the retry
                            // resumes the same file.
                            startDownload(downloadUrl);
                            timeout_count++;
                        }
                    }else{
                        //超过最大重试时间，弹出提示框
                        resetTryCount();
                        // Needed here because the check at the top of handleMessage skips
                        // dismissal for TIMEOUT.
                        dissmissProgressDialog();
                        if (!isSilentDownload) {
                            String errorTips = mainContext.getString(CR.getStringsId(mainContext, "mjet_update_failure_alert_dialog"));
                            showErrorTips(errorTips);
                        }
                    }
                    break;
                // Nothing more to do: the progress dialog was already dismissed above.
                case CANCEL_CODE:
                    // 取消下载
                    break;
            }
        }
    };

    /**
     * Order matters: downloadUrl must be set before initDownload because the manager looks up the
     * earlier record by URL, and the manager must exist before any download starts. With an empty
     * URL, only a toast is shown and nothing is downloaded.
     */
    public MPUpgradeBPDownload(Context context, Handler handler, HashMap<String, String> flagMap, IHttpErrorHandler errorhand, boolean isw3) {
        mainContext = context;
        errorHandler = errorhand;
        upgradeHandler = handler;
        mFlagMap = flagMap;
        if (isw3) {
            downloadUrl = ServiceUrl.getW3UpdateUrl(context);
        } else {
            downloadUrl = Commons.getAppUpdateUrl(context);
        }
        //判断是否静默升级
        isSilentDownload = isSilentUpgrade();
        // 初始化下载
        initDownload(context);
        if (!downloadUrl.equals("")) {
            startUpgradeDownload(context, downloadUrl);
        } else {
            LogTools.e(TAG, "[Method:MPUpgradeBPDownload]  downloadUrl is null...");
            Toast.makeText(context, context.getResources().getString(CR.getStringsId(context, "mjet_update_url_null")), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化断点下载
     */
    private void initDownload(Context context) {
        // 加载下载管理对象
        initBkDownloadManager(context);
        // 初始化断点信息
        getLoadInfo();
    }

    /**
     * 开始升级处理
     */
    protected void startUpgradeDownload(Context context, String downloadUrl) {
        // Skips the network when a completed download matches the server MD5; otherwise a
        // background download runs without a dialog, and a normal one shows progress.
        if (isDownloadedLatestVersion(mFlagMap)) {
            goInstallation(loadInfo.getSavePath());
        } else {
            if (isBackgroundDownload()) {
                // 后台下载
                startDownload(downloadUrl);
            } else {
                // 普通下载
                startDownloadWithDialog(downloadUrl);
            }
            LogTools.d(TAG, "[Method:MPUpgradeBPDownload]  downloadUrl:" + downloadUrl);
        }
    }

    /**
     * 判断是否需要弹窗
     * @param savePath
     */
    private void goInstallation(final String savePath) {
    	// Defaults to "yes" when the reminder preference has never been saved.
    	String isRemind = MPPreferences.read(mainContext, "mjet_preferences", "remind_installation", "yes");
    	LogTools.d(TAG, "[Method:goInstallation]  isRemind:" + isRemind);
    	// Outside silent mode, installation starts immediately; in silent mode, nothing happens
    	// unless reminders are on and none was already given today for this version.
    	if (isSilentDownload) {
    		if(isRemind.equals("yes")){
				if(!isTodayVersion()){
	    			// If the app is in front, the reminder shows now, and the callbacks below hide
	    			// it when the app leaves the foreground and reshow it on resume. If the app is
	    			// in the background, only the callbacks are registered, and the dialog is
	    			// first built on a later resume.
	    			if (isTopActivity(mainContext)) {// 在用户操作的页面，直接弹出
	    				// 在用户操作的页面，点击home键返回桌面，之后手动安装提示框弹出
	    				if(alertDialog != null && !alertDialog.isShowing()){
	    					alertDialog.show();
	    				} else {
	    					// The application context is used because the dialog is a system-alert
	    					// window rather than one tied to an activity.
	    					showSilentDownloadRemindDialog(mainContext.getApplicationContext(), savePath);
	    				}
	    				LogTools.d(TAG, "[Method:goInstallation] application isTopActivity == true");
	    				final Application application = (Application) mainContext.getApplicationContext();
	    				// A new callback object is registered on each goInstallation call; each
	    				// one unregisters itself once the app is no longer the top task.
	    				application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
	    					
	    					@SuppressLint("NewApi")
							@Override
	    					public void onActivityStopped(Activity activity) {				
	    						// Also unregisters when the login module's running-activity count
	    						// has dropped to zero.
	    						if(!isTopActivity(mainContext) || MPLoginContant.RUNNING_ACTIVITY_NUM == 0){
	    							closeSilentDownloadDialog(); 
	    							application.unregisterActivityLifecycleCallbacks(this);
	    							LogTools.d(TAG, "[Method:goInstallation] isTopActivity unregisterActivityLifecycleCallbacks");
	    						}
	    					}
	    					@Override
	    					public void onActivityStarted(Activity activity) {
	    						LogTools.d(TAG, "[Method:goInstallation] isTopActivity onActivityStarted");
	    					}
	    					
	    					@Override
	    					public void onActivityResumed(Activity activity) {
	    						// Re-reads the preference on every resume, so ticking the checkbox
	    						// in the dialog stops later reshows.
	    						if(MPPreferences.read(mainContext, "mjet_preferences", "remind_installation", "yes").equals("yes")){
	    							if(!isTodayVersion()){
	    				    			if(alertDialog != null && !alertDialog.isShowing()){
	    				    				alertDialog.show(); 	
	    				    			}
	    							}else{
	    								return;
	    							}	
	    						}
	    					}
	    					
	    					@SuppressLint("NewApi")
							@Override
	    					public void onActivityPaused(Activity activity) {
	    						if(!isTopActivity(mainContext)){
	    							closeSilentDownloadDialog();
	    							application.unregisterActivityLifecycleCallbacks(this);
	    							LogTools.d(TAG, "[Method:goInstallation] isTopActivity unregisterActivityLifecycleCallbacks");
	    						} 
	    						// Saved on every pause, even between the app's own activities,
	    						// which makes isTodayVersion true and stops further reshows for
	    						// this version until the date changes.
	    						MPPreferences.save(mainContext, "mjet_preferences", "remind_time", getCurrentVersionData());
	    					}
	    					
	    					@SuppressLint("NewApi")
							@Override
	    					public void onActivityDestroyed(Activity activity) {
	    						if(!isTopActivity(mainContext)){
	    							closeSilentDownloadDialog();
	    							application.unregisterActivityLifecycleCallbacks(this);
	    							LogTools.d(TAG, "[Method:goInstallation] isTopActivity unregisterActivityLifecycleCallbacks");
	    						} 
	    					}
	    					
	    					@Override
	    					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	    						
	    					}
	    					
	    					@Override
	    					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	    						
	    					}

	    				});
	    			} else {
	    				LogTools.d(TAG, "[Method:goInstallation] application isTopActivity == false");
	    				final Application application = (Application) mainContext.getApplicationContext();
	    				// Unlike the foreground set, these callbacks unregister only when an
	    				// activity stops.
	    				application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
	    					
	    					@Override
	    					public void onActivityStopped(Activity activity) {
	    						if(!isTopActivity(mainContext) || MPLoginContant.RUNNING_ACTIVITY_NUM == 0){
	    							closeSilentDownloadDialog();
	    							application.unregisterActivityLifecycleCallbacks(this);
	    							LogTools.d(TAG, "[Method:goInstallation] !isTopActivity unregisterActivityLifecycleCallbacks");
	    						}
	    					}
	    					@Override
	    					public void onActivityStarted(Activity activity) {
	    						Log.i(TAG, "[Method:goInstallation] !isTopActivity onActivityStarted");
	    					}
	    					
	    					@Override
	    					public void onActivityResumed(Activity activity) {
	    						if (MPPreferences
										.read(mainContext, "mjet_preferences",
												"remind_installation",
												"yes")
										.equals("yes")) {
							// Builds the reminder on the first qualifying resume, because this
							// path never created it.
							if (!isTodayVersion()) {
								if (alertDialog != null && !alertDialog.isShowing()) {
									alertDialog.show();
								} else {
									// 停留在升级提示页面，点击home键返回桌面，之后手动安装提示框弹出
									showSilentDownloadRemindDialog(mainContext.getApplicationContext(), savePath);
								}
							} else {
								return;
							}
						}
	    					}
	    					
	    					@Override
	    					public void onActivityPaused(Activity activity) {
	    						if(!isTopActivity(mainContext)){
	    							closeSilentDownloadDialog();
	    						} 
	    						MPPreferences.save(mainContext, "mjet_preferences", "remind_time", getCurrentVersionData());
	    					}
	    					
	    					@Override
	    					public void onActivityDestroyed(Activity activity) {
	    						
	    					}
	    					
	    					@Override
	    					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	    						
	    					}
	    					
	    					@Override
	    					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	    						
	    					}
	    					
	    				});
	    				
	    			}
	    		}      		
	    	}
    	} else {
    		installApk(savePath);
    	}
    }
    
    /**
     * The key is remind_version followed by the eight-digit yyyyMMdd date, so a stored remind_time
     * matches only for the same version on the same day.
     */
    private boolean isTodayVersion(){
    	String currentVersionData = getCurrentVersionData();
    	LogTools.d(TAG, "[Method:isTodayVersion]  currentVersionData:"+currentVersionData);
		String latestRemindTime = MPPreferences.read(mainContext, "mjet_preferences", "remind_time", "");
		LogTools.d(TAG, "[Method:isTodayVersion]  latestRemindTime:"+latestRemindTime);
    	if (currentVersionData.equals(latestRemindTime)) {
			return true;
		}
    	return false;
    	
    }
    
    private boolean isTopActivity(Context context){ 
    	String packageName = context.getPackageName(); 
    	
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Asks only for the most recent task; the app counts as in front when that task's top
    	// activity belongs to this package.
    	List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos.size() > 0) {
			String topPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
			LogTools.p(TAG, "[Method:isTopActivity] topPackageName :"+topPackageName);
			if (packageName.equals(topPackageName)) {
				return true;
			}
		}
		
		return false;
    }
    
	/**
	 * 静默下载完成后的安装提醒对话框
	 */
	protected synchronized void showSilentDownloadRemindDialog(Context context, final String savePath) {
		LogTools.d(TAG, "[Method:showSilentDownloadRemindDialog]");
		if(alertDialog != null){
			return;
		}
		alertDialog = new AlertDialog.Builder(context).create();
		// TYPE_SYSTEM_ALERT lets the dialog appear from an application context; the platform
		// requires the system-alert-window permission for this window type.
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);  

		alertDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int progress_view_file_dialog = CR.getLayoutId(context, "mjet_silent_download_remind");
		View textEntryView = inflater.inflate(progress_view_file_dialog, null);		
		Button dialog_cancel = (Button) textEntryView.findViewById(CR.getIdId(context, "dialog_cancel"));
		Button dialog_ok = (Button) textEntryView.findViewById(CR.getIdId(context, "dialog_ok"));
		CheckBox dialog_cb = (CheckBox)textEntryView.findViewById(CR.getIdId(context, "dialog_cb"));
		// Writes remind_installation at once, which goInstallation and the resume callbacks read
		// before showing the reminder again.
		dialog_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					MPPreferences.save(mainContext, "mjet_preferences", "remind_installation", "no");
					Log.i(TAG, "[Method:showSilentDownloadRemindDialog] remind_installation no");
				}else{
					MPPreferences.save(mainContext, "mjet_preferences", "remind_installation", "yes");
					Log.i(TAG, "[Method:showSilentDownloadRemindDialog] remind_installation yes");
				}
			}
		});
		
		// Dismissing via cancel records remind_time, so the reminder is not shown again today for
		// this version.
		dialog_cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(alertDialog != null && alertDialog.isShowing()){
					alertDialog.dismiss();	
				}
				MPPreferences.save(mainContext, "mjet_preferences", "remind_time", getCurrentVersionData());
			}
		});	
		// Installs only while the dialog is visible; the dialog is dismissed but kept, so it can
		// be shown again.
		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(alertDialog != null && alertDialog.isShowing()){
					installApk(savePath);
					alertDialog.dismiss();	
				}
			}
		});
			
		// Returning false leaves default back-key handling in place; the key only records today's
		// reminder.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					MPPreferences.save(mainContext, "mjet_preferences", "remind_time", getCurrentVersionData());
				}
				return false;
			}
		});					
		if(alertDialog != null && !alertDialog.isShowing()){
			alertDialog.show();
			LogTools.d(TAG, "[Method:showSilentDownloadRemindDialog] alertDialog.show()");
		}
		// Set after show() because the first show runs the alert dialog's onCreate, which installs
		// its default layout and would replace a view set earlier.
		alertDialog.setContentView(textEntryView);
	}
	
	/**
	 * Hides the reminder but keeps the instance for later reuse.
	 */
	protected void closeSilentDownloadDialog(){
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getCurrentVersionData(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); 
		String latestVersion = MPPreferences.read(mainContext, "mjet_preferences", "remind_version", "");
		// Reads the same remind_version preference that the success branch updates.
		return latestVersion+sdf.format(new Date()).toString();
	}

    /**
     * 断点信息
     */
    private void getLoadInfo() {
    	// The manager is queried only while loadInfo is null, so later calls reuse the first
    	// result.
    	if(loadInfo ==null && downloadManager!=null){
			loadInfo = downloadManager.getDownloadInfo(downloadUrl,params);
		}
    	if(loadInfo!=null){
    		LogTools.d(TAG, "[Method:initLoadInfo]  loadInfo :"+loadInfo.toString());
    	}else{
    		// Placeholder so later getters have an object to read when no earlier record exists.
    		loadInfo = new LoadInfo();
    		LogTools.w(TAG, "[Method:initLoadInfo]  not download before.");
    	}
    }
    
    /**
     * 清零
     */
    private void resetTryCount(){
        timeout_count = 0;
    }

    /**
     * 是否后台更新<BR>
     * 
     * @return
     */
    protected final boolean isBackgroundDownload() {
    	// Boolean.valueOf accepts only "true", ignoring case; a missing key or any other value
    	// means a foreground download. The key spelling must match what the flag map's producer
    	// writes.
    	return mFlagMap != null
    			&& (mFlagMap.get("isBackgroudDownload") != null && Boolean.valueOf(mFlagMap.get("isBackgroudDownload")));
    }
    
    /**
     * 是否静默升级
     */
    protected final boolean isSilentUpgrade() {
    	return mFlagMap != null
    			&& (mFlagMap.get("isSilentUpgrade") != null && Boolean.valueOf(mFlagMap.get("isSilentUpgrade")));
    }

    /**
     * 初始化下载
     * 
     * @param context
     */
    private void initBkDownloadManager(final Context context) {
        // Uses one download thread with two worker threads, and routes HTTP errors to the handler
        // passed into the constructor.
        downloadManager = MPDownloadWithNoticeManager.getInstance_3();
        downloadManager.setContext(context);
        downloadManager.setThreadCount(1);
        downloadManager.setThreadWorkerCount(2);
        downloadManager.setHttpErrorHandler(errorHandler);
    }

    /**
     * 判断是否已下载最新软件版本<BR>
     * 判断规则：下载成功（完成），且服务器提供的MD5与上次下载记录的MD5一致。
     * 不一致需要重新下载，一致直接安装。
     * @return
     */
    protected boolean isDownloadedLatestVersion(HashMap<String, String> flagMap) {
    	// Returns true only when the record's status is SUCCESS, the server MD5 is present and it
    	// equals the MD5 recorded for the downloaded stream; a missing server MD5 forces a new
    	// download.
    	String clientMd5 = "";
    	if (flagMap != null && flagMap.containsKey(CLIENT_MD5_KEY)) {// 服务器md5
			clientMd5 = flagMap.get(CLIENT_MD5_KEY);
		}
        if (loadInfo!=null && loadInfo.getDownloadStatus() == MPDownloadManager.SUCCESS) {
        	// md5不一致，也需要重新下载
        	if(TextUtils.isEmpty(clientMd5)||(!loadInfo.getCheckStreamMD5().equals(clientMd5))){
        		LogTools.p(TAG, "[Method:isDownloadedLatestVersion]  md5 is null,or md5 is not same as last time..."+clientMd5);
        		return false;
        	}
            return true;
        }
        return false;
    }

    /**
     * 开始普通下载
     * 
     * @param downloadUrl 后台下载路径
     */
    protected final void startDownloadWithDialog(String downloadUrl) {
        // The download is started before the dialog is built; the dialog's starting percent comes
        // from loadInfo.
        startDownload(downloadUrl);
        // 显示进度对话框
        showProgressDialog(mainContext);
    }

    /**
     * 执行下载
     */
    protected final void executeDownload(String downloadUrl) {
    	boolean isBackground = false;
    	// Silent mode passes false to the manager and skips the background toast, even when the
    	// background flag is set.
    	if (isSilentDownload) {
    		isBackground = false;
    	} else {
    		isBackground = isBackgroundDownload();
    	}
    	LogTools.d(TAG, "[Method:executeDownload] isSilentDownload:"+isSilentDownload);
        // 通知栏显示结束文本
        String downloadUrlOverText = mainContext.getString(CR.getStringsId(mainContext, "mjet_filedownload_loadover"));
        String latestVersion = "";
        // 版本号
		if (mFlagMap != null && mFlagMap.containsKey("latestVersion") && !isW3) {
			latestVersion = mFlagMap.get("latestVersion");
		}
        // The plain request is used only after the server has rejected breakpoint transfer.
        if(!isSupportBreakpoints){
        	downloadManager.startDownload(downloadUrl,params, "POST",
    				savePath, DOWNLOA_MODE_TYPE, isBackground, latestVersion, downloadUrlOverText, downloadListener);
        }else{
        	if (isSupportBreakpoints && downloadManager != null) {
    			if (isBackground) {
    				showBackgroundDownloadTips();// 后台下载提示
    			}
    			downloadManager.startBPDownload(downloadUrl,params, "POST", 0L,
    					savePath, DOWNLOA_MODE_TYPE, isBackground, latestVersion, downloadUrlOverText,
                        downloadListener);
    		}
        }
    }
    /**
     * 正在后台下载消息框<BR>
     */
    private void showBackgroundDownloadTips() {
    	String message = "";
    	// CR reports a missing resource as 0, so the second string name is tried as a fallback.
    	int resId = CR.getStringsId(mainContext, "upgrade_background_tips");
    	if (resId == 0) {
    		resId = CR.getStringsId(mainContext, "mjet_background_upgrade_tips");
    	}
    	message = mainContext.getString(resId);
    	Toast.makeText(mainContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 断点下载
     * 
     * @param downloadUrl 后台下载路径
     */
    protected final void startDownload(String downloadUrl) {
    	// The pool is created lazily, and the same instance is handed to the manager for this
    	// download.
    	if(threadPool == null){
    		threadPool = new MPPriorityThreadPool(2, 2, 0L, TimeUnit.SECONDS);
    		// 设置线程池
			downloadManager.setThreadPool(threadPool);
    	}
        // The save path must be resolved first, because free space is measured on that path's
        // storage.
        getSavePath();
        long freeBytes = FileUtils.getFreeBytes(savePath);
        // 判断磁盘空间是否足够
        if (freeBytes > download_free_size) {
        	executeDownload(downloadUrl);
        }else{// 磁盘空间不足
        	// 关闭进度框
        	if(!isBackgroundDownload()){
        		dissmissProgressDialog();
        	}
        	String errorTips = mainContext.getString(CR.getStringsId(mainContext, "mjet_not_space"));
        	showErrorTips(errorTips);
        }
    }

	/**
     * 下载保存地址<BR>
     */
	private void getSavePath() {
		// 获取历史下载地址
		getLoadInfo();
		// A path from an earlier record takes priority, so resuming writes into the same partial
		// file; a new path is generated only when none was recorded.
		if (loadInfo != null) {
			savePath = loadInfo.getSavePath();
			LogTools.d(TAG, "[Method:startDownload]  last savePath:"+savePath);
		}
		if (TextUtils.isEmpty(savePath)) {
			savePath = getDownloadSavePath(mainContext);
		}
	}

    /**
     * 取消下载
     * 
     */
    protected final void pauseDownload() {
        // Does nothing if the manager was never set up or the URL is empty.
        if (downloadManager != null&& !downloadUrl.equals("")) {
        	downloadManager.pauseBPDownload(downloadUrl, params);
        }
    }

    /**
     * 检测下载是否已完成
     * 
     * @return
     */
    private boolean isDownloaded() {
        if (loadInfo != null && loadInfo.getDownloadStatus() == MPDownloadManager.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * 下载地址
     * 
     * @return
     */
    private String getDownloadSavePath(Context context) {
        // External storage gives MEAP/<package>/Download/<name>; otherwise the file goes into the
        // private files directory.
        String savePath = "";
        if(FileUtils.isSDCardAvailable()){
        	savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MEAP" + File.separator + context.getPackageName() + File.separator + "Download"
                    + File.separator + getSaveFileName(downloadUrl);
        }else{
        	savePath = context.getFilesDir()+File.separator+getSaveFileName(downloadUrl);
        	// Mode 644 makes the privately stored file readable by other processes such as the
        	// package installer.
        	FileUtils.chmodFile(savePath, "644");
        }
        
        return savePath;
    }

    /**
     * 保存文件名
     * 
     * @return
     */
    private String getSaveFileName(String url) {
    	String saveFileName = "";
    	// The URL is ignored; a millisecond timestamp gives each new download its own file name.
    	saveFileName = String.valueOf(System.currentTimeMillis()) + ".apk";
        return saveFileName;
    }

    /**
     * 获取上次下载进度
     * 
     * @return
     */
    private int getDownloadedProgress() {
        if (downloadManager != null && loadInfo != null && loadInfo.getFileSize() > 0) {
            // The fileSize > 0 check avoids dividing by zero. Example: 3,145,728 of 12,582,912
            // bytes gives 25.
            return (int) (loadInfo.getCompleteSize() * 100 / loadInfo.getFileSize());
        }
        return 0;
    }

    /**
     * 显示进度对话框
     * 
     * @param context 可显示界面的有效的对象<BR>
     */
    protected void showProgressDialog(Context context) {
    		// The dialog opens at the percent already downloaded and shows the known size in its
    		// title.
    		long fileSize = 0;
    		if (loadInfo != null) {
    			fileSize = loadInfo.getFileSize();
    		}
    		initProgressDialog(context, getDownloadedProgress());
    		setProgressDialogMessage(fileSize);
    }
    /**
     * 初始化进度条
     * 
     * @param context
     * @param progress
     */
    protected void initProgressDialog(Context context, int progress) {
		// mainContext must implement IDialogContext to supply the dialog factory; when
		// checkContextIsValid fails, no dialog is created.
		if (MPUtils.checkContextIsValid(mainContext)) {
			downloaddialog = ((IDialogContext) mainContext).getDialogFactory().createMJetProgressDialog(mainContext, 11);
			// Cancel pauses the resumable download and sends upgradeHandler the same code used by
			// downloadCanceled and the error dialog's cancel button.
			downloaddialog.setMiddleButton(mainContext.getText(CR.getStringsId(mainContext, "mjet_alert_dialog_cancel")), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 取消下载
                    pauseDownload();
                    if (upgradeHandler != null) {
                        // 取消更新
                        upgradeHandler.sendEmptyMessage(1048581);
                    }
                }
            });
			// 设置ProgressDialog 进度条进度
			downloaddialog.setProgress(progress);
			// 设置ProgressDialog 是否可以按退回按键取消
			downloaddialog.setCancelable(false);
			// 设置ProgressDialog 是否可以点击空白对话框取消
			downloaddialog.setCanceledOnTouchOutside(false);
			downloaddialog.show();
		}
    }
    /**
     * 设置进度条提示文字
     * 
     * @param fileSize 文件大小
     */
    protected void setProgressDialogMessage(long fileSize) {
        // The title shows the size only once it is known, as in "(12.00M)".
        if (downloaddialog != null && mainContext != null) {
            CharSequence message = mainContext.getText(CR.getStringsId(mainContext, "mjet_version_download"));
            if (fileSize > 0) {
                downloaddialog.setTitleText(message + "(" + formatFileSize(fileSize) + ")");
            } else {
            	downloaddialog.setTitleText(message);
            }
        }
    }

    /**
     * 解除对话框
     * 
     */
    protected void dissmissProgressDialog() {
        // 关闭进度条对话框
        if (downloaddialog != null) {
            downloaddialog.dismiss();
            // Cleared so later progress messages do nothing and the next showProgressDialog builds
            // a fresh dialog.
            downloaddialog = null;
        }
    }

    /**
     * 设置进度框进度
     * 
     * @param progress 进度
     */
    protected void setDialogProgress(int progress) {
        // 更新进度
        if (downloaddialog != null && loadInfo != null) {
            // At 1%, downloadProgress has already stored the file size in loadInfo, so the title
            // is refreshed to include it.
            if (progress == 1) {
                setProgressDialogMessage(loadInfo.getFileSize());
            }
            downloaddialog.setProgress(progress);
        }
    }

    /**
     * 格式化文件大小 (单位 B,K,M,G)
     * 
     * To create a custom decimal format
     * 
     * # 整数部分，每格式化的数字小于最大数字，有几个#代表小数点后面就有几个数字
     * 
     * 0.00 同上，其中0也用来表示整数
     * 
     * @param size 文件大小<BR>
     */
    public static String formatFileSize(long size) {
        // Examples: 0 gives "", 512 gives "512B", 1536 gives "2K" ("#" rounds 1.5 half-even),
        // 5,242,880 gives "5.00M", and 3,221,225,472 gives "3.00G".
        DecimalFormat format = new DecimalFormat("#");
        DecimalFormat format1 = new DecimalFormat("0.00");
        if (size < 1) {
            return "";
        } else if (size < 1024) {
            return format.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            return format.format((double) size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return format1.format((double) size / (1024 * 1024)) + "M";
        } else {
            return format1.format((double) size / (1024 * 1024 * 1024)) + "G";
        }
    }

    /**
     * 消息错误：弹出对话框 如果是后台更新，显示消息提示 否则，前台弹出对话框用户选择
     * 
     * @param message 消息
     */
    protected void showErrorTips(String message) {
    	// A background download reports with a toast; a foreground one asks through a dialog that
    	// offers to resume.
    	if (isBackgroundDownload()) {// 如果是后台更新，显示消息提示
    		if (MPUtils.checkContextIsValid(mainContext)) {
				Toast.makeText(mainContext, message, Toast.LENGTH_SHORT).show();
			}
        } else {
            showErrorDialog(message);
        }
    }

    /**
     * 安装安装包(含客户端安全扫描结果校验)
     * 
     * @param savePath
     */
    protected void installApk(String savePath) {
    	File file = new File(savePath);
        // A missing file is reported as an update failure, except in silent mode.
        if (!file.exists()) {
            LogTools.e(TAG, "[Method:installApk]  File not found,Please check file is exits:"+savePath);
            if (!isSilentDownload) {
               String errorTips = mainContext.getString(CR.getStringsId(mainContext, "mjet_update_failure_alert_dialog"));
               showErrorTips(errorTips);
            }
            return;
        }
        // 安装操作
        checkAndInstallPackage(savePath);
    }

    /**
     * <检测安装包>
     * @param savePath
     */
    private void checkAndInstallPackage(String savePath) {
        // Without server flags, no check is possible, so the package is installed directly.
        if(mFlagMap == null){
            PackageUtils.installPackage(mainContext, savePath);
            return;
        }
        String validString = mFlagMap.get(VALID_KEY);
        int valid = 0;
        if(validString!=null){
        	valid = Integer.parseInt(validString);
        }
        // A valid value of 1 requires a non-empty server MD5 that matches the file. A mismatch
        // deletes the manager's record so the next attempt starts over, and both a mismatch and a
        // missing MD5 end with a risk toast and no install.
        if (valid == 1) {// 安全扫描结果可信
			String clientMd5 = "";
			// 安全扫描结果
			if (mFlagMap.containsKey(CLIENT_MD5_KEY)) {
				clientMd5 = mFlagMap.get(CLIENT_MD5_KEY);
			}
			// 校验MD5
			if (!TextUtils.isEmpty(clientMd5)) {
				if (isSameMD5(clientMd5, savePath)) {// md5相同，则安装
					PackageUtils.installPackage(mainContext, savePath);
					return;
				} else {
					LogTools.e(TAG, "[Method:checkAndInstallPackage] md5 is not same as server...");
					// 删除文件信息和线程信息
					downloadManager.deleteDownload(downloadUrl, params);
				}
			}
			// 客户端安全扫描结果不一致
			Toast.makeText(mainContext, mainContext.getString(CR.getStringsId(mainContext, "mjet_client_security_risks")), Toast.LENGTH_SHORT).show();
		} else {
			// Any valid value other than 1, including a missing key, installs without an MD5
			// check.
			PackageUtils.installPackage(mainContext, savePath);
        }
    }
    
    /**
     * 校验两个MD5是否相同
     * 
     * @param serverMD5
     * @param localPath
     * @return
     */
    private boolean isSameMD5(String serverMD5, String localPath) {
        // Compares the file's MD5 with the server string using case-sensitive equality; a missing
        // file or a null digest gives false, and the stream is closed in every case.
        boolean bCorrect = false;
        FileInputStream fileInputStream = null;
        try {         	
            fileInputStream = new FileInputStream(localPath);          
            String apkMD5 = MD5.md5sum(fileInputStream);
            LogTools.i("apkMD5", ""+apkMD5);
            if (apkMD5 != null && apkMD5.equals(serverMD5)) {
                bCorrect = true;
            }
        } catch (FileNotFoundException e) {
        	LogTools.e(e);
        } finally {           
            Commons.closeInputStream(fileInputStream);
        }
        return bCorrect;
    }

    /**
     * 下载失败显示对话框
     * 
     * @param message 消息
     */
    protected void showErrorDialog(String message) {
    	if (MPUtils.checkContextIsValid(mainContext)) {
			// Built once and reused, so the body text stays the message from the first call.
			if (warnningDialog == null) {
				warnningDialog = ((IDialogContext) mainContext).getDialogFactory()
						.createMJetDialog(mainContext);
				warnningDialog.setTitleText(mainContext.getString((CR.getStringsId(mainContext, "mjet_client_download_failed"))));
				warnningDialog.setBodyText(message);
				if (warnningDialog.getBodyTextView() != null) {
					warnningDialog.getBodyTextView().setMovementMethod(LinkMovementMethod.getInstance());
				}
				warnningDialog.setLeftButton(mainContext.getString((CR.getStringsId(mainContext, "mjet_alert_dialog_cancel"))), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (upgradeHandler != null) {
							// 取消更新
							upgradeHandler.sendEmptyMessage(1048581);
						}
					}
				});
				// Resuming restarts the download in the same mode, background or with a dialog.
				warnningDialog.setRightButton(mainContext.getString((CR.getStringsId(mainContext, "mjet_resume_update"))), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isBackgroundDownload()) {
							startDownload(downloadUrl);
						} else {
							startDownloadWithDialog(downloadUrl);
						}
					}
				});
				// 设置对话框是否可以按退回按键取消
				warnningDialog.setCancelable(false);
			}
			warnningDialog.show();
		}
    }
    
    /**
     * The manager reports each event with the download URL as its key, so events for other
     * downloads are ignored, apart from the pool cleanup on success and the cancel notification.
     */
    private IDownloadListener downloadListener = new IDownloadListener() {

        @Override
        public void downloadSuccess(String filePath) {
            if (downloadUrl.equals(filePath)) {
                downloadHandler.obtainMessage(SUCCEED_CODE).sendToTarget();
            }
            // The pool is destroyed and detached from the manager on every success, whichever URL
            // was reported.
            threadPool.destory();
            downloadManager.setThreadPool(null);
        }

        @Override
        public void downloadFailure(String filePath, int errorCode, String errorMsg) {
            if (downloadUrl.equals(filePath)) {
                LogTools.e(TAG, "[Method:downloadFailure]  Upgrade failure errorCode:" + errorCode + ",errorMsg:"+ errorMsg);
                //不支持断点重新下载
                if(errorCode == MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT.code){
                	isSupportBreakpoints = false;
                	downloadManager.deleteDownload(filePath, params);
                	startDownload(filePath);
                }else if(isSupportBreakpoints && (errorCode == MPErrorMsgEnum.IOEXCEPTION.code || errorCode==MPErrorMsgEnum.SOCKET_TIMEOUT.code)){
                	setUpgradeCount(AppConfiguration.getInstance().getUpgradeRetryCount());
                	setUpgradeTime(AppConfiguration.getInstance().getUpgradeRetryTime());
                	delayToTryAgain(errorMsg);
                } else if (isSupportBreakpoints && errorCode == 500) {
                	setUpgradeCount(3);
                	setUpgradeTime(3 * 1000);
                	delayToTryAgain(errorMsg);
                }else{
                	setUpgradeCount(AppConfiguration.getInstance().getUpgradeRetryCount());
                	downloadHandler.obtainMessage(ERROR_CODE, errorMsg).sendToTarget();
                }
            }
        }

        @Override
        public void downloadProgress(String filePath, int percent, long fileSize) {
            if (downloadUrl.equals(filePath)) {
            	// Stores the size in loadInfo so setDialogProgress can put it in the title at 1%.
            	loadInfo.setFileSize(fileSize);
                downloadHandler.obtainMessage(DOWNLOAD_PROGRESS, percent, 0, fileSize).sendToTarget();
            }
        }

        @Override
        public void downloadCanceled(String filePath) {
            if (downloadUrl.equals(filePath)) {
                downloadHandler.obtainMessage(CANCEL_CODE).sendToTarget();
            }
            if (upgradeHandler != null) {
                upgradeHandler.obtainMessage(1048581).sendToTarget();
            }
            // Stops any pending retry so it cannot restart a download the user cancelled.
            clearTimer();
        }
    };
    
    /**
     * 清除计时器
     */
    private void clearTimer() {
        if(retryTimer!=null){
            retryTimer.cancel();
        }
    }

    /**
     * 设置重试操作
     * 
     * @param errorMsg
     */
    private void delayToTryAgain(final String errorMsg) {
        // Each failure creates a new Timer; after upgradeTime milliseconds its thread posts
        // TIMEOUT to downloadHandler, which decides whether to retry.
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            public void run() {
                downloadHandler.obtainMessage(MPUpgradeBPDownload.TIMEOUT_CODE, errorMsg).sendToTarget();
            }
        }, getUpgradeTime());
    }

	public long getUpgradeTime() {
		return upgradeTime;
	}

	public void setUpgradeTime(long upgradeTime) {
		this.upgradeTime = upgradeTime;
	}

	/**
	 * Read by the TIMEOUT branch; set by the listener before each scheduled retry or error.
	 */
	public int getUpgradeCount() {
		return upgradeCount;
	}

	public void setUpgradeCount(int upgradeCount) {
		this.upgradeCount = upgradeCount;
	}
}
