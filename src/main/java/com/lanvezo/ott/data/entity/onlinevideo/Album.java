/*
 * Describes an album with string metadata (codes, category path, name, poster, background picture
 * and music, description, mark position and mark image) and two int template types. String fields
 * start as empty strings, so getters return "" rather than null unless null is passed to a setter.
 * Only Code, Desc, MarkPosition, Name and Poster have setters; the other fields keep their initial
 * values as far as this class's code goes.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class Album {
    private String Code = "";
    private String ParentCode = "";
    private String CategoryPath = "";
    private String Name = "";
    private String Poster = "";
    private String BgPic = "";
    private String BgMusic = "";
    private String Desc = "";
    /**
     * TemplateType and ExtendTemplateType are 0 until assigned; no constants for their values
     * appear here.
     */
    private int TemplateType;
    private String MarkPosition = "";
    private String MarkImageUrl = "";
    private int ExtendTemplateType ;

    public String getBgMusic() {
        return BgMusic;
    }

    public String getBgPic() {
        return BgPic;
    }

    public String getCategoryPath() {
        return CategoryPath;
    }

    public String getCode() {
        return Code;
    }

    public String getDesc() {
        return Desc;
    }

    public int getExtendTemplateType() {
        return ExtendTemplateType;
    }

    public String getMarkImageUrl() {
        return MarkImageUrl;
    }

    public String getMarkPosition() {
        return MarkPosition;
    }

    public String getName() {
        return Name;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getPoster() {
        return Poster;
    }

    public int getTemplateType() {
        return TemplateType;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setMarkPosition(String markPosition) {
        MarkPosition = markPosition;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    @Override
    public String toString() {
        // Lists every field. Strings are single-quoted and TemplateType is not, but
        // ExtendTemplateType is quoted even though it is an int, so a default instance shows
        // ExtendTemplateType='0'.
        return "Album{" +
                "Code='" + Code + '\'' +
                ", ParentCode='" + ParentCode + '\'' +
                ", CategoryPath='" + CategoryPath + '\'' +
                ", Name='" + Name + '\'' +
                ", Poster='" + Poster + '\'' +
                ", BgPic='" + BgPic + '\'' +
                ", BgMusic='" + BgMusic + '\'' +
                ", Desc='" + Desc + '\'' +
                ", TemplateType=" + TemplateType +
                ", MarkPosition='" + MarkPosition + '\'' +
                ", MarkImageUrl='" + MarkImageUrl + '\'' +
                ", ExtendTemplateType='" + ExtendTemplateType + '\'' +
                '}';
    }
}
