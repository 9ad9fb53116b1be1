/*
 * A page of AlbumCategory entries with paging counters. Entries can be appended one at a time
 * through addCategory, which advances TotalCount and Count along with the list. The setters
 * overwrite those counters directly.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;
import java.util.List;

public class AlbumCategoryItem {
    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;
    private List<AlbumCategory>  Categorys;

    /**
     * The list is created on the first call. Each call adds one to both counters, so starting from
     * 0, setTotalCount(10) followed by two adds gives TotalCount 12 and Count 2. Null categories
     * are added and counted too.
     */
    public void addCategory(AlbumCategory category){
        if (Categorys == null){
            Categorys = new ArrayList<>();
        }
        Categorys.add(category);
        TotalCount++;
        Count++;
    }

    public List<AlbumCategory> getCategorys() {
        return Categorys;
    }

    public int getCount() {
        return Count;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    /**
     * A null list and an empty list both count as empty, whatever the counters hold.
     */
    public boolean isEmpty(){
        if (Categorys == null || Categorys.size() <= 0){
            return true;
        }
        return false;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    @Override
    public String toString() {
        return "AlbumCategoryItem{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", Categorys=" + Categorys +
                '}';
    }
}
