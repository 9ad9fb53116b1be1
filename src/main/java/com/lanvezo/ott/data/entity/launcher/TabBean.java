/*
 * Holds one launcher tab's layout: identity and integer flags, a title and icon, a sort value, a
 * background image, a grid size with per-row and per-column spacing lists, and a list of CellBean
 * cells. The only constructor copies another TabBean and builds new lists, so changing the copy's
 * lists leaves the source's lists alone. Setters then replace single fields, and the boolean
 * accessors turn the integer flags into tests.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabBean implements Serializable {

    /**
     * Expected values of tabType; nothing in this class compares tabType against them.
     */
    public static final String TYPE_CATEGORIES = "categories";
    public static final String TYPE_NORMAL = "normal";

    // Attribute
    private String code;
    private String tabType; // type: normal, categories
    /**
     * The flags are ints, so isFirstTab() and isHomeTab() return true only for exactly 1, and 0, 2
     * or -1 all read as false. getFirstTabStatus() and getHomeTabStatus() return the raw number.
     */
    private int isFirstTab; //1-true, 0-false
    private int isHomeTab;

    private String title;   // 名称
    private String icon;    // 图标

    private int sort;

    private String bgImage;
    private int rowCount;
    private int colCount;

    /**
     * One spacing value per row and per column; their sizes are never checked against rowCount or
     * colCount here.
     */
    private List<Integer> rowSpaces;
    private List<Integer> colSpaces;

    // Cells
    private List<CellBean> cells;

    /**
     * A null source returns early, so every field keeps its default and all three lists stay null.
     * Otherwise a null list in the source becomes an empty list, so the copy's lists are never
     * null.
     */
    public TabBean(TabBean other) {
        if (other == null) {
            return;
        }
        this.code = other.getCode();
        this.tabType = other.getTabType();
        this.isFirstTab = other.getFirstTabStatus();
        this.isHomeTab = other.getHomeTabStatus();
        this.title = other.getTitle();
        this.sort = other.getSort();
        this.bgImage = other.getBgImage();
        this.rowCount = other.getRowCount();
        this.colCount = other.getColCount();
        this.icon = other.getIcon();
        // Each value is copied into a new list sized to the source. A null element throws
        // NullPointerException when it is unboxed to int.
        List<Integer> otherRowSpaces = other.getRowSpaces();
        if (otherRowSpaces != null) {
            this.rowSpaces = new ArrayList<Integer>(otherRowSpaces.size());
            for (int space : otherRowSpaces) {
                this.rowSpaces.add(space);
            }
        } else {
            this.rowSpaces = new ArrayList<Integer>();
        }

        List<Integer> otherColSpaces = other.getColSpaces();
        if (otherColSpaces != null) {
            this.colSpaces = new ArrayList<Integer>(otherColSpaces.size());
            for (int space : otherColSpaces) {
                this.colSpaces.add(space);
            }
        } else {
            this.colSpaces = new ArrayList<Integer>();
        }

        // Each cell goes through CellBean's copy constructor, so the new list holds new CellBean
        // objects rather than the source's.
        List<CellBean> otherCells = other.getCells();
        if (otherCells != null) {
            this.cells = new ArrayList<CellBean>(otherCells.size());
            for (CellBean cell : otherCells) {
                this.cells.add(new CellBean(cell));
            }
        } else {
            this.cells = new ArrayList<CellBean>();
        }
    }

    public String getBgImage() {
        return bgImage;
    }

    /**
     * Returns the live list, not a copy, so edits made through it change this tab.
     */
    public List<CellBean> getCells() {
        return cells;
    }

    public String getCode() {
        return code;
    }

    public int getColCount() {
        return colCount;
    }

    public List<Integer> getColSpaces() {
        return colSpaces;
    }

    public int getFirstTabStatus() {
        return isFirstTab;
    }

    public int getHomeTabStatus() {
        return isHomeTab;
    }

    public String getIcon() {
        return icon;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<Integer> getRowSpaces() {
        return rowSpaces;
    }

    public int getSort() {
        return sort;
    }

    public String getTabType() {
        return tabType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFirstTab() {
        return isFirstTab == 1;
    }

    public boolean isHomeTab() {
        return isHomeTab == 1;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setCells(List<CellBean> cells) {
        this.cells = cells;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setColSpaces(List<Integer> colSpaces) {
        this.colSpaces = colSpaces;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setRowSpaces(List<Integer> rowSpaces) {
        this.rowSpaces = rowSpaces;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints every field, and the lists print through their own toString, so cells appear as
     * CellBean.toString output.
     */
    @Override
    public String toString() {
        return "TabBean{" +
                "code='" + code + '\'' +
                ", tabType='" + tabType + '\'' +
                ", isFirstTab=" + isFirstTab +
                ", isHomeTab=" + isHomeTab +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", sort=" + sort +
                ", bgImage='" + bgImage + '\'' +
                ", rowCount=" + rowCount +
                ", colCount=" + colCount +
                ", rowSpaces=" + rowSpaces +
                ", colSpaces=" + colSpaces +
                ", cells=" + cells +
                '}';
    }
}
