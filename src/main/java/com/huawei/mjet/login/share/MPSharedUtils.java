/*
 * Maps MPSharedClientInfo to and from a single row held by another app's content provider, column
 * by column through the names below. A read copies the first row of a query into a new
 * MPLoginUserInfo plus the device id. Every write goes through one private save that tries an
 * update first and falls back to an insert. The whole-object save sends every mapped column at
 * once, while the cookie, AES key and password helpers each send one column, and the clear helpers
 * send an empty string. All methods are static and keep no state between calls.
 */
package com.huawei.mjet.login.share;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.W3Constants;

/**
 * Reads and writes the W3 client's shared store: one row at content://&lt;W3 authority&gt;/clientinfo
 * with the columns below. Without the W3 client there is no store: reads give null, writes do
 * nothing.
 */
public class MPSharedUtils {
    private static final String LOG_TAG = "MPSharedUtils";
    /**
     * Reads and writes both find columns by these exact strings, so each must match the provider's
     * column name or that value is silently lost.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_AES_KEY = "user_aes_key";
    public static final String USER_COOKIE = "user_cookie";
    public static final String USER_TYPE = "user_type";
    public static final String USER_NAME_EN = "user_name_en";
    public static final String USER_NAME_ZH = "user_name_zh";
    public static final String USER_CN = "user_cn";
    public static final String DEVICE_ID = "device_id";

    /**
     * Rebuilt on every call, so it always uses whatever authority W3Constants returns at that
     * moment.
     */
    private static Uri uri() {
        return Uri.parse("content://" + W3Constants.getW3Authorites() + "/clientinfo");
    }

    /**
     * Only the first row is read. The result is null when the query gives no cursor, when the row
     * set is empty, or when any exception is thrown; the exception is logged, not passed on.
     */
    public static MPSharedClientInfo getMeapSharedClientInfo(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri(), null, null, null, null);
            // A null cursor means no provider answered the URI, and an empty one means nothing has
            // been shared yet; both lead to null.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            MPLoginUserInfo user = new MPLoginUserInfo();
            user.setUserName(column(cursor, USER_NAME));
            user.setUserPassword(column(cursor, USER_PASSWORD));
            user.setUserAESKey(column(cursor, USER_AES_KEY));
            user.setUserCookie(column(cursor, USER_COOKIE));
            user.setUserType(column(cursor, USER_TYPE));
            user.setUserNameEN(column(cursor, USER_NAME_EN));
            user.setUserNameZH(column(cursor, USER_NAME_ZH));
            user.setUserCN(column(cursor, USER_CN));
            MPSharedClientInfo info = new MPSharedClientInfo();
            info.setLoginUserInfo(user);
            info.setDeviceID(column(cursor, DEVICE_ID));
            return info;
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "[Method:getMeapSharedClientInfo] " + e.getMessage());
            return null;
        } finally {
            // Runs on every path, including the early null return and the exception branch, so the
            // cursor is never left open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * getColumnIndex gives -1 for an unknown column. Mapping that to null lets a row that lacks
     * some column still fill the rest instead of throwing.
     */
    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * info must not be null, because its user is read first. With a null user only device_id is
     * sent, so the user columns keep their earlier values. Null fields of a present user are put
     * as null values and so overwrite those columns.
     */
    public static void saveMEAPSharedClientInfo(Context context, MPSharedClientInfo info) {
        ContentValues values = new ContentValues();
        MPLoginUserInfo user = info.getLoginUserInfo();
        if (user != null) {
            values.put(USER_NAME, user.getUserName());
            values.put(USER_PASSWORD, user.getUserPassword());
            values.put(USER_AES_KEY, user.getUserAESKey());
            values.put(USER_COOKIE, user.getUserCookie());
            values.put(USER_TYPE, user.getUserType());
            values.put(USER_NAME_EN, user.getUserNameEN());
            values.put(USER_NAME_ZH, user.getUserNameZH());
            values.put(USER_CN, user.getUserCN());
        }
        values.put(DEVICE_ID, info.getDeviceID());
        save(context, values);
    }

    public static void saveCookie(Context context, String cookie) {
        save(context, USER_COOKIE, cookie);
    }

    /**
     * Writes an empty string, not null, so the column is replaced rather than left out of the
     * update.
     */
    public static void clearCookie(Context context) {
        save(context, USER_COOKIE, "");
    }

    public static void saveAESKey(Context context, String key) {
        save(context, USER_AES_KEY, key);
    }

    public static void clearUserPassword(Context context) {
        save(context, USER_PASSWORD, "");
    }

    /**
     * Only the given column goes into the values, so the other columns are not sent at all.
     */
    private static void save(Context context, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        save(context, values);
    }

    /**
     * Inserts only when update reports no changed rows, so the first write adds the row and later
     * writes go to the existing one. Any exception, such as no provider for the URI, is logged and
     * dropped, so callers get no sign that a write failed.
     */
    private static void save(Context context, ContentValues values) {
        try {
            if (context.getContentResolver().update(uri(), values, null, null) <= 0) {
                context.getContentResolver().insert(uri(), values);
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "[Method:save] " + e.getMessage());
        }
    }
}
