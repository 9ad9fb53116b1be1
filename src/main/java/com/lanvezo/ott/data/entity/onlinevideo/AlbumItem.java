/*
 * One item within an album. It holds codes linking it to its album, parent and category; display
 * text such as title, actors, director, description and rating; image fields; a Uri; start, end
 * and system times kept as strings; and a list of background strings. Most string fields start as
 * "", but ItemCode, Sequence and Backgrounds start null, so callers must check those. Only the
 * category code, description, times, item code, item type, title and uri have setters.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

public class AlbumItem {
    private String AlbumCode = "";
    private String ItemCode;
    private String Title = "";
    private String ParentCode = "";
    private String CategoryCode = "";
    private String CategoryPath = "";
    /**
     * ItemType and ShowType are ints that stay 0 unless assigned; no constants for their values
     * appear in this class.
     */
    private int ItemType;
    private int ShowType;
    private String BigImage1 = "";
    private String BigImage2 = "";
    private String Icon1 = "";
    private String Icon2 = "";
    private String ReferenceCode = "";
    private String Uri = "" ;
    private String Actor = "";
    private String Director = "";
    /**
     * StartTime, EndTime and SystemTime are plain text. This class does no parsing, so any time
     * comparison has to convert them first.
     */
    private String StartTime = "";
    private String EndTime = "";
    private String SystemTime = "";
    private String Sequence;
    private String Desc = "";
    private String RatingLevel = "";
    private List<String> Backgrounds;

    public String getActor() {
        return Actor;
    }

    public String getAlbumCode() {
        return AlbumCode;
    }

    /**
     * Returns the stored list itself, or null when no backgrounds were assigned.
     */
    public List<String> getBackgrounds() {
        return Backgrounds;
    }

    public String getBigImage1() {
        return BigImage1;
    }

    public String getBigImage2() {
        return BigImage2;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryPath() {
        return CategoryPath;
    }

    public String getDesc() {
        return Desc;
    }

    public String getDirector() {
        return Director;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getIcon1() {
        return Icon1;
    }

    public String getIcon2() {
        return Icon2;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getRatingLevel() {
        return RatingLevel;
    }

    public String getReferenceCode() {
        return ReferenceCode;
    }

    public String getSequence() {
        return Sequence;
    }

    public int getShowType() {
        return ShowType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getSystemTime() {
        return SystemTime;
    }

    public String getTitle() {
        return Title;
    }

    public String getUri() {
        return Uri;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setUri(String uri) {
        Uri = uri;
    }
}
