/*
 * Holds an integer view type with a getter and setter, plus one public constant type value.
 */
package com.lanvezo.ott.ui.model;

public class BaseViewBean {
    public int viewType;

    public static final int RANK_LIST_VIEW_TYPE_OPER = 0x000a;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
