/*
 * Groups recommended items into a list of item code strings, an item type string and a list of
 * RecItemVoList entries.
 */
package com.lanvezo.widget.live.bsr;

import java.util.List;

public class GroupList {
    /**
     * The code list and the item list are set separately, and nothing here keeps them the same
     * length or in the same order.
     */
    private List<String> itemCodeList;
    private String itemType;
    private List<RecItemVoList> recItemVoList;

    public List<String> getItemCodeList() {
        return itemCodeList;
    }

    public String getItemType() {
        return itemType;
    }

    public List<RecItemVoList> getRecItemVoList() {
        return recItemVoList;
    }

    public void setItemCodeList(List<String> itemCodeList) {
        this.itemCodeList = itemCodeList;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setRecItemVoList(List<RecItemVoList> recItemVoList) {
        this.recItemVoList = recItemVoList;
    }
}
