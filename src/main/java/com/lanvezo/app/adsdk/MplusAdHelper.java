/*
 * Fetches video and image ads for a playback app, downloads the first usable creative and reports
 * impressions, clicks and other events back to the ad servers. initSdk must run first because it
 * creates the task queue and the ad cache. startGet then adds device details to the caller's JSON
 * payload and queues an AdTask. A task is taken off the queue either at once or when asynchronous
 * SDK initialization finishes, and processAdTask runs it on a worker thread. processAdTask
 * requests the ad, parses its materials and tracking URLs, caches the AdInfo under a random id and
 * hands the listener either gotPreVideoAd or noAd; track later uses that id to send the event
 * URLs.
 */
package com.lanvezo.app.adsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.lanvezo.app.adsdk.cache.AdSdkConfig;
import com.lanvezo.app.adsdk.cache.AdServingClient;
import com.lanvezo.app.adsdk.cache.LoadCallback;
import com.lanvezo.app.adsdk.cache.MtrCacheLoader;
import com.lanvezo.app.adsdk.cache.SdkLogger;
import com.lanvezo.app.adsdk.model.AdInfo;
import com.lanvezo.app.adsdk.model.AdMaterial;
import com.lanvezo.app.adsdk.model.AdValueChecker;
import com.lanvezo.app.adsdk.model.EventUrlGroup;
import com.lanvezo.app.adsdk.model.MediaType2;
import com.lanvezo.app.adsdk.model.QueryBuilder;
import com.lanvezo.app.adsdk.util.DeviceInfo;
import com.lanvezo.app.adsdk.util.HashUtil2;
import com.lanvezo.app.adsdk.util.HttpClient;
import com.lanvezo.app.adsdk.util.HttpResponse;
import com.lanvezo.app.adsdk.util.TrackingSender;
import com.lanvezo.app.nativeplayer.CallbackRelay;

