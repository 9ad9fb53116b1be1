/*
 * Builds one pipe-separated playback quality line from values a caller sets on this record. A
 * caller constructs it with a log type, fills fields through the setters, then calls
 * toEvnoRioString, which picks a fixed positional layout by that type. Type 4 gives a 63-column
 * play log and type 5 gives a 46-column variant that includes Wi-Fi signal strength. Some columns
 * come from inherited getters such as log version, profiles and user ids. Network type, SSID and
 * signal are read from NetworkUtils each time a line is formatted, so they reflect the connection
 * at that moment rather than during playback.
 */
package app.qos.log;

import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import evnorio.BaseEvnoRio;

/**
 * One playback quality record. String fields start empty and numbers at zero, so unset values
 * print as empty or 0 between the separators. toEvnoRioString picks the layout from the log type.
 */
public class VideoPlayEvnoRio extends BaseEvnoRio {

    /**
     * Printed as column 6 in both layouts, right after the first-frame time.
     */
    private String itemCode = "";

    // 视频片段Code
    private String videoClipCode = "";

    // 首帧时间，未设置时取当前时间
    private long firstFrameTime = 0;

    // 错误码
    private String errorCode = "";

    // 任务ID
    private String taskId = "";

    // CDN 信息
    private String cdnSource = "";

    //APP 名
    private String packageName = "";

    /**
     * Values for playType, which is printed with %d in both layouts. Its default is PLAY_TYPE_VOD,
     * so an unset record reports 1, not 0.
     */
    public static final int PLAY_TYPE_VOD = 1;
    public static final int PLAY_TYPE_LOOKBACK = 2;
    public static final int PLAY_TYPE_LIVE = 3;
    // 播放类型
    private int playType = PLAY_TYPE_VOD;

    // 频道Code
    private String channelCode = "";

    //启动时长
    private String startDuration = "";

    //wifi信息
    @Deprecated
    private String ssid = "";

    // 分类Code
    private String categoryCode = "";

    //推荐ID
    private String recId = "";

    // 应用 ID
    private String appCode = "";

    // 版本
    private String appVersion = "";

    //播放来源
    private String playSource = "";

    //频道名称
    private String channelName = "";

    //节目单ID
    private String programmeId = "";

    //节目单名称
    private String programmeName = "";

    //当前节目Code
    private String programme = "";

    //信号强度
    private int signalStrenth;

    /**
     * 服务类型
     * 订购 0
     * 非订购 1
     */
    public static final int ORDER_TYPE_FREE = 0;
    public static final int ORDER_TYPE_NOT_FREE = 1;
    //0 为订购，1 为非订购
    private int orderType;

    //产品Code
    private String productCode = "";

    /**
     * 金额类型
     * 付费 0,免费 1
     */
    public static final int PAY_TYPE_PAID = 0;
    public static final int PAY_TYPE_NOT_PAID = 1;
    //0 为付费，1 为免费
    private String payType = "";

    /**
     * item 类型
     * 正片 1，引导 2，广告 3
     */
    public static final int ITEM_TYPE_NORMAL = 1;
    public static final int ITEM_TYPE_GUIDE = 2;
    public static final int ITEM_TYPE_TRAILER = 3;
    //1 正片，2 引导，3 广告
    private int itemType;

    //插播广告数量
    private int adCount;

    //广告播放时长
    private int adPlayTime;

    //广告的 contentcode
    private String adContentCode = "";

    /**
     * 插播广告退出方式
     * 用户点击 0，广告播完 1
     */
    public static final int AD_EXIT_TYPE_BY_USER = 0;
    public static final int AD_EXIT_TYPE_PLAY_END = 1;
    //0 用户主动操作退出,1 广告播放完毕退出，-1 未设置
    private int adBackType = -1;

    //频道所在包的 code
    private String channelPackageCode = "";

    /**
     * Printed through timeToString as column 8 in both layouts. Unlike firstFrameTime, zero gets
     * no fallback and is passed to timeToString as is.
     */
    private long beginTime;

    private long endTime;

    /**
     * Stored as an int and divided by 1000 in its getter before printing, so 2345 becomes 2.345.
     */
    private int firstLoadingTime;

    private int loadingTime;

    private int loadingCount;

    /**
     * Also scaled by 1000 in its getter. pauseCount is printed as a plain %d next to it.
     */
    private int pauseSumTime;

    private int pauseCount;

    /**
     * The download and play rate fields are printed untouched with %d, as columns 15 to 18 and 22
     * to 26 in both layouts.
     */
    private int downAvgRate;

    private int downMaxRate;

    private int downMinRate;

    // 下载速率最大波动
    private int downMaxShake;

