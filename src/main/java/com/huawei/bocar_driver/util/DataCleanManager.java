package com.huawei.bocar_driver.util;

import android.content.Context;

import java.io.File;

/**
 * Clears data the app keeps on the device.
 */
public class DataCleanManager {

    /**
     * Deletes everything in the app's internal cache directory (/data/data/<package>/cache).
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File directory) {
        // listFiles gives null for a non-directory or on an I/O error; then nothing is deleted.
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A directory is emptied first, since File.delete fails on a non-empty directory.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
