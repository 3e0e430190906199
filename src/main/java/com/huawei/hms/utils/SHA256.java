/*
 * Computes SHA-256 digests of a byte array or of a file's contents. Both methods return an empty
 * array instead of throwing when the algorithm is unavailable or reading fails. The file variant
 * streams the file in 4096-byte chunks.
 */
package com.huawei.hms.utils;

import com.huawei.hms.support.log.HMSLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SHA256 {
    public static byte[] digest(byte[] input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input);
        } catch (NoSuchAlgorithmException exp) {
            HMSLog.e("SHA256", "NoSuchAlgorithmException" + exp.getMessage());
            // An empty array is the failure signal, so callers must check its length rather than
            // catch an exception.
            return new byte[0];
        }
    }

    public static byte[] digest(File file) {
        MessageDigest digester;
        int readSum = 0;
        InputStream reader = null;
        try {
            digester = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[4096];
            reader = new BufferedInputStream(new FileInputStream(file));
            while (true) {
                int read = reader.read(buffer);
                if (read == -1) {
                    break;
                }
                readSum += read;
                digester.update(buffer, 0, read);
            }
            // A zero-byte file also yields an empty array rather than the SHA-256 of empty input,
            // so callers cannot tell it apart from a read failure.
            if (readSum > 0) {
                byte[] digest = digester.digest();
                return digest;
            }
            return new byte[0];
        } catch (NoSuchAlgorithmException | IOException exp) {
            HMSLog.e("SHA256", "An exception occurred while computing file 'SHA-256'.");
            return new byte[0];
        } finally {
            // The stream is closed on every path; reader is still null here if getInstance or the
            // FileInputStream constructor threw.
            IOUtils.closeQuietly(reader);
        }
    }
}
