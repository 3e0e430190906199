/*
 * Feeds the stream to an MD5 digest in 8192-byte chunks and formats the 16-byte result as 32 hex
 * characters. Any exception is logged and yields null, and the stream is left open for the caller.
 */
package com.huawei.mjet.utility;

import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 of a stream as lower-case hex; null when the stream cannot be read. */
public class MD5 {

    public static String md5sum(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "& 0xff" maps the signed byte to 0..255, so the byte -1 prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogTools.e("MD5", "[Method:md5sum]", e);
            return null;
        }
    }
}
