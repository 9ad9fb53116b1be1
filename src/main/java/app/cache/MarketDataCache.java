/*
 * Caches marketing rules fetched from a remote service and decides when a rule may be shown. A
 * fetch runs in two steps: requestMarketOssConfig reads an "address#minutes" config string into
 * the server address and refresh period, then requestRemoteMarketRuleResult fetches the rules from
 * that address, signed with an MD5 verify code built from the user ID. An atomic status (INIT,
 * OSS_REQUESTING, READY, REMOTE_REQUESTING, HAS_DATA) routes each request and guards against
 * starting the same step twice at once, and a single-thread scheduled executor refetches at the
 * configured period. Show decisions combine a rule's time window with either an in-memory play
 * counter per rule ID or the last show time kept in preferences. Weakly held listeners are told
 * when a new rule result is stored.
 */
package app.cache;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.marketing.MarketRecommendResult;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.marketing.MarketRuleResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.ConfigManager;
import app.order.OttDataManager;
import epg.callback.DoneListener;
import epg.callback.EpgResultListener;
import epg.callback.ValueListener;

/**
 * A single-element enum gives one process-wide instance, so all status, timer and counter fields
 * below are shared by every caller.
 */
public enum  MarketDataCache {
    INSTANCE;

    private static final String TAG = "MarketDataCache";

    public static final String VERIFY_KEY = "<VERIFY_KEY>";
    /**
     * A fetch counts as successful only when the result reports success and also carries this
     * result code.
     */
    public static final int RET_CODE_SUCCESS = 200;

    /**
     * Error codes passed to ValueListener.onStatus: GET_OSS_FAIL when the config fetch fails or
     * returns no string, INIT_OSS_FAIL when a config fetch is already running or the string is
     * rejected, GET_MARKET_DATA_FAIL when the rules fetch fails, the address is empty or no rule
     * matches.
     */
    public static final int GET_OSS_FAIL = 160502;
    public static final int INIT_OSS_FAIL = 160503;
    public static final int GET_MARKET_DATA_FAIL = 160504;

    /**
     * Appended to the configured address as a path segment, so "srv" and "srv/" both become
     * "srv/v2".
     */
    public static final String VERSION = "v2";

    /**
     * Holds one of the DATA_STATUS_* values below; it starts at INIT and is moved by
     * requestMarketOssConfig through compareAndSet and by requestRemoteMarketRuleResult through
     * plain sets.
     */
    private volatile AtomicInteger mDataStatus = new AtomicInteger(0);
    private static final int DATA_STATUS_INIT = 0;
    private static final int DATA_STATUS_OSS_REQUESTING = 1;
    private static final int DATA_STATUS_READY = 2;
    private static final int DATA_STATUS_REMOTE_REQUESTING = 3;
    private static final int DATA_STATUS_HAS_DATA = 4;


    private String mMarketSrvAddr = "";
    /**
     * Refresh period in minutes from the config string; while it is 0 or less startUpdateSchedule
     * starts nothing.
     */
    private int mMarketRequestFreq = 0;
    /**
     * Server time of the last stored rule result, reset to 0 by a new config; here it is read only
     * for logging.
     */
    private long mLastUpdateTime = 0;
    /**
     * While this executor exists and is not terminated, tryUpdateMarketRules returns early and
     * startUpdateSchedule creates no second one.
     */
    private ScheduledExecutorService mTimer;

    private MarketRuleResult mMarketRuleResult;
    /**
     * Listeners are held weakly so registering does not keep them alive; cleared references are
     * skipped when notifying.
     */
    private List<WeakReference<DoneListener>> mMarketDataListenerRefs;

    /**
     * Play counter for a type 17 rule: recordTimes counts entries into play, lastRecordTimes holds
     * the count at the last show and stays 0 until the first show.
     */
    public final static class PlayTimesRecord {
        public int recordTimes;
        public int lastRecordTimes;