    /**
     * Column 28 in both layouts, the last of the shared leading columns before cdnSource.
     */
    private int loadingType;

    //网络类型
    public static final int NETWORK_TYPE_ETHERNET = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    /**
     * Only setNetworkType writes this field. getNetworkType ignores it and asks NetworkUtils on
     * each call.
     */
    @Deprecated
    private int networkType;

    public static final int VIDEO_LOAD_FAILED = 0;
    public static final int VIDEO_LOAD_SUCCESS = 1;
    /**
     * Unlike the other string fields, this has no "" default, so an unset action is formatted by
     * %s as the text null.
     */
    private String action;

    //播放平均速率
    private int playAvgRate;

    //播放最大速率
    private int playMaxRate;

    //播放最小速率
    private int playMinRate;

    //播放速率波动
    private int playRateShake;

    //播放速率波动次数
    private int playRateShakeCount;

    //场景id
    private String sceneId = "";

    //策略id
    private String strategyId = "";

    //检索id
    private String retrieveId = "";

    //实验流
    private String expId = "";

    //请求 item id
    private String reqItemId = "";

    //地域 code
    private String areaCode = "";

    // 0:播放完成,1:播放出错,2:用户退出
    public static final int PLAY_EXIT_BY_PLAY_END = 0;
    public static final int PLAY_EXIT_ON_ERROR = 1;
    public static final int PLAY_EXIT_BY_USER = 2;

    /**
     * 开始播放 3,自动开始 4
     */
    public static final int PLAY_START_BY_USER = 3;
    public static final int PLAY_START_BY_AUTO = 4;

