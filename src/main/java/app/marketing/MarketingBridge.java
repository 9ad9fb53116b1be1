/*
 * Exposes platform flags, version, account and key-value storage queries to page script through
 * @JavascriptInterface methods, and relays the page's UI events and purchase outcomes back to
 * native code through one MarketingListener. The auth and order methods that script calls hand
 * their parameters to OttDataManager. Its callbacks feed handleAuthResult or handleOrderResult,
 * which turn the result into JSON for the listener or into an error code. The user profile and a
 * private preferences file are captured in the constructor and shared by the getters and the
 * storage methods. Listener callbacks fire only after setListener has supplied a non-null
 * listener; until then events are dropped.
 */
package app.marketing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

import app.config.ConfigManager;
import app.order.OttDataManager;
import epg.callback.EpgResultListener;
import com.google.gson.GsonBuilder;

public class MarketingBridge {
    /**
     * The constructor calls getSharedPreferences on it directly, so a null context fails at
     * construction. The null checks in the version getters only matter if this public field is
     * cleared later.
     */
    public Context context;
    /**
     * Receiver of every native callback; it may be null, and each forwarding method checks it
     * before calling.
     */
    public MarketingListener listener;

    /**
     * Fetched from AuthenProxy once, in the constructor. The user group, token and id getters read
     * this reference and return an empty string while it is null.
     */
    public UserProfile userProfile;
    /**
     * Private preferences file named ott_marketing, backing getString, getNumber, contains,
     * putString, putNumber and remove.
     */
    public SharedPreferences preferences;

    /**
     * Callbacks from the bridge to the hosting native screen. Auth and order each come as a pair:
     * one callback carries the result as a JSON string, the other an error code with a message.
     */
    public interface MarketingListener {

        /**
         * Receives the string that script passed to onClick, unchanged.
         */
        void onClickItem(String uri);

        void onFinish();

        void onDismiss();

        void onShouldShow(boolean shouldShow);

        /**
         * Receives the Gson serialization of an accepted AuthResult.
         */
        void onAuthResult2(String authResult);

        /**
         * The code is the result's own return code when that code is rejected, or -1 when there
         * was no usable result.
         */
        void onAuthError(int errorCode, String errrMsg);

        /**
         * Receives the JsonUtils serialization of an accepted order result.
         */
        void onOrderResult2(String orderResult);

        void onOrderError(int errorCode, String errrMsg);

        /**
         * Carries the flag that script passes to loaded.
         */
        void onLoaded(boolean result);
    }

    /**
     * The profile reference is fetched here once and is not refreshed by any method of this class.
     */
    public MarketingBridge(Context context) {
        this.context = context;
        this.userProfile = AuthenProxy.getInstance().getUserProfile();
        this.preferences = this.context.getSharedPreferences("ott_marketing", Context.MODE_PRIVATE);
    }

    /**
     * Not annotated, so script can't call it directly; WebView exposes only annotated methods from
     * API 17. It is reached through the auth callbacks. Return codes 4, -1 and anything above 5
     * count as failures. All others, including 0 to 3, 5 and negatives such as -2, are serialized
     * and delivered as success.
     */
    public final void handleAuthResult(BesTVResult res) {
        if (res != null) {
            Object obj = res.getResultObj();
            if (obj instanceof AuthResult) {
                AuthResult authResult = (AuthResult) obj;
                int code = authResult.getReturnCode();
                // Example: code 5 fails all three tests and is serialized, while 6 matches code >
                // 5 and goes to onAuthError(6, ...).
                if (code == 4 || code == -1 || code > 5) {
                    if (listener != null)
                        listener.onAuthError(code, "Auth result exception.");
                    return;
                }
                // A new Gson instance is built on each call; its JSON output is what onAuthResult2
                // receives.
                GsonBuilder marketRuleManager = new GsonBuilder();
                String resResult = marketRuleManager.create().toJson(authResult);
                if (listener != null)
                    listener.onAuthResult2(resResult);
                return;
            }
        }

        // Reached when the result is null or holds something other than an AuthResult; -1 then
        // signals the missing result.
        if (listener != null)
            listener.onAuthError(-1, "Auth failed.");
    }

