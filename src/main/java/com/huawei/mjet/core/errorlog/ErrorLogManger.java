package com.huawei.mjet.core.errorlog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * This class manages all the error logs to store<br/>
 * <p/>
 * Before calling any other interface, must do init Interface because of error
 * log manager. <br/>
 * <p/>
 * This class about CRUD operate can be used by the user, delete operations,
 * Create (save data), Retrieve (query) operate.
 */
public class ErrorLogManger {
    public static String TAG = ErrorLogManger.class.getSimpleName();

    // single
    public static ErrorLogManger instance = new ErrorLogManger();

    // database name
    private static String databaseName = "mjet_log.db";

    // constant --> crash log type
    public static String LOGTYPE_CRASH = "crash";

    // constant --> other log type
    public static String LOGTYPE_OTHER = "other";

    // type
    public static String LOGTYPE = "logType";

    public Context mContext;

    private MPDbManager dbManager = null;

    private CrashHandler crashHandler;

    private AlarmManager alarmMgr;

    private PendingIntent pendIntent;

    /**
     * The instance is created eagerly when the class loads. It cannot be used until init sets the
     * context and the database.
     */
    public static ErrorLogManger getInstance() {
        return instance;
    }

    /**
     * Pass the context object<br/>
     * <p/>
     * Internal store the context object<br/>
     * <p/>
     * Initialize the data table<br/>
     *
     * @param context Application context object
     */
    public void init(Context context) {
        // dbManager is created only once, but every call registers a new CrashHandler as the
        // default handler.
        mContext = context;

        if (dbManager == null) {
            dbManager = getDbManager(mContext);
        }
        // set crash handler
        crashHandler = new CrashHandler(context);

        // stopSendErrorLog does nothing until this is set.
        alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    private MPDbManager getDbManager(Context context) {
        MPDbManager manager = MPDbManager.create(context, "", databaseName);
        manager.configAllowTransaction(true);
        // if set debug mode, db will output all sql!
        manager.configDebug(!(AppConfiguration.getInstance().getDebugMode() == 13));
        return manager;
    }

    /**
     * Timed save the error log<br/>
     * <p/>
     * The query table <br/>
     * <p/>
     * If there is no data, then insert data <br/>
     * <p/>
     * or modify the data <br/>
     *
     * @param errorType error type (such as HTML content empty, internet
     * errors, system errors, network error)<br/>
     * 
     * @param localLogFile [error log in files in local storage
     * @param date [client] errors occur the time
     * @param traceId trace id searched for in the log file
     */
    public void saveErrorLog(String errorType, File localLogFile, Date date, String traceId) throws Exception {
        // Keeps one row per error type. The first occurrence stores the extracted log text, date
        // and traceId; later occurrences only raise errorCount and keep the first content.
        ErrorLog errorLog = dbManager.findFirst(ErrorLog.class, WhereBuilder.b("error_type", "=", errorType));

        if (errorLog == null) {
            errorLog = new ErrorLog();
            errorLog.setErrorType(errorType);
            errorLog.setErrorlog(getLogFromFile(localLogFile, traceId, errorType));
            errorLog.setClientId(Commons.getVersionName(mContext));
            errorLog.setNetworkType(NetworkUtils.getNetworkName(mContext));
            errorLog.setUserId(Commons.getUserId(mContext));
            errorLog.setLogType(LOGTYPE_OTHER);
            errorLog.setErrorCount(1);
            errorLog.setErrorOccurDate(Commons.getChinaDateStr(date));
            errorLog.setTraceId(traceId);
            dbManager.save(errorLog);
        } else {
            errorLog.setErrorCount(errorLog.getErrorCount() + 1);
            dbManager.saveOrUpdate(errorLog);
        }
    }

    /**
     * A null or empty message is ignored. Otherwise every crash gets its own row with count 1.
     */
    public void saveCrashLog(String crashException) throws Exception {
        if (TextUtils.isEmpty(crashException)) {
            return;
        }
        ErrorLog errorLog = new ErrorLog();
        errorLog.setErrorlog(crashException);
        errorLog.setClientId(Commons.getVersionName(mContext));
        errorLog.setNetworkType(NetworkUtils.getNetworkName(mContext));
        errorLog.setUserId(Commons.getUserId(mContext));
        errorLog.setLogType(LOGTYPE_CRASH);
        errorLog.setErrorOccurDate(Commons.getChinaDateStr(new Date()));
        errorLog.setErrorCount(1);
        dbManager.save(errorLog);
    }

    private String getLogFromFile(File logFile, String traceId, String errorTile) {
        List<String> errors = null;
        
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(logFile, "r");
            long len = rf.length();
            long start = rf.getFilePointer();
            // nextend starts at the last byte. Each line break found while stepping back triggers
            // readLine on the line that follows it.
            long nextend = start + len - 1;
            String line;
            rf.seek(nextend);
            int c = -1;
            int start_num=-1;
            int num_ing=0;
            errors = new ArrayList<String>();
            // scan the file backwards from its end, one byte at a time
            while (nextend > start) {
                c = rf.read();
                if (c == '\n' || c == '\r') {
                	// With "\r\n" endings, the '\r' also triggers a read that returns an empty
                	// line. These empty entries count toward the 100 but are dropped in combine.
                	line = rf.readLine();
                	if (line != null) {
                		// remember the line number where the trace id appears
                		if(line.contains(traceId)&&start_num==-1){
                			start_num = num_ing;
                		}
                		
                		//read error linenum
                		if(start_num>=0){
                			if(num_ing - start_num >= 0 && num_ing - start_num<=100){//Read the next 100 lines error
                				// RandomAccessFile.readLine turns each byte into one char.
                				// Re-encoding as ISO-8859-1 recovers the raw bytes so multibyte
                				// UTF-8 text decodes correctly.
                				String reString = new String(line.getBytes("ISO-8859-1"),"utf-8");
            					errors.add(reString);
                			}else if(num_ing - start_num>100){
                				break;
                			}
                		}
                		
                		num_ing++;
                	}
                }
                nextend--;
                rf.seek(nextend);
            }

        } catch (Exception e) {
            LogTools.e(TAG, "[method:getLogFromFile]", e);
        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (Exception e) {
                    LogTools.e(TAG, "[method:getLogFromFile]", e);
                }
            }
        }
        
