package com.huawei.bocar_driver.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * a tool class which help log message to file and print to console. log lines
 * are queued and written by a background thread into a per-day directory on
 * the SD card when it is mounted. it can also print message to console
 * synchronously when LOG_PRINT_TO_CONSOLE is true. default debug level is
 * verbose. log files older than SDCARD_LOG_FILE_SAVE_DAYS days are deleted
 * when a new day's log file is created.
 * 
 */
public final class Trace {
	/**
	 * whether print log to SDCard
	 */
	private static Boolean LOG_WRITE_TO_FILE = true;
	/**
	 * whether print log to console
	 */
	private static Boolean LOG_PRINT_TO_CONSOLE = true;

	/**
	 * Order matters: ERROR is lowest and VERBOSE highest, and isSameOrLessThan compares by
	 * ordinal, so reordering the constants changes which messages pass.
	 */
	public enum DebugLevel implements Comparable<DebugLevel> {
		ERROR, PROCESS, WARNING, INFO, DEBUG, VERBOSE;

		public boolean isSameOrLessThan(DebugLevel pDebugLevel) {
			// True when this level's ordinal is at or above the given one; with sDebugLevel at
			// INFO, INFO, PROCESS, WARNING and ERROR pass but DEBUG and VERBOSE do not.
			return compareTo(pDebugLevel) >= 0;
		}
	};

	/**
	 * the static debug level indicator being used by debug Trace-methods to
	 * check if the message should be logged
	 */
	private static DebugLevel sDebugLevel = DebugLevel.VERBOSE;

	private final static String TAG = "LogTool";
	private static final String IAdmin_TIME_PLACEHOLDER = "IADMIN_TIME_PLACEHOLDER";
	private static String LOG_PATH_SDCARD_BASE_DIR = "";
	private static String LOG_PATH_SDCARD_DIR = "";
	private static int SDCARD_LOG_FILE_SAVE_DAYS = 7;// save 7 days log files
	private static String LOG_FILE_PREFIX_NAME = ".log";
	private static String sTag = "MrCar";// tag name of log

	//*******begin 线程执行日志打印写入********

	/**
	 * 日志队列，打印日志的线程和实现写入到日志文件的线程之间的操作列表
	 */
	private static ConcurrentLinkedQueue<String> tempLogQueue = new ConcurrentLinkedQueue<String>();
	/**
	 * 日志队列状态表示，日志线程队列的状态是否可以控制中断
	 */
	private static volatile boolean isLoopLogQuit = false;

	/**
	 * 日志线程写入到日志队列的标识锁定对象
	 */
	private static Lock mLock = new ReentrantLock();

	/**
	 * 日志队列有新内容或需要退出时通知写入线程的条件
	 */
	private static Condition mCondition = mLock.newCondition();

	/**
	 * 日志头信息，在新建日志文件时添加到日志文件头上
	 * 这里用来打印程序的一些基本信息（软件版本，名称，生产日期等等）
	 */
	private static String logHeadInfo = "";

	/**
	 * 日志写入线程的执行方法：从队列中取出日志并写入文件，队列为空时等待
	 */
	private static Runnable mLooperRunnable = new Runnable() {

		@Override
		public void run() {
			// The loop keeps draining after stop() sets isLoopLogQuit, so it only ends once the
			// quit flag is set and the queue is empty; lines queued before the quit are still
			// written.
			while (!isLoopLogQuit || !(tempLogQueue.isEmpty())) {
				mLock.lock();

				String logLineText = "";
				try {
					// Waits only while not quitting and the queue is empty; a signal from
					// writeLogToBuffer or stop() wakes it, and the check is repeated so a spurious
					// wakeup goes back to waiting.
					while (!(isLoopLogQuit || !(tempLogQueue.isEmpty()))) {
						mCondition.await();
					}
					// poll() may return null when woken for quit with an empty queue; write()
					// returns early on a null or empty line.
					logLineText = tempLogQueue.poll();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					mLock.unlock();
				}

				// The file write happens outside the lock so callers adding lines are never
				// blocked by disk I/O.
				write(logLineText);

			}

		}
	};

	private static Thread mLogThread;

