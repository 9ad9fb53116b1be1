/*
 * Describes one page visit as log type 21 and formats it into a 34-column pipe-delimited line.
 * Callers set the page, content, timing and recommendation fields through the setters.
 * toEvnoRioString then combines them with the shared header values from BaseEvnoRio, writes the
 * line to the debug log and returns it. Three optional int fields use -1 as an unset marker, and
 * their getters turn that marker into an empty column. The page type is kept as text and parsed
 * back to an int when read. Unlike the entry, marketing, menu click and parent control records,
 * this one uses POLICY_SEND_ON_IDLE.
 */
package app.qos.log;

import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;
import evnorio.BaseEvnoRio;

/**
 * 终端被访问日志(即Bypage日志);
 * <p>
 * 日志类型为21。
 */
public class PageVisitedEvnoRio extends BaseEvnoRio {

    /**
     * 内容类型：1.点播节目
     */
    public static final int CONTENT_TYPE_VIDEO = 1;
    /**
     * 内容类型：2.点播专辑
     */
    public static final int CONTENT_TYPE_ALBUM = 2;
    /**
     * 内容类型：3.直播频道
     */
    public static final int CONTENT_TYPE_LIVE = 3;
    /**
     * 内容类型：4.精选直播
     */
    public static final int CONTENT_TYPE_JINGXUAN = 4;
    /**
     * 内容类型：99.其它（包含非节目类的其它版面）
     */
    public static final int CONTENT_TYPE_OTHER = 99;

    /**
     * 页面ID：1.首页
     */
    public static final int PAGE_TYPE_HOME = 1;
    /**
     * 页面名称：2.EPG
     */
    public static final int PAGE_TYPE_EPG = 2;

    /**
     * 页面名称：3.节目详情
     */
    public static final int PAGE_TYPE_PROGRAMME_DETAIL = 3;

    /**
     * 页面名称：4.播放
     */
    public static final int PAGE_TYPE_PLAY = 4;

    /**
     * 页面名称：5.产品列表页
     */
    public static final int PAGE_TYPE_PRODUCT_LIST = 5;

    /**
     * 页面名称：6.订购页
     */
    public static final int PAGE_TYPE_ORDER = 6;

    /**
     * 页面名称：7.搜索
     */
    public static final int PAGE_TYPE_SEARCH = 7;

    /**
     * 页面名称：8.历史记录
     */
    public static final int PAGE_TYPE_RECORD = 8;

    /**
     * 页面名称：99.其它
     */
    public static final int PAGE_TYPE_OTHER = 99;

    /**
     * 内容类型
     */
    private int contentType;

    /**
     * 进入时间
     */
    private long enterTime;

    /**
     * 离开时间
     */
    private long leaveTime;

    /**
     * 页面名称
     */
    private String pageName = "";

    /**
     * 页面类型
     */
    private String pageType = "99";

    /**
     * 页面点击路径
     */
    private String pagePath = "";

    /**
     * 被访问的内容名称
     */
    private String contentName = "";

    /**
     * 被访问的内容编号，附项
     */
    private String contentCode = "";

    /**
     * 内容子类，附项
     */
    private String contentCategory = "";

    /**
     * 应用版本
     */
    private String appVersion = "";

    /**
     * 海報列表序號，附項。（默認為“”）
     */
    private String pageIndex = "";

    /**
     * 页面元素ID，附项。（默認為“”）
     */
    private String pageElementID = "";

    /**
     * 页面元素名称，附项。
     */
    private String pageElementName = "";

    /**
     * 页面元素点击类型，未设置时为-1
     */
    private int elementClickType = -1;

    /**
     * 页面初始化耗时，未设置时为-1
     */
    private int pageInitTime = -1;

    /**
     * 推荐ID
     */
    private String recId = "";

    /**
     * 推荐来源
     */
    private String pageSource = "";

    /**
     * 推荐类型，未设置时为-1
     */
    private int pageViewType = -1;

    /**
     * 场景ID
     */
    private String sceneId = "";

    /**
     * 策略ID
     */
    private String strategyId = "";

    /**
     * 召回ID
     */
    private String retrieveId = "";

    /**
     * 实验ID
     */
    private String expId = "";

    /**
     * req-item-id 列表
     */
    private String reqItemId = "";