    /**
     * The log type set here is the value toEvnoRioString later switches on. It has to be 4 or 5
     * for the record to produce any text. Every instance is marked for immediate sending.
     */
    public VideoPlayEvnoRio(int logType) {
        setLogType(logType);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    /**
     * Builds the type-4 line. Each %N$ index matches the Nth argument, so a column is added or
     * moved by changing the format and the argument list together.
     */
    public final String buildPlayLog() {

        // Columns 10, 12 and 13 use %f because their getters return float seconds. %f prints six
        // decimals in the default locale, so 1500 becomes 1.500000. A getter whose return type no
        // longer matches its %d or %f conversion makes String.format throw
        // IllegalFormatConversionException. Column 52 is %s because getAdBackType returns a
        // string.
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s"
                        + "|%7$s|%8$s|%9$s|%10$f|%11$d|%12$f|%13$f"
                        + "|%14$d|%15$d|%16$d|%17$d|%18$d|%19$s|%20$s"
                        + "|%21$s|%22$d|%23$d|%24$d|%25$d|%26$d"
                        + "|%27$d|%28$d|%29$s|%30$s|%31$d|%32$s|%33$s"
                        + "|%34$s|%35$s|%36$s|%37$s|%38$s|%39$s|%40$s"
                        + "|%41$s|%42$s|%43$s|%44$s|%45$d|%46$s|%47$s"
                        + "|%48$d|%49$d|%50$s|%51$d|%52$s|%53$s|%54$s|%55$s|%56$s|%57$s|%58$s|%59$s|%60$s|%61$s|%62$s|%63$s",
                getLogVersion(), getLogType(), getTvProfile(),
                getUserID(), getFirstFrameTimeString(), getItemCode(),
                getVideoClipCode(), timeToString(getBeginTime()), timeToString(getEndTime()),
                getPauseSumTime(), getPauseCount(), getFirstLoadingTime(), getLoadingTime(),
                getLoadingCount(), getDownAvgRate(), getDownMaxRate(), getDownMinRate(),
                getDownMaxShake(), getAction(), getErrorCode(), getTaskId(),
                getPlayAvgRate(), getPlayMaxRate(), getPlayMinRate(), getPlayRateShake(),
                getPlayRateShakeCount(), getNetworkType(), getLoadingType(),
                getCdnSource(), getPackageName(), getPlayType(), getChannelCode(),
                getStartDuration(), NetworkUtils.getWifiSsid(), getCategoryCode(),
                getRecId(), getOsProfile(), getTerminalType(),
                getAppVersion(), getPlaySource(), getChannelName(),
                getProgrammeId(), getProgrammeName(), getAppCode(),
                getOrderType(), getProductCode(), getPayType(),
                getItemType(), getAdCount(), getAdContentCode(),
                getAdPlayTime(), getAdBackType(), getTvID(),
                getUserAccount(), getChannelPackageCode(), getSceneId(),
                getStrategyId(), getRetrieveId(), getExpId(),
                getReqItemId(), getModeName(), getModeCode(),
                getAreaCode());

        // Logs the full line at debug level before returning it.
        LogUtils.debug("Qos:VideoPlayEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio);

        return evnoRio;
    }

    /**
     * Builds the type-5 line. Its first 29 columns, through cdnSource, match buildPlayLog. After
     * that it carries appCode, live Wi-Fi signal, play type and the remaining identifiers, and
     * ends with recId as column 46.
     */
    public final String buildPlayLogWithSignal() {

        // Column 31 takes NetworkUtils.getWifiSignalStrenth() rather than the signalStrenth field.
        // appCode fills both column 30 and column 43, and getProgramme, not getProgrammeId, fills
        // column 41.
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s"
                        + "|%7$s|%8$s|%9$s|%10$f|%11$d|%12$f|%13$f"
                        + "|%14$d|%15$d|%16$d|%17$d|%18$d|%19$s|%20$s"
                        + "|%21$s|%22$d|%23$d|%24$d|%25$d|%26$d"
                        + "|%27$d|%28$d|%29$s|%30$s|%31$d|%32$d|%33$s"
                        + "|%34$s|%35$s|%36$s|%37$s|%38$s|%39$s|%40$s"
                        + "|%41$s|%42$s|%43$s|%44$s|%45$s|%46$s",

                getLogVersion(), getLogType(), getTvProfile(),
                getUserID(), getFirstFrameTimeString(), getItemCode(),
                getVideoClipCode(), timeToString(getBeginTime()), timeToString(getEndTime()),
                getPauseSumTime(), getPauseCount(), getFirstLoadingTime(), getLoadingTime(),
                getLoadingCount(), getDownAvgRate(), getDownMaxRate(), getDownMinRate(),
                getDownMaxShake(), getAction(), getErrorCode(), getTaskId(),
                getPlayAvgRate(), getPlayMaxRate(), getPlayMinRate(), getPlayRateShake(),
                getPlayRateShakeCount(), getNetworkType(), getLoadingType(),
                getCdnSource(), getAppCode(), NetworkUtils.getWifiSignalStrenth(),
                getPlayType(), getChannelCode(), getStartDuration(),
                NetworkUtils.getWifiSsid(), getOsProfile(),
                getTerminalType(), getAppVersion(), getPlaySource(),
                getChannelName(), getProgramme(), getProgrammeName(),
                getAppCode(), getTvID(), getUserAccount(),
                getRecId());

        LogUtils.debug("Qos:VideoPlayEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio);

        return evnoRio;
    }

    /**
     * Any firstFrameTime that is zero or negative falls through to now(), so the printed
     * first-frame column is never empty.
     */
    public final String getFirstFrameTimeString() {
        if (firstFrameTime > 0) {
            return timeToString(firstFrameTime);
        }else {
            return now();
        }
    }

    public String getAction() {
        return action;
    }

    /**
     * Turns the -1 sentinel into an empty string, so an unset exit type leaves column 52 blank
     * instead of printing -1. Any other value, including the two AD_EXIT_TYPE constants, is
     * printed as its decimal text.
     */
    public String getAdBackType() {
        if (adBackType == -1) {
            return "";
        } else {
            return String.valueOf(adBackType);
        }
    }

    public String getAdContentCode() {
        return adContentCode;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getAdPlayTime() {
        return adPlayTime;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCdnSource() {
        return cdnSource;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelPackageCode() {
        return channelPackageCode;
    }

    public int getDownAvgRate() {
        return downAvgRate;
    }

    public int getDownMaxRate() {
        return downMaxRate;
    }

    public int getDownMaxShake() {
        return downMaxShake;
    }

    public int getDownMinRate() {
        return downMinRate;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getExpId() {
        return expId;
    }

    /**
     * Returns seconds as a float, so 2345 becomes 2.345 and is printed by %f as 2.345000. Zero
     * prints as 0.000000.
     */
    public float getFirstLoadingTime() {
        return firstLoadingTime / 1000.0f;
    }

    public String getItemCode() {
        return itemCode;
    }

    public int getItemType() {
        return itemType;
    }

    public int getLoadingCount() {
        return loadingCount;
    }

    /**
     * Same millisecond-to-second scaling as getFirstLoadingTime, for column 13.
     */
    public float getLoadingTime() {
        return loadingTime / 1000.0f;
    }

    public int getLoadingType() {
        return loadingType;
    }

    // 连接类型 9 为有线网络
    public int getNetworkType() {
        // Looks up the connection type through the shared application context on each call. Any
        // connect type other than 9 reports NETWORK_TYPE_WIFI, so a missing connection also
        // reports 1.
        return NetworkUtils.getConnectType(GlobalContext.getInstance().getContext())
                == 9
                ? NETWORK_TYPE_ETHERNET : NETWORK_TYPE_WIFI;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    /**
     * Scaled to seconds like the loading times, for column 10.
     */
    public float getPauseSumTime() {
        return pauseSumTime / 1000.0f;
    }

    public String getPayType() {
        return payType;
    }

    public int getPlayAvgRate() {
        return playAvgRate;
    }

    public int getPlayMaxRate() {
        return playMaxRate;
    }

    public int getPlayMinRate() {
        return playMinRate;
    }

    public int getPlayRateShake() {
        return playRateShake;
    }

    public int getPlayRateShakeCount() {
        return playRateShakeCount;
    }

    public String getPlaySource() {
        return playSource;
    }

    public int getPlayType() {
        return playType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProgramme() {
        return programme;
    }

    public String getProgrammeId() {
        return programmeId;
    }

    public String getProgrammeName() {
        return programmeName;
    }

    public String getRecId() {
        return recId;
    }

    public String getReqItemId() {
        return reqItemId;
    }

    public String getRetrieveId() {
        return retrieveId;
    }

    public String getSceneId() {
        return sceneId;
    }

    /**
     * Returns only the stored field. The signal column in buildPlayLogWithSignal reads
     * NetworkUtils instead.
     */
    public int getSignalStrenth() {
        return signalStrenth;
    }

    /**
     * Neither layout reads this. Both print NetworkUtils.getWifiSsid() in the SSID column.
     */
    @Deprecated
    public String getSsid() {
        return ssid;
    }

    public String getStartDuration() {
        return startDuration;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getVideoClipCode() {
        return videoClipCode;
    }


    public void setAction(String action) {
        this.action = action;
    }

    public void setAdBackType(int adBackType) {
        this.adBackType = adBackType;
    }

    public void setAdContentCode(String adContentCode) {
        this.adContentCode = adContentCode;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAdPlayTime(int adPlayTime) {
        this.adPlayTime = adPlayTime;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCdnSource(String cdnSource) {
        this.cdnSource = cdnSource;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelPackageCode(String channelPackageCode) {
        this.channelPackageCode = channelPackageCode;
    }

    public void setDownAvgRate(int downAvgRate) {
        this.downAvgRate = downAvgRate;
    }

    public void setDownMaxRate(int downMaxRate) {
        this.downMaxRate = downMaxRate;
    }

    public void setDownMaxShake(int downMaxShake) {
        this.downMaxShake = downMaxShake;
    }

    public void setDownMinRate(int downMinRate) {
        this.downMinRate = downMinRate;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    /**
     * Pass a positive time to have it printed. Zero or a negative value makes
     * getFirstFrameTimeString use now() instead.
     */
    public void setFirstFrameTime(long firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }

    /**
     * Takes the raw int that getFirstLoadingTime later divides by 1000.
     */
    public void setFirstLoadingTime(int firstLoadingTime) {
        this.firstLoadingTime = firstLoadingTime;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLoadingCount(int loadingCount) {
        this.loadingCount = loadingCount;
    }

    public void setLoadingTime(int loadingTime) {
        this.loadingTime = loadingTime;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    @Deprecated
    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    public void setPauseSumTime(int pauseSumTime) {
        this.pauseSumTime = pauseSumTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPlayAvgRate(int playAvgRate) {
        this.playAvgRate = playAvgRate;
    }

    public void setPlayMaxRate(int playMaxRate) {
        this.playMaxRate = playMaxRate;
    }

    public void setPlayMinRate(int playMinRate) {
        this.playMinRate = playMinRate;
    }

    public void setPlayRateShake(int playRateShake) {
        this.playRateShake = playRateShake;
    }

    public void setPlayRateShakeCount(int playRateShakeCount) {
        this.playRateShakeCount = playRateShakeCount;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProgramme(String programme) {
        this.programme = programme;
    }

    public void setProgrammeId(String programmeId) {
        this.programmeId = programmeId;
    }

    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setReqItemId(String reqItemId) {
        this.reqItemId = reqItemId;
    }

    public void setRetrieveId(String retrieveId) {
        this.retrieveId = retrieveId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSignalStrenth(int signalStrenth) {
        this.signalStrenth = signalStrenth;
    }

    @Deprecated
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setStartDuration(String startDuration) {
        this.startDuration = startDuration;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setVideoClipCode(String videoClipCode) {
        this.videoClipCode = videoClipCode;
    }

    /**
     * Every log type except 4 and 5 yields an empty string, so the line produced depends only on
     * the type given to the constructor.
     */
    @Override
    public String toEvnoRioString() {
        String result = "";
        switch (getLogType()) {
            case 4:
                result = buildPlayLog();
                break;
            case 5:
                result = buildPlayLogWithSignal();
                break;
            default:
                break;
        }
        return result;
    }

}