	/**
	 * Clears the quit flag first so a thread that is still draining keeps running; a new Thread is
	 * created only when the reference was cleared, because a finished Thread cannot be started
	 * again.
	 */
	private static synchronized void start() {
		isLoopLogQuit = false;
		if (mLogThread == null) {
			mLogThread = new Thread(mLooperRunnable);
		}
		// A thread object that has already run and ended is not alive but cannot be restarted, and
		// start() on it throws.
		if (!mLogThread.isAlive()) {

			mLogThread.start();
		}
	}

	private static void stop() {
		// The flag is set before signalling so the woken writer sees the quit request on its
		// recheck.
		isLoopLogQuit = true;
		if (mLogThread != null && mLogThread.isAlive()) {
			mLock.lock();
			mCondition.signal();
			mLock.unlock();
			// Lines still queued at stop are dropped here, which races with the writer that may
			// still be draining them.
			tempLogQueue.clear();
			// Clearing the reference makes the next start() create a fresh thread.
			mLogThread = null;

		}
	}
	private static String LOG_FILE_DIR_NAME = "MrCar";

	/*************线程执行日志打印写入，结束**************************/
	/**
	 * Sets the name of the directory the log files are written to
	 * 
	 * @param appName
	 *            the directory name
	 */
	public static void setAppLogFileDir(String appName) {
		LOG_FILE_DIR_NAME = appName;
	}

	public static void printFileOn() {
		if (!LOG_WRITE_TO_FILE) {
			LOG_WRITE_TO_FILE = true;
		}
	}

	public static void printFileOff() {
		if (LOG_WRITE_TO_FILE) {
			LOG_WRITE_TO_FILE = false;
		}
	}

	public static void printConsoleOn() {
		if (!LOG_PRINT_TO_CONSOLE) {
			LOG_PRINT_TO_CONSOLE = true;
		}
	}

	public static void printConsoleOff() {
		if (LOG_PRINT_TO_CONSOLE) {
			LOG_PRINT_TO_CONSOLE = false;
		}
	}

	/**
	 * Returns the Tag used for normal log calls
	 * 
	 * @return the Tag used for normal log calls
	 */
	public static String getTag() {
		return sTag;
	}

	/**
	 * setLogTag
	 * 
	 * @param pTag
	 */
	public static void setTag(final String pTag) {
		sTag = pTag;
	}

	/**
	 * setlogHdaderInfo 这个是设置所需要打印的日志头信息， 这里用来打印程序的一些基本信息（软件版本，名称，生产日期等等）
	 */
	public static void setLogHdaderInfo(String pValue) {
		logHeadInfo = pValue;
	}

	/**
	 * getlogHdaderInfo
	 */
	private static String getLogHdaderInfo() {
		return logHeadInfo;
	}

	/**
	 * getDebugLevel
	 * 
	 * @return
	 */
	public static DebugLevel getDebugLevel() {
		return sDebugLevel;
	}

	/**
	 * setDebugLevel
	 */
	public static void setDebugLevel(final DebugLevel pDebugLevel) {
		if (pDebugLevel == null) {
			throw new IllegalArgumentException("pDebugLevel must not be null!");
		}
		sDebugLevel = pDebugLevel;
	}

	/***************verbose level log output, start*********/
	/**
	 * the most verbose <code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 */
	public static void v(final String msg) {
		v(sTag, msg, null);
	}

	/**
	 * the most verbose Trace statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void v(final String msg, final Throwable e) {
		v(sTag, msg, e);
	}

	/**
	 * the most verbose <code>Trace</code> statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 */
	public static void v(final String tag, final String msg) {
		v(tag, msg, null);
	}

	/**
	 * the most verbose Trace statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void v(final String tag, final String msg, final Throwable e) {
		v(null, tag, msg, e);
	}

	/**
	 * the most verbose Trace statement
	 * 
	 * @param CallClass
	 *            the class name which call the log
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void v(final String CallClass, final String tag, final String msg, final Throwable e) {
		// Only passes when sDebugLevel is VERBOSE, since VERBOSE is the last constant.
		if (sDebugLevel.isSameOrLessThan(DebugLevel.VERBOSE)) {
			if (LOG_PRINT_TO_CONSOLE) {

				if (e == null) {
					Log.v(tag, msg);
				} else {
					Log.v(tag, msg, e);
				}
			}

			// When an exception is given, its full stack trace is appended to the file text after
			// ";  ".
			writeLogToBuffer(CallClass, "V", tag, e != null ? msg + ";  " + Log.getStackTraceString(e) : msg);
		}
	}

	/*********** general level log output start**********/
	/**
	 * the <code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 */
	public static void d(final String msg) {
		d(sTag, msg, null);
	}

