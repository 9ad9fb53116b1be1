/*
 * Holds one page of categories together with its paging numbers, a single category and a list of
 * first-level entries. Categories are appended through addCategory, which also raises both
 * counters; the setters can later overwrite those counters, so they may no longer match the list
 * size. Emptiness is judged by the list alone.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem {
    private int TotalCount;
    private int count;

    private int pageIndex;

    private int pageSize;
    private List<CategoryEntry> firstLevels;

    private Category category;

    private List<Category> categorys;

    public CategoryItem() {
        
    }

    public void addCategory(Category category) {
        // The list is created lazily on the first add, so before any add its getter returns null.
        if (null == categorys) {
            categorys = new ArrayList<Category>();
        }

        categorys.add(category);
        // Both counters grow by one on every add, on top of any value a setter gave them earlier.
        TotalCount++;
        count++;
    }

    public Category getCategory() {
        return category;
    }

    public List<CategoryEntry> getCategoryEntries() {
        return firstLevels;
    }

    public List<Category> getCategorys() {
        return categorys;
    }

    public int getCount() {
        return count;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public boolean isEmpty() {
        // The counters are ignored here, so a page with a non-zero count but no added categories
        // still reports empty.
        return (null == categorys || categorys.size() <= 0);
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    @Override
    public String toString() {
        return "{" + "TotalCount=" + TotalCount + ", count=" + count + ", pageIndex=" + pageIndex + ", pageSize="
                + pageSize + ", firstLevels=" + firstLevels + ", category=" + category + ", categorys=" + categorys
                + '}';
    }
}
