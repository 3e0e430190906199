/*
 * The download runs on a plain new thread, and the result comes back to the main thread through
 * mainHandler for everything that touches the UI: dismissing the dialog, showing a toast and
 * starting the installer. Each start is handled on its own and stops only its own start id, so the
 * service lives until every requested download has reported back. onBind returns null, so clients
 * cannot bind to it.
 */
package com.huawei.bocar_driver.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app (extra "apkUrl") to the file given by extra "downloadDir"
 * (a directory gets the file "update.apk"), closes the "downloading" dialog the application
 * keeps, and opens the installer.
 */
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent ends this start at once; START_NOT_STICKY keeps the system from recreating
        // the service after killing it.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String apkUrl = intent.getStringExtra("apkUrl");
        String downloadDir = intent.getStringExtra("downloadDir");
        // A value ending in .apk is used as the file itself, and anything else as a directory,
        // e.g. "/sdcard/dl" gives "/sdcard/dl/update.apk".
        final File apkFile = downloadDir.endsWith(".apk") ? new File(downloadDir) : new File(downloadDir, "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(apkUrl, apkFile);
                // Posted to the main looper because onDownloadFinished touches the dialog, shows a
                // toast and starts an activity.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadFinished(ok, apkFile);
                        // stopSelf(startId) stops the service only if no later start has arrived
                        // in the meantime.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * True only when the server answered 200 and the body was copied to the end; false for any
     * other status or an IOException.
     */
    private boolean download(String apkUrl, File apkFile) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            // 30 s to connect and 60 s between reads; a timeout surfaces as an IOException and so
            // as false.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(60 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = apkFile.getParentFile();
            if (parent != null && !parent.exists()) {
                // Missing parent directories are created before the FileOutputStream opens, since
                // opening it in a missing directory throws.
                parent.mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download failed", e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs on every path, including the early return for a non-200 code.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Follows the chain of base contexts, since a dialog's context can be a wrapper around its
     * activity; returns the given context when no Activity is found.
     */
    private static Context findActivityContext(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return context;
    }

    private void onDownloadFinished(boolean ok, File apkFile) {
        MyApplication application = MyApplication.getInstance();
        Dialog dialog = application.getUpdateDialog();
        if (dialog != null) {
            // With the activity in hand, dismissDialog skips a dialog whose activity is already
            // destroyed.
            Util.dismissDialog(dialog, findActivityContext(dialog.getContext()));
            application.setUpdateDialog(null);
        }
        if (!ok) {
            // A failed download deletes any partial file before reporting the failure.
            apkFile.delete();
            Toast.makeText(this, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.huawei.bocar_driver.fileprovider", apkFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        install.setDataAndType(uri, APK_MIME_TYPE);
        // NEW_TASK is required because the activity is started from a service context rather than
        // an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