	/**
	 * the <code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void d(final String msg, final Throwable e) {
		d(sTag, msg, e);
	}

	/**
	 * the <code>Trace</code> statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 */
	public static void d(final String tag, final String msg) {
		d(tag, msg, null);
	}

	/**
	 * the Trace statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void d(final String tag, final String msg, final Throwable e) {
		d(null, tag, msg, e);
	}

	/**
	 * the Trace statement
	 * 
	 * @param CallClass
	 *            the class name which call the log
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void d(final String CallClass, final String tag, final String msg, final Throwable e) {
		if (sDebugLevel.isSameOrLessThan(DebugLevel.DEBUG)) {
			if (LOG_PRINT_TO_CONSOLE) {
				if (e == null) {
					Log.d(tag, msg);
				} else {
					Log.d(tag, msg, e);
				}
			}
			writeLogToBuffer(CallClass, "D", tag, e != null ? msg + ";  " + Log.getStackTraceString(e) : msg);

		}
	}

	/***************informative level log output, start*********/
	/**
	 * the informative<code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 */
	public static void i(final String msg) {
		i(sTag, msg, null);
	}

	/**
	 * the informative Trace statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void i(final String msg, final Throwable e) {
		i(sTag, msg, e);
	}

	/**
	 * the informative <code>Trace</code> statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 */
	public static void i(final String tag, final String msg) {
		i(tag, msg, null);
	}

	/**
	 * the informative Trace statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void i(final String tag, final String msg, final Throwable e) {
		i(null, tag, msg, e);
	}

	/**
	 * the informative Trace statement
	 * 
	 * @param CallClass
	 *            the class name which call the log
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void i(final String CallClass, final String tag, final String msg, final Throwable e) {
		if (sDebugLevel.isSameOrLessThan(DebugLevel.INFO)) {
			if (LOG_PRINT_TO_CONSOLE) {

				if (e == null) {
					Log.i(tag, msg);
				} else {
					Log.i(tag, msg, e);
				}
			}

			writeLogToBuffer(CallClass, "I", tag, e != null ? msg + ";  " + Log.getStackTraceString(e) : msg);
		}
	}

	/*********** warning level log output start**********/
	/**
	 * Warning<code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 */
	public static void w(final String msg) {
		w(sTag, msg, null);
	}

	/**
	 * Warning <code>Trace</code> statement
	 * 
	 * @param e
	 *            an exception to be logged
	 */
	public static void w(final Throwable e) {
		w(sTag, "", e);
	}

	/**
	 * Warning<code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void w(final String msg, final Throwable e) {
		w(sTag, msg, e);
	}

	/**
	 * Warning <code>Trace</code> statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 */
	public static void w(final String tag, final String msg) {
		w(tag, msg, null);
	}

	/**
	 * Warning Trace statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void w(final String tag, final String msg, final Throwable e) {
		w(null, tag, msg, e);
	}
	/**
	 * Warning Trace statement
	 * 
	 * @param CallClass
	 *            the class name which call the log
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void w(final String CallClass, final String tag, final String msg, final Throwable e) {
		if (sDebugLevel.isSameOrLessThan(DebugLevel.WARNING)) {
			if (LOG_PRINT_TO_CONSOLE) {
				if (e == null) {
					Log.w(tag, msg);
				} else {
					Log.w(tag, msg, e);
				}
			}
			writeLogToBuffer(CallClass, "W", tag, e != null ? msg + ";  " + Log.getStackTraceString(e) : msg);

		}
	}

	/*********** error level log output start**********/
	/**
	 * error <code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 */
	public static void e(final String msg) {
		e(sTag, msg, null);
	}

	/**
	 * error <code>Trace</code> statement
	 * 
	 * @param e
	 *            an exception to be logged
	 */
	public static void e(final Throwable e) {
		e(sTag, "", e);
	}

	/**
	 * error <code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void e(final String msg, final Throwable e) {
		e(sTag, msg, e);
	}

	/**
	 * error <code>Trace</code> statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 */
	public static void e(final String tag, final String msg) {
		e(tag, msg, null);
	}

