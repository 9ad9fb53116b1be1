/*
 * Checks whether the running app's signing fingerprint matches an expected string. It takes the
 * SHA-1 of the first signing certificate, appends the UTF-8 bytes of the package name, and takes
 * the SHA-1 again. The result is Base64-encoded and compared with the expected string. Any failure
 * while looking up the package gives a null fingerprint, which isValidClient treats as a mismatch.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureUtils {

    public static final String TAG = "SecureUtils";

    private SecureUtils(){

    }

    /**
     * Builds the 20-byte SHA-1 of the signature followed by the package-name bytes. For example, a
     * 12-character ASCII package name gives a 32-byte array.
     */
    private static byte[] getPackageSignature(byte[] sign, String packageName){
        byte[] packageEncode = packageName.getBytes(Charset.forName("UTF-8"));
        byte[] signSha1 = getSha1(sign);
        byte[] result = new byte[signSha1.length + packageEncode.length];
        System.arraycopy(signSha1, 0, result, 0, signSha1.length);
        System.arraycopy(packageEncode, 0, result, signSha1.length, packageEncode.length);
        return result;
    }

    private static byte[] getSha1(byte[] data){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(data);
        return md.digest();
    }

    /**
     * Newlines are removed because Base64.DEFAULT ends its output with a line break. The
     * comparison ignores case. It returns false when fingerPrint is null or when no package
     * fingerprint could be computed.
     */
    public static boolean isValidClient(Context context, String fingerPrint){
        String pkgFp = searchPacakgeFingerPrint(context);
        String realFp = null;
        if(!TextUtils.isEmpty(pkgFp)) {
            realFp = pkgFp.replace("\n", "");
        }
        return fingerPrint != null && fingerPrint.equalsIgnoreCase(realFp);
    }

    // 获取当前应用签名指纹
    private static String searchPacakgeFingerPrint(Context context){
        String packageName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            if(packageManager != null){
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if(packageInfo != null){
                    // Only the first signature is used, even if the package has more than one.
                    byte[] res = getPackageSignature(packageInfo.signatures[0].toByteArray(), packageName);
                    byte[] digests = getSha1(res);
                    // A 20-byte digest encodes to 28 Base64 characters plus a trailing newline.
                    return new String(Base64.encode(digests, Base64.DEFAULT));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
