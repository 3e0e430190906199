/*
 * Gives each stored download record a string key in the id column; DownloadInfo inherits it.
 */
package com.huawei.mjet.request.download.model;

import com.huawei.mjet.datastorage.db.annotation.Column;

/** A stored download record's key. */
public class BaseEntity {
    @Column(column = "id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
