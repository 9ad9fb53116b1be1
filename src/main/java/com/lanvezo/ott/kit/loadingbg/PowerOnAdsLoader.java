/*
 * Fetches the power-on ad description from a marketing service, checks it, and caches its images
 * in a local directory. startQueryLoadingPowerOnAd limits how often startLoad runs and runs it on
 * an RxJava io thread. startLoad builds the service address, account and verify code, then passes
 * them with mEpgDataCallBack to OttDataManager.bindUser. The callback rejects failed results and
 * hands a PowerOnAdInfo to savePowerOnAdInfoIfNeeded. That method skips an unchanged MD5 and
 * checks the signature, then stores md5 and interval in the "power_on_ad_info" preferences,
 * empties the image directory and downloads each image. A failed download removes the stored md5,
 * so the next response counts as changed.
 */
package com.lanvezo.ott.kit.loadingbg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.marketing.PowerOnAdInfo;
import com.lanvezo.ott.data.entity.marketing.PowerOnAdItem;
import com.lanvezo.ott.data.entity.marketing.PowerOnImage;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import app.config.ConfigManager;

import app.order.OttDataManager;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import io.reactivex.Observable;
import epg.callback.EpgResultListener;

import io.reactivex.schedulers.Schedulers;
public class PowerOnAdsLoader {

    private static final String TAG = "PowerOnAdsLoader";
    /**
     * Added as the last path segment of the marketing address: a base of "srv" or "srv/" both
     * become "srv/v1".
     */
    private static final String VERSION = "v1";
    /**
     * A response is accepted only if isSuccessed() is true and its result code equals this value.
     */
    private static final int RET_CODE_SUCCESS = 200;
    /**
     * Appended to the user ID before hashing in getVerifyCode.
     */
    private static final String VERIFY_KEY = "VERIFY_KEY_PLACEHOLDER";

    /**
     * Two hours in milliseconds (2*60*60*1000 = 7,200,000), the shortest gap between two loads
     * started by startQueryLoadingPowerOnAd.
     */
    public static final long LOAD_IMAGE_INTERVAL = 2 * 60 * 60 * 1000;

    /**
     * elapsedRealtime value from the last startLoad call. 0 means no load has started in this
     * process, and startQueryLoadingPowerOnAd treats that as due.
     */
    private long mLastUpdatedTime = 0;

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile PowerOnAdsLoader sInstance = null;

    /**
     * Handed to bindUser. A result is used only if it is non-null, successful, has code 200 and
     * carries a PowerOnAdInfo payload; anything else is logged, with its code and message when a
     * result exists.
     */
    private final EpgResultListener mEpgDataCallBack = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (result == null || !result.isSuccessed() || result.getResultCode() != RET_CODE_SUCCESS
                    || !(result.getResultObj() instanceof PowerOnAdInfo)) {
                String log = "[onReceiveEpgData] return failure ";
                if (result != null) {
                    log += "RC: " + result.getResultCode() + " | RM: " + result.getResultMsg();
                }
                LogUtils.error(TAG, log);
                return;
            }

