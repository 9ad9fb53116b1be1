/*
 * Builds the item-exposure QoS record, with log type 54 and the send-on-idle policy. It carries
 * where the item was shown (page type, floor, nav and content type codes, app identity) and the
 * recommendation ids (scene, rec, strategy, retrieve, experiment). All of these are Strings that
 * default to "", except the integer page type. toEvnoRioString lays them out in 22 pipe-separated
 * fields, and getFORMAT exposes the same format string to callers.
 */
package app.qos.log;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import evnorio.BaseEvnoRio;

/**
 * 节目曝光量，用于推荐算法敏感反馈
 *
 * @see evnorio.BaseEvnoRio
 */
public class ItemShowEvnoRio extends BaseEvnoRio {
    /**
     * Every exposure record has log type 54 and waits for idle before sending.
     */
    public ItemShowEvnoRio() {
        setLogType(54);   //log type
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    /**
     * 页面类型
     */
    private int pageType;

    /**
     * The only integer field of this class. It is written with %11$d and shows 0 when unset.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * 楼层
     */
    private String floorsCode = "";

    public void setFloorsCode(String floorsCode) {
        this.floorsCode = floorsCode;
    }

    public String getFloorsCode() {
        return floorsCode;
    }

    /**
     * 栏目
     */
    private String navCode = "";

    public void setNavCode(String navCode) {
        this.navCode = navCode;
    }

    public String getNavCode() {
        return navCode;
    }

    /**
     * 内容类别
     */
    private String contentTypeCode = "";

    public void setContentTypeCode(String contentTypeCode) {
        this.contentTypeCode = contentTypeCode;
    }

    public String getContentTypeCode() {
        return contentTypeCode;
    }

    /**
     * 应用标识
     */
    private String appIdentity = "";

    public void setAppIdentity(String appIdentity) {
        this.appIdentity = appIdentity;
    }

    public String getAppIdentity() {
        return appIdentity;
    }

    /**
     * 场景id
     */
    private String sceneId = "";

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneId() {
        return sceneId;
    }

    /**
     * 推荐id
     */
    private String recId = "";

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getRecId() {
        return recId;
    }

    /**
     * 策略id
     */
    private String strategyId = "";

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    /**
     * 召回id
     */
    private String retrieveId = "";

    public void setRetrieveId(String retrieveId) {
        this.retrieveId = retrieveId;
    }

    public String getRetrieveId() {
        return retrieveId;
    }

    /**
     * 实验id
     */
    private String expId = "";

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public String getExpId() {
        return expId;
    }

    /**
     * 按照服务器要求的格式导出日志
     * @return 服务器要求的qos日志格式
     */
    @Override
    public String toEvnoRioString() {
        // now() is evaluated twice, for positions 5 and 10, so those two fields come from separate
        // calls. The recommendation ids fill positions 16 to 20, in the order scene, rec,
        // strategy, retrieve, experiment.
        String evnoRio = String.format(ITEM_SHOW_LOG_FORMAT,
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getOsProfile(),
                getTerminalType(),
                getTvID(),
                getUserAccount(),
                now(),
                getPageType(),
                getFloorsCode(),
                getNavCode(),
                getContentTypeCode(),
                getAppIdentity(),
                getSceneId(),
                getRecId(),
                getStrategyId(),
                getRetrieveId(),
                getExpId(),
                getModeName(),
                getModeCode());

        // Logs the record at debug level.
        LogUtils.debug(TAG, "" + "toEvnoRioString, evnoRio: "  + evnoRio);

        return evnoRio;
    }

    /**
     * Returns the same format string that toEvnoRioString uses, so callers can format or check
     * data in this layout.
     */
    public static String getFORMAT() {
        return ITEM_SHOW_LOG_FORMAT;
    }

    /**
     * Tag for the debug output. The format below ends at position 22 with no trailing separator.
     */
    private final static String TAG = "Qos:ItemShowEvnoRio";
    // 根据与服务器约定的格式来设定
    private final static String ITEM_SHOW_LOG_FORMAT = "%1$s|" +
            "%2$d|" +
            "%3$s|" +
            "%4$s|" +
            "%5$s|" +
            "%6$s|" +
            "%7$s|" +
            "%8$s|" +
            "%9$s|" +
            "%10$s|" +
            "%11$d|" +
            "%12$s|"  +
            "%13$s|"  +
            "%14$s|"  +
            "%15$s|"  +
            "%16$s|"  +
            "%17$s|"  +
            "%18$s|"  +
            "%19$s|"  +
            "%20$s|"  +   // 实验id
            "%21$s|"  +   // 主双屏模式
            "%22$s";      // 主双屏模式的具体值
}
