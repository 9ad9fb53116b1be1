/*
 * Holds one marketing record, log type 61, and turns it into a single pipe-delimited line. Callers
 * fill the fields through the setters, using the public constants for the coded int fields, and
 * then call toEvnoRioString. That method reads the shared header values inherited from
 * BaseEvnoRio, appends the marketing fields in a fixed column order, writes the line to the debug
 * log and returns it. The object keeps no other state, so it can be refilled and formatted again,
 * and each call reads now() again for the terminal time column.
 */
package app.qos.log;

import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import evnorio.BaseEvnoRio;

/**
 * 营销日志
 * <p>
 * 日志类型为61。
 */
public class MarketingEvnoRio extends BaseEvnoRio {

    /**
     * 退出类型：1.用户退出
     */
    public static final int MARKET_EXIT_TYPE_BY_USER = 1;

    /**
     * 退出类型：2.倒计时退出
     */
    public static final int MARKET_EXIT_TYPE_COUNT_DOWN = 2;

    /**
     * 跳转页面类型：1.广告页面
     */
    public static final int JUMP_PAGE_TYPE_AD = 1;

    /**
     * 跳转页面类型：2.营销活动页面
     */
    public static final int JUMP_PAGE_TYPE_MARKETING = 2;

    /**
     * 跳转页面类型：3.促销页面（包括订购/功能/活动等）
     */
    public static final int JUMP_PAGE_TYPE_PROMOTION = 3;

    /**
     * 跳转页面类型：4.公告类页面
     */
    public static final int JUMP_PAGE_TYPE_ANNOUCEMENT = 4;

    /**
     * 跳转页面类型：5.其它页面
     */
    public static final int JUMP_PAGE_TYPE_OTHER = 5;

    /**
     * 营销浮层位置：1.左上
     */
    public static final int POSITION_LEFT_TOP = 1;

    /**
     * 营销浮层位置：2.左下
     */
    public static final int POSITION_LEFT_BOTTOM = 2;

    /**
     * 营销浮层位置：3.右上
     */
    public static final int POSITION_RIGHT_TOP = 3;

    /**
     * 营销浮层位置：4.右下
     */
    public static final int POSITION_RIGHT_BOTTOM = 4;

    /**
     * 营销浮层位置：5.居左
     */
    public static final int POSITION_LEFT = 5;

    /**
     * 营销浮层位置：6.居右
     */
    public static final int POSITION_RIGHT = 6;

    /**
     * 营销浮层位置：7.居上
     */
    public static final int POSITION_TOP = 7;

    /**
     * 营销浮层位置：8.居下
     */
    public static final int POSITION_BOTTOM = 8;

    /**
     * 营销浮层位置：9.居中
     */
    public static final int POSITION_CENTER = 9;

    /**
     * Scene codes for sceneType, which is column 13 of the record. The field starts at 0, which
     * matches none of these codes, so a record built without setSceneType carries 0 there.
     */
    public static final int SCENE_TYPE_EPG_ENTER       = 1; // EPG界面进入场景 1
    public static final int SCENE_TYPE_EPG_EXIT        = 2; // EPG界面退出场景 2
    public static final int SCENE_TYPE_PLAY_PAUSE      = 3; // 播放暂停场景 3
    public static final int SCENE_TYPE_PLAY_EXIT       = 4; // 播放退出场景 4
    public static final int SCENE_TYPE_POSTER_LIST_EXIT = 5; // 海报列表退出场景 5
    public static final int SCENE_TYPE_RECOMMEND_POSTION_CLICK = 6; // 推荐位点击 6
    public static final int SCENE_TYPE_POSTER_LIST_ENTER = 7; // 海报列表进入场景 7

    /**
     * 营销id
     */
    private String marketId = "";

    /**
     * 营销名称
     */
    private String marketName = "";

    /**
     * 显示类型
     */
    private int marketType;

    /**
     * 【1:	EPG界面进入场景，2	EPG界面退出场景，3	播放暂停场景，4	播放退出场景，5	海报列表退出场景，6	推荐位点击，7	海報列表進入場景】
     */
    private int sceneType;

    /**
     * 展示内容url
     */
    private String marketUri = "";

    /**
     * 展示位资源
     */
    private int marketPosition;

    /**
     * 营销开始时间
     */
    private String marketStartTime = "";

    /**
     * 营销结束时间
     */
    private String marketEndTime = "";

    /**
     * 营销退出类型.
     */
    private int marketExitType;

    /**
     * 一级分类CODE
     */
    private String categoryCode = "";

    /**
     * 影片CODE
     */
    private String itemCode = "";

    /**
     * 二级分类CODE
     */
    private String tabCode = "";

    /**
     * 跳转统一资源定位
     */
    private String jumpUri = "";

    /**
     * 跳转页面名称
     */
    private String jumpPageName = "";

    /**
     * 跳转页面类型
     */
    private int jumpPageType = JUMP_PAGE_TYPE_OTHER;

    /**
     * 推荐唯一码
     */
    private String recommendKey = "";

