/*
 * Data-binding mapper for this module. It forwards to six dependency mappers and resolves layouts
 * through two static tables. getLayoutId reads nameToLayoutId, and both getDataBinder overloads
 * read layoutIdTags before looking at a view's tag.
 */
package com.lanvezo.ott.baseservices;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    public static class LayoutNameLookup {
        /**
         * Layout name to layout id, created empty. getLayoutId returns 0 for any name that is
         * missing here.
         */
        public static final HashMap<String, Integer> nameToLayoutId = new HashMap<>(0);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // The capacity matches the six mappers added below; each belongs to a separate module.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(6);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.lanvezo.online.DataBinderMapperImpl());
        arrayList.add(new com.lanvezo.ott.diagnosistool.DataBinderMapperImpl());
        arrayList.add(new com.lanvezo.ott.launcher.DataBinderMapperImpl());
        arrayList.add(new com.lanvezo.search.high.DataBinderMapperImpl());
        arrayList.add(new com.lanvezo.widget.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIdTags.get(layoutId);
        // SparseIntArray.get returns 0 for a missing key, so a layout id absent from layoutIdTags
        // gives null before the view is examined.
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        // A view that is found in the table but has no tag fails with a RuntimeException instead
        // of returning null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before the table lookup. Only views[0] is checked for
        // a tag.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdTags.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = views[0].getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer layoutId;
        // A null tag and an unknown tag both give 0, so callers cannot tell these two cases apart.
        if (tag == null || (layoutId = LayoutNameLookup.nameToLayoutId.get(tag)) == null) {
            return 0;
        }
        return layoutId.intValue();
    }

    /**
     * Maps a layout id to a positive value. Any id missing here makes both getDataBinder overloads
     * return null.
     */
    public static final SparseIntArray layoutIdTags = new SparseIntArray(0);
}
