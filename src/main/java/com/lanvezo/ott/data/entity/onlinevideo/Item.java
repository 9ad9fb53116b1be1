package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;
import java.util.List;

/**
 * One program entry of an EPG list (category pages, news, search). Numbers the server sends as
 * text (episode counts, mark position, rating) stay strings. Type 1 is a series; a ContentType of
 * "entertainment" marks a variety show whose update is shown as a title rather than an episode number.
 */
public class Item implements Serializable {
    private String Code = "";
    private String Title = "";
    private int Type;
    private String ParentCode = "";
    private String Icon1 = "";
    private String Icon2 = "";
    private String Icon3 = "";
    private String Desc = "";
    private String Actor = "";
    private String Director = "";
    private String StartTime = "";
    private String EndTime = "";
    private String EpisodeNum = "";
    private String UpdateEpisodeNumber = "";
    private String UpdateEpisodeTitle = "";
    private int Flag;
    private String MarkImageUrl = "";
    private String MarkPosition = "";
    private String RatingLevel = "";
    private int Score;
    private String Source = "";
    private String Uri = "";
    private String SearchName = "";
    private String SubType = "";
    private String ContentType = "";
    private List<MediaAssetMark> MediaAssetsMarks;
    private List<FullProgram> FullProgram;

    public String getCode() {
        return Code;
    }

    public void setCode(String value) {
        this.Code = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public int getType() {
        return Type;
    }

    public void setType(int value) {
        this.Type = value;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public void setParentCode(String value) {
        this.ParentCode = value;
    }

    public String getIcon1() {
        return Icon1;
    }

    public void setIcon1(String value) {
        this.Icon1 = value;
    }

    public String getIcon2() {
        return Icon2;
    }

    public void setIcon2(String value) {
        this.Icon2 = value;
    }

    public String getIcon3() {
        return Icon3;
    }

    public void setIcon3(String value) {
        this.Icon3 = value;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String value) {
        this.Desc = value;
    }

    public String getActor() {
        return Actor;
    }

    public void setActor(String value) {
        this.Actor = value;
    }

    public String getDirector() {
        return Director;
    }

    public void setDirector(String value) {
        this.Director = value;
    }

    public String getStarttime() {
        return StartTime;
    }

    public void setStarttime(String value) {
        this.StartTime = value;
    }

    public String getEndtime() {
        return EndTime;
    }

    public void setEndtime(String value) {
        this.EndTime = value;
    }

    public String getEpisodeNum() {
        return EpisodeNum;
    }

    public void setEpisodeNum(String value) {
        this.EpisodeNum = value;
    }

    public String getUpdateEpisodeNumber() {
        return UpdateEpisodeNumber;
    }

    public void setUpdateEpisodeNumber(String value) {
        this.UpdateEpisodeNumber = value;
    }

    public String getUpdateEpisodeTitle() {
        return UpdateEpisodeTitle;
    }

    public void setUpdateEpisodeTitle(String value) {
        this.UpdateEpisodeTitle = value;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int value) {
        this.Flag = value;
    }

    public String getMarkImageUrl() {
        return MarkImageUrl;
    }

    public void setMarkImageUrl(String value) {
        this.MarkImageUrl = value;
    }

    public String getMarkPosition() {
        return MarkPosition;
    }

    public void setMarkPosition(String value) {
        this.MarkPosition = value;
    }

    public String getRatinglevel() {
        return RatingLevel;
    }

    public void setRatinglevel(String value) {
        this.RatingLevel = value;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int value) {
        this.Score = value;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String value) {
        this.Source = value;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String value) {
        this.Uri = value;
    }

    public String getSearchName() {
        return SearchName;
    }

    public void setSearchName(String value) {
        this.SearchName = value;
    }

    public String getSubType() {
        return SubType;
    }

    public void setSubType(String value) {
        this.SubType = value;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String value) {
        this.ContentType = value;
    }

    public List<MediaAssetMark> getMediaAssetsMarks() {
        return MediaAssetsMarks;
    }

    public void setMediaAssetsMarks(List<MediaAssetMark> value) {
        this.MediaAssetsMarks = value;
    }

    public List<FullProgram> getFullProgram() {
        return FullProgram;
    }

    public void setFullProgram(List<FullProgram> value) {
        this.FullProgram = value;
    }

    public boolean isEntertainMent() {
        return "entertainment".equalsIgnoreCase(ContentType) || "综艺".equals(ContentType);
    }

    @Override
    public String toString() {
        return "Item{Code='" + Code + "', Title='" + Title + "', Type=" + Type + ", ParentCode='" + ParentCode
                + "', EpisodeNum='" + EpisodeNum + "', Uri='" + Uri + "'}";
    }
}
