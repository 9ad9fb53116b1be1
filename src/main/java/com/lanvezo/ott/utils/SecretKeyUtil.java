package com.lanvezo.ott.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and symmetric encryption used for the login authenticators and cache keys.
 */
public class SecretKeyUtil {
    public static final String TAG = "SecretKeyUtil";

    /** Lower-case hex SHA-1 of the UTF-8 text. */
    public static String SHA1(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (input == null) {
            return null;
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(input.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Encrypts data with the given key (ECB, PKCS5 padding). The key is cut or zero-padded to the
     * algorithm's length (24 bytes for DESede, 16 for AES, 8 for DES). Returns null on failure.
     */
    public static byte[] crypt(byte[] key, byte[] data, String algorithm) {
        try {
            int len = "DESede".equalsIgnoreCase(algorithm) ? 24 : "AES".equalsIgnoreCase(algorithm) ? 16 : 8;
            byte[] k = Arrays.copyOf(key == null ? new byte[0] : key, len);
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, algorithm));
            return cipher.doFinal(data);
        } catch (Throwable e) {
            LogUtils.error(TAG, "crypt " + algorithm + " : " + e);
            return null;
        }
    }
}
