/*
 * Read-only category record holding a code, parent code, category path, name, description, icon,
 * mark image and mark position, plus a nullable Sequence and HasChild. The class has no setters,
 * so its own code never changes a value after the field initializers run.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class AlbumCategory {
    private String Code = "";
    private String ParentCode = "";
    private String CategoryPath = "";
    private String Name = "";
    private String Desc = "";
    private String Icon1 = "";
    /**
     * Sequence is a boxed Integer that starts null, so a caller unboxing it to int must check for
     * null first.
     */
    private Integer Sequence = null;
    private String MarkImageUrl = "";
    private String MarkPosition = "";
    /**
     * HasChild is a string rather than a boolean and starts null; toString then prints
     * HasChild='null'.
     */
    private String HasChild = null;

    public String getCategoryPath() {
        return CategoryPath;
    }

    public String getCode() {
        return Code;
    }

    public String getDesc() {
        return Desc;
    }

    public String getHasChild() {
        return HasChild;
    }

    public String getIcon1() {
        return Icon1;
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

    public Integer getSequence() {
        return Sequence;
    }

    @Override
    public String toString() {
        return "AlbumCategory{" +
                "Code='" + Code + '\'' +
                ", ParentCode='" + ParentCode + '\'' +
                ", CategoryPath='" + CategoryPath + '\'' +
                ", Name='" + Name + '\'' +
                ", Desc='" + Desc + '\'' +
                ", Icon1='" + Icon1 + '\'' +
                ", Sequence=" + Sequence +
                ", MarkImageUrl='" + MarkImageUrl + '\'' +
                ", MarkPosition='" + MarkPosition + '\'' +
                ", HasChild='" + HasChild + '\'' +
                '}';
    }
}
