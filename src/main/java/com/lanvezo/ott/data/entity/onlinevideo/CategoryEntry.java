package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;

/**
 * A first-level category shown as a tab of the category screens (CategoryItem.firstLevels).
 * CategoryGroup groups entries that belong to the same screen.
 */
public class CategoryEntry implements Serializable {
    private String Code = "";
    private String Name = "";
    private String CategoryGroup = "";
    private String Icon = "";

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCategoryGroup() {
        return CategoryGroup;
    }

    public void setCategoryGroup(String categoryGroup) {
        CategoryGroup = categoryGroup;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    @Override
    public String toString() {
        return "CategoryEntry{Code='" + Code + "', Name='" + Name + "', CategoryGroup='" + CategoryGroup + "'}";
    }
}
