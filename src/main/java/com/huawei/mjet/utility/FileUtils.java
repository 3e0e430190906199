package com.huawei.mjet.utility;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the framework (downloads, upgrade packages).
 */
public class FileUtils {

    private static final String LOG_TAG = "FileUtils";

    /**
     * Sets the file's mode, e.g. "666", with the chmod command.
     */
    public static void chmodFile(String path, String mode) {
        try {
            // Blocks until chmod ends. Its exit status is not read.
            Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:chmodFile] " + e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Free bytes on the storage holding the path (the path itself need not exist yet).
     */
    public static long getFreeBytes(String path) {
        File file = new File(path);
        // Walks up to the nearest existing folder. For example, "/sdcard/a/b.apk" with no "a"
        // measures "/sdcard". Returns 0 if nothing on the path exists.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Creates the file and its missing parent directories; null when it could not be created.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is returned as it is and is not emptied.
        if (file.exists() || file.createNewFile()) {
            return file;
        }
        return null;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns true when the file is gone afterwards, including when it never existed.
        return !file.exists() || file.delete();
    }

    /**
     * The file at the path, or null when there is none.
     */
    public static File getFile(String path) {
        // A null or "" path gives null.
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }
}