import app.tracker.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MplusAdHelper {

    /**
     * A single static slot shared by every task and thread. Each request outcome overwrites it,
     * and startGet reads it to decide whether the server-busy back-off applies.
     */
    private static MplusAdErrorType lastError = MplusAdErrorType.no_error;

    /**
     * Returns the value just stored, so callers can set the error and read it back in one
     * expression.
     */
    public static MplusAdErrorType setLastError(MplusAdErrorType errorType) {
        lastError = errorType;
        return lastError;
    }

    public static int connect_timeout_millisec = 500;
    public static int read_timeout_millisec = 5000;
    public static int mtr_timeout_millisec = 5000;

    /**
     * Holds one AdInfo per delivered ad, keyed by the random AdMtr id that processAdTask
     * generates. track reads it and purgeExpiredCache prunes it. initSdk creates it, so track
     * fails on a null map if initSdk never ran.
     */
    private static HashMap<String, AdInfo> adCache;

    /**
     * Guarded by synchronizing on the list itself. startGet adds to the end, and startGet and both
     * init callbacks take from index 0.
     */
    private static List<AdTask> pendingTasks; // 待处理的广告任务，
    /**
     * Set when an ad request returns HTTP status 400 or higher. startGet refuses new requests for
     * 30 s after it, but only while lastError still equals server_busy, so any later result that
     * overwrites lastError ends the back-off early.
     */
    private static long lastBusyTime;

    /**
     * Public entry to putJsonParam, used by AdTask and track to merge one string field into a JSON
     * payload.
     */
    public static String addJsonParam(String jsonString, String name, String value) {
        return putJsonParam(jsonString, name, value);
    }

    /**
     * Returns the live shared list, not a copy. Callers that change it must synchronize on it, as
     * the init callbacks do.
     */
    public static List getPendingTasks() { return pendingTasks; }

    /**
     * One queued ad request: the caller's context, listener and JSON payload, plus the kind of
     * slot that decides the position key in processAdTask.
     */
    public static class AdTask {
        /**
         * A null adType becomes Reserved, which processAdTask treats as "use positionKey directly
         * as the position". startGet always passes Reserved.
         */
        public AdTask(AdType adType, String positionKey, Context context, String payload, MplusAdListener listener) {
            this.adType = (adType == null ? AdType.Reserved : adType);
            this.positionKey = positionKey;
            this.context = context;
            this.listener = listener;
            this.payload = payload;
            // JSONObject.put replaces any existing "mac" entry, so the payload always ends up with
            // this device's current MAC string, even when startGet kept one the caller supplied.
            // An unparsable payload is replaced by an object that holds only "mac".
            this.payload = addJsonParam(payload, "mac", DeviceInfo.getMacAddress(context));
        }

        public Context context;
        public AdType adType;
        public String positionKey;
        public MplusAdListener listener;
        public String payload;
    }

    private static String unusedText = "";

    /**
     * Starts asynchronous initialization of the ad serving client when it has not finished yet.
     * Each callback takes only the oldest queued task. On failure that task gets noAd; on success
     * it is processed on a new thread. Tasks queued behind it stay in the list until a later
     * startGet finds the client initialized.
     */
    private static void initSdkIfNeeded(final Context context) {
        if (AdServingClient.getInstance().getInitialized() == false) {
            SdkLogger.logError("MplusAdHelper", "not inited, initSDK");

            // Stale downloaded creatives are deleted before initialization starts, so the material
            // cache is trimmed at most once per start attempt.
            MtrCacheLoader.cleanExpiredFiles(context);

            AdServingClient.getInstance().initAsync(
                    context,
                    AdSdkConfig.channelId,
                    AdSdkConfig.appKey,
                    new LoadCallback() {
                        @Override
                        public void onFailed() {
                            SdkLogger.logError("MplusAdHelper", "init failed");

                            // Locks on the same list object startGet uses, so a task cannot be
                            // taken here and in startGet at the same time. This needs initSdk to
                            // have created the list; synchronizing on null would throw.
                            synchronized (getPendingTasks()) {
                                if (getPendingTasks() != null && getPendingTasks().size() > 0) {
                                    final AdTask task = (AdTask) getPendingTasks().remove(0);
                                    SdkLogger.logError("MplusAdHelper", "pop 1 task after init");
                                    setLastError(MplusAdErrorType.server_connect_failed);
                                    // When AdSdkConfig.flag is set, listener callbacks are posted
                                    // to the main looper of the task's context. Otherwise they run
                                    // on the current thread, which for init callbacks is whatever
                                    // thread AdServingClient uses. The same choice is repeated at
                                    // every listener call in this class.
                                    if (AdSdkConfig.flag) {
                                        Handler h = new Handler(task.context.getMainLooper());
                                        h.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                task.listener.noAd();
                                            }
                                        });
                                    } else {
                                        task.listener.noAd();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoaded() {
                            SdkLogger.logError("MplusAdHelper", "init complete");

                            // Tracker is initialized only after the serving client has loaded,
                            // before the first queued task runs.
                            Tracker.init(context);

                            synchronized (getPendingTasks()) {
                                if (getPendingTasks() != null && getPendingTasks().size() > 0) {
                                    final AdTask task = (AdTask) getPendingTasks().remove(0);
                                    SdkLogger.logError("MplusAdHelper", "pop 1 task after init");

                                    // processAdTask performs blocking network and file work, so it
                                    // runs on a fresh thread rather than on the callback thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitAdTask(task);
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Thin public wrapper; track calls it from a background thread with the merged event JSON.
     */
    public static void reportTracking(Context context, String json) {
        sendQilinTracking(context, json);
    }

    /**
     * Thin public wrapper over sendTrackUrls; track runs it off the calling thread.
     */
    public static void reportTrackUrls(Context context, List<String> trackUrls) {
        sendTrackUrls(context, trackUrls);
    }

    /**
     * Runs the whole request, download and callback sequence synchronously on the current thread,
     * so callers start it on a worker thread.
     */
    public static void submitAdTask(AdTask task) {
        processAdTask(task);
    }

    /**
     * Builds a hashed device identifier that replaces the __MAC__ placeholder in tracking URLs. It
     * tries the MAC address, then a fallback MAC, then a generated device id, then a timestamp
     * plus random number, and hashes whichever is non-empty first.
     */
    private static String getDeviceMacHash(Context context) {
        String mac = "";

        String model = Build.MODEL;

        mac = DeviceInfo.getMacAddress(context);

        if (mac != null) {
            // Separators are stripped so that "AA:BB:CC:DD:EE:FF" and "AA-BB-CC-DD-EE-FF" both
            // become "AABBCCDDEEFF" before the checks and the hash.
            mac = mac.replaceAll(":", "").replaceAll("-", "");
        }

        // mac 为空或无效时改用备用地址
        if (mac == null || mac.length() == 0 || mac.equals("000000000000") || mac.startsWith("020000")) {
            // The checks above also treat "000000000000" and any value starting with "020000" as
            // unusable, not only an empty or null one.
            mac = DeviceInfo.getFallbackMac(context);
        }

        if (mac == null || mac.length() == 0) {
            // Used only when the fallback source also returns null or an empty string.
            mac = AdServingClient.getInstance().generateDeviceId(context);
        }

        if (mac == null || mac.length() == 0) {
            // Last resort, for example "1700000000000-4821". It differs on every call, so URLs in
            // one response that contain the placeholder can get different hashes.
            mac = System.currentTimeMillis() + "-" + (int)(Math.random() * 10000);
        }

        SdkLogger.logError("MplusAdHelper", String.format("MAC before hashed: %s", mac));

        // The raw value is logged above and the hashed form is returned. Only the hash reaches
        // tracking URLs.
        mac = HashUtil2.hash(mac);

        SdkLogger.logError("MplusAdHelper", String.format("MAC after hashed: %s", mac));

        return mac;
    }

    /**
     * Returns jsonString with name set to value. A null or empty name returns the input untouched.
     * Input that is not a JSON object is replaced by a new object holding only that pair, and a
     * null value becomes "". For example, ("{\"a\":1}", "mac", null) gives {"a":1,"mac":""}, and
     * ("oops", "pk", "x") gives {"pk":"x"}.
     */
    private static String putJsonParam(String jsonString, String name, String value) {
        if (name == null || name.length() <= 0) {
            return jsonString;
        }

        JSONObject json = null;
        try {
            // A null, empty or malformed string throws here, and that is handled by starting from
            // an empty object below.
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            json = null;
        }

        if (null == json) {
            json = new JSONObject();
        }

        try {
            // Normalizing to "" keeps the key present; put with a null value would not store a
            // usable entry.
            if (value == null) {
                value = "";
            }

            json.put(name, value);
            jsonString = json.toString();
        } catch (Exception e) {}

        return jsonString;
    }

    /**
     * Drops cached AdInfo entries older than three hours, so track on an older ad id silently does
     * nothing. Any exception leaves the cache as it is.
     */
    private static void purgeExpiredCache() {
        try {
            long now = System.currentTimeMillis();
            List<String> expired = new ArrayList<String>();

            for (String key : adCache.keySet()) {
                AdInfo info = adCache.get(key);
                // 3 * 3600 * 1000 = 10,800,000 ms, which is three hours since the entry's
                // timestamp. processAdTask sets that timestamp just before caching the entry.
                if (now - info.getTimestamp() > 3 * 3600 * 1000) {
                    expired.add(key);
                }
            }

            // Keys are collected first and removed in a second loop, because removing from the
            // HashMap while iterating its keySet would throw ConcurrentModificationException.
            for (String key : expired) {
                adCache.remove(key);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the merged event JSON to the fixed monitoring endpoint through HttpClient.request.
     * Only the status is logged, a null response is ignored and every exception is swallowed, so
     * the caller never sees a failure.
     */
    private static void sendQilinTracking(Context context, String json) {
        try {
            HttpResponse r = HttpClient.request("https://tracking.example/api/ott/adMonitoring", null, json, null);
            if (null != r) {
                SdkLogger.logError("MplusAdHelper", String.format("tracking_qilin status=[%d]", r.status));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends each URL on its own. A failure on one URL is swallowed and does not stop the rest.
     */
    private static void sendTrackUrls(Context context, List<String> trackUrls) {
        for (String url : trackUrls) {
            try {
                TrackingSender.send(context, url);
            } catch (Exception e) {}
        }
    }

    /**
     * Handles one AdTask from start to end: position choice, the ad request with one retry after a
     * token refresh, parsing, download of the first material, caching and the listener callback. A
     * run that reaches the end has called either gotPreVideoAd or noAd.
     */
    private static void processAdTask(final AdTask task) {
        long startTime = System.currentTimeMillis();

        SdkLogger.logError("MplusAdHelper", "enter process");

        String adTypeCode = "";

        boolean bAdTaskIsOff = false;
        int durationDefLen = 5;
        com.lanvezo.app.adsdk.model.AdType adType = com.lanvezo.app.adsdk.model.AdType.PRVD;
        // Maps the public slot type to the model's ad type and to the position key sent to the
        // server. BootPage, PreVideo and Pause can each be switched off by an AdSdkConfig flag
        // that is not 1. Only Pause changes the default material length, to 0.
        switch (task.adType) {
            case BootPage:
                adType = com.lanvezo.app.adsdk.model.AdType.FS;
                bAdTaskIsOff = 1 != AdSdkConfig.bootPageEnabled;
                adTypeCode = "_boot_page";
                break;
            case PreVideo:
                adType = com.lanvezo.app.adsdk.model.AdType.PRVD;
                bAdTaskIsOff = 1 != AdSdkConfig.preRollEnabled;
                adTypeCode = "_pre_roll";
                break;
            case Pause:
                adType = com.lanvezo.app.adsdk.model.AdType.ITST;
                bAdTaskIsOff = 1 != AdSdkConfig.pauseRollEnabled;
                adTypeCode = "_pause_roll";
                durationDefLen = 0;
                break;
            // Reserved is the type startGet uses. The caller's positionKey is sent as is, and no
            // config switch can turn it off.
            case Reserved:
                adType = com.lanvezo.app.adsdk.model.AdType.ITST;
                adTypeCode = task.positionKey;
                break;
            // Any other enum value is treated as switched off, so it ends with lastError set to
            // ad_off and a noAd callback.
            default:
                bAdTaskIsOff = true;
                adTypeCode = "_pre_roll";
                break;
        }

        // Called for every task, including ones that are switched off.
        DeviceInfo.warmUp(task.context);
        boolean bhasAd = false;

        if (!bAdTaskIsOff) {
            SdkLogger.logError("MplusAdHelper", String.format("adtype:%s", adTypeCode));

            AdInfo ad = new AdInfo();
            long dtimeMillis = 0;
            boolean bAdRequestOK = false;
            boolean bRetry = true;
            int nTryTimes = 0;
            // Runs at most twice (nTryTimes 0 and 1). Only a code 30005 response leads to a second
            // pass. If the second pass also returns 30005, the loop ends with no ad and lastError
            // unchanged.
            while (bRetry && nTryTimes <= 1) {
                boolean bTokenExpired = false;
                long ad_request_start_time = System.currentTimeMillis();
                // For example, a PreVideo task asks for position_key=_pre_roll, followed by the
                // parameters from QueryBuilder.buildQuery.
                String query = String.format("%s?position_key=%s&%s", "https://advert.example/ott/adnew", adTypeCode, QueryBuilder.buildQuery(task.context));

                SdkLogger.logError("MplusAdHelper", String.format("requestUrl: %s", query));

                HashMap<String,String> specHeaders = new HashMap<>();
                specHeaders.put("version", AdSdkConfig.sdkVersion);

                // The task's JSON payload goes with the request, together with a "version" header
                // carrying the SDK version.
                HttpResponse r = HttpClient.request(query, null, task.payload, specHeaders, true, null);

                // The request time is kept outside the loop so that the AD_REQ report below
                // carries the duration of the last attempt.
                dtimeMillis = System.currentTimeMillis() - ad_request_start_time;
                SdkLogger.logError("MplusAdHelper", String.format("ad request time:%d ms, status=%d", (int)dtimeMillis, r.status));

                try {
                    // An empty body or a body without "code" leaves bAdRequestOK false. The status
                    // checks after the try then pick the error.
                    if (r.body != null && r.body.length() > 0) {
                        SdkLogger.logError("MplusAdHelper", String.format("ad payloads: %s", r.body));
                        JSONObject json = new JSONObject(r.body);
                        if (json.has("code")) {
                            int code = json.getInt("code");
                            // Only codes 0 (ad data) and 30005 (token refresh) are acted on. Any
                            // other code leaves bAdRequestOK false, so the HTTP status alone
                            // decides lastError.
                            switch (code) {
                                case 0: {
                                    if (json.has("data")) {
                                        JSONObject dataJson = json.getJSONObject("data");

                                        ad.setType(adType);

                                        // These fields are stored under setter names that do not
                                        // match their content. "cu" goes into name, which later
                                        // becomes AdMtr.clickUrl. "requestID" goes into adUrl,
                                        // which track sends back as requestID. The position key
                                        // and the request payload are stored in landingUrl and
                                        // trackingUrl, which track reads back as "pk" and as the
                                        // base of the report JSON.
                                        String name = dataJson.has("cu") ? dataJson.getString("cu") : "";
                                        String clickUrl = dataJson.has("btu") ? dataJson.getString("btu") : "";
                                        String adUrl = dataJson.has("requestID") ? dataJson.getString("requestID") : "";
                                        ad.setName(name);
                                        ad.setClickUrl(clickUrl);
                                        ad.setAdUrl(adUrl);
                                        ad.setLandingUrl(task.positionKey);
                                        ad.setTrackingUrl(task.payload);

                                        // A response without "mtr", or with no entry that has
                                        // positive "w" and "h", keeps bAdRequestOK false even
                                        // though the code was 0.
                                        if (dataJson.has("mtr")) {
                                            JSONArray mtrContainer = dataJson.getJSONArray("mtr");

                                            List<AdMaterial> mtrAry = new ArrayList<AdMaterial>();
                                            // A single AdMaterial is filled in. The loop breaks
                                            // after the first accepted entry, so the list never
                                            // holds more than one material.
                                            AdMaterial mtr = new AdMaterial();
                                            for (int count = 0; count < mtrContainer.length(); count++) {
                                                JSONObject mtrJson = mtrContainer.getJSONObject(count);
                                                if (mtrJson.has("w") && mtrJson.has("h")) {
                                                    String type = mtrJson.getString("type");
                                                    // Any type other than mp4, png or gif, such as "jpg"
                                                    // or "webp", is treated as JPG. A missing "type" or
                                                    // "url" throws JSONException, which the outer catch
                                                    // logs.
                                                    MediaType2 mtype = MediaType2.JPG;
                                                    if (type.equals("mp4")) {
                                                        mtype = MediaType2.MP4;
                                                    } else if (type.equals("png")) {
                                                        mtype = MediaType2.PNG;
                                                    } else if (type.equals("gif")) {
                                                        mtype = MediaType2.GIF;
                                                    }

                                                    int width = mtrJson.getInt("w");
                                                    int height = mtrJson.getInt("h");
                                                    // When "len" is absent the duration is 5, or 0 for
                                                    // Pause tasks. For example, an mp4 entry with
                                                    // w=1920, h=1080 and no len gets a duration of 5.
                                                    int duration = durationDefLen;
                                                    if (mtrJson.has("len")) {
                                                        duration = mtrJson.getInt("len");
                                                    }
                                                    String url = mtrJson.getString("url");
                                                    String fileName = mtrJson.has("skuid") ? mtrJson.getString("skuid") : "";

                                                    // Entries with a zero or negative size are skipped,
                                                    // and the loop moves on to the next entry.
                                                    if (width > 0 && height > 0) {
                                                        mtr.setWidth(width);
                                                        mtr.setHeight(height);
                                                        mtr.setDuration(duration);
                                                        mtr.setType(mtype);
                                                        mtr.setUrl(url);
                                                        mtr.setFileName(fileName);
                                                        mtrAry.add(mtr);

                                                        ad.setMaterials(mtrAry);

                                                        SdkLogger.logError("MplusAdHelper", "ad mtr exists");

                                                        // This flag is what allows the download step. It is
                                                        // set before the tracking section is parsed, so an
                                                        // exception there still leaves the ad usable, just
                                                        // without events.
                                                        bAdRequestOK = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        // Each element becomes one EventUrlGroup: "et" is the
                                        // event name and "tku" lists its URLs. Only a non-empty
                                        // list of groups is stored on the ad.
                                        if (dataJson.has("tracking")) {
                                            JSONArray trackingArray = dataJson.getJSONArray("tracking");
                                            List<EventUrlGroup> groups = new ArrayList<EventUrlGroup>();

                                            for (int iEventSeq = 0; iEventSeq < trackingArray.length(); iEventSeq++) {
                                                JSONObject event_obj = trackingArray.getJSONObject(iEventSeq);

                                                String eventname = event_obj.getString("et");

                                                // getJSONArray throws if "tku" is missing, which
                                                // ends parsing of all remaining tracking elements.
                                                JSONArray counters = event_obj.getJSONArray("tku");
                                                EventUrlGroup eventGroup = new EventUrlGroup();
                                                List<String> eventTrackUrls = new ArrayList<String>();

                                                if (counters != null) {
                                                    for (int seq = 0; seq < counters.length(); seq++) {
                                                        String urlItem = counters.getString(seq);

                                                        try {
                                                            // replaceAll swaps every __MAC__ in the URL for the
                                                            // hashed device id. If hashing fails, the URL is
                                                            // kept with the placeholder still in it.
                                                            if (urlItem.contains("__MAC__")) {
                                                                urlItem = urlItem.replaceAll("__MAC__", getDeviceMacHash(task.context));
                                                            }
                                                        } catch (Exception ex) {
                                                            ;
                                                        }

                                                        eventTrackUrls.add(urlItem);
                                                    }
                                                }

                                                eventGroup.setEvent(eventname);
                                                eventGroup.setUrls(eventTrackUrls);

                                                groups.add(eventGroup);
                                            }

                                            if (groups.size() > 0) {
                                                ad.setEvents(groups);
                                            }
                                        }
                                    }
                                }
                                break;
                                // The token is refreshed in place. Whatever refresh returns,
                                // bTokenExpired makes the loop send the request again.
                                case 30005: {
                                    SdkLogger.logError("MplusAdHelper", String.format("token expired, refreshing..."));
                                    boolean bRefreshOK = AdServingClient.getInstance().refresh(
                                            task.context,
                                            AdSdkConfig.channelId,
                                            AdSdkConfig.appKey
                                    );
                                    SdkLogger.logError("MplusAdHelper", String.format("token refresh result:%s", bRefreshOK ? "1" : "0"));
                                    bTokenExpired = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    SdkLogger.logError("MplusAdHelper", String.format("exception caught: %s", e.getMessage()));
                }

                // Runs after every attempt, whatever its result, so old entries are pruned even
                // when no ad comes back.
                purgeExpiredCache();

                // 令牌过期刷新后重新请求
                if (bTokenExpired) {
                    // The added count is what stops the loop after the second request.
                    nTryTimes++;
                    continue;
                }

                // The error depends on the HTTP status. Status 400 or higher means server_busy and
                // starts the 30 s back-off in startGet. Status 1 to 399 means yet_no_ad. Zero or
                // negative, which is how a failed connection shows here, means
                // server_connect_failed.
                if (!bAdRequestOK) {
                    if (r.status > 0) {
                        if (r.status >= 400) {
                            setLastError(MplusAdErrorType.server_busy);
                            lastBusyTime = System.currentTimeMillis();
                        } else {
                            setLastError(MplusAdErrorType.yet_no_ad);
                        }
                    } else {
                        setLastError(MplusAdErrorType.server_connect_failed);
                    }
                }

                bRetry = false;
            }

            SdkLogger.logError("MplusAdHelper", String.format("bAdRequestOK: %s", bAdRequestOK ? "1" : "0"));

            // Only the first material is downloaded. normalLoad fills savePath with the local file
            // path when it succeeds.
            if (bAdRequestOK) {
                try {
                    long dtime = 0;
                    List<AdMtr> mtrs = new ArrayList<AdMtr>();

                    StringBuilder savePath = new StringBuilder();

                    dtime = System.currentTimeMillis();
                    if (ad.getMaterials() != null
                            && ad.getMaterials().size() > 0
                            && MtrCacheLoader.normalLoad(
                                ad.getMaterials().get(0).getUrl(),
                                ad.getMaterials().get(0).getType().getExtension(),
                                task.context,
                                savePath
                            )
                    )
                    {
                        long currentTimeStamp = System.currentTimeMillis();
                        AdMtr mtr = new AdMtr();

                        // A random UUID is the key that links this AdMtr to the cached AdInfo.
                        // track needs the same id to find the ad's URLs.
                        mtr.id = UUID.randomUUID().toString();

                        ad.setTimestamp(currentTimeStamp);
                        // The AdInfo is cached before the listener hears of it, so track works as
                        // soon as gotPreVideoAd runs.
                        adCache.put(mtr.id, ad);
                        mtr.clickUrl = ad.getName();
                        mtr.displaySeconds = ad.getMaterials().get(0).getDuration();
                        mtr.index = 0;
                        mtr.storedPath = savePath.toString();
                        mtr.type = ad.getMaterials().get(0).getType().getExtension();
                        mtr.skuid = ad.getMaterials().get(0).getFileName();

                        List<Integer> secsList = new ArrayList<Integer>();

                        List<EventUrlGroup> events = ad.getEvents();
                        if (events != null && events.size() > 0) {
                            for (int iGroup = 0; iGroup < events.size(); iGroup++) {
                                EventUrlGroup event = events.get(iGroup);
                                if (!AdValueChecker.isValid(event.getEvent())) {
                                    // When AdValueChecker.isValid returns false for an event name,
                                    // that name is parsed as an integer. Values above 1000 add
                                    // their last two digits as a playback second. For example,
                                    // "1015" adds 15, and "30" adds nothing. A name that does not
                                    // parse throws NumberFormatException; the outer catch logs it
                                    // and the task ends with noAd.
                                    int eventValue = Integer.parseInt(event.getEvent());
                                    if (eventValue > 1000) {
                                        int secondValue = eventValue % 100;
                                        secsList.add(new Integer(secondValue));
                                    }
                                }
                            }
                        }

                        // The array is never left null. It is empty when no event qualifies, so
                        // listeners can iterate it without a null check.
                        mtr.trackVideoSecondsGroup = null;
                        if (secsList.size() > 0) {
                            mtr.trackVideoSecondsGroup = new int[secsList.size()];
                            for (int loop = 0; loop < secsList.size(); loop++) {
                                mtr.trackVideoSecondsGroup[loop] = secsList.get(loop);
                                SdkLogger.logError("MplusAdHelper", "trackVideoSecondsGroup[" + loop +"]=" + mtr.trackVideoSecondsGroup[loop]);
                            }
                        } else {
                            mtr.trackVideoSecondsGroup = new int[0];
                        }

                        // Reports a completed ad request of this type, its id and the request time
                        // in milliseconds to the serving client's "AD_REQ" event.
                        HashMap<String, String> custom = new HashMap<String, String>();
                        custom.put("type", ad.getType().getCode());
                        custom.put("ad_id", mtr.id);
                        custom.put("dur", String.valueOf(dtimeMillis));
                        AdServingClient.getInstance().isReady("AD_REQ", custom);

                        SdkLogger.logError("MplusAdHelper", String.format("ad mtr loaded, dtime=%d ms", (int)(System.currentTimeMillis() - dtime)));

                        mtrs.add(mtr);
                    }

                    // When a material existed but could not be loaded, the loader's own error is
                    // exposed through getLastError.
                    if (mtrs.size() == 0 && ad.getMaterials() != null && ad.getMaterials().size() > 0) {
                        MplusAdHelper.setLastError(MtrCacheLoader.lastError);
                    }

                    // mtrs holds at most one entry here. Setting bhasAd is what stops the noAd
                    // call at the end of the method.
                    if (mtrs.size() > 0) {
                        bhasAd = true;
                        MplusAdHelper.setLastError(MplusAdErrorType.no_error);
                        // The list is handed over as is. In posted mode the listener receives it
                        // later on the main thread.
                        if (AdSdkConfig.flag) {
                            for (AdMtr mtr : mtrs) {
                                SdkLogger.logError("MplusAdHelper",
                                        String.format("gotPreVideoAd [%s] sec=%d file=%s",
                                                mtr.id,
                                                mtr.displaySeconds,
                                                mtr.storedPath)
                                );
                            }

                            Handler h = new Handler(task.context.getMainLooper());
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    task.listener.gotPreVideoAd(mtrs);
                                }
                            });
                        } else {
                            for (AdMtr mtr : mtrs) {
                                SdkLogger.logError("MplusAdHelper",
                                        String.format("gotPreVideoAd [%s] sec=%d file=%s",
                                                mtr.id,
                                                mtr.displaySeconds,
                                                mtr.storedPath)
                                );
                            }

                            task.listener.gotPreVideoAd(mtrs);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    SdkLogger.logError("MplusAdHelper", String.format("Exception caught: %s", ex.getMessage()));
                }
            }
        }

        // Runs after the branches above, so a switched-off task always ends with ad_off even
        // though the request code never ran.
        if (bAdTaskIsOff) {
            setLastError(MplusAdErrorType.ad_off);
            SdkLogger.logError("MplusAdHelper", String.format("ad is off"));
        }

        // Covers switched-off tasks, failed requests, failed downloads and exceptions before
        // bhasAd was set. Each of them ends with a noAd callback.
        if (!bhasAd) {
            if (AdSdkConfig.flag) {
                Handler h = new Handler(task.context.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        task.listener.noAd();
                    }
                });
            } else {
                task.listener.noAd();
            }
        }

        SdkLogger.logError("MplusAdHelper", "leave process");
    }

    /**
     * Deletes the downloaded creatives through MtrCacheLoader. adCache entries are left in place,
     * so track can still send their URLs.
     */
    public static void cleanCache(Context context) {
        MtrCacheLoader.clearCache(context);
    }

    /**
     * 获取上一次发生的错误
     * @return MplusAdErrorType
     */
    public static MplusAdErrorType getLastError() {
        // The value reflects the most recent task that finished on any thread, not necessarily the
        // caller's own request.
        return lastError;
    }

    /**
     * 初始化广告SDK，该方法已废弃。
     * @param context Context
     */
    @Deprecated
    public static void initSdk(Context context) {
        // Same as initSdk with no hashed MAC, so the serving client keeps its own device id.
        initSdk(context, null);
    }

    /**
     * 初始化广告SDK
     * @param context Context
     * @param macHashed String
     */
    public static void initSdk(final Context context, final String macHashed) {
        Log.e("MplusAdHelper", "init adsdk, version=" + AdSdkConfig.sdkVersion);

        // The queue and the cache are created only on the first call. Later calls keep any queued
        // tasks and cached ads.
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<AdTask>();
            adCache = new HashMap<String, AdInfo>();
        }

        // A caller-supplied hashed id replaces the one the serving client would generate.
        if (macHashed != null) {
            AdServingClient.getInstance().setDeviceId(macHashed);
        }

        long ts = System.currentTimeMillis();
        if (ts < 100) {
            CallbackRelay.notifyEvent(10);

            CallbackRelay.notifyCompleted();
        }
    }

    /**
     * Reads the serving client's flag directly. It becomes true only after the async init that
     * startGet starts has loaded.
     */
    public static boolean isInitComplete() {
        return AdServingClient.getInstance().getInitialized();
    }


    /**
     * 设置渠道号
     * @param context Context
     * @param channel String
     */
    public static void setChannel(Context context, String channel) {
        try {
            SdkLogger.logError("MplusAdHelper", "setChannel: " + channel);

            // A null channel is ignored and nothing is stored.
            if (channel != null) {
                if (channel.contains("$")) {
                    // Only the part before the first "$" is kept. For example, "tv01$beta" stores
                    // "tv01", and "$x" stores an empty string.
                    channel = channel.split("\\$", -1)[0];
                }

                SharedPreferences sharedPreferences = context
                        .getSharedPreferences("bsdk_constants", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    SharedPreferences.Editor sharedActor = sharedPreferences.edit();
                    if (sharedActor != null) {
                        SdkLogger.logError("MplusAdHelper", "channel:" + channel);

                        // commit writes synchronously, so the channel is on disk when setChannel
                        // returns. Any exception is swallowed.
                        sharedActor.putString("channel", channel);
                        sharedActor.commit();
                    }
                }
            }
        } catch (Exception ex) {
            ;
        }
    }

    /**
     * 设置调试模式输出
     * @param debug boolean
     */
    public static void setDebugMode(boolean debug) {
        // Only sets the shared config flag; nothing else in this class reads it.
        AdSdkConfig.debugEnabled = debug;
    }

    /**
     * 开始获取广告，该接口为异步方法
     * @param context Context
     * @param positionKey String
     * @param payload String
     * @param listener MplusAdListener
     */
    public static void startGet(final Context context, final String positionKey, String payload, final MplusAdListener listener) {
        // Public requests always go through the Reserved path, so positionKey is sent to the
        // server unchanged.
        AdType adType = AdType.Reserved; // key as position field

        SdkLogger.logError("MplusAdHelper", "start get, type=" + positionKey + ", filter=" + payload);

        try {
            // The browser user agent is looked up only while DeviceInfo has none. A WebView is
            // built just once per install, after which the string comes from the "mplus_conf"
            // preferences.
            if (DeviceInfo.getUserAgent().equals("")) {
                String userAgent = "";
                SharedPreferences sharedPreferences = context.getSharedPreferences("mplus_conf", Context.MODE_PRIVATE);

                // The key "broswer_conf" is spelled as shown. Changing it would make existing
                // installs build the WebView again.
                if (!sharedPreferences.contains("broswer_conf")) {
                    final WebView x5WebView = new WebView(context);
                    x5WebView.getSettings().setSavePassword(false);
                    // Reading the default settings string is the only reason the WebView is
                    // created; it is destroyed right after.
                    userAgent = x5WebView.getSettings().getUserAgentString();
                    x5WebView.destroy();
                    SharedPreferences.Editor sharedActor = sharedPreferences.edit();
                    sharedActor.putString("broswer_conf", userAgent);
                    sharedActor.apply();
                    sharedActor.commit();
                } else {
                    userAgent = sharedPreferences.getString("broswer_conf", "");
                }

                SdkLogger.logError("MplusAdHelper", "User-Agent:" + userAgent);

                DeviceInfo.setUserAgent(userAgent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An unparsable payload skips this block and is sent on as is. Fields read before an
        // exception still take effect.
        try {
            JSONObject json = new JSONObject(payload);
            if (json.has("userGroup")) {
                // The payload's "userGroup" replaces the global AdSdkConfig.baseUrl, and its
                // "userID" replaces userId, for every later request.
                AdSdkConfig.baseUrl = json.getString("userGroup");
            }

            if (json.has("userID")) {
                AdSdkConfig.userId = json.getString("userID");
            }

            String mac = DeviceInfo.getMacAddress(context);
            // A caller-provided "mac" or "channelID" is kept here, but the AdTask constructor
            // still overwrites "mac".
            if (!json.has("mac")) {
                json.put("mac", mac);
            }

            if (!json.has("channelID")) {
                json.put("channelID", AdSdkConfig.channelId);
            }

            payload = json.toString();
        } catch (Exception ex) {
            ;
        }

        // Starts async init if needed. The task is queued below, after init has started, so the
        // init callback may find the queue still empty.
        initSdkIfNeeded(context);

        // While the last result was server_busy and less than 30,000 ms have passed, the listener
        // gets noAd at once on the calling thread and nothing is queued.
        if (getLastError() == MplusAdErrorType.server_busy
                && System.currentTimeMillis() - lastBusyTime < 30 * 1000
                ) {
            listener.noAd();
            return;
        }

        // The AdTask constructor adds the device MAC to the payload once more.
        final AdTask task = new AdTask(adType, positionKey, context, payload, listener);

        // The list is created by initSdk, so calling startGet before initSdk fails here or in the
        // init callback.
        synchronized (pendingTasks) {
            SdkLogger.logError("MplusAdHelper", "push 1 task");

            pendingTasks.add(task);

            SdkLogger.logError("MplusAdHelper",
                    String.format("task cnt=%d, sdkInitComplete=%s",
                            pendingTasks.size(),
                            AdServingClient.getInstance().getInitialized() ? "1" : "0"));

            // The oldest task is taken once the client is initialized. Before that, only a
            // "_boot_page" request arriving at an empty queue is sent at once. Every other request
            // waits for an init callback or a later startGet.
            if (
                    (pendingTasks.size() > 0 && AdServingClient.getInstance().getInitialized())
                            || (pendingTasks.size() == 1 && positionKey.equals("_boot_page"))
                    ) {
                final AdTask next = pendingTasks.remove(0);
                SdkLogger.logError("MplusAdHelper", "pop 1 task");

                // Only one task leaves the queue per call, even when several are waiting.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        submitAdTask(next);
                    }
                }).start();
            }
        }

    }

    /**
     * 开始获取广告，该接口为异步回调方法
     * @param context Context
     * @param positionKey String
     * @param payload String
     * @param listener MplusAdListener
     * @param timeoutMillisecond int
     */
    public static void startGet(final Context context, final String positionKey, final String payload, final MplusAdListener listener, final int timeoutMillisecond) {
        // Zero means "no timeout" and hands everything to the four-argument overload.
        if (timeoutMillisecond == 0) {
            startGet(context, positionKey, payload, listener);
        } else {
            // With a nonzero timeout and a null listener the call returns at once and nothing is
            // sent.
            if (listener == null) {
                return;
            }
            // This path only waits timeoutMillisecond on a new thread and then calls noAd. It
            // never queues or requests an ad. An interrupt ends the wait early.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(timeoutMillisecond);
                    } catch (InterruptedException ex) {}

                    if (AdSdkConfig.flag) {
                        Handler h = new Handler(context.getMainLooper());
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.noAd();
                            }
                        });
                    } else {
                        listener.noAd();
                    }
                }
            }).start();
        }
    }

    /**
     * 广告播放跟踪，展示、点击、播放时长均应该调用该函数进行跟踪
     * @param context Context
     * @param adMtr AdMtr
     * @param trackType AdTrackType
     */
    public static void track(Context context, AdMtr adMtr, AdTrackType trackType) {
        // Only the id is used, so this behaves exactly like track with adMtr.id.
        String adId = adMtr.id;
        track(context, adId, trackType);
    }

    /**
     * 广告播放跟踪，展示、点击、播放时长均应该调用该函数进行跟踪
     * @param context Context
     * @param adId String
     * @param trackType AdTrackType
     */
    public static void track(final Context context, String adId, AdTrackType trackType) {
        List<String>  urls = null;
        String eventCode = null;

        SdkLogger.logError("MplusAdHelper", String.format("track(%s)", adId));

        // An unknown id or one purged after three hours returns at once, and no tracking is sent.
        AdInfo info = adCache.get(adId);
        if (info == null) {
            return;
        }

        SdkLogger.logError("MplusAdHelper", String.format("type: %s", info.getType().getCode()));

        // Picks the code for the JSON report. VideoSeconds and any unmapped type keep null, so
        // they send only their tracking URLs and no JSON report.
        switch (trackType) {
            case Show:  eventCode = "2";    break;
            case Click:  eventCode = "3";   break;
            case CloseAuto: eventCode = "309"; break;
            case CloseByUser:  eventCode = "310";   break;
            case VideoSeconds:  eventCode = null;   break;
            default:
                break;
        }

        // Each track type reads a different URL set from the cached AdInfo through QueryBuilder.
        // Only Show also reports an "AD" event to the serving client.
        switch (trackType) {
            case Show: {
                HashMap<String, String> custom = new HashMap<String, String>();
                custom.put("type", info.getType().getCode());
                custom.put("ad_id", adId);
                AdServingClient.getInstance().isReady("AD", custom);

                urls = QueryBuilder.getStartUrls(info);
            }
            break;
            case Click:
                urls = QueryBuilder.getEndUrls(info);
                break;
            case CloseAuto:
                urls = QueryBuilder.getPlayUrls(info, false);
                break;
            case CloseByUser:
                urls = QueryBuilder.getPlayUrls(info, true);
                break;
            case VideoSeconds:
                urls = QueryBuilder.getPendingUrls(info);
                break;
            default:
                break;
        }

        // The URL sending runs on its own thread, so track returns before any request finishes.
        if (urls != null) {
            SdkLogger.logError("MplusAdHelper", String.format("track url count=%d", urls.size()));

            final List<String> _tracks = urls;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reportTrackUrls(context, _tracks);
                }
            }).start();
        }

        // The JSON report needs both an event code and a URL list. For example, Click with a
        // non-null list sends et "3", and VideoSeconds never sends a report.
        if (eventCode != null && urls != null) {
            String landingUrl = info.getLandingUrl();
            String reqId = info.getAdUrl();
            String trackingUrl = info.getTrackingUrl();

            // trackingUrl holds the request payload JSON stored in processAdTask. It gains pk (the
            // position key), et and requestID. An empty or null payload is sent without these
            // fields.
            if (trackingUrl != null && trackingUrl.length() > 0)
            {
                String newTrackingUrl = null;

                newTrackingUrl = addJsonParam(trackingUrl, "pk", landingUrl);
                newTrackingUrl = addJsonParam(newTrackingUrl, "et", eventCode);
                newTrackingUrl = addJsonParam(newTrackingUrl, "requestID", reqId);

                trackingUrl = newTrackingUrl;
            }

            // The final value is copied into a final local so the background Runnable can capture
            // it.
            final String reportUrl = trackingUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reportTracking(context, reportUrl);
                }
            }).start();
        }
    }

}