    /**
     * 第三方营销系统自定义参数
     */
    private String thirdSystem = "";

    /**
     * Log type 61 identifies this record. POLICY_SEND_NOW asks for an immediate send rather than
     * waiting for idle, as PageVisitedEvnoRio does.
     */
    public MarketingEvnoRio() {
        // This type is what column 2 prints through %d, so changing it here changes every
        // marketing line.
        setLogType(61);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getJumpPageName() {
        return jumpPageName;
    }

    public int getJumpPageType() {
        return jumpPageType;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public String getMarketEndTime() {
        return marketEndTime;
    }

    public int getMarketExitType() {
        return marketExitType;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public int getMarketPosition() {
        return marketPosition;
    }

    public String getMarketStartTime() {
        return marketStartTime;
    }

    public int getMarketType() {
        return marketType;
    }

    public String getMarketUri() {
        return marketUri;
    }

    public String getRecommendKey() {
        return recommendKey;
    }

    public int getSceneType() {
        return sceneType;
    }

    public String getTabCode() {
        // Only this getter passes its value through StringUtils.safeString before formatting.
        // Every other string getter returns the stored field as is, so a null given to another
        // setter reaches String.format, which prints the text null in that column.
        return StringUtils.safeString(tabCode);
    }

    public String getThirdSystem() {
        return thirdSystem;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setJumpPageName(String jumpPageName) {
        this.jumpPageName = jumpPageName;
    }

    /**
     * The value is not checked against the JUMP_PAGE_TYPE_ constants: any int is stored and
     * printed in column 24. Without a call the field keeps JUMP_PAGE_TYPE_OTHER, so an unset
     * record reports 5 here, unlike the other int codes, which default to 0.
     */
    public void setJumpPageType(int jumpPageType) {
        this.jumpPageType = jumpPageType;
    }

    public void setJumpUri(String jumpUri) {
        this.jumpUri = jumpUri;
    }

    public void setMarketEndTime(String marketEndTime) {
        this.marketEndTime = marketEndTime;
    }

    /**
     * Stores any int without a check. The MARKET_EXIT_TYPE_ constants cover only 1 and 2, and an
     * unset field prints 0 in column 18.
     */
    public void setMarketExitType(int marketExitType) {
        this.marketExitType = marketExitType;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    /**
     * Callers are expected to pass one of the POSITION_ codes 1 to 9, but nothing enforces it; the
     * value goes out through %d in column 15.
     */
    public void setMarketPosition(int marketPosition) {
        this.marketPosition = marketPosition;
    }

    public void setMarketStartTime(String marketStartTime) {
        this.marketStartTime = marketStartTime;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setMarketUri(String marketUri) {
        this.marketUri = marketUri;
    }

    public void setRecommendKey(String recommendKey) {
        this.recommendKey = recommendKey;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public void setThirdSystem(String thirdSystem) {
        this.thirdSystem = thirdSystem;
    }

    @Override
    public String toEvnoRioString() {
        // Builds 28 columns joined by |. Columns 1 to 9 are the shared header, but here user
        // account comes at 8 and tv ID at 9, the reverse of the entry, menu click and parent
        // control records, so the reader of each type must expect its own order. The %d slots (2,
        // 12, 13, 15, 18, 24) need int arguments; turning one of those getters into a String makes
        // String.format throw IllegalFormatConversionException. Example with only marketId m1 and
        // sceneType 3 set: columns 10 to 26 read m1||0|3||0|||0||||||5||.
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$d|%13$d|%14$s|%15$d|%16$s|%17$s|%18$d|%19$s|%20$s|%21$s|%22$s|%23$s|%24$d|%25$s|%26$s|%27$s|%28$s"
                , getLogVersion() // 日志版本
                , getLogType() // 日志类型
                , getTvProfile()  //大区ID
                , getUserID() // 发送终端id
                , now() // 终端时间
                , getOsProfile() // os信息
                , getTerminalType() // 终端型号
                , getUserAccount() // 终端账号
                , getTvID() // tv ID

                , getMarketId() // marketId
                , getMarketName() // marketName
                , getMarketType() // market_type
                , getSceneType() // scene_type
                , getMarketUri() // marketUri
                , getMarketPosition() // marketPosition
                , getMarketStartTime() // marketStartTime
                , getMarketEndTime() // marketEndTime
                , getMarketExitType() // marketExitType
                , getCategoryCode() // categoryCode
                , getItemCode() // itemCode
                , getTabCode() // tabCode
                , getJumpUri() // jumpUri
                , getJumpPageName() // jumpPageName
                , getJumpPageType() // jumpPageType
                , getRecommendKey() // recommendKey
                , getThirdSystem() // thirdSystem
                , getModeName()
                , getModeCode()
        );

        // The whole record is written to the debug log under the tag Qos:MarketingEvnoRio before
        // it is returned, so anything placed in these fields also appears in that log.
        LogUtils.debug("Qos:MarketingEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio, new Object[0]);

        return evnoRio;
    }
}
