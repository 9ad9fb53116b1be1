/*
 * Holds a navigation function entry: a numeric id, a display name and a left-side icon drawable.
 * The id and icon can be replaced later, while the name is only set by the constructor.
 */
package com.lanvezo.ott.ui.model;

import android.graphics.drawable.Drawable;

public class NavFunBean {

    public Drawable LeftIcon;
    private int Id;
    // 功能name
    private String FunName;

    /**
     * The sort argument is stored as the id.
     */
    public NavFunBean(int sort, String funName, Drawable icon) {
        this.Id = sort;
        this.FunName = funName;
        this.LeftIcon = icon;
    }

    public String getFunName() {
        return FunName;
    }

    public int getId() {
        return Id;
    }

    public Drawable getLeftIcon() {
        return LeftIcon;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setLeftIcon(Drawable leftIcon) {
        LeftIcon = leftIcon;
    }

}
