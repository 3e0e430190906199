/*
 * Saves and reads objects with Java serialization, one file per key in a mjet_cache folder under
 * the app's cache directory. Saving under an existing key overwrites that file.
 */
package com.huawei.mjet.core.cache;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** Serializable objects kept by key in files under the app's cache folder. */
public class MPCache {
    private static final String LOG_TAG = "MPCache";

    /**
     * The folder is created when it is missing, on every call. The key is used directly as the
     * file name.
     */
    private static File file(String key, Context context) {
        File dir = new File(context.getCacheDir(), "mjet_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /**
     * The object must be serializable; a NotSerializableException is an IOException, so it is
     * logged and the method returns false.
     */
    public static boolean saveCache(Object object, String key, Context context) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key, context)));
            out.writeObject(object);
            // The return value is computed before finally closes the stream; a failure while
            // closing is only logged.
            return true;
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:saveCache]", e);
            return false;
        } finally {
            closeOutputStream(out);
        }
    }

    /** The object saved under the key, or null when there is none or it cannot be read. */
    public static Object readCache(String key, Context context) {
        File f = file(key, context);
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            // Any failure, including a missing class, yields null through the catch below rather
            // than an exception.
            return in.readObject();
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "[Method:readCache]", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "[Method:readCache]", e);
                }
            }
        }
    }

    /**
     * A null stream is accepted, so callers can pass a stream that was never opened.
     */
    public static void closeOutputStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                LogTools.e(LOG_TAG, "[Method:closeOutputStream]", e);
            }
        }
    }
}
