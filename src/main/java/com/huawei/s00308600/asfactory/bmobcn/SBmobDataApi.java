/*
 * Writes diagnostic text files to a fixed folder on external storage. init must run first to store
 * the context, because makeALog reads the package manager through it. Each makeALog call runs on
 * its own thread and writes one file. The file holds a timestamp, device model, OS release, the
 * entity name from AARConfig and, when found, the app's version name and code, followed by the
 * caller's data.
 */
package com.huawei.s00308600.asfactory.bmobcn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.s00308600.asfactory.AARConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SBmobDataApi {
    private static SBmobDataApi instance = null;
    /**
     * Static and shared. If makeALog runs before init, the null context throws inside its try
     * block, the exception is printed, and no content is written.
     */
    public static Context context;
    private static final String LOG_FILE = "MrCarDriver";
    /**
     * Resolved once when the class loads, e.g. <external storage root>/HuaweiSystem/MrCarDriver.
     */
    public static final String LOG_DIR_PATCH = Environment.getExternalStorageDirectory() + "/HuaweiSystem/" + LOG_FILE;

    public static void init(Context context) {
        SBmobDataApi.context = context;

    }

    private SBmobDataApi() {
    }


    public static SBmobDataApi getInstance() {
        if (instance == null) {
            instance = new SBmobDataApi();
        }
        return instance;
    }


    public void addGpsDistance(final String entityName, final String poststendkm, final String poststartkm) {


    }

    public void addUserMobileInfoBO(final UserMobileInfoBO userMobileInfoBO) {


    }


    /**
     * 保存log
     */
    public void makeALog(final String data, final String filetag) {
        // Runs on a new thread so the caller never waits on disk I/O; the method returns before
        // the file is written.
        new Thread() {
            @Override
            public void run() {
                // The trailing "SSS" is milliseconds, so logs written in the same second keep
                // their own files.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm-ss-SSS");
                Date curDate = new Date();
                String curTimeStr = formatter.format(curDate);
                FileOutputStream out = null;
                File file = new File(LOG_DIR_PATCH);
                if (!file.exists()) {
                    // Also creates missing parent folders. If this fails, createNewFile below
                    // throws, and the exception is caught and printed.
                    file.mkdirs();
                }
                String subPath = LOG_DIR_PATCH + "/log" + curTimeStr + ".txt";
                // A null or empty tag falls back to the "log" prefix, e.g.
                // "log03-15-14-30-05-123.txt".
                if (!TextUtils.isEmpty(filetag)) {
                    // A non-empty tag replaces "log" as the prefix, e.g. tag "gps" gives
                    // gps03-15-14-30-05-123.txt.
                    subPath = LOG_DIR_PATCH + "/" + filetag + curTimeStr + ".txt";
                }
                File subFile = new File(subPath);
                try {
                    // Two calls with the same tag in the same millisecond resolve to the same
                    // path, and the later stream overwrites the file.
                    subFile.createNewFile();
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(new SimpleDateFormat("MM-dd HH:mm:ss:SSS").format(new Date()));
                    buffer.append("\n");
                    buffer.append(Build.MODEL);
                    buffer.append("\n");
                    buffer.append(Build.VERSION.RELEASE);
                    buffer.append("\n");
                    buffer.append("loginAccount:" + AARConfig.getEntityName());
                    buffer.append("\n");
                    PackageInfo pi = null;
                    // Looks up this app's own package. If the lookup fails it throws, the catch
                    // below prints the exception, and nothing is written.
                    pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    if (pi != null) {
                        String versionName = pi.versionName == null ? "null" : pi.versionName;
                        String versionCode = pi.versionCode + "";
                        buffer.append("versionName=");
                        buffer.append(versionName);
                        buffer.append("\n");
                        buffer.append("versionCode=");
                        buffer.append(versionCode);
                        buffer.append("\n");
                    }
                    buffer.append(data);
                    out = new FileOutputStream(subFile);
                    // The whole buffer is written in one call, encoded with the platform default
                    // charset.
                    out.write(buffer.toString().getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // out is still null when the failure came before the stream opened, so only an
                    // opened stream is closed.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }


    public void uploadFile() {

    }


}