    /**
     * Type 21 is what column 2 prints. The idle send policy set here is the only point that
     * decides when visit records go out, as opposed to the immediate policy of the other record
     * types.
     */
    public PageVisitedEvnoRio() {
        setLogType(21);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getContentCategory() {
        return contentCategory;
    }

    public String getContentCode() {
        return contentCode;
    }

    public String getContentName() {
        return contentName;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Returns an empty string for the -1 marker, so column 22 stays blank when no click type was
     * set; otherwise it returns the number as text, for example 3 becomes "3". Calling
     * setElementClickType(-1) therefore has the same effect as never setting it. Because the
     * result is a String, its format slot is %s.
     */
    public String getElementClickType() {
        if (elementClickType == -1) {
            return "";
        }
        return String.valueOf(elementClickType);
    }

    /**
     * enterTime and leaveTime start at 0 and are not printed directly: toEvnoRioString passes them
     * through timeToString from BaseEvnoRio for columns 16 and 17.
     */
    public long getEnterTime() {
        return enterTime;
    }

    public String getExpId() {
        return expId;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public String getPageElementID() {
        return pageElementID;
    }

    public String getPageElementName() {
        return pageElementName;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    /**
     * Uses the same -1 marker as the click type: an unset init time leaves column 23 empty, while
     * setPageInitTime(350) prints 350.
     */
    public String getPageInitTime() {
        if (pageInitTime == -1) {
            return "";
        }
        return String.valueOf(pageInitTime);
    }

    public String getPageName() {
        return pageName;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getPageSource() {
        return pageSource;
    }

    /**
     * pageType is stored as text and parsed here. Its only writers are the initial value "99" and
     * setPageType, which uses Integer.toString, so the parse always succeeds. The default reads
     * back as 99, the same as PAGE_TYPE_OTHER, and the result feeds the %d slot of column 10.
     */
    public int getPageType() {
        return Integer.valueOf(pageType);
    }

    /**
     * An unset view type (-1) gives an empty column 27; any other value, including 0, is printed
     * as a number.
     */
    public String getPageViewType() {
        if (pageViewType == -1) {
            return "";
        }

        return String.valueOf(pageViewType);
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

    public String getStrategyId() {
        return strategyId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setElementClickType(int elementClickType) {
        this.elementClickType = elementClickType;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setPageElementID(String pageElementID) {
        this.pageElementID = pageElementID;
    }

    public void setPageElementName(String pageElementName) {
        this.pageElementName = pageElementName;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageInitTime(int pageInitTime) {
        this.pageInitTime = pageInitTime;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Converts the int to text for the String field, and getPageType reverses the conversion, so
     * setPageType(4) reads back as 4 and prints 4 in column 10.
     */
    public void setPageType(int pageType) {
        this.pageType = Integer.toString(pageType);
    }

    public void setPageViewType(int pageViewType) {
        this.pageViewType = pageViewType;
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

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    /**
     * 格式 {bypage日志版本}|{日志类型}|{大区ID}|{发送终端id}|{终端时间}|{os profile}|{terminal type}|{useraccount}|{page name}|{page type}|{page_path}|{content_name}|{contentType}|{content_code}|{content_category}|{enterTime}|{leaveTime}|{appVersion}|{pageIndex}|{pageElementId}|{pageElementName}|{elementClickType}|{pageInitTime}|{tvId}|{recid}|{pageSource}|
     * {pageViewType}|{sceneId}|{strategyId}|{retrieveId}|{expId}|{req-item-id}|{mode_name}|{mode_code}
     */
    @Override
    public String toEvnoRioString() {
        // Builds 34 columns. Only log type (2), page type (10) and content type (13) use %d; every
        // other slot is %s, which is why the three -1-marked getters can return strings. Tv ID
        // sits at column 24, between pageInitTime and recId, rather than in the header as in the
        // entry record, and user account is column 8. contentType starts at 0, which matches none
        // of the CONTENT_TYPE_ codes, so unset records print 0 in column 13. A null stored in any
        // String field prints as null.
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$s|%12$s|%13$d|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s|%21$s|%22$s|%23$s|%24$s|%25$s|%26$s|%27$s|%28$s|%29$s|%30$s|%31$s|%32$s|%33$s|%34$s"
                , getLogVersion() // 日志版本
                , getLogType() // 日志类型
                , getTvProfile()  //大区ID
                , getUserID() // 发送终端id
                , now() // 终端时间
                , getOsProfile() // os信息
                , getTerminalType() // 终端型号
                , getUserAccount() // 终端账号
                , getPageName() // pageName
                , getPageType() // pageType
                , getPagePath() // pagePath

                , getContentName() // contentName
                , getContentType() // contentType
                , getContentCode() // contentCode
                , getContentCategory() // contentCategory

                , timeToString(getEnterTime()) // enterTime
                , timeToString(getLeaveTime()) // leaveTime

                , getAppVersion() // appVersion
                , getPageIndex() // pageIndex
                , getPageElementID() // pageElementId
                , getPageElementName() // pageElementName
                , getElementClickType() // elementClickType
                , getPageInitTime() // pageInitTime
                , getTvID() // tv ID

                , getRecId() // recid
                , getPageSource() // pageSource
                , getPageViewType() // pageViewType
                , getSceneId() // sceneId
                , getStrategyId() // strategyId
                , getRetrieveId() // retrieveId
                , getExpId() // expId
                , getReqItemId() // req_item_id
                , getModeName()
                , getModeCode()
        );

        // Every formatted visit is also written to the debug log under Qos:PageVisitedEvnoRio,
        // including content names and recommendation IDs.
        LogUtils.debug("Qos:PageVisitedEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio, new Object[0]);

        return evnoRio;
    }
}
