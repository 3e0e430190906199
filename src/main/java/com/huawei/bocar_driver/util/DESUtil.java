/*
 * Encrypts and decrypts text with one DES key made in the constructor. Each call builds its own
 * Cipher, so no cipher state is kept between calls, and a failure in either direction surfaces as
 * IOException.
 */
package com.huawei.bocar_driver.util;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the given key. The text handed in is binary data carried one byte
 * per char (ISO-8859-1, as GZIP gives it); the cipher text travels as MIME Base64 (76-char lines,
 * CRLF).
 */
public class DESUtil {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static final String CHARSET = "ISO-8859-1";

    private final SecretKey key;

    public DESUtil(String key) {
        try {
            // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws when there are fewer;
            // either failure becomes IllegalArgumentException, so a constructed instance always
            // holds a key.
            this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String encryptStr(String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // ISO-8859-1 turns each char 0–255 into one byte, and chars above 255 become '?';
            // PKCS5 pads e.g. 10 bytes to 16, which Base64 writes as 24 chars.
            return Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.getBytes(CHARSET)));
        } catch (GeneralSecurityException e) {
            throw new IOException("DES encryption failed", e);
        }
    }

    public String decryptStr(String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The MIME decoder skips line breaks, so wrapped text decodes; a wrong key or a length
            // not a multiple of 8 usually fails the padding check and becomes IOException.
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), CHARSET);
        } catch (GeneralSecurityException e) {
            throw new IOException("DES decryption failed", e);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64 text", e);
        }
    }
}