	/**
	 * error Trace statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void e(final String tag, final String msg, final Throwable e) {
		e(null, tag, msg, e);
	}

	/**
	 * error Trace statement
	 * 
	 * @param CallClass
	 *            the class name which call the log
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void e(final String CallClass, final String tag, final String msg, final Throwable e) {
		if (sDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
			if (LOG_PRINT_TO_CONSOLE) {
				if (e == null) {
					Log.e(tag, msg);
				} else {
					Log.e(tag, msg, e);
				}
			}
			writeLogToBuffer(CallClass, "E", tag, e != null ? msg + ";  " + Log.getStackTraceString(e) : msg);
		}
	}

	/*********** Process level log output start**********/
	/**
	 * Process<code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 */
	public static void p(final String msg) {
		p(sTag, msg, null);
	}

	/**
	 * Process <code>Trace</code> statement
	 * 
	 * @param e
	 *            an exception to be logged
	 */
	public static void p(final Throwable e) {
		p(sTag, "", e);
	}

	/**
	 * Process<code>Trace</code> statement
	 * 
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void p(final String msg, final Throwable e) {
		p(sTag, msg, e);
	}

	/**
	 * Process <code>Trace</code> statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 */
	public static void p(final String tag, final String msg) {
		p(tag, msg, null);
	}

	/**
	 * Process Trace statement
	 * 
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void p(final String tag, final String msg, final Throwable e) {
		p(null, tag, msg, e);
	}

	/**
	 * Process Trace statement
	 * 
	 * @param CallClass
	 *            the class name which call the log
	 * @param tag
	 *            the tag of log
	 * @param msg
	 *            the message you would like logged
	 * @param e
	 *            an exception to be logged
	 */
	public static void p(final String CallClass, final String tag, final String msg, final Throwable e) {
		// PROCESS ranks just above ERROR, so these lines pass at every level except ERROR.
		if (sDebugLevel.isSameOrLessThan(DebugLevel.PROCESS)) {
			if (LOG_PRINT_TO_CONSOLE) {

				if (e == null) {
					// Process lines go to the console at info priority because the platform log
					// has no separate process level; the file line is still tagged "P".
					Log.i(tag, msg);

				} else {
					Log.i(tag, msg, e);
				}
			}
			writeLogToBuffer(CallClass, "P", tag, e != null ? msg + ";  " + Log.getStackTraceString(e) : msg);
		}
	}

	/**
	 * writeLogToBuffer 将日志信息到 队列中操作
	 * 
	 * @param preInfo
	 *            调用日志的类名，可为空
	 * @param level
	 *            等级
	 * @param tag
	 *            日志的标题或其他信息
	 * @param msg
	 *            日志的信息
	 */
	private static void writeLogToBuffer(String preInfo, String level, String tag, String msg) {
		if (!LOG_WRITE_TO_FILE)
			return;
		//
		// 保证执行写入的线程是开着的
		//
		if (mLogThread == null || !mLogThread.isAlive() || isLoopLogQuit)
			start();
		//
		// 没有存储日志的目录时，不进行操作，日志被丢弃
		//
		if (TextUtils.isEmpty(getLogPathSdcardDir()))
			return;

		//
		// 标题补空格到30位，方便打印后统一对齐
		//
		if (!TextUtils.isEmpty(tag) && tag.length() < 30) {
			int size = tag.length();
			// Pads the tag to 30 characters so the columns line up; longer tags are kept whole.
			for (int i = size; i < 30; i++) {
				tag = tag + " ";
			}
		}

		// Timestamp is taken on the caller's thread, so file lines carry the time of the call, not
		// the time of the write.
		String formatTime = getFormativeDateStr(new Date(), 2);
		String threadName = Thread.currentThread().getName();
		String logTextMessage;
		if (TextUtils.isEmpty(preInfo)) {
			// Example line: "D main    [2000-01-01 12:00:00.000+0000]    [MrCar<25 spaces>]
			// text".
			logTextMessage = level + " " + threadName + "    " + "[" + formatTime + "]    " + "[" + tag + "]    " + msg;
		} else {
			logTextMessage = level + " " + threadName + "    " + "[" + formatTime + "]    " + "[" + preInfo + "]    " + "[" + tag + "]    " + msg;
		}

		//
		// 执行写入队列标识
		//
		mLock.lock();
		tempLogQueue.add(logTextMessage);
		mCondition.signal();
		mLock.unlock();

	}