        // If the file cannot be opened, errors stays null and only the title is returned. After a
        // later read error, the lines collected so far are still used.
        return errors!=null?combine(errors,errorTile):errorTile;
    }
    
    private String combine(List<String> errors,String tail){
    	
    	StringBuilder errorbBuilder = new StringBuilder();
    	   // Lines were collected from the end of the file, so iterating in reverse restores file
    	   // order. Blank lines are skipped and the title is appended last.
    	   for (int i = errors.size()-1; i >=0; i--) {
			String error = errors.get(i).trim();
			if (!TextUtils.isEmpty(error)) {
				errorbBuilder.append(error).append("\r\n");
			}
		}
    	
    	errorbBuilder.append(tail);
    	
    	return errorbBuilder.toString();
    }

    public void startSendErrorLog() {
        // Cancels any earlier alarm first so only one repeating send is scheduled.
        stopSendErrorLog();

        Intent intent = new Intent(mContext, AlarmService.class);
        intent.putExtra(LOGTYPE, LOGTYPE_OTHER);
        try {
            pendIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
        }

        // If the PendingIntent could not be created, no alarm is set.
        if (null == pendIntent) {
            return;
        }
        // first run after a random delay of up to 59 minutes, then hourly
        Random random = new Random();
        // The first send comes 0 to 59 whole minutes from now, for example 7 → 420000 ms, and then
        // every 3600000 ms. The elapsed-realtime clock includes sleep, and this alarm type wakes
        // the device.
        int i = random.nextInt(60);
        int second = i * 60 * 1000;

        long milliseconds = SystemClock.elapsedRealtime() + second;

        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, milliseconds, 60 * 60 * 1000, pendIntent);

    }

    public void stopSendErrorLog() {
        // Does nothing before init or before any alarm has been started.
        if (null == alarmMgr || null == pendIntent) {
            return;
        }

        alarmMgr.cancel(pendIntent);
    }

    /**
     * Defined its own thrown errors log<br/>
     * <p/>
     * Mainly concerns exception inside the program<br/>
     */
    public void sendCrashLog() {
        // Crash logs are sent only on explicit request. The repeating alarm sends only "other"
        // logs.
        Intent intent = new Intent(mContext, AlarmService.class);
        intent.putExtra(LOGTYPE, LOGTYPE_CRASH);
        try {
            mContext.startService(intent);
        } catch (Exception e) {
        }

    }

    /**
     * According to the type of query data, such as: crash log (the problem of
     * the program itself does not include network program and other detailed
     * description), Error of log (mainly the network error caused by the
     * client)
     *
     * @param type LOG stored in the database types: "crash" or "other"<br/>
     * @return List<ErrorLog>
     * @throws Exception
     */
    public List<ErrorLog> getLog(String type) throws Exception {
        // type is matched against log_type, either LOGTYPE_CRASH or LOGTYPE_OTHER.
        return dbManager.findAll(ErrorLog.class, WhereBuilder.b("log_type", "=", type));

    }

    /**
     * Delete all error logs only saved in the local database<br/>
     *
     * @throws Exception
     */
    public void delAllErrorLog() throws Exception {
        dbManager.deleteAll(ErrorLog.class);
    }

    /**
     * Delete the single error log<br/>
     *
     * @param errorLog
     * @throws Exception
     */
    public void delLog(Object errorLog) throws Exception {

        // Deletes the row that matches the given entity, as loaded by getLog.
        dbManager.delete(errorLog);
    }

}
