package com.huawei.mjet.core.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Pairs each write with a read of the same file; text and bitmaps have separate methods, and
 * decryptBitmap returns Object rather than Bitmap.
 */
public interface IEncryption {

    /**
     * Encrypt the string and save to file
     * 
     * @param ctx
     * @param content
     * @param file
     */
    public void encryptAndSave(Context ctx, String content, File file);

    /**
     * decrypt the string from file
     * 
     * @param ctx
     * @param content
     * @param file
     * @return
     */
    public String decrypt(Context ctx, String content, File file);

    /**
     * Encrypt the bitmap and save to file
     * 
     * @param ctx
     * @param bitmap
     * @param file
     */
    public void encryptAndSaveBitmap(Context ctx, Bitmap bitmap, File file);

    /**
     * decrypt the bitmap from file
     * 
     * @param ctx
     * @param file
     * @return
     */
    public Object decryptBitmap(Context ctx, File file);
    
}
