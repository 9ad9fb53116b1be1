/*
 * Carries four paging integers and an ADCollection, each with a plain getter and setter. The ints
 * default to 0 and Items to null until set.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class ADResult {
    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;
    private ADCollection Items;

    public int getCount(){
        return this.Count;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this result.
     */
    public ADCollection getItems(){
        return this.Items;
    }

    public int getPageIndex(){
        return this.PageIndex;
    }

    public int getPageSize(){
        return  this.PageSize;
    }

    public int getTotalCount(){
        return this.TotalCount;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setItems(ADCollection items) {
        Items = items;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }
}
