/*
 * Mutable holder for the parameters of an authentication request, with field initializers so that
 * an unset field still carries a default. Most accessors carry @JavascriptInterface, so page
 * script can read and set them once an instance is registered with a WebView. The authSource and
 * shimCode accessors, the three list setters and the start and end time setters lack it and are
 * reachable only from Java. Setters assign the given value directly, with no checks and no copying
 * of lists.
 */
package com.lanvezo.ott.proxy.authen;

import android.webkit.JavascriptInterface;

import java.util.Date;
import java.util.List;

public class AuthParam {

    /**
     * Values for authSource; BESTVAPK is the default assigned below.
     */
    public static final String AUTH_SOURCE_BESTVAPK = "BESTVAPK";
    public static final String AUTH_SOURCE_TSDK = "TSDK";
    public static final String AUTH_SOURCE_WEB = "WEB";

    /**
     * Because of these initializers, a request built without setters still carries itemType 1,
     * serviceType 1, authType 0, bitrate 700, orderType "SVOD" and bizType 1, and its code strings
     * start empty rather than null.
     */
    private int itemType = 1;
    private String itemCode = "";
    /**
     * Marked deprecated, yet still readable and writable from script through its annotated
     * accessors; it defaults to an empty string.
     */
    @Deprecated
    private String clipCode = "";
    private int serviceType = 1;
    private String productCode = "";
    private String serviceCodes = "";
    private String categoryCode = "";
    private int authType = 0;
    private int bitrate = 700;
    private String orderType = "SVOD";
    private String itemName = "";
    private int bizType = 1;


    /**
     * A boxed Integer, unlike the other numeric fields, so setSupportHLS can store null and
     * getSupportHLS can return it. It defaults to 1, and includeExpireOrder defaults to 0.
     */
    private Integer supportHLS = 1;
    private int includeExpireOrder = 0;
    /**
     * From here on the reference fields default to null, so callers must handle null, whereas the
     * earlier code strings default to empty.
     */
    private String appCode = null;
    private String categoryName = null;
    private String appPlayProfile = null;
    private String orderedUri = null;
    /**
     * Has no initializer, so it is also null until setItemCodes runs.
     */
    private List<String> itemCodes;
    private List<String> productCodes = null;
    private String inputPlayUrl = null;
    private List<String> inputPlayUrls = null;

    private String productListStr = null;
    private String actorName = null;
    private String directorName = null;
    private String programmeDesc = null;
    private String paramStr = null;
    private String episodeCode = null;
    private String extParamStr = null;
    private String shimCode = null;
    /**
     * Both dates start null and their setters lack the annotation, so only Java code can assign
     * them even though script can read them.
     */
    private Date startTime;
    private Date endTime;

    /**
     * Defaults to BESTVAPK. Neither of its accessors is annotated, so script can neither read nor
     * change it.
     */
    private String authSource = AUTH_SOURCE_BESTVAPK;

    @JavascriptInterface
    public String getActorName() {
        return actorName;
    }

    @JavascriptInterface
    public String getAppCode() {
        return appCode;
    }

    @JavascriptInterface
    public String getAppPlayProfile() {
        return appPlayProfile;
    }

    public String getAuthSource() {
        return authSource;
    }

    @JavascriptInterface
    public int getAuthType() {
        return authType;
    }

    @JavascriptInterface
    public int getBitrate() {
        return bitrate;
    }

    @JavascriptInterface
    public int getBizType() {
        return bizType;
    }

    @JavascriptInterface
    public String getCategoryCode() {
        return categoryCode;
    }

    @JavascriptInterface
    public String getCategoryName() {
        return categoryName;
    }

    @JavascriptInterface
    public String getClipCode() {
        return clipCode;
    }

    @JavascriptInterface
    public String getDirectorName() {
        return directorName;
    }

    @JavascriptInterface
    public Date getEndTime() {
        return endTime;
    }

    @JavascriptInterface
    public String getEpisodeCode() {
        return episodeCode;
    }

    @JavascriptInterface
    public String getExtParamStr() {
        return extParamStr;
    }

    @JavascriptInterface
    public int getIncludeExpireOrder() {
        return includeExpireOrder;
    }

