/*
 * Wraps either a message or an underlying cause, so callers catch one checked type for database
 * failures.
 */
package com.huawei.mjet.datastorage.db.exception;

/** A failed database operation of MPDbManager. */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
