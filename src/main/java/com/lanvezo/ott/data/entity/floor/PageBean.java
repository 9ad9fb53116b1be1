/*
 * One tab page: its tab code and the floor pages appended to it, looked up by insertion position.
 */
package com.lanvezo.ott.data.entity.floor;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 页面，对应tab页面
 */
public class PageBean {
    private final String tabCode;
    private final List<FloorPageBean> floorPages;

    public PageBean(String tabCode) {
        this.tabCode = tabCode;
        floorPages = new ArrayList<>();
    }

    public void addFloorPages(FloorPageBean floorPages) {
        this.floorPages.add(floorPages);
    }

    /**
     * Returns null instead of throwing when the index is out of range; with two pages, 0 and 1
     * resolve, while 2 or -1 give null.
     */
    public FloorPageBean getFloorPageByIndex(int floorPageIndex) {
        if (floorPages.size() <= floorPageIndex || floorPageIndex < 0) {
            return null;
        }
        return floorPages.get(floorPageIndex);
    }

    public String getTabCode() {
        return tabCode;
    }
}
