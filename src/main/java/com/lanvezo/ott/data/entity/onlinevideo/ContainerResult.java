/*
 * Holds a list of first-level entries and a list of categories, exposed only through getters.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

public class ContainerResult {

    public List<CategoryEntry> firstLevels;

    private List<Category> categorys;

    public ContainerResult() {
        
    }

    public List<CategoryEntry> getCategoryEntries() {
        return firstLevels;
    }

    public List<Category> getCategorys() {
        return categorys;
    }
}
