/*
 * Builds authenticator strings for three request kinds. Each one joins a random number, the
 * request fields, a timestamp and a constant with "$", encrypts the bytes with DESede keyed by the
 * serial number through SecretKeyUtil, and hex-encodes the result. Each builder logs its entry
 * with secret arguments masked and returns null when encryption returns null. A separate helper
 * parses date strings into epoch milliseconds. The only shared state is the SecureRandom.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthenUtils {

    /** Log tag. */
    private static final String TAG = "AuthenUtils";

    /**
     * Shared by all three builders. nextInt(100000000) yields 0 to 99999999, and %d adds no
     * padding, so 42 becomes "42" and the random field varies in length.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A new SimpleDateFormat is made per call because the class is not thread-safe. A failed parse
     * is printed and returns 0, which callers cannot tell apart from the epoch itself.
     */
    public static long formatDate(String dateFormat, String date) {
        long timeMillis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            timeMillis = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    public static String createAuthenticator(String sn, String userID, String oldUserToken,
            String tvID, String tvProfile) {

        // the key and the token are not written to the log
        LogUtils.debug(TAG, "enter createAuthenticator(***, " + userID + ", ***"
                + ", " + tvID + ", " + tvProfile + ").");

        // The pattern yields 14 digits in the device's default time zone, so the timestamp depends
        // on that setting.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(new Date()).toString();
        String random = String.format("%d", RANDOM.nextInt(100000000));

        // The fields are joined in this order: random, userID, tvID, oldUserToken, tvProfile, date
        // and the constant. Each value first passes through StringUtils.safeString.
        String source = random + "$" + StringUtils.safeString(userID) + "$"
                + StringUtils.safeString(tvID) + "$" + StringUtils.safeString(oldUserToken) + "$"
                + StringUtils.safeString(tvProfile) + "$" + date + "$" + "BesTV";

        // The serial number's bytes are the key, and both byte arrays use the platform's default
        // charset.
        byte[] buffer = SecretKeyUtil.crypt(StringUtils.safeString(sn).getBytes(), source.getBytes(),
                "DESede");
        String authenticator = null;
        // Encryption returning null leaves the authenticator null, which is what the caller
        // receives.
        if (buffer != null) {
            authenticator = StringUtils.byteArrayToHexString(buffer, 0, buffer.length);
        }
        LogUtils.debug(TAG, "leave createAuthenticator : return " + authenticator);

        return authenticator;
    }

    public static String createChangePwdAuthenticator(String sn, String userId,
            String oldUserPassword, String newUserPassword, String tvID) {
        // the key and the passwords are not written to the log
        LogUtils.debug(TAG,
                "enter createChangePwdAuthenticator(***, " + userId + ", ***"
                        + ", ***, " + tvID + ").");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(new Date()).toString();
        String random = String.format("%d", RANDOM.nextInt(100000000));

        // The order here is random, userId, old password, new password, tvID, date and the
        // constant, so it differs from the other two builders.
        String source = random + "$" + StringUtils.safeString(userId) + "$"
                + StringUtils.safeString(oldUserPassword) + "$"
                + StringUtils.safeString(newUserPassword) + "$" + StringUtils.safeString(tvID) + "$"
                + date + "$" + "BesTV";

        byte[] buffer = SecretKeyUtil.crypt(StringUtils.safeString(sn).getBytes(), source.getBytes(),
                "DESede");
        String authenticator = null;
        if (buffer != null) {
            authenticator = StringUtils.byteArrayToHexString(buffer, 0, buffer.length);
        }
        LogUtils.debug(TAG, "leave createChangePwdAuthenticator : return " + authenticator);

        return authenticator;
    }

    public static String createOperAuthenticator(String sn, String operToken, String userToken,
            String tvID) {
        // the key and the tokens are not written to the log
        LogUtils.debug(TAG, "enter createOperAuthenticator(***, ***, "
                + "***, " + tvID + ").");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(new Date()).toString();
        String random = String.format("%d", RANDOM.nextInt(100000000));

        // The order here is random, operator token, user token, tvID, date and the constant.
        // Unlike the other builders, it carries no user ID.
        String source = random + "$" + StringUtils.safeString(operToken) + "$"
                + StringUtils.safeString(userToken) + "$" + StringUtils.safeString(tvID) + "$" + date
                + "$" + "BesTV";

        byte[] buffer = SecretKeyUtil.crypt(StringUtils.safeString(sn).getBytes(), source.getBytes(),
                "DESede");
        String authenticator = null;
        if (buffer != null) {
            authenticator = StringUtils.byteArrayToHexString(buffer, 0, buffer.length);
        }
        LogUtils.debug(TAG, "leave createOperAuthenticator : return " + authenticator);

        return authenticator;
    }
}
