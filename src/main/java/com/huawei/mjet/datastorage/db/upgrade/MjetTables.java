package com.huawei.mjet.datastorage.db.upgrade;

import com.huawei.mjet.datastorage.db.annotation.Column;
import com.huawei.mjet.datastorage.db.annotation.Table;

/** One row per table MPDbManager has made in a database, so an upgrade can drop them all. */
@Table(name = "MjetTables")
public class MjetTables {
    @Column(column = "id")
    private String id;

    /**
     * Goes unquoted into DROP TABLE, so it must be a plain table name.
     */
    @Column(column = "name")
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