    /**
     * Same acceptance rule as handleAuthResult, and the order result is also expected to be an
     * AuthResult. Serialization goes through JsonUtils instead of Gson, and failures go to
     * onOrderError.
     */
    public final void handleOrderResult(BesTVResult res) {
        if (res != null) {
            Object obj = res.getResultObj();
            if (obj instanceof AuthResult) {
                AuthResult orderRes = (AuthResult) obj;
                int errorCode = orderRes.getReturnCode();
                if (errorCode == 4 || errorCode == -1 || errorCode > 5) {
                    if (listener != null)
                        listener.onOrderError(errorCode, "Order result exception.");
                    return;
                }

                String resResult = JsonUtils.ObjToJson(orderRes);
                if (listener != null)
                    listener.onOrderResult2(resResult);
                return;
            }
        }

        // Reached for a null result or a non-AuthResult payload.
        if (listener != null)
            listener.onOrderError(-1, "Order failed.");
    }

    /**
     * Passing null detaches the host, after which all forwarded events and results are dropped.
     */
    public void setListener(MarketingListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    /**
     * Each flag getter below returns a static OemUtils or DeviceUtils check unchanged, so script
     * can branch on the build variant and the device model.
     */
    @JavascriptInterface
    public boolean isB2CMode() {
        return OemUtils.isB2CMode();
    }

    @JavascriptInterface
    public boolean isB2CDemo() {
        return OemUtils.isB2CDemo();
    }

    @JavascriptInterface
    public boolean isAhyd() {
        return OemUtils.isAhyd();
    }

    @JavascriptInterface
    public boolean isAhydInside() {
        return OemUtils.isAhydInside();
    }

    @JavascriptInterface
    public boolean isGzdxSeries() {
        return OemUtils.isGzdxSeries();
    }

    @JavascriptInterface
    public boolean isHunyx() {
        return OemUtils.isHunyx();
    }

    @JavascriptInterface
    public boolean isInsideLite() {
        return OemUtils.isInsideLite();
    }

    @JavascriptInterface
    public boolean isYDJD() {
        return OemUtils.isYDJD();
    }

    @JavascriptInterface
    public boolean isSdydZte() {
        return OemUtils.isSdydZte();
    }

    @JavascriptInterface
    public boolean isZjyd() {
        return OemUtils.isZjyd();
    }

    @JavascriptInterface
    public boolean isQhlt() {
        return OemUtils.isQhlt();
    }

    @JavascriptInterface
    public boolean isShck() {
        return OemUtils.isShck();
    }

    @JavascriptInterface
    public boolean isHeblt() {
        return OemUtils.isHeblt();
    }

    @JavascriptInterface
    public boolean isYcxh() {
        return OemUtils.isYcxh();
    }

    @JavascriptInterface
    public boolean isKonka() {
        return OemUtils.isKonka();
    }

    @JavascriptInterface
    public boolean isJsyd() {
        return OemUtils.isJsyd();
    }

    @JavascriptInterface
    public boolean isYdjdSeries() {
        return OemUtils.isYdjdSeries();
    }

    @JavascriptInterface
    public boolean isShdx() {
        return OemUtils.isShdx();
    }

    @JavascriptInterface
    public boolean isGdyd() {
        return OemUtils.isGdyd();
    }

    @JavascriptInterface
    public boolean isFjyd() {
        return OemUtils.isFjyd();
    }

    @JavascriptInterface
    public boolean isJllt() {
        return OemUtils.isJllt();
    }

    @JavascriptInterface
    public boolean isSharp() {
        return OemUtils.isSharp();
    }

    @JavascriptInterface
    public boolean isZxjc() {
        return OemUtils.isZxjc();
    }

    @JavascriptInterface
    public boolean isHwry() {
        return OemUtils.isHwry();
    }

    @JavascriptInterface
    public boolean isHbyd() {
        return OemUtils.isHbyd();
    }

    @JavascriptInterface
    public boolean isSdyd() {
        return OemUtils.isSdyd();
    }

    @JavascriptInterface
    public boolean isShyd() {
        return OemUtils.isShyd();
    }

    @JavascriptInterface
    public boolean isShlt() {
        return OemUtils.isShlt();
    }

    @JavascriptInterface
    public boolean isSxyd() {
        return OemUtils.isSxyd();
    }

    @JavascriptInterface
    public boolean isZtejc() {
        return OemUtils.isZtejc();
    }

    @JavascriptInterface
    public boolean isCsgan() {
        return OemUtils.isCsgan();
    }

    @JavascriptInterface
    public boolean isQhltHw() {
        return OemUtils.isQhlt();
    }

    @JavascriptInterface
    public boolean isGuiZhoudx() {
        return OemUtils.isGuiZhoudx();
    }

    @JavascriptInterface
    public boolean isFjdx() {
        return OemUtils.isFjdx();
    }

    @JavascriptInterface
    public boolean isGaikko() {
        return OemUtils.isGaikko();
    }

    @JavascriptInterface
    public boolean isFskBdBf() {
        return OemUtils.isFskBdBf();
    }

    @JavascriptInterface
    public boolean isGzdxInside() {
        return OemUtils.isGzdxInside();
    }

    @JavascriptInterface
    public boolean isFullMode() {
        return OemUtils.isFullMode();
    }
    @JavascriptInterface
    public boolean isHljg() {
        return OemUtils.isHljg();
    }

    @JavascriptInterface
    public boolean isHLJG() {
        return OemUtils.isHLJG();
    }

    @JavascriptInterface
    public boolean isBjgh() {
        return OemUtils.isBjgh();
    }

    @JavascriptInterface
    public boolean isGuiZhouzq() {
        return OemUtils.isGuiZhouzq();
    }

    @JavascriptInterface
    public boolean isCanada() {
        return OemUtils.isCanada();
    }

    @JavascriptInterface
    public boolean isJsdx() {
        return OemUtils.isJsdx();
    }

    @JavascriptInterface
    public boolean isJsydCP() {
        return OemUtils.isJsydCP();
    }

    @JavascriptInterface
    public boolean isLnyd() {
        return OemUtils.isLnyd();
    }

    @JavascriptInterface
    public boolean isAhdx() {
        return OemUtils.isAhdx();
    }

    @JavascriptInterface
    public boolean isGuiZhoujd() {
        return OemUtils.isGuiZhoujd();
    }

    /**
     * These four device checks come from DeviceUtils; the flags around them come from OemUtils.
     */
    @JavascriptInterface
    public boolean isR531X() {
        return DeviceUtils.isR531X();
    }

    @JavascriptInterface
    public boolean isPoorPerformanceDevice() {
        return DeviceUtils.isPoorPerformanceDevice();
    }

    @JavascriptInterface
    public boolean isR3300() {
        return DeviceUtils.isR3300();
    }

    @JavascriptInterface
    public boolean isR1229() {
        return DeviceUtils.isR1229();
    }
    @JavascriptInterface
    public boolean isSdlt() {
        return OemUtils.isSdlt();
    }

    @JavascriptInterface
    public boolean isQhltFullSys() {
        return OemUtils.isQhltFullSys();
    }
    /**
     * Looks up a fixed installed package with no flags and returns its versionName. The empty
     * default is returned when the context is null, the package isn't installed, or any other
     * exception occurs. A package with no versionName yields null.
     */
    @JavascriptInterface
    public String getVersionName() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getVersionName", new Object[0]);
        String versionName = "";
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.lanvezo.ott.baseservices.qcxj", 0);
                if (packageInfo != null)
                    versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error("Market:BesTVJSMarketing", ">> @ getVersionName, NameNotFoundException!!");
                e.printStackTrace();
            } catch (Exception e) {
                LogUtils.debug("Market:BesTVJSMarketing", ">> @ getVersionName, exception occurs: ");
                e.printStackTrace();
            }
        }

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getVersionName, versionName = " + versionName);
        return versionName;
    }

    /**
     * Same lookup as getVersionName, but the integer versionCode is turned into text, so 42 comes
     * back as "42".
     */
    @JavascriptInterface
    public String getVersionCode() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getVersionCode");
        String versionCode = "";
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.lanvezo.ott.baseservices.qcxj", 0);
                if (packageInfo != null)
                    versionCode = String.valueOf(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error("Market:BesTVJSMarketing", ">> @ getVersionCode, NameNotFoundException!!");
                e.printStackTrace();
            } catch (Exception e) {
                LogUtils.error("Market:BesTVJSMarketing", ">> @ getVersionCode, exception occurs: ");
                e.printStackTrace();
            }
        }

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getVersionCode, versionCode = " + versionCode);
        return versionCode;
    }

    @JavascriptInterface
    public String getProductModel() {
        return DeviceUtils.getProductModel();
    }

    /**
     * Returns an empty string when the ConfigManager singleton is unavailable.
     */
    @JavascriptInterface
    public String getTvProfile() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getTvProfile");
        ConfigManager configManager = ConfigManager.getInstance();
        String tvProfile = "";
        if (configManager != null)
            tvProfile = configManager.getTvProfile();

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getTvProfile, tvProfile = " + tvProfile);
        return tvProfile;
    }

    /**
     * Follows the same null rule as getTvProfile, reading the id from ConfigManager.
     */
    @JavascriptInterface
    public String getTvId() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getTvId.");
        ConfigManager configManager = ConfigManager.getInstance();
        String tvId = "";
        if (configManager != null)
            tvId = configManager.getTvId();

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getTvId, tvId = " + tvId);
        return tvId;
    }

    @JavascriptInterface
    public String getUserGroup() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserGroup.");
        String userGroup = "";
        if (userProfile != null)
            userGroup = userProfile.getUserGroup();

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserGroup, userGroup = " + userGroup);
        return userGroup;
    }

    @JavascriptInterface
    public String getUserToken() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserToken.");
        String userToken = "";
        if (userProfile != null)
            userToken = userProfile.getUserToken();

        // Only whether a token exists is logged, so the token value never reaches the log.
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserToken, hasToken = " + !TextUtils.isEmpty(userToken));
        return userToken;
    }

    /**
     * Reads the account from the auth configuration; returns an empty string when that
     * configuration is null.
     */
    @JavascriptInterface
    public String getUserAccount() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserAccount.");
        AuthConfig config = ConfigManager.getInstance().getAuthConfig();
        String userAccunt = "";
        if(config != null) {
            userAccunt = config.getUserAccount();
        }

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserAccount, userAccount = " + userAccunt);
        return userAccunt;
    }

    @JavascriptInterface
    public String getUserId() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserId.");
        String userId = "";
        if (userProfile != null)
            userId = userProfile.getUserID();

        LogUtils.error("Market:BesTVJSMarketing", ">> @ getUserId, userId = " + userId);
        return userId;
    }

    @JavascriptInterface
    public boolean isOrdered(String contentCode, String itemCode) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ isOrdered, serviceCode = " + contentCode + ", productCode = " + itemCode);
        boolean isOrdered = false;


        return isOrdered;
    }

    /**
     * This method and the three UI methods after it forward to the listener only when one is set;
     * otherwise the call is ignored without logging.
     */
    @JavascriptInterface
    public void setShouldShow(boolean shouldShow) {
        if (listener != null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ setShouldShow, showable = " + shouldShow);
            listener.onShouldShow(shouldShow);
        }
    }

    @JavascriptInterface
    public void dismiss() {
        if (listener != null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ dismiss");
            listener.onDismiss();
        }
    }

    /**
     * itemName is handed on unchanged as the listener's uri argument.
     */
    @JavascriptInterface
    public void onClick(String itemName) {
        if (listener != null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ onClick");
            listener.onClickItem(itemName);
        }
    }

    @JavascriptInterface
    public void finish() {
        if (listener != null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ finish");
            listener.onFinish();
        }
    }

    @JavascriptInterface
    public void setAutoBack(boolean isAuto) {
        if (listener != null) {
            LogUtils.debug("Market:BesTVJSMarketing", "[setAutoBack], autoBack: " + isAuto);

        }
    }

    /**
     * uriStr must not be null, because the log line calls toString on it before the jump.
     * Navigation is delegated to the shared RecommendViewJumpBuilder instance and does not involve
     * the listener.
     */
    @JavascriptInterface
    public void jumpToNativePage(String uriStr) {
        LogUtils.error("Market", ">> @ jumpToNativePage, uri = " + uriStr.toString());

        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(uriStr);
    }

    /**
     * The result arrives through the playItemSimple callback and is routed to handleAuthResult.
     * The page therefore hears back via onAuthResult2 or onAuthError, not through a return value.
     */
    @JavascriptInterface
    public void auth(String contentCode, String playcode) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ auth, categoryCode = " + contentCode + ", itemCode = " + playcode);
        OttDataManager.INSTANCE.playItemSimple(contentCode, playcode, (result, objects) -> {
            handleAuthResult(result);
        });
    }

    /**
     * Six-argument variant that calls playEpi; the outcome follows the same handleAuthResult path.
     */
    @JavascriptInterface
    public void auth(String contentCode, String productCode, String playcode, String serviceCode, int videoType, String channelID) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ auth, categoryCode = " + contentCode + ", itemCode = " + productCode
                + ", clipCode = " + playcode + ", serviceCode = " + serviceCode + ", type = " + videoType + ", episodeCode = " + channelID);
        OttDataManager.INSTANCE.playEpi(contentCode, productCode, playcode, serviceCode,
                videoType, channelID, (result, objects) -> {
                    handleAuthResult(result);
                });
    }

    /**
     * Returns defaultValue when preferences are null or the key is absent. A key that holds a
     * non-string value makes SharedPreferences throw ClassCastException.
     */
    @JavascriptInterface
    public String getString(String key, String defaultValue) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getNumber, getString = " + key + ", defValue = " + defaultValue);
        String result = defaultValue;
        if (preferences != null) {
            result = preferences.getString(key, defaultValue);
        }
        return result;
    }

    /**
     * Example: after putString("n", "3"), getNumber("n", 0) throws ClassCastException rather than
     * parsing the text, because getInt needs an int stored by putNumber.
     */
    @JavascriptInterface
    public int getNumber(String key, int defaultValue) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getNumber, key = " + key + ", defValue = " + defaultValue);
        int result = defaultValue;
        if (preferences != null) {
            result = preferences.getInt(key, defaultValue);
        }
        return result;
    }

    /**
     * Returns false when preferences are null, so a missing store looks like a missing key.
     */
    @JavascriptInterface
    public boolean contains(String key) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ contains, key = " + key);
        boolean result = false;
        if (preferences != null) {
            result = preferences.contains(key);
        }
        return result;
    }

    /**
     * Writes through applyEdit, so on API 9 and later readers see the value at once while it
     * reaches disk in the background.
     */
    @JavascriptInterface
    public void putString(String key, String value) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ putString, key = " + key + ", value = " + value);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            applyEdit(editor);
        }
    }

    /**
     * Stores an int, the only type getNumber can read back.
     */
    @JavascriptInterface
    public void putNumber(String key, int value) {
        if (preferences != null) {
            LogUtils.debug("Market:BesTVJSMarketing", ">> @ putNumber, key = " + key + ", value = " + value);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            applyEdit(editor);
        }
    }

    /**
     * Returns true only if the key existed beforehand; removing the same key twice gives true,
     * then false.
     */
    @JavascriptInterface
    public boolean remove(String key) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ remove, key = " + key);
        boolean result = false;
        if (preferences != null && preferences.contains(key)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            applyEdit(editor);
            result = true;
        }
        return result;
    }

    /**
     * Null or empty JSON throws IllegalArgumentException back into the calling script. A null
     * parse result is logged and ends without any listener callback. Otherwise the parsed
     * OrderParam goes to OttDataManager.order, whose result flows to handleOrderResult.
     */
    @JavascriptInterface
    public void order(String orderJson) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ order, jsonParam = " + orderJson);
        if (TextUtils.isEmpty(orderJson)) {
            throw new IllegalArgumentException("@ order, jsonParam is empty or null");
        }


        OrderParam orderParam = JsonUtils.ObjFromJson(orderJson, OrderParam.class);
        if (orderParam == null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ order, orderParam is null.");
            return;
        }
        OttDataManager.INSTANCE.order(orderParam, new EpgResultListener() {
            @Override
            public void onReceiveEpgData(BesTVResult besTVResult) {
                handleOrderResult(besTVResult);
            }
        });

    }

    /**
     * Field-by-field variant that calls orderProduct; the outcome reaches the listener via
     * handleOrderResult.
     */
    @JavascriptInterface
    public void order(String categoryCode, String itemName, String itemCode, String clipCode, String serviceCode, int type) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ order, categoryCode = " + categoryCode + ", itemName = " + itemName + ", itemCode = " + itemCode
                + ", clipCode = " + clipCode + ", productCode = " + serviceCode + ", type = " + type);

        OttDataManager.INSTANCE.orderProduct(categoryCode, itemName, itemCode, clipCode, serviceCode, type, new EpgResultListener() {
            @Override
            public void onReceiveEpgData(BesTVResult besTVResult) {
                handleOrderResult(besTVResult);
            }
        });

    }

    /**
     * Passes the page's load outcome to onLoaded when a listener is set.
     */
    @JavascriptInterface
    public void loaded(boolean result) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ loaded, result = " + result);

        if (listener != null)
            listener.onLoaded(result);
    }

    /**
     * GINGERBREAD is API 9, where apply() first appears. apply() updates memory at once and writes
     * to disk in the background, whereas commit() writes synchronously on the calling thread. The
     * method is static, so it can be used without an instance.
     */
    public static void applyEdit(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
