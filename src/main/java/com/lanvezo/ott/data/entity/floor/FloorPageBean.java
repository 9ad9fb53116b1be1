/*
 * One page of floors with its logos and an optional list of floor collections, identified by
 * pageIndex. All fields are final and set once, and the lists are stored as given rather than
 * copied.
 */
package com.lanvezo.ott.data.entity.floor;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;

import java.util.List;

/**
 * @description: 单片页面实体。
 */
public class FloorPageBean {
    /**
     * This three-argument form leaves floorCollections null, so callers of getFloorCollections
     * must handle null.
     */
    public FloorPageBean(int pageIndex, List<Floor> floors, List<Logo> logos) {
        this(pageIndex, floors, null, logos);
    }

    public List<FloorCollection> getFloorCollections() {
        return floorCollections;
    }

    public List<Floor> getFloors() {
        return floors;
    }

    public List<Logo> getLogos() {
        return logos;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    private final int pageIndex;
    private final List<Floor> floors;
    private final List<FloorCollection> floorCollections;
    private final List<Logo> logos;

    public FloorPageBean(int pageIndex, List<Floor> floors, List<FloorCollection> floorCollections, List<Logo> logos) {
        this.pageIndex = pageIndex;
        this.floors = floors;
        this.floorCollections = floorCollections;
        this.logos = logos;
    }
}
