/*
 * Holds the outcome of an authentication or ordering request: a numeric return code with its
 * description, play addresses, ordered products and orders, trailer and charge flags, and content
 * identifiers. Fields start at defaults, such as returnCode -1 (equal to AUTH_RESULT_FAILED),
 * ChargeType 0 and empty lists, so a fresh instance reads as failed and free. isFree,
 * isPaidProgramme, hasTrailer and isLimitedFree derive booleans from these fields. setPlayURL also
 * seeds the playURLs list.
 */
package com.lanvezo.ott.proxy.authen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuthResult {

    /**
     * Values for returnCode. getReturnCode returns the raw int, and isPaidProgramme counts only 1
     * (AUTH_RESULT_AUTH_SUCCESS) and 2 (AUTH_RESULT_ORDER_SUCCESS).
     */
    public static final int AUTH_RESULT_FAILED = -1;
    public static final int AUTH_RESULT_AUTH_SUCCESS = 1;
    public static final int AUTH_RESULT_NOT_ORDERED = 0;
    /**
     * isLimitedFree compares this against LimitedFree, not returnCode, even though it shares the
     * value 1 with AUTH_RESULT_AUTH_SUCCESS.
     */
    public static final int LIMITED_FREED = 1;
    public static final int AUTH_RESULT_ORDER_SUCCESS = 2;
    public static final int AUTH_RESULT_ORDER_NOT_ENOUGH = 3;

    public static final int AUTH_RESULT_AUTH_EXCEPTION = 4;
    public static final int AUTH_RESULT_ORDER_EXCEPTION = 5;
    public static final int AUTH_RESULT_OPERAUTH_FIALED = 10;


    private String TencentCid;
    private String TencentVid;
    private int returnCode = -1;
    private String returnDec = "";
    private String PlayURL = "";
    private String timeShiftURL = "";
    /**
     * The list fields start as empty ArrayLists, so their getters return a non-null list unless a
     * setter was given null. The setters store the passed reference as is.
     */
    private List<String> PlayURLMultyCDN = new ArrayList<String>();
    private List<String> playURLs = new ArrayList<String>();
    private List<Product> OrderProduct = new ArrayList<Product>();
    private List<UserOrder> OrderList = new ArrayList<UserOrder>();
    private List<TrailerPlayUrl> TrailerPlayUrlList = new ArrayList<TrailerPlayUrl>();
    private int TrySeeTime = -1;
    private int ChargeType = 0; //收费类型
    private int CurrentEpisodeNum = -1;
    private String PlayCode = null;
    private String ItemEpisodeCode = null;
    private String Products = null;
    private String ValidTimeDesc = null;
    /**
     * Both default to 0, so hasTrailer and isLimitedFree return false on a fresh instance.
     */
    private int TrailerFlag = 0;
    private int LimitedFree = 0;
    private String OffsetUrl = "";
    private String OffsetUrlByFlash = "1";

    private String Vid = "";
    private String Fid = "";
    private String IqiyiPid;
    private String IqiyiSid;
    private String IqiyiUserID;
    private String IqiyiMid;
    private String CpCode = "";

    private String Bpid;
    private Date OrderedExpireTime;
    private Date OrderedValidTime;

    // IPv6
    private String Ipv6PlayURL = null;

    public String getBpid() {
        return Bpid;
    }

    public int getChargeType() {
        return ChargeType;
    }

    public String getCpCode() {
        return CpCode;
    }

    public int getCurrentEpisodeNum() {
        return CurrentEpisodeNum;
    }

    public String getFid() {
        return Fid;
    }

    public String getIpv6PlayURL() {
        return Ipv6PlayURL;
    }

    public String getIqiyiMid() {
        return IqiyiMid;
    }

    public String getIqiyiPid() {
        return IqiyiPid;
    }

    public String getIqiyiSid() {
        return IqiyiSid;
    }

    public String getIqiyiUserID() {
        return IqiyiUserID;
    }

    public String getItemEpisodeCode() {
        return ItemEpisodeCode;
    }

    public String getOffsetUrl() {
        return OffsetUrl;
    }

    public String getOffsetUrlByFlash() {
        return OffsetUrlByFlash;
    }

    public List<UserOrder> getOrderList() {
        return OrderList;
    }

    public List<Product> getOrderProduct() {
        return OrderProduct;
    }

    public Date getOrderedExpireTime() {
        return OrderedExpireTime;
    }

    public Date getOrderedValidTime() {
        return OrderedValidTime;
    }

    public String getPlayCode() {
        return PlayCode;
    }

    public String getPlayURL() {
        return PlayURL;
    }

    public List<String> getPlayURLMultyCDN() {
        return PlayURLMultyCDN;
    }

    public List<String> getPlayURLs() {
        return playURLs;
    }

    public String getProducts() {
        return Products;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnDec() {
        return returnDec;
    }

    public String getTencentCid() {
        return TencentCid;
    }

    public String getTencentVid() {
        return TencentVid;
    }

    public String getTimeShiftURL() {
        return timeShiftURL;
    }

    public List<TrailerPlayUrl> getTrailerPlayUrlList() {
        return TrailerPlayUrlList;
    }

    public int getTrySeeTime() {
        return TrySeeTime;
    }

    public String getValidTimeDesc() {
        return ValidTimeDesc;
    }

    public String getVid() {
        return Vid;
    }

    public boolean hasTrailer() {
        return TrailerFlag != 0;
    }

    public boolean isFree() {
        // Only ChargeType 0 counts as free; any other value, negatives included, does not.
        if (ChargeType == 0) {
            return true;
        }

        return false;
    }

    public boolean isLimitedFree() {
        return LimitedFree == LIMITED_FREED;
    }

    /**
     * True only when ChargeType is 1 and returnCode is 1 or 2. For example, ChargeType 1 with
     * returnCode 0 (AUTH_RESULT_NOT_ORDERED) gives false, and ChargeType 2 gives false whatever
     * the code.
     */
    public boolean isPaidProgramme() {
        if (ChargeType == 1) {
            if (returnCode == 1 || returnCode == 2) {
                return true;
            }
        }

        return false;
    }

    public void setBpid(String bpid) {
        Bpid = bpid;
    }

    public void setChargeType(int chargeType) {
        ChargeType = chargeType;
    }

    public void setCpCode(String cpCode) {
        CpCode = cpCode;
    }

    public void setCurrentEpisodeNum(int currentEpisodeNum) {
        CurrentEpisodeNum = currentEpisodeNum;
    }

    public void setFid(String fid) {
        Fid = fid;
    }

    public void setIpv6PlayURL(String ipv6PlayURL) {
        Ipv6PlayURL = ipv6PlayURL;
    }

    public void setIqiyiMid(String iqiyiMid) {
        IqiyiMid = iqiyiMid;
    }

    public void setIqiyiPid(String iqiyiPid) {
        IqiyiPid = iqiyiPid;
    }

    public void setIqiyiSid(String iqiyiSid) {
        IqiyiSid = iqiyiSid;
    }

    public void setIqiyiUserID(String iqiyiUserID) {
        IqiyiUserID = iqiyiUserID;
    }

    public void setItemEpisodeCode(String itemEpisodeCode) {
        ItemEpisodeCode = itemEpisodeCode;
    }

    public void setOffsetUrl(String offsetUrl) {
        OffsetUrl = offsetUrl;
    }

    public void setOffsetUrlByFlash(String offsetUrlByFlash) {
        OffsetUrlByFlash = offsetUrlByFlash;
    }

    public void setOrderList(List<UserOrder> list) {
        OrderList = list;
    }

    public void setOrderProduct(List<Product> list) {
        OrderProduct = list;
    }

    public void setOrderedExpireTime(Date orderedExpireTime) {
        OrderedExpireTime = orderedExpireTime;
    }

    public void setOrderedValidTime(Date orderedValidTime) {
        OrderedValidTime = orderedValidTime;
    }

    public void setPlayCode(String playCode) {
        PlayCode = playCode;
    }

    /**
     * Also seeds playURLs with this address when that list is empty, so setPlayURL("a") then
     * setPlayURL("b") leaves PlayURL "b" but playURLs ["a"]. The catch covers failures such as a
     * null or unmodifiable list installed by setPlayURLs; it prints the trace and PlayURL keeps
     * the new value.
     */
    public void setPlayURL(String playURL) {
        PlayURL = playURL;
        try {
            if (playURLs.size() == 0) {
                playURLs.add(this.PlayURL);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setPlayURLMultyCDN(List<String> playURLMultyCDN) {
        PlayURLMultyCDN = playURLMultyCDN;
    }

    /**
     * Replaces the list outright. Calling this after setPlayURL drops the seeded entry, and
     * calling it first with a non-empty list stops setPlayURL from adding one.
     */
    public void setPlayURLs(List<String> inputPlayUrls) {
        playURLs = inputPlayUrls;
    }

    public void setProducts(String products) {
        Products = products;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnDec(String returnDec) {
        this.returnDec = returnDec;
    }

    public void setTencentCid(String tencentCid) {
        TencentCid = tencentCid;
    }

    public void setTencentVid(String tencentVid) {
        TencentVid = tencentVid;
    }

    public void setTimeShiftURL(String timeShiftURL) {
        this.timeShiftURL = timeShiftURL;
    }

    public void setTrySeeTime(int trySeeTime) {
        TrySeeTime = trySeeTime;
    }

    public void setValidTimeDesc(String validTimeDesc) {
        ValidTimeDesc = validTimeDesc;
    }

    public void setVid(String vid) {
        Vid = vid;
    }
}
