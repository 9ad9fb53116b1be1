/*
 * Builds the record of a click on one position of a page. Callers fill the event through the
 * setters, then call toEvnoRioString. That method merges the shared header values from BaseEvnoRio
 * with this class's click fields into one '|'-separated line of 44 slots, writes it to the debug
 * log and returns it. The constructor gives every String field a "" default, tags the record with
 * log type 20 and requests POLICY_SEND_NOW. No field depends on another; only the order of the
 * format arguments has to match the slot numbers.
 */
package app.qos.log;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

import evnorio.BaseEvnoRio;

public class PositionClickEvnoRio extends BaseEvnoRio {
    /**
     * No constructor default, so it stays 0 until setItemType is called; it is the only numeric
     * click field and fills slot 12 through %d.
     */
    private int itemType;
    private String positionCode;          // 坑位代码
    private String tabIndex;              // 页签代号
    private String itemIndex;             // 坑位中的内容下标
    private String itemName;              // 内容名称
    private String itemUri;               // 内容的跳转的相关链接

    /**
     * appVersion and epgVersion are values held in this class and printed in slots 15 and 16; they
     * are not taken from the BaseEvnoRio header getters.
     */
    private String appVersion;            // 应用版本号
    private String epgVersion;            // epg版本
    private String globalNavigatorCode;
    private String tabType;               // 页签码
    private String navigationBarTitle;    // 导航条的标题
    private String pageRowColCount;       // 页面的总行列数
    private String pageCode;              // 页面编码
    private String pagePosition;
    private String showType;              // 展示方式
    private String guideItemCode;
    private String guideCategoryCode;
    private String guideItemType;
    private String linkValueCode;
    private String linkCategoryCode;
    private String markImages;            // 内容的角标图片
    private String recId;                 // 推荐列表ID
    private String floorCode;
    private String sceneCode;
    private String recTransNo;
    private String strategyId;
    private String retrieveId;
    private String expId;                 // 实验ID
    private String pageName;              // 页面名称
    private String searchEventId;         // 搜索事件ID
    private String searchKeyWord;         // 搜索关键词
    private String searchResultWord;      // 搜索结果命中词
    private String contentTypeName;       // 内容类型名称


