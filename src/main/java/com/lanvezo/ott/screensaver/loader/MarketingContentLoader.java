/*
 * Fetches screensaver marketing data and picks one displayable item from it. loadMarketingData
 * sends a request carrying the user account and an MD5 verify code, then blocks on a one-count
 * latch until responseListener stores the reply in adInfo and counts down, or ten seconds pass.
 * The reply is used only if its sign equals an MD5 of user ID, trimmed user group and the items
 * JSON. The JSON is then parsed, and each entry is checked for images and a current time window.
 * The latch, adInfo and item fields are shared between the calling thread and the callback.
 */
package com.lanvezo.ott.screensaver.loader;

import android.text.TextUtils;

import app.config.ConfigManager;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverAdInfo;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.screensaver.ScreenSaverManager;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.order.OttDataManager;

import epg.callback.EpgResultListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MarketingContentLoader {
    private static final String TAG = "MarketingContentLoader";

    /**
     * Holds the last entry that passed the checks in loadMarketingData; nothing here clears it, so
     * it can outlive a call that finds no entry.
     */
    public ScreenSaverItem item;
    /**
     * Recreated at the start of each load so that one callback releases one wait.
     */
    public CountDownLatch latch;
    public ScreenSaverAdInfo adInfo;

    /**
     * Stores the reply only when it reports success, code 200 and a ScreenSaverAdInfo payload; in
     * every case it counts the latch down so the waiting loader wakes without sitting out the
     * timeout.
     */
    public final EpgResultListener responseListener = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (result != null && result.isSuccessed() && result.getResultCode() == 200
                    && result.getResultObj() instanceof ScreenSaverAdInfo) {
                adInfo = (ScreenSaverAdInfo) result.getResultObj();
                LogUtils.error(TAG, "[onReceiveEpgData], get mScreenSaverAdInfo successfully", new Object[0]);
            } else {
                LogUtils.error(TAG, "[onReceiveEpgData] return failure " + (result != null ? "RC:" + result.getResultCode() + " | RM:" + result.getResultMsg() : ""), new Object[0]);
            }

            if (latch != null) {
                latch.countDown();
            }
        }
    };

    /**
     * Blocks the calling thread for up to ten seconds and returns null when there is no address,
     * on interrupt, on a missing or unsigned reply, or when the items cannot be parsed.
     */
    public ScreenSaverItem loadMarketingData() {
        LogUtils.debug(TAG, "[loadMarketingData] start load screensaver marketing data", new Object[0]);

        // Created before the address check, so even a call that returns early replaces the
        // previous latch.
        latch = new CountDownLatch(1);
        String serviceAddress = ScreenSaverManager.getInstance().getOssAddress();
        if (TextUtils.isEmpty(serviceAddress)) {
            LogUtils.debug(TAG, "[loadMarketingData] serviceAddress is empty or null !!!", new Object[0]);
            return null;
        }
        String userAccount = getUserAccount();
        String verifyCode = getVerifyCode();

        LogUtils.debug(TAG, ">> loadMarketingData, serviceAddress: " + serviceAddress +
                ", userAccount: " + userAccount + ", verifyCode: " + (TextUtils.isEmpty(verifyCode) ? "" : "***"), new Object[0]);


        //请求屏保广告数据
        OttDataManager.INSTANCE.marketAuthenticate(serviceAddress, userAccount, verifyCode, responseListener);

        try {
            // The boolean result is ignored, so after a timeout the checks below still run against
            // whatever adInfo holds.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that the catch cleared, so callers further up can still
            // see the interrupt.
            Thread.currentThread().interrupt();
            return null;
        }

        if (adInfo == null) {
            LogUtils.debug(TAG, "[loadMarketingData], mScreenSaverAdInfo is null", new Object[0]);
            return null;
        }

        if (!isValid(adInfo)) {
            LogUtils.debug(TAG, "[loadMarketingData], mScreenSaverAdInfo is invalid", new Object[0]);
            return null;
        }

        List<ScreenSaverItem> items = parseItems();
        if (items == null) {
            LogUtils.debug(TAG, "[loadMarketingData], items is null", new Object[0]);
            return null;
        }

        // No break, so the last qualifying entry wins: if entries one and three both qualify,
        // entry three is kept.
        for (ScreenSaverItem item : items) {
            if (item != null && item.getImgs().size() > 0 && !isOutOfTime(item)) {
                this.item = item;
                LogUtils.debug(TAG, "[loadMarketingData], successfully, mScreenSaverItem: ", new Object[0]);
            }
        }

        return item;

    }

    /**
     * Gson returns null for empty input, which the caller treats as a failure; malformed JSON
     * throws, and nothing here catches it.
     */
    public final List<ScreenSaverItem> parseItems() {
        String items = adInfo.getItems();
        return new Gson().fromJson(items, new TypeToken<List<ScreenSaverItem>>() {
        }.getType());
    }

    /**
     * Hashes the platform-default bytes of the text and returns 32 lowercase hex characters, two
     * per digest byte.
     */
    public static String md5(String plainText) throws NoSuchAlgorithmException {
        //定义一个字节数组
        byte[] secretBytes;
        secretBytes = MessageDigest.getInstance("MD5").
                digest(plainText.getBytes());
        StringBuilder md5code = new StringBuilder(40);
        int value;
        for (byte secretByte : secretBytes) {
            // Masking with 255 makes the byte unsigned, so byte -1 becomes 255 and prints as "ff".
            value = secretByte & 255;
            // Values under 16 need a leading zero to keep two digits: 10 prints as "0a" rather
            // than "a".
            if (value >> 4 == 0) {
                md5code.append("0").append(Integer.toHexString(value));
            } else {
                md5code.append(Integer.toHexString(value));
            }
        }
        return md5code.toString();
    }

    /**
     * Returns an empty string when no auth config is present.
     */
    public static String getUserAccount() {
        String userAccount = "";
        AuthConfig authConfig = ConfigManager.getInstance().getAuthConfig();
        if (authConfig != null) {
            userAccount = authConfig.getUserAccount();
        }
        return userAccount;
    }

    /**
     * Returns an empty string when there is no user ID, or when MD5 is unavailable.
     */
    public static String getVerifyCode() {
        String userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        if (TextUtils.isEmpty(userId)) {
            userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "SS>> getVerifyCode getUserId is null", new Object[0]);
            return "";
        }

        String verifyCode = "";
        try {
            verifyCode = md5(userId + "YOUR_MARKET_SALT");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "SS>> getVerifyCode " + e.getMessage(), new Object[0]);
        }
        return verifyCode;
    }

    /**
     * Returns true, meaning the entry is skipped, unless the server time divided by 1000 lies
     * within the entry's start and end times inclusive; with start 100, end 200 and a server time
     * of 150000, the value 150 is in range, so the entry is kept.
     */
    public final boolean isOutOfTime(ScreenSaverItem item) {
        boolean isOutOftime;
        long startTime = item.getStartTime();
        long endTime = item.getEndTime();
        // A zero or negative bound on either side marks the entry as out of time.
        if (startTime > 0 && endTime > 0) {
            long nowTime = AuthenProxy.getInstance().getServerTime() / 1000;
            isOutOftime = nowTime < startTime || nowTime > endTime;
        } else {
            isOutOftime = true;
        }
        return isOutOftime;
    }

    /**
     * Trims the group and drops everything from the first "$" on, so " vip$2 " becomes "vip"; a
     * null group would throw, so callers must check it first.
     */
    public final String getDestUserGroup(String userGroup) {
        String destUserGroup = userGroup.trim();
        if (destUserGroup.contains("$")) {
            destUserGroup = destUserGroup.subSequence(0, destUserGroup.indexOf("$")).toString();
        }
        return destUserGroup;
    }

    /**
     * Recomputes the signature from the current user and the payload and compares it with the sign
     * field; a null sign never matches.
     */
    public final boolean isValid(ScreenSaverAdInfo ssAdInfo) {
        //验证MD5是否有效
        String userId = StringUtils.safeString(AuthenProxy.getInstance().getUserProfile().getUserID());

        String logInfo = ">>checkMd5, userId: " + userId;
        LogUtils.info(TAG, logInfo, new Object[0]);
        //用户组
        String userGroup = AuthenProxy.getInstance().getUserProfile().getUserGroup();
        // Checked before getDestUserGroup, which would fail on null.
        if (TextUtils.isEmpty(userGroup)) {
            LogUtils.error(TAG, "SS>> checkValid getUserGroup is null", new Object[0]);
            return false;
        }
        String destUserGroup = getDestUserGroup(userGroup);

        logInfo = ">>checkMd5, destUserGroup: " + destUserGroup;
        LogUtils.info(TAG, logInfo, new Object[0]);

        if (ssAdInfo == null) {
            LogUtils.error(TAG, "SS>> checkValid ssAdInfo is null", new Object[0]);
            return false;
        }

        String ssItems = ssAdInfo.getItems();
        if (TextUtils.isEmpty(ssItems)) {
            return false;
        }

        // For user "u1", group "g$x" and items "[..]", the hashed text is "u1g[..]".
        String validValue = String.format("%s%s%s", userId, destUserGroup, ssItems);
        logInfo = "SS>> values: " + validValue;
        LogUtils.info(TAG, logInfo, new Object[0]);

        boolean isValid = false;
        try {
            String md5Value = md5(validValue);
            isValid = TextUtils.equals(ssAdInfo.getSign(), md5Value);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return isValid;
    }
}
