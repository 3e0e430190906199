/*
 * Mapped by the framework's annotation-based store: its String id is the key column, which
 * MPDbManager fills with a random UUID when the id is empty on insert.
 */
package com.huawei.mjet.core.crash;

import com.huawei.mjet.datastorage.db.annotation.Column;
import com.huawei.mjet.datastorage.db.annotation.Table;

/** One saved crash report (table CrashInfo of mjet_log.db). */
@Table(name = "CrashInfo")
public class CrashInfo {
    @Column(column = "id")
    private String id;

    @Column(column = "msg")
    private String msg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
