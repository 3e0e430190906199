package com.huawei.bocar.core.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug helpers that zip the app's private data or log folder into "data.zip" in the external
 * cache dir, and delete file trees.
 */
public class Debugger {
    /**
     * 打包文件
     * @param context the application context.
     */
    public static void startExportFiles(final Context context) {
        // Zipping the whole data dir is slow, so it runs on the shared AsyncTask executor instead
        // of the caller's thread; failures are only printed.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    exportFiles(context);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打包文件
     * @param context the application context.
     * @return default false.
     * @throws IOException throw IOException if Exception occur.
     */
    public static boolean exportFiles(Context context) throws IOException {
        // Context.getDataDir() exists only from API 24 (N); on older devices nothing is written
        // and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String applicationRootPath = context.getDataDir().getAbsolutePath();
            // Each export overwrites the same data.zip, so a log export replaces an earlier data
            // export and vice versa.
            FileOutputStream fos = new FileOutputStream(new File(context.getExternalCacheDir(), "data.zip"));

            ZipUtil.toZip(applicationRootPath, fos, true);

            // The stream is closed only on success; if toZip throws, fos stays open.
            fos.close();
            return true;
        }
        return false;
    }

    /**
     * get log file.
     * @param context the application context.
     * @return default false.
     * @throws IOException throw IOException if Exception occur.
     */
    public static boolean exprotLogs(Context context) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getExternalCacheDir() can return null when external storage is unavailable, which
            // makes this line throw.
            String logPath = context.getExternalCacheDir().getAbsolutePath();
            File logFolder = new File(logPath, "logcat");
            FileOutputStream fos = new FileOutputStream(new File(context.getExternalCacheDir(), "data.zip"));
            ZipUtil.toZip(logFolder.getAbsolutePath(), fos, true);
            fos.close();
            return true;
        }
        return false;
    }

    /**
     * 删除文件
     * @param context the application context.
     * @param myfile file.
     * @return default false.
     * @throws IOException throw IOException if Exception occur.
     */
    public static boolean delFile(Context context, File myfile)
            throws IOException {
        // Children are deleted depth first because File.delete() fails on a non-empty directory.
        if (myfile.isDirectory()) {
            String[] children = myfile.list();
            // list() returns null for an unreadable directory, so this loop would throw there.
            for (int i = 0; i < children.length; i++) {
                boolean success = delFile(context, new File(myfile, children[i]));
                // Stops at the first failure, leaving the rest of the tree in place and returning
                // false.
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return myfile.delete();
    }
}
