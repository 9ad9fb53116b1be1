/*
 * Plain data holder for one recommended marketing item. It carries the same identity, image, size
 * and market-type fields that open MarketRule, plus an update time. It has only getters and
 * setters, so nothing validates, copies or compares the values. Unlike MarketRule, it does not
 * implement Serializable.
 */
package com.lanvezo.ott.data.entity.marketing;

public class MarketRecommendResult {

    private String id;
    private int contentId;
    private String name;
    private String url;
    private int marketType;
    private String developer;
    private int width;
    private int height;
    /**
     * Stored as a raw long; this class fixes no unit for it.
     */
    private long updateTime;

    public int getContentId() {
        return contentId;
    }

    public String getDeveloper() {
        return developer;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public int getMarketType() {
        return marketType;
    }

    public String getName() {
        return name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