        public PlayTimesRecord(int recordTimes) {
            this.recordTimes = recordTimes;
        }

        @Override
        public String toString() {
            return "PlayTimesRecord{" +
                    "recordTimes=" + recordTimes +
                    ", lastRecordTimes=" + lastRecordTimes +
                    '}';
        }
    }

    /**
     * Keyed by rule ID and held only in memory, so play counts start over with each process.
     */
    private ConcurrentHashMap<String, PlayTimesRecord> recordPlayTimesMap = new ConcurrentHashMap<>();

    MarketDataCache() {
        mMarketSrvAddr = "";
        mMarketRequestFreq = 0;
        mLastUpdateTime = 0;
        setDataStatus(DATA_STATUS_INIT);
        mMarketDataListenerRefs = new ArrayList<>();
    }


    /**
     * Adds a listener unless the same object, compared by identity, is already held; a null
     * listener is ignored.
     */
    public final void addMarketDataListener(DoneListener l) {
        if (null != l && null != mMarketDataListenerRefs) {
            for (WeakReference<DoneListener> ref : mMarketDataListenerRefs) {
                if (l == ref.get()) {
                    LogUtils.debug(TAG, "Market>>> addMarketDataListener failed");
                    return;
                }
            }

            WeakReference<DoneListener> reference = new WeakReference<DoneListener>(l);
            mMarketDataListenerRefs.add(reference);
            LogUtils.debug(TAG, "Market>>> addMarketDataListener " + mMarketDataListenerRefs.size());
        }
    }


    public final int getDataStatus() {
        return mDataStatus.get();
    }

    /**
     * Returns an empty string when no auth config is available.
     */
    public final String getUserAccount() {
        AuthConfig config = ConfigManager.getInstance().getAuthConfig();
        if (config != null) {
            return config.getUserAccount();
        }
        return "";
    }

    /**
     * Builds the verify code as the lowercase hex MD5 of the user ID followed by VERIFY_KEY, 32
     * characters; returns an empty string when there is no user ID or MD5 is unavailable.
     */
    public final String getVerifyCode() {
        String content = "";
        String tmp = AuthenProxy.getInstance().getUserProfile().getUserID();
        if (TextUtils.isEmpty(tmp)) {
            tmp = AuthenProxy.getInstance().getUserProfile().getUserID();
        }

        if (TextUtils.isEmpty(tmp)) {
            LogUtils.debug(TAG, "Market>> getVerifyCode getUserId is null");
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            String input = tmp + VERIFY_KEY;
            // getBytes without a charset uses the platform default, which on Android is UTF-8.
            byte[] digest = messageDigest.digest(input.getBytes());
            StringBuilder builder = new StringBuilder(40);
            for (byte b : digest) {
                int i = b & 0xff;
                // Pads bytes below 16 to two digits, e.g. byte 0x0a gives i = 10, i >> 4 == 0, so
                // "0a" is appended; without it "a" alone would shift every later digit.
                if (i >> 4 == 0) {
                    builder.append("0").append(Integer.toHexString(i));
                } else {
                    builder.append(Integer.toHexString(i));
                }
            }

            LogUtils.debug(TAG, "Market>> getVerifyCode MD5 done");
            content = builder.toString();

        } catch (NoSuchAlgorithmException e) {
            LogUtils.debug(TAG, "Market>> getVerifyCode " + e.getMessage());
        }
        return content;
    }

