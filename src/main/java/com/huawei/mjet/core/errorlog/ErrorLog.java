/*
 * A database-mapped entity. Under MPDbManager's mapping, the int id becomes an auto-incremented
 * INTEGER key, errorCount an INTEGER column and every other field a TEXT column.
 */
package com.huawei.mjet.core.errorlog;

import com.huawei.mjet.datastorage.db.annotation.Column;
import com.huawei.mjet.datastorage.db.annotation.Table;

/** One saved error or crash log (table ErrorLog of mjet_log.db), counted per error type. */
@Table(name = "ErrorLog")
public class ErrorLog {
    /**
     * There is no setter: the id is written by reflection, and on insert the store writes the new
     * row id back here.
     */
    @Column(column = "id")
    private int id;

    @Column(column = "errorlog")
    private String errorlog;

    /**
     * Stored as text, so this column compares as strings, not as dates.
     */
    @Column(column = "error_occur_date")
    private String errorOccurDate;

    /**
     * Has a setter but no getter; it is read only by the store through reflection.
     */
    @Column(column = "error_type")
    private String errorType;

    @Column(column = "log_type")
    private String logType;

    @Column(column = "user_id")
    private String userId;

    @Column(column = "client_id")
    private String clientId;

    @Column(column = "network_type")
    private String networkType;

    @Column(column = "trace_id")
    private String traceId;

    /**
     * Stays 0 until it is set, and a NULL in the table also leaves it at 0 when the row is read.
     */
    @Column(column = "error_count")
    private int errorCount;

    public int getId() {
        return id;
    }

    public String getErrorlog() {
        return errorlog;
    }

    public void setErrorlog(String errorlog) {
        this.errorlog = errorlog;
    }

    public String getErrorOccurDate() {
        return errorOccurDate;
    }

    public void setErrorOccurDate(String errorOccurDate) {
        this.errorOccurDate = errorOccurDate;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }
}