    @JavascriptInterface
    public String getInputPlayUrl() {
        return inputPlayUrl;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show in this object;
     * the matching setter is Java-only.
     */
    @JavascriptInterface
    public List<String> getInputPlayUrls() {
        return inputPlayUrls;
    }

    @JavascriptInterface
    public String getItemCode() {
        return itemCode;
    }

    @JavascriptInterface
    public List<String> getItemCodes() {
        return itemCodes;
    }

    @JavascriptInterface
    public String getItemName() {
        return itemName;
    }

    @JavascriptInterface
    public int getItemType() {
        return itemType;
    }

    @JavascriptInterface
    public String getOrderType() {
        return orderType;
    }

    @JavascriptInterface
    public String getOrderedUri() {
        return orderedUri;
    }

    @JavascriptInterface
    public String getParamStr() {
        return paramStr;
    }

    @JavascriptInterface
    public String getProductCode() {
        return productCode;
    }

    @JavascriptInterface
    public List<String> getProductCodes() {
        return productCodes;
    }

    @JavascriptInterface
    public String getProductListStr() {
        return productListStr;
    }

    @JavascriptInterface
    public String getProgrammeDesc() {
        return programmeDesc;
    }

    @JavascriptInterface
    public String getServiceCodes() {
        return serviceCodes;
    }

    @JavascriptInterface
    public int getServiceType() {
        return serviceType;
    }

    /**
     * Left unannotated like getAuthSource, so shimCode is reachable only from Java.
     */
    public String getShimCode() {
        return shimCode;
    }

    @JavascriptInterface
    public Date getStartTime() {
        return startTime;
    }

    @JavascriptInterface
    public Integer getSupportHLS() {
        return supportHLS;
    }

    @JavascriptInterface
    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    @JavascriptInterface
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    @JavascriptInterface
    public void setAppPlayProfile(String appPlayProfile) {
        this.appPlayProfile = appPlayProfile;
    }

    public void setAuthSource(String authSource) {
        this.authSource = authSource;
    }

    @JavascriptInterface
    public void setAuthType(int authType) {
        this.authType = authType;
    }

    @JavascriptInterface
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    @JavascriptInterface
    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    @JavascriptInterface
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    @JavascriptInterface
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @JavascriptInterface
    public void setClipCode(String clipCode) {
        this.clipCode = clipCode;
    }

    @JavascriptInterface
    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @JavascriptInterface
    public void setEpisodeCode(String episodeCode) {
        this.episodeCode = episodeCode;
    }

    @JavascriptInterface
    public void setExtParamStr(String extParamStr) {
        this.extParamStr = extParamStr;
    }

    @JavascriptInterface
    public void setIncludeExpireOrder(int includeExpireOrder) {
        this.includeExpireOrder = includeExpireOrder;
    }

    @JavascriptInterface
    public void setInputPlayUrl(String inputPlayUrl) {
        this.inputPlayUrl = inputPlayUrl;
    }

    /**
     * Stores the caller's list reference as given; like setItemCodes and setProductCodes, it lacks
     * the annotation.
     */
    public void setInputPlayUrls(List<String> inputPlayUrls) {
        this.inputPlayUrls = inputPlayUrls;
    }

    @JavascriptInterface
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemCodes(List<String> itemCodes) {
        this.itemCodes = itemCodes;
    }

    @JavascriptInterface
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @JavascriptInterface
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @JavascriptInterface
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @JavascriptInterface
    public void setOrderedUri(String orderedUri) {
        this.orderedUri = orderedUri;
    }

    @JavascriptInterface
    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

    @JavascriptInterface
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductCodes(List<String> productCodes) {
        this.productCodes = productCodes;
    }

    @JavascriptInterface
    public void setProductListStr(String productListStr) {
        this.productListStr = productListStr;
    }

    @JavascriptInterface
    public void setProgrammeDesc(String programmeDesc) {
        this.programmeDesc = programmeDesc;
    }

    @JavascriptInterface
    public void setServiceCodes(String serviceCodes) {
        this.serviceCodes = serviceCodes;
    }

    @JavascriptInterface
    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setShimCode(String shimCode) {
        this.shimCode = shimCode;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Accepts null, which then replaces the default of 1.
     */
    @JavascriptInterface
    public void setSupportHLS(Integer supportHLS) {
        this.supportHLS = supportHLS;
    }

}