    /**
     * 根据参数获取 planID 营销方案
     *
     * @param productId
     * @param tvSeriesId
     * @param itemId
     * @param listener
     */
    public void getMarketRuleByParams(final int productId, final String tvSeriesId, final String itemId, final ValueListener<MarketRule> listener, DoneListener done) {
        LogUtils.debug(TAG, "Market>>> getMarketRuleByParams params:" + productId + "|" + tvSeriesId + "|" + itemId);
        // The done listener is registered before the login check, so it hears about later rule
        // updates even when this call returns early.
        addMarketDataListener(done);

        // When not logged in the caller gets onValue(null) rather than an error status.
        if (!AuthenProxy.getInstance().isOssLogined()) {
            LogUtils.debug(TAG, "Market>>> getMarketRuleByParams when not login return null");
            if (null != listener) {
                listener.onValue(null);
            }
            return;
        }

        requestMarketRuleResult(new ValueListener<MarketRuleResult>() {
            @Override
            public void onValue(MarketRuleResult result) {
                // A null result, which requestMarketRuleResult gives while a rules fetch is in
                // flight, ends here with no callback to the caller at all.
                if (listener == null || result == null) {
                    return;
                }
                // Picks the rule matching product, series and item; when none matches the caller
                // gets GET_MARKET_DATA_FAIL instead of a value.
                MarketRule rule = result.getMatchedMarketRule(productId, tvSeriesId, itemId);
                if (rule != null) {
                    listener.onValue(rule);
                    LogUtils.debug(TAG, "Market>>> getMarketRuleByParams " + rule);
                } else {
                    LogUtils.debug(TAG, "Market>>> getMarketRuleByParams, rule == null");
                    listener.onStatus(GET_MARKET_DATA_FAIL);
                }
            }

            @Override
            public void onStatus(int error) {
                if (null != listener) {
                    listener.onStatus(error);
                }
            }
        });
    }

