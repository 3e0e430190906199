package com.huawei.mjet.core.encode;

import android.util.Base64;

import com.huawei.mjet.utility.LogTools;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The framework's ciphers. RSA: a public key given as Base64 text whose leading DER structure is
 * an X.509 SubjectPublicKeyInfo (text after that structure is not read); PKCS#1 v1.5 padding,
 * Base64 output. AES: 128-bit key from the first 16 bytes of SHA-256 of the key text; the
 * boolean of getAESEncrypt/getAESDecrypt picks CBC (IV from the next 16 bytes of the hash) over
 * ECB; PKCS#5 padding. The "Local" forms (stored values) use CBC and Base64 text.
 */
public class MPEncode {
    private static final String LOG_TAG = "MPEncode";

    public static String getRSAEncrypt(String publicKey, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, readPublicKey(publicKey));
        return bytes2String(cipher.doFinal(plain.getBytes("UTF-8")));
    }

    static PublicKey readPublicKey(String text) throws Exception {
        byte[] der = java.util.Base64.getDecoder().decode(text.trim());
        // The text must begin with the DER SEQUENCE tag 0x30. Input shorter than a tag and a
        // length byte is refused.
        if (der.length < 2 || der[0] != 0x30) {
            throw new IllegalArgumentException("not a public key");
        }
        int length = der[1] & 0xff;
        int offset = 2;
        // Long form: the low 7 bits count the length bytes that follow. E.g. 30 82 01 22 gives 2
        // bytes, length 0x0122 = 290, offset 4, and 294 bytes kept.
        if (length > 0x80) {
            int count = length & 0x7f;
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (der[2 + i] & 0xff);
            }
            offset += count;
        }
        // Only the outer structure is copied, so text after it is ignored. A length beyond the
        // decoded bytes makes arraycopy throw.
        byte[] spki = new byte[offset + length];
        System.arraycopy(der, 0, spki, 0, spki.length);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki));
    }

    public static String getAESEncryptLocal(String key, String plain) {
        try {
            return bytes2String(getAESEncrypt(key, plain.getBytes("UTF-8"), true));
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "[Method:getAESEncryptLocal]", e);
            // Encryption errors give an empty string; getAESDecryptLocal throws instead.
            return "";
        }
    }

    public static String getAESDecryptLocal(String key, String cipherText) throws Exception {
        return new String(getAESDecrypt(key, cipherText, true), "UTF-8");
    }

    public static byte[] getAESEncrypt(String key, byte[] data, boolean cbc) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, key, data, cbc);
    }

    public static byte[] getAESDecrypt(String key, String base64Data, boolean cbc) throws Exception {
        return aes(Cipher.DECRYPT_MODE, key, Base64.decode(base64Data, Base64.NO_WRAP), cbc);
    }

    private static byte[] aes(int mode, String key, byte[] data, boolean cbc) throws Exception {
        // Bytes 0-15 of the 32-byte SHA-256 are the key and bytes 16-31 the IV. The IV depends
        // only on the key text, so decrypting needs just the key text and the cipher text.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        SecretKeySpec spec = new SecretKeySpec(hash, 0, 16, "AES");
        Cipher cipher;
        if (cbc) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, spec, new IvParameterSpec(hash, 16, 16));
        } else {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, spec);
        }
        return cipher.doFinal(data);
    }

    /** Bytes as Base64 text on one line. */
    public static String bytes2String(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
