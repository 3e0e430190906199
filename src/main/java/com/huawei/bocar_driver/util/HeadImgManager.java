package com.huawei.bocar_driver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.fragment.SettingFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The driver's head image: one file per username in the app's files directory ("image/"), kept
 * across logouts (the cache directory is cleared then).
 */
public class HeadImgManager {

    /** JPEG quality; keeps a 130 x 130 crop within the upload's 4096 Base64 characters. */
    private static final int JPEG_QUALITY = 60;

    public static String getImgSavePath(String username, String ext) {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "image");
        if (!dir.exists()) {
            // The mkdirs result is ignored. If it fails, the write in saveMyBitmap fails and
            // returns false.
            dir.mkdirs();
        }
        // username goes into the file name as it is.
        return new File(dir, username + "." + ext).getAbsolutePath();
    }

    /**
     * Writes the bitmap as JPEG (PNG when the path ends with ".png"); false when it could not be
     * written.
     */
    public static boolean saveMyBitmap(Bitmap bitmap, String path) {
        // The quality setting has no effect for PNG, which is lossless.
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // compress returns false when the bitmap could not be encoded. The stream is closed in
            // finally either way.
            return bitmap.compress(format, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The stored head image of the user, or null when there is none.
     */
    public static Bitmap getworkNoHeadImgBitmap(String username) {
        // Only the ".jpg" file is read, so an image saved under ".png" is not found here.
        File file = new File(getImgSavePath(username, "jpg"));
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // decodeStream returns null for data it cannot decode, so null can also mean an
            // unreadable file.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the stored head image of the user to the server (the same request the settings
     * screen makes); false when it could not be sent.
     */
    public static boolean uploadHeadImg(Context context, String username, IRequestListener listener) {
        return SettingFragment.uploadHeadImg(context, username, listener);
    }
}