    /**
     * 根据key获取推荐视频信息
     *
     * @param key
     * @param listener
     */
    public void getRecommendUriByKey(final String key, final ValueListener<MarketRecommendResult> listener) {
        LogUtils.debug(TAG, "Market>>> getRecommendUriByKey key:" + key);

        if (!AuthenProxy.getInstance().isOssLogined()) {
            LogUtils.debug(TAG, "Market>>> getRecommendUriByKey when not login return null");
            if (null != listener) {
                listener.onValue(null);
            }
            return;
        }

        // The config is fetched again on every call, whatever the current status; if another
        // config fetch is running, the caller gets INIT_OSS_FAIL.
        requestMarketOssConfig(new ValueListener<String>() {
            @Override
            public void onValue(String ossVal) {
                // Uses the address just set by initMarketOssConfig; only a successful result with
                // code 200 carrying a MarketRecommendResult reaches the caller, anything else
                // gives GET_MARKET_DATA_FAIL.
                OttDataManager.INSTANCE.<BesTVResult>marketLogin(mMarketSrvAddr, getUserAccount(), key, getVerifyCode(), new EpgResultListener() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result) {
                        if (null != result && result.isSuccessed() && result.getResultCode() == RET_CODE_SUCCESS && result.getResultObj() instanceof MarketRecommendResult) {
                            MarketRecommendResult item = (MarketRecommendResult) result.getResultObj();
                            if (null != listener && null != item) {
                                listener.onValue(item);
                            }
                        } else {
                            LogUtils.debug(TAG, "Market>>> getMarket data failure "
                                    + (null == result ? "" : ("RC:" + result.getRetCode() + "|RM:" + result.getResultMsg())));
                            if (null != listener) {
                                listener.onStatus(GET_MARKET_DATA_FAIL);
                            }
                        }
                    }
                });
            }

            @Override
            public void onStatus(int error) {
                listener.onStatus(error);
            }
        });
    }


    /**
     * Stores the current server time in preferences under the rule ID; searchInShowTimeMap reads
     * it back to space out later shows.
     */
    public void notifyShowMarketRule(MarketRule marketRule) {
        if (null == marketRule) {
            LogUtils.debug(TAG, "notifyShowMarketRule marketRule is null");
            return;
        }
        String planPrintId = marketRule.getId();
        LogUtils.debug(TAG, "notifyShowMarketRule setPreferenceKeyLongValue " + planPrintId + " " + AuthenProxy.getInstance().getServerTime());
        uiutils.setPreferenceKeyLongValue(planPrintId, AuthenProxy.getInstance().getServerTime());
    }

    /**
     * Returns false outside the rule's time window, including for a null rule. Type 17 shows after
     * a number of plays, type 19 always shows in the window, and any other type shows once its
     * frequency in hours has passed since the last stored show time.
     */
    public boolean shouldShowMarkRule(MarketRule marketRule) {
        boolean ret = false;

        boolean inMarketTime = inMarketTime(marketRule);
        if (inMarketTime) {
            // 17: play count rule
            if (17 == marketRule.getType()) {
                // 是否满足 【一定的播放次数,弹出营销方案】
                int requestPlayTimes = marketRule.getPlayTimes();
                // A play count of 0 or less means the rule never shows.
                if (requestPlayTimes <= 0) {
                    ret = false;
                } else {
                    String reqId = marketRule.getId();
                    // With no record yet, meaning notifyEnterPlayMarketRule has not run for this
                    // ID, ret stays false.
                    PlayTimesRecord playTimesRecord = recordPlayTimesMap.get(reqId);

                    LogUtils.debug(TAG, "Market>>> current PlayTimesRecord is " + playTimesRecord);

                    if (playTimesRecord != null) {
                        int curRecordTime = playTimesRecord.recordTimes;
                        int lastRecordTime = playTimesRecord.lastRecordTimes;
                        // Each true result also moves lastRecordTimes up to recordTimes, so asking
                        // twice without a new play gives false the second time. With playTimes 3:
                        // play 1 shows (last 0), plays 2 and 3 give differences 1 and 2 and do not
                        // show, play 4 gives 3 and shows.
                        if (lastRecordTime == 0) {
                            ret = true;
                            LogUtils.debug(TAG, "Market>>> lastRecordTimes is 0, to show");
                            playTimesRecord.lastRecordTimes = playTimesRecord.recordTimes;
                        } else {
                            if ((curRecordTime - lastRecordTime) >= requestPlayTimes) {
                                ret = true;
                                LogUtils.debug(TAG, "Market>>> (recordTimes-lastRecordTimes)>=" + requestPlayTimes + ", to show");
                                playTimesRecord.lastRecordTimes = playTimesRecord.recordTimes;
                            } else {
                                ret = false;
                                LogUtils.debug(TAG, "Market>>> (recordTimes-lastRecordTimes)<" + requestPlayTimes + ", not show");
                            }
                        }
                    }
                }
            } else if (19 == marketRule.getType()) {
                ret = true;
            } else {
                ret = searchInShowTimeMap(marketRule);
            }

            LogUtils.debug(TAG, "Market>>> shouldShowMarkRule " + ret + " MarketRule is \n" + marketRule);
        } else {
            LogUtils.debug(TAG, "Market>>> shouldShowMarkRule false not inMarketTime");
        }

        return ret;
    }

    /**
     * Counts an entry into play, only for type 17 rules; the first entry creates a record with
     * count 1, so lastRecordTimes 0 means never shown.
     */
    public void notifyEnterPlayMarketRule(MarketRule marketRule) {
        LogUtils.debug(TAG, "Market>>> notifyEnterPlayMarketRule");
        if (17 == marketRule.getType()) {
            // 记录播放次数
            String rulePlanId = marketRule.getId();
            PlayTimesRecord playTimesRecord = recordPlayTimesMap.get(rulePlanId);
            if (playTimesRecord == null) {
                LogUtils.debug(TAG, "Market>>> new PlayTimesRecord for " + rulePlanId);
                playTimesRecord = new PlayTimesRecord(1);
                recordPlayTimesMap.put(rulePlanId, playTimesRecord);
            } else {
                LogUtils.debug(TAG, "Market>>> update PlayTimesRecord for " + rulePlanId);
                playTimesRecord.recordTimes = playTimesRecord.recordTimes + 1;
            }

            LogUtils.debug(TAG, "Market>>> updated PlayTimesRecord is " + playTimesRecord);
        }
    }

    /**
     * Skips while an update executor is alive. In INIT or OSS_REQUESTING it starts a full config
     * and rules fetch right away; otherwise it only starts the schedule, whose first fetch comes
     * one period later.
     */
    public void tryUpdateMarketRules() {
        LogUtils.debug(TAG, "Market>>> tryUpdateMarketRules");
        if (null != mTimer && !mTimer.isTerminated()) {
            LogUtils.debug(TAG, "Market>>> tryUpdateMarketRules not run " + (AuthenProxy.getInstance().getServerTime() - mLastUpdateTime));
            return;
        }

        LogUtils.debug(TAG, "Market>>> tryUpdateMarketRules run " + mMarketRequestFreq);
        int dataStatus = getDataStatus();
        if (dataStatus == DATA_STATUS_INIT || dataStatus == DATA_STATUS_OSS_REQUESTING) {
            requestMarketRuleResult(null);
        } else {
            startUpdateSchedule();
        }
    }

    /**
     * Parses "address#minutes", e.g. "srv#30" sets the address to "srv/v2" and the period to 30,
     * and returns true. Parts after the second are ignored; an empty address or a period of 0 or
     * less returns false and leaves the fields unchanged. A non-numeric period makes
     * Integer.valueOf throw NumberFormatException to the caller.
     */
    public final boolean initMarketOssConfig(String input) {
        LogUtils.debug(TAG, "Market>> initMarketOssConfig " + input);
        if (!TextUtils.isEmpty(input)) {
            // format: <server address>#<request frequency in minutes>
            int v = 0;
            String[] params = input.split("#");
            if (params.length >= 2) {
                String addr = params[0];
                v = Integer.valueOf(params[1]);
                if (v > 0 && !TextUtils.isEmpty(addr)) {
                    if (addr.endsWith("/")) {
                        addr += VERSION;
                    } else {
                        addr += "/" + VERSION;
                    }
                    mMarketSrvAddr = addr;
                    mMarketRequestFreq = v;

                    LogUtils.debug(TAG, "Market>>> initMarketOssConfig success " + mMarketSrvAddr + " | " + mMarketRequestFreq);
                    // reset
                    mLastUpdateTime = 0;
                    return true;
                } else {
                    LogUtils.debug(TAG, "Market>> initMarketOssConfig error" + input);
                }
            }
        }
        return false;
    }

    /**
     * Stores the result only when it is non-null and isDifferentFrom against the cached result
     * returns false. Both storing branches stamp the time and notify listeners; a non-empty rule
     * list keeps the schedule running, an empty one shuts it down.
     */
    public final void onMarketRulesUpdateSuccess(MarketRuleResult result) {
        LogUtils.debug(TAG, "Market>>> get mMarketRuleResult success " + result);
        if (result != null && !result.isDifferentFrom(mMarketRuleResult)) {
            if (result.getRules() != null && result.getRules().size() != 0) {
                mMarketRuleResult = result;
                mLastUpdateTime = AuthenProxy.getInstance().getServerTime();

                if (null != mMarketDataListenerRefs) {
                    for (WeakReference<DoneListener> ref : mMarketDataListenerRefs) {
                        DoneListener item = ref.get();
                        if (item != null) {
                            item.onDone();
                        }
                    }
                }

                startUpdateSchedule();
            } else {
                mMarketRuleResult = result;
                mLastUpdateTime = AuthenProxy.getInstance().getServerTime();

                if (null != mMarketDataListenerRefs) {
                    for (WeakReference<DoneListener> ref : mMarketDataListenerRefs) {
                        DoneListener item = ref.get();
                        if (item != null) {
                            item.onDone();
                        }
                    }
                }

                if (null != mTimer) {
                    // After shutdown the executor ends as isTerminated, so tryUpdateMarketRules
                    // and startUpdateSchedule can later create a new one.
                    mTimer.shutdown();
                }
            }
        } else {
            LogUtils.debug(TAG, "Market>>> onMarketRulesUpdateSuccuss marketRuleResult is not change");
            // A null result or one not stored keeps the cached result and makes sure the refresh
            // schedule runs.
            startUpdateSchedule();
        }
    }

    public final void requestMarketOssConfig(final ValueListener<String> listener) {
        LogUtils.debug(TAG, "Market>>> requestMarketOssConfig");
        final int prevStatus = getDataStatus();
        // The status check plus compareAndSet lets only one caller move the status into
        // OSS_REQUESTING; a caller that loses, including one racing a status change, gets
        // INIT_OSS_FAIL at once.
        if (prevStatus == DATA_STATUS_OSS_REQUESTING || !mDataStatus.compareAndSet(prevStatus, DATA_STATUS_OSS_REQUESTING)) {
            if (listener != null) {
                listener.onStatus(INIT_OSS_FAIL);
            }
            return;
        }

        // Cached or in-flight rule state is put back when the config fetch ends.
        final boolean keepStatus = prevStatus == DATA_STATUS_HAS_DATA || prevStatus == DATA_STATUS_REMOTE_REQUESTING;

        // Reads the config string stored under the module key "TM_MARKET_SRV"; the status is
        // settled in the callback.
        OttDataManager.INSTANCE.<BesTVResult>getModuleData("TM_MARKET_SRV", new EpgResultListener() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result != null && result.isSuccessed() && result.getResultObj() instanceof String) {
                    // Unless rule state is kept, READY is set for any string result, even one
                    // initMarketOssConfig then rejects.
                    mDataStatus.compareAndSet(DATA_STATUS_OSS_REQUESTING, keepStatus ? prevStatus : DATA_STATUS_READY);
                    String ossVal = (String) result.getResultObj();
                    // A string such as "srv#0" is rejected here, so the caller gets INIT_OSS_FAIL
                    // although the status has already moved on.
                    if (initMarketOssConfig(ossVal)) {
                        if (listener != null) {
                            listener.onValue(ossVal);
                        }
                    } else {
                        if (listener != null) {
                            listener.onStatus(INIT_OSS_FAIL);
                        }
                    }
                } else {
                    // Unless rule state is kept, back to INIT so the next request fetches config again.
                    mDataStatus.compareAndSet(DATA_STATUS_OSS_REQUESTING, keepStatus ? prevStatus : DATA_STATUS_INIT);
                    if (listener != null) {
                        listener.onStatus(GET_OSS_FAIL);
                    }
                    LogUtils.debug(TAG, "Market>>> getMarket oss data failure");
                }
            }
        });
    }

    /**
     * Returns true on the first check for a rule ID, with no stored time, and afterwards once the
     * frequency in hours has passed; e.g. frequency 24 gives 86,400,000 ms since the last
     * notifyShowMarketRule.
     */
    public final boolean searchInShowTimeMap(MarketRule marketRule) {
        if (null == marketRule || TextUtils.isEmpty(marketRule.getId())) {
            LogUtils.debug("searchInShowTimeMap input params error");
            return false;
        }

        // Frequency is given in hours and converted to milliseconds to compare with server time.
        long frequency = marketRule.getFrequency() * 60 * 60 * 1000;

        String planPrintId = marketRule.getId();
        // get showTimes for this id
        long showTimes = uiutils.getPreferenceKeyLongValue(planPrintId, -1);
        if (showTimes == -1) {
            LogUtils.debug(TAG, "Market>>> searchInShowTimeMap first search showTime ");
            return true;
        }

        // Server time is used, as in notifyShowMarketRule, so both stored and current times come
        // from the same clock.
        long curTimes = AuthenProxy.getInstance().getServerTime();

        if (curTimes - showTimes >= frequency) {
            LogUtils.debug(TAG, "Market>>> searchInShowTimeMap true " + showTimes + "| " + curTimes + " | " + marketRule.getFrequency());
            return true;
        }

        LogUtils.debug(TAG, "Market>>> searchInShowTimeMap false " + showTimes + "| " + curTimes + " | " + marketRule.getFrequency());
        return false;
    }

    /**
     * Sets the status unconditionally, unlike the compareAndSet steps in requestMarketOssConfig.
     */
    public final void setDataStatus(int status) {
        mDataStatus.set(status);
    }

    /**
     * Server time in milliseconds is divided by 1000, so the rule's start and end are compared as
     * seconds, both ends inclusive; e.g. start 1000, end 2000 and server time 1,500,000 ms give
     * 1500, which is in the window. If either bound is 0 or less, the rule has no window and is
     * always in time.
     */
    public final boolean inMarketTime(MarketRule marketRule) {
        long curTime = AuthenProxy.getInstance().getServerTime() / 1000;

        if (marketRule == null) {
            LogUtils.debug(TAG, "Market>>> inMarketTime false " + curTime + "|" + marketRule);
            return false;
        }

        if (marketRule.getTimeStart() > 0 && marketRule.getTimeEnd() > 0) {
            if (curTime >= marketRule.getTimeStart() && curTime <= marketRule.getTimeEnd()) {
                LogUtils.debug(TAG, "Market>>> inMarketTime true time match " + curTime + "|" + marketRule.getTimeStart() + "|" + marketRule.getTimeEnd());
                return true;
            } else {
                LogUtils.debug(TAG, "Market>>> inMarketTime false time not match " + curTime + "|" + marketRule.getTimeStart() + "|" + marketRule.getTimeEnd());
                return false;
            }
        } else {
            LogUtils.debug(TAG, "Market>>> inMarketTime true time=0 " + curTime + "|" + marketRule.getTimeStart() + "|" + marketRule.getTimeEnd());
            return true;
        }
    }


    /**
     * Removes the first live reference to this exact listener and returns at once, so the loop
     * never goes on over the list it just changed.
     */
    public void removeMarketDataListener(DoneListener l) {
        if (null != l && null != mMarketDataListenerRefs) {
            for (WeakReference<DoneListener> ref : mMarketDataListenerRefs) {
                if (ref != null) {
                    DoneListener item = ref.get();
                    if (item != null && item == l) {
                        mMarketDataListenerRefs.remove(ref);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Dispatches on status. HAS_DATA is answered from the cached result, INIT and OSS_REQUESTING
     * fetch config and then rules, and READY fetches rules directly. During REMOTE_REQUESTING the
     * listener gets onValue(null). If the config step fails, the listener receives onStatus with
     * the error.
     */
    public final void requestMarketRuleResult(final ValueListener<MarketRuleResult> listener) {
        LogUtils.debug(TAG, "[requestMarketRuleResult] " + getDataStatus());
        int dataStatus = getDataStatus();
        // HAS_DATA is answered from the cache without refetching; freshness relies on the
        // scheduled refresh.
        if (dataStatus == DATA_STATUS_HAS_DATA) {
            if (listener != null) {
                // 有结果则直接返回
                listener.onValue(mMarketRuleResult);
            }
        } else if (dataStatus == DATA_STATUS_INIT || dataStatus == DATA_STATUS_OSS_REQUESTING) {
            //先去OSS获取配置  服务地址、更新时间
            requestMarketOssConfig(new ValueListener<String>() {

                @Override
                public void onValue(String item) {
                    //获取营销数据
                    requestRemoteMarketRuleResult(listener);
                }

                @Override
                public void onStatus(int error) {
                    if (listener != null) {
                        listener.onStatus(error);
                    }
                }
            });
        } else if(dataStatus == DATA_STATUS_READY) {
            requestRemoteMarketRuleResult(listener);
        } else {
            if (null != listener) {
                listener.onValue(null);
            }
        }
    }


    public final void requestRemoteMarketRuleResult(final ValueListener<MarketRuleResult> listener) {
        LogUtils.debug(TAG, "Market>>> requestRemoteMarketRuleResult " + getDataStatus());

        // While a rules fetch is in flight, a second caller gets onValue(null) instead of waiting
        // for the result.
        if (getDataStatus() == DATA_STATUS_REMOTE_REQUESTING) {
            LogUtils.debug(TAG, "Market>>> requestRemoteMarketRuleResult in use...");
            if (null != listener) {
                listener.onValue(null);
            }
            return;
        }

        // The status is set before the address check so a second call arriving now sees the fetch
        // as running.
        setDataStatus(DATA_STATUS_REMOTE_REQUESTING);

        // With no server address the status falls to READY and the caller gets
        // GET_MARKET_DATA_FAIL.
        if (TextUtils.isEmpty(mMarketSrvAddr)) {
            //服务器地址为空
            setDataStatus(DATA_STATUS_READY);
            if (null != listener) {
                listener.onStatus(GET_MARKET_DATA_FAIL);
            }
            return;
        }

        String user = getUserAccount();

        // Registers with the rules server using the account and verify code; the status is settled
        // in the callback.
        OttDataManager.INSTANCE.<BesTVResult>marketRegister(mMarketSrvAddr,
                user, getVerifyCode(), new EpgResultListener() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result) {
                        if (result != null && result.isSuccessed() && result.getResultCode() == RET_CODE_SUCCESS && result.getResultObj() instanceof MarketRuleResult) {
                            MarketRuleResult item = (MarketRuleResult) result.getResultObj();
                            // The caller gets the value before the status becomes HAS_DATA and
                            // before onMarketRulesUpdateSuccess stores it, so a
                            // requestMarketRuleResult made inside this callback still sees
                            // REMOTE_REQUESTING.
                            if (null != listener) {
                                listener.onValue(item);
                            }

                            setDataStatus(DATA_STATUS_HAS_DATA);
                            onMarketRulesUpdateSuccess(item);
                        } else {
                            // Falling back to READY lets the next tick or request retry the rules
                            // fetch without fetching the config again.
                            setDataStatus(DATA_STATUS_READY);
                            LogUtils.debug(TAG, "Market>>> getMarket data failure "
                                    + (null == result ? "" : ("RC:" + result.getResultCode() + "|RM:" + result.getResultMsg())));

                            if (null != listener) {
                                listener.onStatus(GET_MARKET_DATA_FAIL);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing while the period is 0 or less or an executor is alive.
     */
    public final void startUpdateSchedule() {
        LogUtils.debug(TAG, "Market>>> startUpdateSchedule");

        if (mMarketRequestFreq <= 0) {
            LogUtils.debug(TAG, "Market>>> startUpdateSchedule mMarketRequestFreq error " + mMarketRequestFreq);
            return;
        }

        if (null == mTimer || mTimer.isTerminated()) {
            LogUtils.debug(TAG, "Market>>> new Timer " + mMarketRequestFreq);
            // One thread means scheduled runs never overlap each other.
            mTimer = Executors.newScheduledThreadPool(1);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick refetches rules in HAS_DATA or READY and runs the full fetch in
                    // INIT; during OSS_REQUESTING or REMOTE_REQUESTING it skips this tick while
                    // the executor keeps running.
                    int dataStatus = getDataStatus();
                    if (dataStatus == DATA_STATUS_HAS_DATA || dataStatus == DATA_STATUS_READY) {
                        LogUtils.debug(TAG, "schedule requestRemote");
                        requestRemoteMarketRuleResult(null);
                    } else if (dataStatus == DATA_STATUS_INIT) {
                        requestMarketRuleResult(null);
                    } else {
                        LogUtils.debug(TAG, "Market>>> mTimer stop " + getDataStatus());
                    }
                }
            };
            // A fixed rate with the period as initial delay runs the first fetch one period after
            // start, e.g. with 30 minutes at 30, 60, 90 and so on.
            mTimer.scheduleAtFixedRate(runnable, mMarketRequestFreq, mMarketRequestFreq, TimeUnit.MINUTES);
        }
    }
}
