/*
 * Provides hashing and Base64 helpers. MD5 of a byte array or a file is returned as lowercase hex,
 * and Base64 is produced from a string or from bytes. toHexString writes two characters per byte.
 * File hashing streams the file in 1024-byte blocks.
 */
package com.lanvezo.ott.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class HashUtil {
    /**
     * Lookup table indexed by one 4-bit nibble.
     */
    private static char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHexString(byte[] dataBytes) {
        if (dataBytes == null) {
            return "";
        }

        // High nibble first, so the byte 0x3A becomes "3a". A null array gives "".
        StringBuilder sb = new StringBuilder(dataBytes.length * 2);
        for (int i = 0; i < dataBytes.length; i++) {
            // Masking before the shift avoids sign extension: (byte)0xF0 gives index 15, not a
            // negative index.
            sb.append(hexChar[(dataBytes[i] & 0xf0) >>> 4]);
            sb.append(hexChar[dataBytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String encryptMD5(byte[] dataBytes) throws Exception {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        digest.update(dataBytes);
        return toHexString(digest.digest());
    }

    public static String getBase64(String str) {
        String result = null;
        try {
            // Returns null when StringUtils rejects the input.
            if (!StringUtils.isNotNull(str)) {
                return result;

            }

            byte[] datas;
            try {
                datas = str.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset.
                datas = str.getBytes();
            }

            result = Base64.encodeToString(datas, Base64.DEFAULT);
            // Base64.DEFAULT wraps lines and adds a trailing newline. Stripping them yields a
            // single line. The byte[] overload below keeps the line breaks.
            result = result.replaceAll("\r|\n", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getBase64(byte[] datas) {
        try {
            return Base64.encodeToString(datas, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any failure, such as a missing file, yields "".
     */
    public static String getFileMD5(String objFileName) {
        String result = "";
        try {
            return getHash(objFileName, "MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String getHash(String fileName, String hashType) throws Exception {
        InputStream fis = new FileInputStream(fileName);
        try {
            byte[] buffer = new byte[1024];
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance(hashType);
            int numRead = 0;
            // Stops at end of stream, when read returns -1. The finally block closes the stream
            // even if the digest lookup throws.
            while ((numRead = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
            return toHexString(digest.digest());
        } finally {
            fis.close();
        }
    }

}
