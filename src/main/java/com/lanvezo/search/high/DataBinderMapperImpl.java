/*
 * Resolves layout resource IDs to generated binding classes for three search layouts. A lookup
 * first maps the global layout ID to a local number from 1 to 3, then switches on that number. A
 * binding is built only when the root view's tag equals the expected "layout/<name>_0" string.
 * getLayoutId runs the reverse lookup from a tag string to a layout ID through TagLayoutMap.
 * collectDependencies lists two further mappers that cover layouts outside this module.
 */
package com.lanvezo.search.high;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;

import bindings.PosterItemBindingImpl;
import bindings.ProgramsInfoBindingImpl;
import bindings.SearchFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
     * "not one of this module's layouts".
     */
    private static final int LAYOUT_PROGRAMSINFOROOT = 1;
    private static final int LAYOUT_SEARCHMAIN = 2;
    private static final int LAYOUT_SEARCHPOSTERLAYOUT = 3;

    /**
     * Filled once in the static initializer with the three entries, keyed by R.layout ID.
     */
    public static final SparseIntArray layoutIdMap = new SparseIntArray(3);

    static {
        layoutIdMap.put(
            R.layout.programs_info_root,
            LAYOUT_PROGRAMSINFOROOT);
        layoutIdMap.put(
            R.layout.search_main,
            LAYOUT_SEARCHMAIN);
        layoutIdMap.put(
            R.layout.search_poster_layout,
            LAYOUT_SEARCHPOSTERLAYOUT);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns a fresh list of two mapper instances on every call: the base adapters mapper and
        // the widget module's mapper.
        final List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lanvezo.widget.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For a layout ID not in the map, this yields 0, the test below fails and the method
        // returns null.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            // Known layouts must have a tag, since the tag decides which binding is valid; a null
            // tag throws instead of returning null.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_PROGRAMSINFOROOT: {
                    // The tag must match exactly, with the "_0" suffix. Any other tag on a known
                    // layout throws IllegalArgumentException rather than falling through to null.
                    if("layout/programs_info_root_0".equals(tag)) {
                        return new ProgramsInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for programs_info_root is invalid. Received: " + tag);
                }
                case  LAYOUT_SEARCHMAIN: {
                    if("layout/search_main_0".equals(tag)) {
                        return new SearchFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for search_main is invalid. Received: " + tag);
                }
                case  LAYOUT_SEARCHPOSTERLAYOUT: {
                    if("layout/search_poster_layout_0".equals(tag)) {
                        return new PosterItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for search_poster_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0. For example, "layout/search_main_0" gives
        // R.layout.search_main, while "layout/other_0" gives 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = TagLayoutMap.tagToLayoutId.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Inverse of layoutIdMap keyed by tag string. Its three keys are the same strings
     * getDataBinder compares against, so the two tables must be changed together.
     */
    public static class TagLayoutMap {

        public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(3);

        static {
            tagToLayoutId.put("layout/programs_info_root_0", com.lanvezo.ott.baseservices.qcxj.R.layout.programs_info_root);
            tagToLayoutId.put("layout/search_main_0", com.lanvezo.ott.baseservices.qcxj.R.layout.search_main);
            tagToLayoutId.put("layout/search_poster_layout_0", com.lanvezo.ott.baseservices.qcxj.R.layout.search_poster_layout);
        }
    }
}
