/*
 * Builds the QoS record for marking or unmarking a programme or channel as a favorite, with log
 * type 50. It uses POLICY_SEND_NOW. The collection time is stored as a long and converted to text
 * with timeToString only when the record is formatted. The status and type constants describe the
 * two integer fields, which are printed at positions 14 and 15. The record has 19 pipe-separated
 * fields and ends with the recommendation id and the two mode fields.
 */
package app.qos.log;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import evnorio.BaseEvnoRio;

/**
 * 收藏点击
 *
 * @see evnorio.BaseEvnoRio
 */
public class FavoriteClickEvnoRio extends BaseEvnoRio {
    /**
     * Every favorite record carries log type 50 and is sent immediately.
     */
    public FavoriteClickEvnoRio() {
        setLogType(50);   //log type
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }


    /**
     * Values for favoriteStatus describing the state after the click: 0 means not a favorite, 1
     * means a favorite.
     */
    public final static int STATUS_UNFAVORITE = 0;
    public final static int STATUS_FAVORITE = 1;

    /**
     * 收藏类别
     */
    // 收藏节目
    public final static int FAVORITE_TYPE_PROGRAMME = 1;
    // 收藏频道
    public final static int FAVORITE_TYPE_CHANNEL = 2;
    // 直播收藏频道
    public final static int FAVORITE_TYPE_CHANNEL_VIDEO = 3;

    /**
     * 收藏时间
     */
    private long collectTime;
    /**
     * 节目名称
     */
    private String contentName = "";
    /**
     * 节目code
     */
    private String contentCode = "";
    /**
     * 频道code
     */
    private String categoryCode = "";
    /**
     * 收藏状态
     * 0-当前为未收藏
     * 1-当前为已收藏
     */
    private int favoriteStatus;
    /**
     * 收藏类别
     */
    private int favoriteType;

    /**
     * 当前收视的应用
     */
    private String appCode = "";

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    /**
     * Stored raw and converted only in toEvnoRioString. If this is never set, 0 is what gets
     * passed to timeToString.
     */
    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * Not checked against STATUS_UNFAVORITE or STATUS_FAVORITE. It is printed with %14$d.
     */
    public void setFavoriteStatus(int favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }

    public int getFavoriteStatus() {
        return favoriteStatus;
    }

    /**
     * Expected to be one of FAVORITE_TYPE_* (1 to 3). It is printed with %15$d and shows 0 when
     * unset.
     */
    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    /**
     * recid(String): 推荐id
     */
    private String recId = "";

    /**
     * The recommendation id goes in position 17, just before the two mode fields.
     */
    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getRecId() {
        return recId;
    }

    /**
     * 按照服务器要求的格式导出日志
     * @return 服务器要求的qos日志格式
     */
    @Override
    public String toEvnoRioString() {
        // The tenth argument is the collection time already converted by timeToString, so %10$s
        // receives a String. Only positions 2, 14 and 15 need integers.
        String evnoRio = String.format(FAVORITE_CLICK_LOG_FORMAT,
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getOsProfile(),
                getTerminalType(),
                getUserAccount(),
                getTvID(),
                timeToString(getCollectTime()),
                getContentName(),
                getContentCode(),
                getCategoryCode(),
                getFavoriteStatus(),
                getFavoriteType(),
                getAppCode(),
                getRecId(),
                getModeName(),
                getModeCode());

        // Logs the formatted record at debug level.
        LogUtils.debug(TAG, "" + "toEvnoRioString, evnoRio: "  + evnoRio);

        return evnoRio;
    }

    private final static String TAG = "Qos:FavoriteClickEvnoRio";
    // 根据与服务器约定的格式来设定
    private final static String FAVORITE_CLICK_LOG_FORMAT = "%1$s|" +
            "%2$d|" +
            "%3$s|" +
            "%4$s|" +
            "%5$s|" +
            "%6$s|" +
            "%7$s|" +
            "%8$s|" +
            "%9$s|" +
            "%10$s|" +
            "%11$s|"  +
            "%12$s|"  +
            "%13$s|"  +
            "%14$d|"  +
            "%15$d|"  +
            "%16$s|"  +
            "%17$s|"  +
            "%18$s|" +   // 主双屏模式
            "%19$s";     // 主双屏模式的具体值

}
