package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a category's program list. PageIndex is 1-based; Count is the number of Items on
 * this page and TotalCount the number in the whole category.
 */
public class ItemResult extends ContentUnit {
    private String Code = "";
    private String ParentCode = "";
    private int Type;
    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;
    private List<Item> Items = new ArrayList<>();

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public void setParentCode(String parentCode) {
        ParentCode = parentCode;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> items) {
        Items = items;
    }

    /** Empty when the item list is null or has no entries, as CategoryItem.isEmpty. */
    public boolean isEmpty() {
        return Items == null || Items.size() <= 0;
    }

    @Override
    public String toString() {
        return "ItemResult{Code='" + Code + "', TotalCount=" + TotalCount + ", Count=" + Count
                + ", PageIndex=" + PageIndex + ", PageSize=" + PageSize + ", Items=" + Items + "}";
    }
}
