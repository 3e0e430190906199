/*
 * Looks up installed packages through PackageManager and opens the system installer for a package
 * file. An unknown package name shows up as null from getPackageInfoByName, which
 * isPackageIntalled turns into false.
 */
package com.huawei.mjet.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/** Installed-package look-ups and the install screen for a downloaded package file. */
public class PackageUtils {

    public static PackageInfo getPackageInfoByName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageIntalled(Context context, String packageName) {
        return getPackageInfoByName(context, packageName) != null;
    }

    public static void installPackage(Context context, String path) {
        installPackage(context, new File(path));
    }

    public static void installPackage(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the "<package>.fileprovider" provider
        // is not declared or does not cover the file's folder.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // from Android 7 a file:// address may not leave the app: the app's file provider shares it
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        // The APK MIME type makes the system route the intent to its package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
