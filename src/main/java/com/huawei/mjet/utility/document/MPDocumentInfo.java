package com.huawei.mjet.utility.document;

import java.io.Serializable;

/** A document opened through the encrypted store, by its owner. */
public class MPDocumentInfo implements Serializable {
    /**
     * A fixed serial version keeps stored instances readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    private String userName;

    public MPDocumentInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
