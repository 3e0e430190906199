package com.huawei.mjet.core.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.utility.ServiceUrl;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Wptg EN:Mange Crashs,provide you APIs to put error messages,get error
 * messages ,delete error messages and count error messages CN:错误消息管理类，对外提供保存错误消息，获取错误消息
 * 、删除错误消息、统计错误消息数方法
 * 
 */
public class CrashManager {

	/** Wpter EN:Constants CN:常量 */
	public static final String LOG_TAG = CrashManager.class.getName();

	/** Wpter EN:SP preferences POST EnabledORDisabled IDConstants CN:发送错误信息开启与非开启ID常量 */
	public static final String SHARED_PREF_POST_ORNOT = "auto_logosend";

	/**
	 * Wpter EN:SP preferences POST Dispose Ready URLID Constants
	 * CN:发送错误信息处理准备URLID常量
	 */
	public static final String SHARED_PREF_POST_URL = "auto_logosend_url";

	/** Wpter EN:call CrashHandle EXP Details CN: 使用Crash处理程序 */
	private CrashHandler crashHandler = null;

	/** Wpter EN:Databases CRUD(local) CN:本地数据库CRUD */
	private MPDbManager dbManager = null;

	/** Wpter EN:Query error message format object file information */
	private List<CrashInfo> crashLogs = null;

	/** Wpter EN:Defined database name */
	private static String database_name = "mjet_log.db";

	/** Wpter EN:Context */
	private Context mContext;

	/** Wpter EN:Instance */
	private static CrashManager instance = null;

	/** Wpter EN:Error log processing class */
	private ICrashHandlerListener crashHandlerListener;

	/**
	 * The default listener reads and writes through dbManager, so init() must run before any of
	 * its callbacks are used.
	 */
	private CrashManager() {
		crashHandlerListener = new DefaultCrashHandlerListener();
	}

	/**
	 * Wpter EN:get the instance
	 * 
	 * CN:获取该类实例
	 * 
	 */
	public synchronized static CrashManager getInstance() {
		// getInstance is synchronized, so concurrent first calls still produce a single instance.
		if (instance == null) {
			instance = new CrashManager();
		}
		return instance;
	}

	/**
	 * Wpter EN:Initialize error log processing class
	 * 
	 * CN: 初始化错误日志处理类
	 * 
	 */
	public void init(Context context) {
		// Only mContext changes on repeated calls. The database manager and CrashHandler from the
		// first call are kept, and the handler holds the first context.
		mContext = context;
		if (dbManager == null) {
			dbManager = getDB(mContext);
		}

		if (crashHandler == null) {
			crashHandler = new CrashHandler(context, crashHandlerListener);
		}
	}

	/**
	 * Wpter EN:Let the user specify the error processing class, must be executed
	 * after init ()
	 * 
	 * CN:让用户指定错误处理类，必须在init()后面执行
	 * 
	 */
	public void setCrashHandlerListener(ICrashHandlerListener crashHandlerListener) {
		// crashHandler is only created in init(), so this must be called after init().
		this.crashHandlerListener = crashHandlerListener;
		crashHandler.setCrashHandlerListener(crashHandlerListener);
	}

	/**
	 * Wpter EN:sendMsg after Login
	 * 
	 * CN:登录成功后发送Msg
	 * 
	 */
	public void sendMsgAfterLogin() {
		if (isSendCrash(mContext, SHARED_PREF_POST_ORNOT)) {
			if (crashHandlerListener.onCountMsg() > 0) {
				// The upload does network I/O, so it runs on its own thread. The count check only
				// decides whether to start that thread.
				new Thread() {
					@Override
					public void run() {
						sendMsgToServer();
					}
				}.start();
			}
		}
	}

