package com.huawei.mjet.utility.document;

import android.content.Context;

import java.io.File;

/** Folders of the document store. */
public class DocumentConstants {

    /** The working folder of the encrypted-file SDK, under the app's files folder (made if missing). */
    public static String getIDeskPackagePath(Context context) {
        File dir = new File(context.getFilesDir(), "idesk");
        if (!dir.exists()) {
            // The path is returned whether or not mkdirs succeeded.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