    /**
     * Every String field starts as "" rather than null, so a record sent without setting a field
     * still prints an empty slot between its '|' separators instead of the text null.
     */
    public PositionClickEvnoRio() {
        positionCode = "";
        tabIndex = "";
        itemIndex = "";
        itemName = "";
        itemUri = "";
        appVersion = "";
        epgVersion = "";
        globalNavigatorCode = "";
        tabType = "";
        navigationBarTitle = "";
        pageRowColCount = "";
        pageCode = "";
        pagePosition = "";
        showType = "";
        guideItemCode = "";
        guideCategoryCode = "";
        guideItemType = "";
        linkValueCode = "";
        linkCategoryCode = "";
        markImages = "";
        recId = "";
        floorCode = "";
        sceneCode = "";
        recTransNo = "";
        strategyId = "";
        retrieveId = "";
        expId = "";
        pageName = "";
        searchEventId = "";
        searchKeyWord = "";
        searchResultWord = "";
        contentTypeName = "";
        // Log type 20 is printed in slot 2 of the output line; POLICY_SEND_NOW is the same policy
        // the four-argument UpgradeEvnoRio uses, whereas the no-argument UpgradeEvnoRio uses
        // POLICY_SEND_ON_IDLE.
        setLogType(20);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public String getEpgVersion() {
        return epgVersion;
    }

    public String getExpId() {
        return expId;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public String getGlobalNavigatorCode() {
        return globalNavigatorCode;
    }

    public String getGuideCategoryCode() {
        return guideCategoryCode;
    }

    public String getGuideItemCode() {
        return guideItemCode;
    }

    /**
     * This is the only getter with a null guard: after setGuideItemType(null) it still yields "".
     * The other String getters pass null through, and String.format prints that as the word null.
     */
    public String getGuideItemType() {
        return guideItemType == null ? "" : guideItemType;
    }

    public String getItemIndex() {
        return itemIndex;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public String getItemUri() {
        return itemUri;
    }

    public String getLinkCategoryCode() {
        return linkCategoryCode;
    }

    public String getLinkValueCode() {
        return linkValueCode;
    }

    public String getMarkImages() {
        return markImages;
    }

    public String getNavigationBarTitle() {
        return navigationBarTitle;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPagePosition() {
        return pagePosition;
    }

    public String getPageRowColCount() {
        return pageRowColCount;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public String getRecId() {
        return recId;
    }

    public String getRecTransNo() {
        return recTransNo;
    }

    public String getRetrieveId() {
        return retrieveId;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public String getSearchEventId() {
        return searchEventId;
    }

    public String getSearchKeyWord() {
        return searchKeyWord;
    }

    public String getSearchResultWord() {
        return searchResultWord;
    }

    public String getShowType() {
        return showType;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public String getTabType() {
        return tabType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setContentTypeName(String contentTypeName) {
        this.contentTypeName = contentTypeName;
    }

    public void setEpgVersion(String epgVersion) {
        this.epgVersion = epgVersion;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }

    public void setGlobalNavigatorCode(String globalNavigatorCode) {
        this.globalNavigatorCode = globalNavigatorCode;
    }

    public void setGuideCategoryCode(String guideCategoryCode) {
        this.guideCategoryCode = guideCategoryCode;
    }

    public void setGuideItemCode(String guideItemCode) {
        this.guideItemCode = guideItemCode;
    }

    public void setGuideItemType(String guideItemType) {
        this.guideItemType = guideItemType;
    }

    public void setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Any int is accepted and printed in decimal; for example, setItemType(3) puts 3 into slot 12
     * of the line.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * A null or empty argument is ignored and the previous value, "" by default, is kept; every
     * other setter stores its argument as given, including null. Example: "a|b" is stored as
     * "a;b".
     */
    public void setItemUri(String itemUri) {
        // '|' separates the log fields, so it is replaced inside the value
        if (!TextUtils.isEmpty(itemUri)) {
            this.itemUri = itemUri.replace('|', ';');
        }
    }

    public void setLinkCategoryCode(String linkCategoryCode) {
        this.linkCategoryCode = linkCategoryCode;
    }

    public void setLinkValueCode(String linkValueCode) {
        this.linkValueCode = linkValueCode;
    }

    public void setMarkImages(String markImages) {
        this.markImages = markImages;
    }

    public void setNavigationBarTitle(String navigationBarTitle) {
        this.navigationBarTitle = navigationBarTitle;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPagePosition(String pagePosition) {
        this.pagePosition = pagePosition;
    }

    public void setPageRowColCount(String pageRowColCount) {
        this.pageRowColCount = pageRowColCount;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setRecTransNo(String recTransNo) {
        this.recTransNo = recTransNo;
    }

    public void setRetrieveId(String retrieveId) {
        this.retrieveId = retrieveId;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public void setSearchEventId(String searchEventId) {
        this.searchEventId = searchEventId;
    }

    public void setSearchKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
    }

    public void setSearchResultWord(String searchResultWord) {
        this.searchResultWord = searchResultWord;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    @Override
    public String toEvnoRioString() {
        // Slot numbers are explicit (%1$s to %44$s), so the array order must match them one for
        // one. Slots 1 to 8 hold the shared header, 9 to 29 the click fields from positionCode to
        // markImages, and 30 the TV id. Slots 31 to 37 run from recId to expId, 38 and 39 hold
        // mode name and code, and 40 to 44 hold pageName through contentTypeName. Only slots 2 and
        // 12 use %d and get Integer values; a slot number beyond the array length makes
        // String.format throw MissingFormatArgumentException.
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$d|%13$s|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s|%21$s|%22$s|%23$s|%24$s|%25$s|%26$s|%27$s|%28$s|%29$s|%30$s|%31$s|%32$s|%33$s|%34$s|%35$s|%36$s|%37$s|%38$s|%39$s|%40$s|%41$s|%42$s|%43$s|%44$s", new Object[]{getLogVersion(), Integer.valueOf(getLogType()), getTvProfile(), getUserID(), now(), getOsProfile(), getTerminalType(), getUserAccount(), getPositionCode(), getTabIndex(), getItemIndex(), Integer.valueOf(getItemType()), getItemName(), getItemUri(), getAppVersion(), getEpgVersion(), getGlobalNavigatorCode(), getTabType(), getNavigationBarTitle(), getPageRowColCount(), getPageCode(), getPagePosition(), getShowType(), getGuideItemCode(), getGuideCategoryCode(), getGuideItemType(), getLinkValueCode(), getLinkCategoryCode(), getMarkImages(), getTvID(), getRecId(), getFloorCode(), getSceneCode(), getRecTransNo(), getStrategyId(), getRetrieveId(), getExpId(), getModeName(), getModeCode(), getPageName(), getSearchEventId(), getSearchKeyWord(), getSearchResultWord(), getContentTypeName()});
        // The finished line is written to the debug log under the tag Qos:PositionClickEvnoRio
        // before it is returned, with an empty argument array passed along.
        LogUtils.debug("Qos:PositionClickEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio, new Object[0]);
        return evnoRio;
    }
}
