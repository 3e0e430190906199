/*
 * Sends stored error logs to the crash-log URL as a background IntentService, one intent at a time
 * on its worker thread. The intent's log-type extra picks which logs ErrorLogManger returns, each
 * log is posted as form parameters, and only logs whose post reports no HTTP error are deleted.
 * mContext is set in onCreate before any intent is handled, and sendLog relies on it.
 */
package com.huawei.mjet.core.errorlog;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.PhoneUtils;
import com.huawei.mjet.utility.ServiceUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送错误日志的Service。<br/>
 */
public class AlarmService extends IntentService {

    private static final String TAG = AlarmService.class.getSimpleName();

    private Context mContext;

    /**
     * Constructor<br/>
     * <p/>
     * Do not Modify the constructor.<br/>
     */
    public AlarmService() {
        super("AlarmService");
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so the context is ready when sendLog reads the package name
        // and URL.
        mContext = this;
        super.onCreate();
    }

    private boolean sendLog(ErrorLog errorLog) {
        Map<String, String> map = new HashMap<String, String>();
        // 错误日志数据
        map.put("errorLog", errorLog.getErrorlog());
        // 错误发生日期,客户端时区(获得均为北京时间)
        map.put("errorOccurDate", (errorLog.getErrorOccurDate()));
        // 错误类型
        map.put("errorType", errorLog.getLogType());
        // 用户id
        map.put("userId", errorLog.getUserId());
        // 操作系统类型
        map.put("osType", PhoneUtils.getSysReleaseVersion());
        // 客户端类型
        map.put("clientType", PhoneUtils.getProductModel());
        // 客户端版本号
        map.put("clientId", errorLog.getClientId());
        // 网络
        map.put("networkType", errorLog.getNetworkType());
        // 客户端包名
        map.put("packageName", mContext.getPackageName());
        // traceId
        map.put("traceId", errorLog.getTraceId());
        // Sent as a decimal string; an "other" log whose error type was saved three times goes as
        // "3".
        map.put("errorCount", String.valueOf(errorLog.getErrorCount()));

        // 获取crash日志的Url
        String tempUrl = ServiceUrl.getCrashLogUrl(mContext);

        if (map.size() >= 0) {
            // True only when MPHttpErrorHandler finds no error in the POST result, which is what
            // decides deletion.
            return !MPHttpErrorHandler.hasHttpError(MPHttpRequest.requestPost(mContext, tempUrl, map, null));
        }
        return false;
    }

    /**
     * Sends the stored logs of the type given in the intent extra and deletes
     * each one that was sent successfully.<br/>
     *
     * @param intent carries the log type extra<br/>
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        String logType = intent.getStringExtra(ErrorLogManger.LOGTYPE);
        // An intent without the extra, or with an empty one, sends nothing.
        if (TextUtils.isEmpty(logType)) {
            return;
        }
        try {
            List<ErrorLog> list = ErrorLogManger.getInstance().getLog(logType);
            if (list == null || list.size() <= 0) {
                return;
            }

            for (ErrorLog errorLog : list) {
                // A failed post keeps the log stored, so a later intent of the same type retries
                // it.
                if (sendLog(errorLog)) {
                    ErrorLogManger.getInstance().delLog(errorLog);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, and every log not yet sent stays in the database.
            LogTools.e(TAG, "[onHandleIntent]", e);
        }

    }

}