	/**
	 * 获取日志路径，SD卡已挂载时在其下创建存储logs的路径
	 */
	public static String getLogPathSdcardDir() {
		//
		// 已获取过基础路径时不需要再去获取
		//
		if (LOG_PATH_SDCARD_BASE_DIR.equals("") && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The base path is resolved once, the first time the card is mounted; until then it
			// stays empty and log lines are dropped.
			LOG_PATH_SDCARD_BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"VendorSystem"+ File.separator;
		}
		// Rebuilt on every call so a later setAppLogFileDir takes effect; with an empty base this
		// still yields just the dir name, which is not empty.
		LOG_PATH_SDCARD_DIR = LOG_PATH_SDCARD_BASE_DIR + LOG_FILE_DIR_NAME;
		return LOG_PATH_SDCARD_DIR;
	}

	/**
	 * 日志信息写到文件中
	 * 
	 * @param msg
	 *            写入的日志信息
	 */
	private static void write(String msg) {

		if (TextUtils.isEmpty(msg)) {
			return;
		}

		Date nowDate = new Date();
		FileWriter filerWriter = null;
		BufferedWriter bufWriter = null;
		try {
			String nowDateStr = getFormativeDateStr(nowDate, 1);

			// 获取时间前缀的时间日志
			String filename = sTag + "_" + nowDateStr + LOG_FILE_PREFIX_NAME;
			// One directory per day named yyyyMMdd, holding one file named tag_yyyyMMdd.log; e.g.
			// MrCar/20240101/MrCar_20240101.log for the date 20240101.
			File file = new File(LOG_PATH_SDCARD_DIR + File.separator + nowDateStr, filename);

			File fileDir = new File(file.getParent());// 返回文件所在的目录并进行创建
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			if (!file.exists()) {// 如果文件不存在
				// A new file marks the first write of a day, so the header is prepended and old
				// days are purged only then.
				file.createNewFile();// 创建文件
				//
				// 新文件的开头添加文件头信息
				//
				msg = getLogHdaderInfo() + "\r\n" + msg;
				//
				// 删除过期日志
				//
				deleteOutDateLog();
			}
			//
			// 以追加方式打开文件并写入
			//
			filerWriter = new FileWriter(file, true);
			bufWriter = new BufferedWriter(filerWriter);
			bufWriter.write(msg);
			bufWriter.newLine();
			bufWriter.flush();
			filerWriter.flush();

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			// Any write failure turns LOG_WRITE_TO_FILE off; that flag is checked before
			// queueing lines.
			printFileOff();
		} finally {
			try {
				if (filerWriter != null) {
					// The FileWriter is closed before the BufferedWriter wrapping it; the write
					// was already flushed, so no data is lost.
					filerWriter.close();
				}
				if (bufWriter != null) {
					bufWriter.close();
				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}

		}
	}

	/**
	 * get the current day log info save directory, creating it if needed
	 * 
	 * @return the directory path name, or an empty string when there is no
	 *         log directory
	 */
	public static String getLogDirPath() {
		String dir = "";
		Date nowDate = new Date();
		String nowDateStr = getFormativeDateStr(nowDate, 1);

		String LogPathSdcardDir = getLogPathSdcardDir();

		if (!TextUtils.isEmpty(LogPathSdcardDir)) {// 存在目录
			dir = LogPathSdcardDir + File.separator + nowDateStr;
			File fileDir = new File(dir);
			if (!fileDir.exists()) {// 不存在则创建目录
				fileDir.mkdirs();
			}
		}

		return dir;
	}

	/**
	 * The same pattern is used to name day directories and to parse them back in deleteOutDateLog,
	 * so both must stay in step.
	 */
	private static final String FILE_NAME_PATTERN = "yyyyMMdd";// log file name time
															// format
	private static final String FILE_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";

	/**
	 * getFormativeDateStr
	 * 
	 * @param nowDate
	 * @param Flag
	 *            1 for the file name format, otherwise the timestamp format
	 * @return the date formatted with "yyyyMMdd" or "yyyy-MM-dd HH:mm:ss.SSSZ"
	 */
	private static String getFormativeDateStr(Date nowDate, int Flag) {
		String dateStr = "";
		try {
			// Flag 1 gives the day string for paths; any other value gives the full timestamp with
			// zone offset.
			if (Flag == 1) {
				SimpleDateFormat sdf = new SimpleDateFormat(FILE_NAME_PATTERN);
				dateStr = sdf.format(nowDate);// Date convert to String by
												// format
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat(FILE_TIMESTAMP_PATTERN);
				dateStr = sdf.format(nowDate);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return dateStr;
	}

	/**
	 * delete outdate log files
	 * 
	 * 删除过期文件，保留 SDCARD_LOG_FILE_SAVE_DAYS 天内的日志
	 */

	private static void deleteOutDateLog() {
		File filedir = new File(LOG_PATH_SDCARD_DIR);
		if (TextUtils.isEmpty(LOG_PATH_SDCARD_DIR)) {
			return;
		}

		if (!filedir.exists()) {
			return;
		}

		// Each entry is dated from its name; a name that does not parse falls back to the current
		// time in getDateByStr and so is never before the cutoff.
		for (File file : filedir.listFiles()) {
			Date dateBefore = getDateBefore();
			if (file.isDirectory() && getDateByStr(file.getName()).before(dateBefore)) {// file is
																						// directory
																						// and
																						// outdate
				deleteDir(file.getAbsolutePath());
			}
			// Only matches .log files sitting directly in the base dir, named as a bare date,
			// since the prefix is stripped and the rest must parse as yyyyMMdd.
			if (file.getName().endsWith(LOG_FILE_PREFIX_NAME) && getDateByStr(file.getName().replace(LOG_FILE_PREFIX_NAME, "")).before(dateBefore)) {
				// is log file and this directory of log files is outdate
				file.delete();
			}
		}
	}

	private static Date getDateBefore() {
		Calendar now = Calendar.getInstance();
		// Example with 7 save days on the 10th: cutoff is the 3rd at 00:00, so the 3rd's directory
		// survives and the 2nd's is removed.
		now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		return now.getTime();
	}

	/**
	 * A new SimpleDateFormat is built per call, since instances are not thread safe.
	 */
	private synchronized static Date getDateByStr(String dateStr) {
		Date convertDate = new Date();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(FILE_NAME_PATTERN);
			// On a parse failure the current time is returned, which keeps unknown entries from
			// being deleted.
			convertDate = sdf.parse(dateStr);
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return convertDate;
	}

	/**
	 * delete all the day log directories, by calling method
	 * {@link #deleteAllFiles(String)}
	 */
	public static void deleteAllLogFile() {
		File file = new File(LOG_PATH_SDCARD_DIR);
		if (file.exists()) {
			deleteAllFiles(file.getAbsolutePath());
		}

	}

	private static void deleteAllFiles(String path) {
		File file = new File(path);

		if (!file.exists())
			return;
		deleteFile(file);
	}

	private static void deleteFile(File file) {

		if (file.exists() && file.isDirectory()) {
			// An empty directory is removed right away; otherwise children are removed depth first
			// and then the directory itself.
			if (file.listFiles().length == 0) {
				file.delete();
				return;
			}
			File[] files = file.listFiles();

			int length = file.listFiles().length;

			for (int i = 0; i < length; i++) {

				//// get all the files

				if (files[i].isDirectory()) {
					deleteFile(files[i]);
				}
				files[i].delete();
			}
			file.delete();
		} else if (file.exists() && file.isFile()) {

			file.delete();
		}
	}

	/**
	 * calculate the log string buffer's size in byte
	 * 
	 * @param buffer
	 *            the Log String to be caculated
	 * @return the size of the Log String in byte
	 */
	private static int calcLogSize(String buffer) {
		// Returns the UTF-8 byte count; multibyte characters count more than one each, so the
		// result can exceed the string length.
		byte[] b = new byte[] {};
		try {
			b = buffer.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return b.length;
	}

	/**
	 * delete the specified directory with all its files
	 * 
	 * @param dir
	 *            the directory path name
	 */
	public static boolean deleteDir(String dir) {
		// Both commands run through Runtime.exec without waiting, so the directory may still exist
		// when this returns true; true only means the command was launched.
		chmodFile(dir, "777");
		String command = "rm -rf " + dir;
		try {
			Runtime.getRuntime().exec(command);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void chmodFile(String path, String mode) {// call linux
																// command
																// change
																// dir property
		String command = "chmod " + mode + " " + path;
		try {
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			// Errors here are logged through Trace itself, which queues a line for the writer
			// thread.
			Trace.e(TAG, "[method: chmodFile ] errorMsg: " + e.getMessage(), e);
		}
	}
}
