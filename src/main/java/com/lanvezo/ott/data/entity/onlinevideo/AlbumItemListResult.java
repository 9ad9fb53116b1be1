/*
 * Paged result for one album, extending ContentUnit: paging counters, the Album itself, its
 * AlbumItem list and a background layout position. The Items field is exposed as getAlbumItems and
 * setAlbumItems, and isEmpty looks only at that list.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

public class AlbumItemListResult extends ContentUnit {
    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;
    /**
     * The field named Album shares its name with its type; in expressions inside this class, Album
     * refers to the field.
     */
    private Album Album;
    private List<AlbumItem> Items;
    //背景布局位置  1 下  2 上  0 其他
    private int BgPosition;

    /**
     * setBgPosition does not check its argument against these three values, so any int is stored
     * and returned by getBgPosition.
     */
    public static final int BG_POSITION_MIDDLE = 0;
    public static final int BG_POSITION_DOWN = 1;
    public static final int BG_POSITION_UP = 2;

    public Album getAlbum() {
        return Album;
    }

    public List<AlbumItem> getAlbumItems() {
        return Items;
    }

    public int getBgPosition() {
        return BgPosition;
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
     * Returns true for a null or empty Items list, whatever Count or TotalCount hold; a set Album
     * does not make the result non-empty.
     */
    public boolean isEmpty(){
        if (Items == null || Items.size() <= 0){
            return true;
        }
        return false;
    }

    public void setAlbum(Album album) {
        Album = album;
    }

    public void setAlbumItems(List<AlbumItem> items) {
        Items = items;
    }

    public void setBgPosition(int bgPosition) {
        BgPosition = bgPosition;
    }

    public void setCount(int count) {
        Count = count;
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

    @Override
    public String toString() {
        return "AlbumItemListResult{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", BgPosition=" + BgPosition +
                ", Album=" + Album +
                ", Items=" + Items +
                '}';
    }
}
