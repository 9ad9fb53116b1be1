/*
 * Holds the external-storage paths for the app directory and log file. It also provides helpers
 * for timestamps, a 16-character MD5 digest, SD-card state, log appending and colon-separated
 * address formatting. The paths are fixed when the class loads. appendLog writes to logFile, and
 * md5Hex16 and formatAddress together build the generated address used by DeviceInfo.
 */
package app.diag;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FileUtil2 {

    /**
     * Read once at class load, so a storage path that changes later is not picked up.
     */
    public static final String externalStorageDir = Environment
            .getExternalStorageDirectory().getAbsolutePath();// 存储卡路径

    public static final String appDirectory = externalStorageDir + "/"
            + "funP2P"; // 应用路径

    public static final String logFilePath = appDirectory + "/fslog.txt";

    public static final String uniqueFilePath = externalStorageDir + "/"
            + "SYSTEM_FUNSHION.ini";

    /**
     * Fourteen digits, year down to seconds, in the default locale.
     */
    public static String getTimestamp() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault());
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Date date = calendar.getTime();
        return sDateFormat.format(date);
    }

    public static String md5Hex16(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("FileUtil", e.toString());
            // Returns null on failure, and formatAddress turns a null input into an empty string.
            return null;
        } catch (UnsupportedEncodingException e) {
            Logger.logError("FileUtil", e.toString());
            return null;
        }

        byte[] raw = md.digest(); // calc md5
        StringBuffer hash = new StringBuffer();
        for (int offset = 0; offset < raw.length; offset++) {
            // Masking to 0..255 avoids sign-extended hex, and single digits get a leading zero, so
            // all 16 bytes give 32 characters.
            int value = raw[offset] & 0xFF;
            if (Integer.toHexString(value).length() == 1) {
                hash.append("0");
                hash.append(Integer.toHexString(value));
            } else
                hash.append(Integer.toHexString(value));
        }
        // Keeps hex characters 8 through 23, the middle 16 of the 32, upper-cased.
        String md5String = hash.substring(8, 24).toString();
        md5String = md5String.toUpperCase();
        return md5String;
    }

    public static boolean isSdCardMounted() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing for an empty message or an unmounted card; any I/O error is ignored.
     */
    public static synchronized void appendLog(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (isSdCardMounted()) {
                try {
                    if (!logFile.exists())
                        logFile.createNewFile();

                    RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
                    try {
                        long len = raf.length();
                        raf.seek(len);
                        // writeBytes keeps only the low byte of each char, so non-Latin-1 text is
                        // altered; no newline is added between messages.
                        raf.writeBytes(message);
                    } finally {
                        raf.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 以 prefix 加 ':' 开头, 取 hex 的前 strLen 个字节, 每两个字节之间用 ':' 分隔。
     */
    public static String formatAddress(String hex, int strLen, String prefix) {
        if (hex == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        String strAddress = "";

        try {
            char[] chars = hex.toCharArray();
            int countByte = 0;
            result.append(prefix);
            result.append(":");
            // Each char counts its UTF-8 byte length; a colon follows each even count except when
            // it equals strLen, and the loop stops once strLen is reached. With hex 0123456789AB,
            // strLen 10 and prefix AF, the result is AF:01:23:45:67:89.
            for (int i = 0; i < chars.length; i++) {
                if (strLen <= countByte)
                    break;

                String item = String.valueOf(chars[i]);
                byte[] bytes = item.getBytes("UTF-8");
                countByte += bytes.length;
                result.append(chars[i]);
                if ((countByte % 2 == 0) && (countByte != strLen)) {
                    result.append(":");
                }
            }
            strAddress = result.toString();
            if (!TextUtils.isEmpty(strAddress)) {
                strAddress = strAddress.trim();
                strAddress = strAddress.toUpperCase(Locale.US);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strAddress;
    }

    /**
     * Declared after logFilePath, which static initialization sets first because it comes earlier
     * in the text.
     */
    public static File logFile = new File(logFilePath);

}