	/**
	 * Wpter EN:sendMsgToServer
	 * 
	 * CN:向服务器发送信息
	 * 
	 */
	public void sendMsgToServer() {
		// Wpter EN:Here you get the error log data from the database(All)
		// CN:这里从数据库中获取错误日志数据(全部)
		crashLogs = crashHandlerListener.onGetMsg();

		// Wpter EN:Determine whether there are logs need to be sent to the
		// server
		// CN:判断是否有日志需要发送到服务器
		if (crashLogs == null || crashLogs.size() <= 0) {
			// A null list (the default listener returns null on a database error) and an empty
			// list both mean there is nothing to send.
			return;
		}

		try {
			/*
			 * Wpter EN:Splitting a long article into multiple transmission,1500
			 * characters CN:将长文进行拆分,设置1500字符发送一次
			 */
			String tempLastFragment = "";
			// Each stored message is sent in fragments of at most 1500 characters, in order. For
			// example, 3200 characters go out as 1500, 1500 and 200. An empty message sends
			// nothing and is deleted.
			for (int j = 0; j < crashLogs.size(); j++) {
				tempLastFragment = crashLogs.get(j).getMsg();
				boolean allSuccess = true;
				while (tempLastFragment.length() > 0) {
					String tempCurrentFragment;
					if (tempLastFragment.length() > 1500) {
						tempCurrentFragment = tempLastFragment.substring(0, 1500);
						tempLastFragment = tempLastFragment.substring(1500);
					} else {
						tempCurrentFragment = tempLastFragment;
						tempLastFragment = "";
					}

					allSuccess = sendFragment(tempCurrentFragment);
					if (!allSuccess) {
						// Stops at the first failed fragment. The record stays stored and is
						// resent in full next time, so fragments that already went out are sent
						// again.
						break;
					}
				}
				// Wpter EN:Delete it after Success. If a transmission fails,
				// will not delete
				// CN:成功后删除,以后处理传失败的情况
				if (allSuccess) {
					// The record is deleted by its id only after every one of its fragments
					// succeeded.
					crashHandlerListener.onDelMsg(crashLogs.get(j).getId());
				}

			}

		} catch (Exception e) {
			// Any exception ends the whole pass. Messages not yet reached stay stored.
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
	}

	private boolean sendFragment(String tempFragment) {
		// Wpter EN:Set up the parameters, the current POST parameters only an
		// error log
		// CN:设置参数,目前POST的参数只有一个错误日志
		Map<String, String> params = new HashMap<String, String>();
		params.put("errorLog", tempFragment);

		// Wpter EN:the url that will send the log to server
		// CN:将日志发送至服务器的url
		String tempUrl = getSendCrashLogUrl(mContext, SHARED_PREF_POST_URL);

		// Wpter EN:debug info
		// CN:增加请求Url打印
		Log.i(LOG_TAG, "URL:" + tempUrl);

		// Wpter EN:using MPHttpRequest send result information
		// CN:使用MPHttpRequest发送结果信息
		if (params.size() != 0) {
			return !MPHttpErrorHandler.hasHttpError(MPHttpRequest.requestPost(mContext, tempUrl, params, null));
		} else {
			return false;
		}
	}

	/**
	 * Wpter EN:setIsSend
	 * 
	 * CN:设置是否发送
	 * 
	 */
	public void setIsSend(boolean isSend) {
		// All of these settings live in "mjet_preferences". commit() writes synchronously, and
		// mContext must already be set by init().
		SharedPreferences settings = mContext.getSharedPreferences("mjet_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SHARED_PREF_POST_ORNOT, isSend);
		editor.commit();
	}

	/**
	 * Wpter EN:setSendUrl
	 * 
	 * CN:设置从上传Url
	 * 
	 */
	public void setSendUrl(String url) {
		SharedPreferences settings = mContext.getSharedPreferences("mjet_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SHARED_PREF_POST_URL, url);
		editor.commit();
	}

	/**
	 * Wpter EN:isSendCrash
	 * 
	 * CN: 是否发送
	 * 
	 */
	public boolean isSendCrash(Context context, String article) {
		// Returns true when the key was never written, so sending stays on unless it is turned
		// off.
		return context.getSharedPreferences("mjet_preferences", Context.MODE_PRIVATE).getBoolean(article, true);
	}

	/**
	 * Wpter EN:getSendCrashLogUrl
	 * 
	 * CN:获取发送error log 的 url
	 * 
	 */
	public String getSendCrashLogUrl(Context context, String article) {
		// Falls back to ServiceUrl.getCrashLogUrl when no URL has been stored.
		return context.getSharedPreferences("mjet_preferences", Context.MODE_PRIVATE).getString(article, ServiceUrl.getCrashLogUrl(context));
	}

	/**
	 * Wpter EN:get the database
	 * 
	 * CN:获取数据库实例
	 * 
	 */
	public MPDbManager getDB(Context context) {
		// database file lives in the "databases" folder of the app data directory
		String dbPath = context.getApplicationInfo().dataDir + File.separator + "databases";
		// Uses the same file name, mjet_log.db, as ErrorLogManger, placed under the app's
		// "databases" directory.
		MPDbManager manager = MPDbManager.create(context, dbPath, database_name);
		manager.configAllowTransaction(true);
		manager.configDebug(true);
		return manager;
	}

	/**
	 * Wpter EN:saveErrorMsgToDB
	 * 
	 * CN:存入数据库
	 * 
	 */
	private void saveErrorMsgToDB(String errinfo) throws DbException {
		CrashInfo crashInfo = new CrashInfo();
		// The random UUID becomes the id that delSendMsg later deletes by.
		crashInfo.setId(UUID.randomUUID().toString());
		crashInfo.setMsg(errinfo);
		dbManager.save(crashInfo);
		return;
	}

	/**
	 * Wpter EN:getErrorMsgFromDB
	 * 
	 * CN: 读取数据库
	 * 
	 */
	private List<CrashInfo> getErrorMsgFromDB() throws DbException {
		return dbManager.findAll(CrashInfo.class);
	}

	/**
	 * Wpter EN:delSendMsg
	 * 
	 * CN: 删除发送消息
	 * 
	 */
	private void delSendMsg(String id) throws DbException {
		dbManager.delete(CrashInfo.class, WhereBuilder.b("id", "=", id));
	}

	/**
	 * Wpter EN:countMsg
	 * 
	 * CN:计算消息数量
	 * 
	 */
	private long countMsg() throws DbException {
		return dbManager.count(CrashInfo.class);
	}

	/**
	 * Wpter EN:Default error handling class
	 * 
	 * CN:默认的错误处理类
	 * 
	 */
	class DefaultCrashHandlerListener implements ICrashHandlerListener {

		@Override
		public void onSaveMsg(String msg) {
			try {
				saveErrorMsgToDB(msg);
			} catch (DbException e) {
				// These callbacks swallow DbException. onGetMsg then returns null and onCountMsg
				// returns 0, so callers treat a database failure as nothing to send.
				Log.e(LOG_TAG, e.getMessage());
			}
		}

		@Override
		public List<CrashInfo> onGetMsg() {
			List<CrashInfo> crashinfo = null;
			try {
				crashinfo = getErrorMsgFromDB();
			} catch (DbException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
			return crashinfo;
		}

		@Override
		public void onDelMsg(String id) {
			try {
				delSendMsg(id);
			} catch (DbException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
		}

		@Override
		public long onCountMsg() {
			long count = 0;
			try {
				count = countMsg();
			} catch (DbException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
			return count;

		}

	}
}
