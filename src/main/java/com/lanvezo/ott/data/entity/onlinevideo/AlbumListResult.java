/*
 * Paged list of Album objects extending ContentUnit. It has four paging counters that default to 0
 * and a list that stays null until setAlbums runs. Nothing keeps Count equal to the list size;
 * isEmpty and toString read each field as stored.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

public class AlbumListResult extends ContentUnit {
    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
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
     * Null and empty lists both give true. For example, with Count set to 5 and no list assigned,
     * the result still reports empty.
     */
    public boolean isEmpty(){
        if (albums == null || albums.size() <= 0){
            return true;
        }
        return false;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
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
        // Each Album is printed through Album.toString, so a long list yields a very long line.
        return "AlbumListResult{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", albums=" + albums +
                '}';
    }
}