            PowerOnAdInfo powerOnAdsInfo = (PowerOnAdInfo) result.getResultObj();
            if (powerOnAdsInfo != null) {
                LogUtils.debug(TAG, "[onReceiveEpgData], get mPowerOnAdsInfo successfully");
                savePowerOnAdInfoIfNeeded(powerOnAdsInfo);
            } else {
                LogUtils.error(TAG, "[onReceiveEpgData], get mPowerOnAdsInfo failed");
            }
        }
    };

    private PowerOnAdsLoader() {
    }

    /**
     * 获取远程图片时是否需要更新
     */
    private boolean needUpdate(String md5) {
        // A missing image directory forces an update even when the MD5 matches, so a cleared cache
        // is downloaded again.
        File cachedFile = new File(PowerOnAdsUtils.FILE_SAVE_PATH);
        if (!cachedFile.exists()) {
            return true;
        }

        Context context = GlobalContext.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE);
        String lastMd5 = sharedPreferences.getString("md5", "");
        LogUtils.debug(TAG, "[needUpdate], md5: " + md5 + ", lastMd5: " + lastMd5);
        // Update unless a stored md5 exists and equals the new one. For example, a stored "" gives
        // true, and a stored "abc" with a new "abd" or null also gives true.
        boolean needUpdate = !(!TextUtils.isEmpty(lastMd5) && TextUtils.equals(lastMd5, md5));

        return needUpdate;
    }

    /**
     * Recomputes the signature as the MD5 of userId + user group (cut at the first '$') + the raw
     * items JSON, and compares it with the server's sign. For example, userId "u1", group "g1$x"
     * and items "{...}" hash "u1g1{...}". An empty user group fails the check.
     */
    private boolean checkMd5(String itemsValue, String md5) {
        LogUtils.debug(TAG, "checkMd5, taqrgetMd5: " + md5);
        String userId = StringUtils.safeString(AuthenProxy.getInstance().getUserProfile().getUserID());
        LogUtils.info(TAG, "checkMd5, userId: " + userId);
        String userGroup = AuthenProxy.getInstance().getUserProfile().getUserGroup();
        if (TextUtils.isEmpty(userGroup)) {
            return false;
        }

        String destUserGroup = getUserGroup(userGroup);
        LogUtils.info(TAG, "checkMd5, destUserGroup: " + destUserGroup);
        LogUtils.info(TAG, "checkMd5, itemsValue: " + itemsValue);
        String valueToMd5 = String.format("%s%s%s", userId, destUserGroup, itemsValue);
        LogUtils.info(TAG, "checkMd5, values: " + valueToMd5);
        try {
            String tartgetMd5 = getMD5Str(valueToMd5);
            return TextUtils.equals(md5, tartgetMd5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取上次开始加载的时间
     */
    private long getLastUpdatedTime() {
        return mLastUpdatedTime;
    }

    /**
     * 删除老图片
     */
    private void deleteOldImages() {
        // Creates the image directory if it is missing, then deletes each entry in it, so only the
        // images downloaded next remain.
        LogUtils.debug(TAG, "cleanOldImages");
        File file = new File(PowerOnAdsUtils.FILE_SAVE_PATH);
        if(!file.exists()){
            file.mkdir();
        }

        if(!file.isDirectory()) {
            return;
        }
        if(!file.exists()){
            return;
        }

        File[] files = file.listFiles();
        if (files == null || files.length < 1) {
            return;
        }

        for (File toDeleteFile : files) {
            if (toDeleteFile == null || !toDeleteFile.exists()) {
                continue;
            }
            toDeleteFile.delete();
        }
    }

    /**
     * Returns the text after the last '/', e.g. ".../img/a.jpg" gives "a.jpg". With no '/'
     * lastIndexOf is -1, so the whole string is returned.
     */
    private static String getImageNameFromUrl(String imageUrl){
        int index = imageUrl.lastIndexOf('/');
        String name = imageUrl.substring(index + 1);
        LogUtils.debug(TAG, "[getImageNameFromUrl], name: " + name);

        return name;
    }

    /**
     * 获取实例
     */
    public static PowerOnAdsLoader getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads from both creating one.
        if (null == sInstance) {
            synchronized (PowerOnAdsLoader.class) {
                if (null == sInstance) {
                    sInstance = new PowerOnAdsLoader();
                }
            }
        }

        return sInstance;
    }

    private static String getMD5Str(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] byteArray = messageDigest.digest(str.getBytes());
        StringBuilder md5StrBuff = new StringBuilder(40);

        for (byte aByteArray : byteArray) {
            // Masking to 0..255 stops negative bytes from sign-extending. Values below 16 have a
            // zero high nibble and get a leading "0", so each byte gives two hex digits and the
            // result is 32 lowercase characters.
            int value = aByteArray & 255;
            if (value >> 4 == 0) {
                md5StrBuff.append("0").append(Integer.toHexString(value));
            } else {
                md5StrBuff.append(Integer.toHexString(value));
            }
        }

        return md5StrBuff.toString();
    }

    /**
     * 获取营销服务地址
     */
    public static String getMarketingServiceAddress() {
        // The config string is split on '#' and only the first field is used as the base address.
        // Without it the method returns "", and startLoad then stops.
        String marketConfig = AuthenProxy.getInstance().getLocalModuleService("TM_MARKET_SRV");
        if(TextUtils.isEmpty(marketConfig)){
            LogUtils.error(TAG, "[getMarketingServiceAddress], marketConfig is empty.");
            return "";
        }

        String marketingServiceAddress = "";
        String[] serviceConfig = marketConfig.split("#");
        if (serviceConfig.length >= 1) {
            String ossSrv = serviceConfig[0];
            if (TextUtils.isEmpty(ossSrv)) {
                LogUtils.debug(TAG, "[getMarketingServiceAddress], oss config values invalid");
            } else {
                marketingServiceAddress = ossSrv.endsWith("/") ? ossSrv + VERSION : ossSrv + "/" + VERSION;
            }
        } else {
            LogUtils.debug(TAG, "[getMarketingServiceAddress], oss config value count is wrong");
        }

        return marketingServiceAddress;
    }

    /**
     * 获取用户名
     */
    public static String getUserAccount() {
        String userAccount = "";
        AuthConfig authConfig = ConfigManager.getInstance().getAuthConfig();
        if (authConfig != null) {
            userAccount = authConfig.getUserAccount();
        }

        return userAccount;
    }

    private String getUserGroup(String userGroup) {
        // Trims, then cuts at the first '$': " vip$2 " gives "vip". Input without '$' comes back
        // trimmed.
        userGroup = userGroup.trim();
        if (userGroup.contains("$")) {
            return userGroup.subSequence(0, userGroup.indexOf("$")).toString();
        } else {
            return userGroup;
        }
    }

    /**
     * 获取验证 code
     */
    public static String getVerifyCode() {
        // The verify code is the MD5 of userId + VERIFY_KEY as 32 hex characters. An empty user ID
        // gives "".
        String userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        if (TextUtils.isEmpty(userId)) {
            userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        }

        if (TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "SS>> getVerifyCode getUserId is null");
            return "";
        }

        String verifyCode = "";

        try {
            verifyCode = getMD5Str(userId + VERIFY_KEY);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "SS>> getVerifyCode " + e.getMessage());
        }

        return verifyCode;
    }

    /**
     * 保存图片（根据图片地址）
     */
    private void saveImage(String imageUrl) {
        LogUtils.debug(TAG, "[saveImage], url: " + imageUrl);

        String imageName = getImageNameFromUrl(imageUrl);
        // Plain concatenation, so the file lands inside the directory only when FILE_SAVE_PATH
        // ends with a separator.
        String imageFilePath = PowerOnAdsUtils.FILE_SAVE_PATH + imageName;
        File file = new File(imageFilePath);
        if (file.isFile() && file.exists()) {
            file.delete();
        }

        String tempFilePath = "";
        try {
            // get() blocks until Glide has downloaded the file, so this must run off the main
            // thread; here it runs on the io scheduler. Glide's file is then copied into the ad
            // directory.
            tempFilePath = Glide.with(GlobalContext.getInstance().getContext())
                    .download(imageUrl)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get().getAbsolutePath();

            LogUtils.debug(TAG, "[saveImage], tempFilePath: " +  tempFilePath  + ", imageFilePath: " + imageFilePath);
            FileUtils.copy(tempFilePath, imageFilePath);
        } catch (InterruptedException e) {
            // Every failure removes the stored md5, so needUpdate returns true for the next
            // response and the whole set is fetched again.
            e.printStackTrace();
            clearSavedMd5();
        } catch (ExecutionException e) {
            e.printStackTrace();
            clearSavedMd5();
        } catch (IOException e) {
            e.printStackTrace();
            clearSavedMd5();
        }
    }

    private void clearSavedMd5() {
        Context context = GlobalContext.getInstance().getContext();
        context.getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE).edit().remove("md5").apply();
    }

    /**
     * 如需要则保存起来
     */
    private void savePowerOnAdInfoIfNeeded(PowerOnAdInfo powerOnAdInfo){
        // The md5, sign and parse checks all run before anything is written, so a rejected
        // response leaves the cached images and preferences as they were.
        String md5 = powerOnAdInfo.getMD5();
        if(!needUpdate(md5)){
            LogUtils.debug(TAG, "savePowerOnAdInfoIfNeeded, no need to update");
            return;
        }

        String checkValue = powerOnAdInfo.getSign();
        if (TextUtils.isEmpty(checkValue)) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, sign is empty");
            return;
        }

        String itemsValue = powerOnAdInfo.getItems();
        if (TextUtils.isEmpty(itemsValue)) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, itemsValue is empty");
            return;
        }

        boolean checkOk = checkMd5(itemsValue, checkValue);
        if (!checkOk) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, checkMd5 failed.");
            return;
        }

        PowerOnAdItem powerOnAdItem = JsonUtils.ObjFromJson(itemsValue, PowerOnAdItem.class);
        if(powerOnAdItem == null){
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, powerOnAdItem is null");
            return;
        }

        List<PowerOnImage> powerOnImages = powerOnAdItem.getImages();
        if (powerOnImages == null || powerOnImages.size() < 1) {
            LogUtils.error(TAG, "savePowerOnAdInfo, images is empty.");
            return;
        }

        long interval = powerOnAdItem.getInterval();
        Context context = GlobalContext.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // md5 and interval are saved before the downloads. A download that fails later removes md5
        // again through clearSavedMd5.
        editor.putString("md5", md5);
        editor.putLong("interval", interval);
        editor.apply();

        // Old images are deleted only after the new image list is known to be non-empty.
        deleteOldImages();
        for (PowerOnImage powerOnImage : powerOnImages) {
            String imageUrl = powerOnImage.getUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                saveImage(imageUrl);
            }
        }
    }

    /**
     * 开始远程加载
     */
    public void startLoad() {
        LogUtils.debug(TAG, "startLoad");
        // The time is recorded before the address check, so a failed attempt also starts a new
        // two-hour wait.
        mLastUpdatedTime = SystemClock.elapsedRealtime();

        String serviceAddress = getMarketingServiceAddress();
        if (TextUtils.isEmpty(serviceAddress)) {
            LogUtils.error(TAG, "[startLoad], serviceAddress is empty.");
            return;
        }

        String userAccount = getUserAccount();
        String verifyCode = getVerifyCode();
        LogUtils.debug(TAG, ">> startLoad, serviceAddress: " + serviceAddress
                + ", userAccount: " + userAccount);

        // The response arrives later in mEpgDataCallBack.
        OttDataManager.INSTANCE.bindUser(serviceAddress, userAccount, verifyCode, mEpgDataCallBack);
    }

    /**
     * 开始查询开机广告
     */
    public void startQueryLoadingPowerOnAd() {
        long currentTime = SystemClock.elapsedRealtime();
        // Loads when more than two hours have passed since the last start, or when no load has
        // started yet. elapsedRealtime keeps counting during sleep and is not changed by
        // wall-clock edits.
        if (currentTime > getLastUpdatedTime() + LOAD_IMAGE_INTERVAL || getLastUpdatedTime() == 0) {
            // The emitter never emits; subscribing only serves to run startLoad, and its blocking
            // downloads, on an io thread.
            Observable.create(emitter -> startLoad())
               .subscribeOn(Schedulers.io())
               .subscribe();
        }
    }
}
