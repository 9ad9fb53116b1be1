/*
 * Builds one pipe-separated QoS log record for ad requests and ad plays, with log type 62 and the
 * send-on-idle policy. A caller creates the object, fills the ad fields through the setters and
 * calls toEvnoRioString. That method reads the base-class fields (version, profiles, user and
 * device ids, mode) together with this class's ad fields in a fixed order and formats them with
 * AD_USE_LOG_FORMAT. String fields start as "", so an unset field gives an empty segment rather
 * than "null". orderType uses -1 to mean "not set".
 */
package app.qos.log;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import evnorio.BaseEvnoRio;

/**
 * 广告使用
 *
 * @see evnorio.BaseEvnoRio
 */
public class AdUseEvnoRio extends BaseEvnoRio {
    /**
     * The log type and send policy set here are what mark this record as an ad-use event for the
     * sending layer. Every instance gets the same pair.
     */
    public AdUseEvnoRio() {
        setLogType(62);   //log type
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    /**
     * 广告方式
     */
    // 请求
    public final static int AD_METHOD_REQUEST = 1;
    // 播放
    public final static int AD_METHOD_PLAY = 2;

    /**
     * 广告类型
     */
    // 开机图片广告（两种类型：本地图片，网络图片）
    public final static int AD_TYPE_START_SCREEN_PICTURE = 1;
    // 开机视频广告（两种类型：本地视频广告，网络视频广告）
    public final static int AD_TYPE_START_SCREEN_VIDEO = 2;
    // 播前贴片
    public final static int AD_TYPE_PLAY_BEFORE = 3;
    // 暂停（播放暂停时播放的图片，网络图片）
    public final static int AD_TYPE_PLAY_PAUSE = 4;
    // 按场景需求（频道信息的购物窗口）
    public final static int AD_TYPE_BY_SCENE = 5;
    // 开关机图片广告;
    public final static int AD_TYPE_BOOT_PICTURE = 6;
    // 开关机视频广告;
    public final static int AD_TYPE_BOOT_VIDEO = 7;
    // 屏保广告;
    public final static int AD_TYPE_SCREEN_SAVER = 8;
    // 用于主动广告触发： extend
    public final static int  AD_TYPE_FOR_EXTEND = 9;

    /**
     * 退出方式
     */
    // 用户手动退出
    public final static int AD_EXIT_TYPE_BY_USER = 1;
    // 倒计时结束后退出
    public final static int AD_EXIT_TYPE_COUNT_DOWN = 2;

    public static final int ORDER_TYPE_FREE = 0;     // 订购产品 免费
    public static final int ORDER_TYPE_NOT_FREE = 1; // 订购产品 收费

    /**
     * Holds one of the AD_METHOD_* values, but nothing checks it. It is written with %10$d, so an
     * ad method that was never set prints as 0.
     */
    private int adMethod;
    /**
     * Expected to hold AD_TYPE_* (1 to 9), though nothing checks this. It is printed with %11$d,
     * and prints 0 when unset.
     */
    private int adType;
    /**
     * Written with %13$d, so it prints as a plain integer and shows 0 when unset.
     */
    private int adCount;
    /**
     * 用于广告调度
     */
    private String adContentCode = "";
    /**
     * The duration is kept as a String and passed through unchanged at position 14, so the caller
     * chooses its unit and format.
     */
    private String adDuration = "";
    /**
     * 视频展示持续时间
     */
    private String adCountTime = "";
    /**
     * 第三方
     */
    private String adOperatorId = "";
    /**
     * 请求成功，记录广告播放时间
     */
    private String adPlayTime = "";
    /**
     * ADMethod=2时，用户行为跳出，1用户手动退出，2倒计时结束后退出;
     * ADMethod=1 时，请求失败原因
     */
    private String adExitType = "";
    /**
     * 订购类型，-1 表示未设置
     */
    private int orderType = -1;
    /**
     * 当期收视节目code
     */
    private String itemCode = "";
    /**
     * 当期收视频道code
     */
    private String categoryCode = "";

    /**
     * 当前收视的应用
     */
    private String appCode = "";

    public void setAdMethod(int adMethod) {
        this.adMethod = adMethod;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdContentCode(String adContentCode) {
        this.adContentCode = adContentCode;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdDuration(String adDuration) {
        this.adDuration = adDuration;
    }

    public String getAdDuration() {
        return adDuration;
    }

    public void setAdCountTime(String adCountTime) {
        this.adCountTime = adCountTime;
    }

    public String getAdCountTime() {
        return adCountTime;
    }

    public void setAdOperatorId(String adOperatorId) {
        this.adOperatorId = adOperatorId;
    }

    public String getAdOperatorId() {
        return adOperatorId;
    }

    public void setAdPlayTime(String adPlayTime) {
        this.adPlayTime = adPlayTime;
    }

    public String getAdPlayTime() {
        return adPlayTime;
    }

    public void setAdExitType(String adExitType) {
        this.adExitType = adExitType;
    }

    public String getAdExitType() {
        return adExitType;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdMethod() {
        return adMethod;
    }

    public String getAdContentCode() {
        return adContentCode;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Returns a String so the value fits %19$s. The sentinel -1 becomes "" and leaves that segment
     * empty. For example, ORDER_TYPE_FREE gives "0" and ORDER_TYPE_NOT_FREE gives "1".
     */
    public String getOrderType() {
        if (orderType == -1) {
            return "";
        }
        return String.valueOf(orderType);
     }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    /**
     * 按照服务器要求的格式导出日志
     * @return 服务器要求的qos日志格式
     */
    @Override
    public String toEvnoRioString() {
        // The arguments are matched by position to AD_USE_LOG_FORMAT. Positions 2, 10, 11 and 13
        // use %d and need integer values; a String there makes String.format throw
        // IllegalFormatConversionException. The fifth field comes from now(), called at the moment
        // of formatting. Any setter given null prints the text "null" in its segment.
        String evnoRio = String.format(AD_USE_LOG_FORMAT,
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getOsProfile(),
                getTerminalType(),
                getUserAccount(),
                getTvID(),
                getAdMethod(),
                getAdType(),
                getAdContentCode(),
                getAdCount(),
                getAdDuration(),
                getAdCountTime(),
                getAdOperatorId(),
                getAdPlayTime(),
                getAdExitType(),
                getOrderType(),
                getItemCode(),
                getCategoryCode(),
                getAppCode(),
                getModeName(),
                getModeCode());

        // Writes the complete record to the debug log before it is returned.
        LogUtils.debug(TAG, "" + "toEvnoRioString, evnoRio: "  + evnoRio);

        return evnoRio;
    }

    /**
     * Tag used only for the debug output above. The format below has 24 positions and no trailing
     * separator.
     */
    private final static String TAG = "Qos:AdUseEvnoRio";
    // 根据与服务器约定的格式来设定
    private final static String AD_USE_LOG_FORMAT = "%1$s|" +
            "%2$d|" +
            "%3$s|" +
            "%4$s|" +
            "%5$s|" +
            "%6$s|" +
            "%7$s|" +
            "%8$s|" +
            "%9$s|" +
            "%10$d|"  +
            "%11$d|"  +
            "%12$s|"  +
            "%13$d|"  +
            "%14$s|"  +
            "%15$s|"  +
            "%16$s|"  +
            "%17$s|"  +
            "%18$s|" +   // ad exit type
            "%19$s|" +   // 订购类型
            "%20$s|" +   // 当前收视节目
            "%21$s|" +   // 当前收视频道
            "%22$s|" +   // 当前收视的应用
            "%23$s|" +   // 主双屏模式
            "%24$s";     // 主双屏模式的具体值

}
