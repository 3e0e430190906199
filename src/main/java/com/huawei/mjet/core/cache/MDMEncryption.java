/*
 * Reads and writes cache content through the iDesk SDK's file streams (IDeskService.iDeskFile,
 * iDeskOutputStream, iDeskInputStream) instead of plain java.io streams. Each public method first
 * tries the iDesk login once, tracked by a static flag shared by all instances. It then opens a
 * stream on the file's absolute path, copies the bytes and closes the stream in finally. Strings
 * are stored as UTF-8 bytes and bitmaps as PNG bytes, decoded back with BitmapFactory. Errors are
 * logged and never rethrown.
 */
package com.huawei.mjet.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.fsm.IFileInputStream;
import com.huawei.idesk.sdk.fsm.IFileOutputStream;
import com.huawei.mjet.utility.IDeskUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

public class MDMEncryption implements IEncryption {

    /**
     * Static, so one successful login covers every instance for the rest of the process; while it
     * stays false, each call tries initLogin again.
     */
    private static boolean isLogin = false;

    private final String LOG_TAG = MDMEncryption.class.getSimpleName();

    /**
     * Encrypt String and save to file
     * 
     * @param ctx
     * @param content
     * @param file
     */
    @Override
    public void encryptAndSave(Context ctx, String content, File file) {
        // The login result does not gate the write: the stream is opened whether or not initLogin
        // succeeded.
        if (!isLogin) {
            isLogin = initLogin(ctx);
        }
    	// *****************iDesk begin******************************		
		IFileOutputStream fileOutputStream = null;
		try {
			// A null file or null content throws NullPointerException inside the try, so it is
			// only logged.
			fileOutputStream = IDeskService.iDeskOutputStream(IDeskService.iDeskFile(file.getAbsolutePath()));
			fileOutputStream.write(content.getBytes("utf-8"));
			fileOutputStream.flush();
		} catch (Exception e) {
			LogTools.e(LOG_TAG, e);
		} finally {
			MPCache.closeOutputStream(null);
			closeIFileOutputStream(fileOutputStream);
		}
		// *****************iDesk end******************************
    }

    /**
     * decrypt String from file
     * 
     * @param ctx
     * @param content
     * @param file
     * @return the decrypted string, or content if reading fails
     */
    @Override
    public String decrypt(Context ctx, String content, File file) {
        if (!isLogin) {
            isLogin = initLogin(ctx);
        }
    	// Starts as content so that if opening or reading throws, the caller gets content back as
    	// the fallback.
    	String str = content;
    	IFileInputStream fileInputStream = null;
		try {
			// A null file returns null, not the content fallback; finally still runs and
			// closeIFileInputStream skips the null stream.
			if (file == null) {
				return null;
			}
			fileInputStream = IDeskService.iDeskInputStream(IDeskService.iDeskFile(file.getAbsolutePath()));
			str = MDMDecryptString(fileInputStream);
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeIFileInputStream(fileInputStream);
		}
        return str;
    }

    /**
     * Reads all bytes first and decodes them once, so a multi-byte UTF-8 character split across
     * two reads stays whole.
     */
    private String MDMDecryptString(IFileInputStream inputstream) {
        byte[] buf = new byte[1024];
        int len = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Loops until read returns -1; a read of 0 bytes just goes round again.
        while ((len = inputstream.read(buf)) > -1) {
            out.write(buf, 0, len);
        }
        try {
            return out.toString("utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTools.e(LOG_TAG, "stream unsupport encoding to utf-8", e);
            // UTF-8 is a standard charset on every Java platform, so this empty-string branch is
            // not expected to run.
            return "";
        }
    }

    /**
     * Encrypt bitmap and save to file
     * 
     * @param ctx
     * @param bitmap
     * @param file
     */
    @Override
    public void encryptAndSaveBitmap(Context ctx, Bitmap bitmap, File file) {
        if (!isLogin) {
            isLogin = initLogin(ctx);
        }
    	// *****************iDesk begin******************************
		IFileOutputStream fileOutputStream = null;
		ByteArrayOutputStream baos = null;
		try {
			fileOutputStream = IDeskService.iDeskOutputStream(IDeskService.iDeskFile(file.getAbsolutePath()));
			baos = new ByteArrayOutputStream();
			// PNG is lossless; Android ignores the quality argument of 100 for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			fileOutputStream.write(baos.toByteArray());
			fileOutputStream.flush();
		} catch (Exception e) {
			LogTools.e(LOG_TAG, e);
		} finally {
			MPCache.closeOutputStream(baos);
			closeIFileOutputStream(fileOutputStream);
		}
		// *****************iDesk end******************************
    }

    /**
     * decrypt bitmap from file
     * 
     * @param ctx
     * @param file
     * @return
     */
    @Override
    public Object decryptBitmap(Context ctx, File file) {
        if (!isLogin) {
            isLogin = initLogin(ctx);
        }
    	Object object = null;
    	IFileInputStream fileInputStream = null;
		try {
			if (file == null) {
				return null;
			}
			
			fileInputStream = IDeskService.iDeskInputStream(IDeskService.iDeskFile(file.getAbsolutePath()));
			object = MDMDecryptBitmap(fileInputStream);
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			// Same null check as closeIFileInputStream, needed when a null file returned early or
			// opening the stream threw.
			if (fileInputStream != null)
				fileInputStream.close();
		}
        return object;
    }

    private void closeIFileOutputStream(IFileOutputStream iFileOutputStream) {
        if (iFileOutputStream != null) {
            iFileOutputStream.close();
        }
    }

    private void closeIFileInputStream(IFileInputStream iFileInputStream) {
        if (iFileInputStream != null) {
            iFileInputStream.close();
        }
    }

    private Object MDMDecryptBitmap(IFileInputStream inputStream) {
        byte[] buf = new byte[1024];
        int len = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while ((len = inputStream.read(buf)) > -1) {
            out.write(buf, 0, len);
        }
        byte[] data = out.toByteArray();
        MPCache.closeOutputStream(out);
        // decodeByteArray returns null when the bytes are not a decodable image, so decryptBitmap
        // can return null without any logged error.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap;
    }

    private boolean initLogin(Context ctx) {
        // Logs in with the cache directory path, ending in a separator, and the current user.
        int errorCode = new IDeskUtils().getLoginIDeskResult(ctx, ctx.getCacheDir().getAbsolutePath() + File.separator, MPUtils.getCurrentUser(ctx));
        // Only error code 1 counts as failure; any other code returns true and sets isLogin for
        // good.
        if (errorCode == 1) {
            LogTools.e(LOG_TAG, "IDesk login failed");
            return false;
        }
        return true;
    }

}
