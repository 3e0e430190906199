package com.huawei.mjet.core.errorlog;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wptg EN:UncaughtException handling class that is: manage all the uncaught
 * exceptions
 * 
 * CN:UncaughtException处理类即:管理所有未被捕获的异常类均以该类为基类
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** Wptrg EN:TAG CN:标签 */
	public static final String TAG = CrashHandler.class.getSimpleName();

	/**
	 * Wptg EN:Handler to delegate to when an exception is not handled here
	 * CN:未处理异常时委托的异常处理器
	 */
	private Thread.UncaughtExceptionHandler exceptionHandler;

	/** Wptg EN:Context CN:上下文 */
	private Context mContext;

	/** Wptg EN:Date output format CN:Date输出格式化 */
	private SimpleDateFormat LogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/**
	 * Constructing this replaces the process-wide default handler. ErrorLogManger.init creates a
	 * new one on every call, and the latest one wins.
	 */
	public CrashHandler(Context context) {
		mContext = context;
		// Wptg EN:Register this class as the default uncaught exception handler
		// CN:将本类设为系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Wptg EN:delegate to the other handler if the exception was not handled here
		// CN:未处理时交给其他处理器
		if (!handleException(ex) && exceptionHandler != null) {
			exceptionHandler.uncaughtException(thread, ex);
		} else {
			// Wptg EN:wait two seconds before exiting
			// CN:退出前等待两秒
			try {
				// The 2000 ms pause gives the background thread time to save the crash and show
				// the toast before System.exit(1).
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			// Wptg EN:exit application
			// CN:退出应用程序
			System.exit(1);
		}
	}

	/**
	 * Process and save the system error log
	 */
	private boolean handleException(final Throwable ex) {
		// A null throwable counts as handled, so the process exits without saving anything.
		if (ex == null) {
			return true;
		}

		// Wptg EN:gets the current time
		// CN:获取当前时间
		Date currentTime = new Date();
		// Wptr EN:Create a message that needs to output the error log
		// CN:创建需要输出错误日志的消息
		final String msg = "[" + LogSdf.format(currentTime) + "]" + "--------------" + ex.getLocalizedMessage() + "----------------" + ex.getMessage() + "---------------" + Log.getStackTraceString(ex);

		// Logged on the crashing thread first, so this output exists even if the process exits
		// before the background save finishes.
		LogTools.e(TAG, msg);

		// Wptr EN:Call CrashHandler save the error information
		// CN:使用Toast来显示异常信息
		new Thread() {
			@Override
			public void run() {
				// Toast needs a Looper on this thread. loop() keeps the thread alive until the
				// process exits.
				Looper.prepare();
				// Wptr EN:Save the error information
				// CN:保存异常信息
				try {
					// saveCrashLog needs ErrorLogManger.init to have run. A failure here is logged
					// and the toast is still shown.
					ErrorLogManger.getInstance().saveCrashLog(msg);
				} catch (Exception e) {
					LogTools.e(TAG, "[saveCrashLog]", e);
				}

				Toast.makeText(mContext, mContext.getString(CR.getStringsId(mContext, "mjet_program_error")), Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		return true;
	}

}
