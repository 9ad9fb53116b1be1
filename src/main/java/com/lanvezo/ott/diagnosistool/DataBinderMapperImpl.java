/*
 * Android data-binding mapper for this module, which registers one layout,
 * activity_network_diagnose. layoutIdMap translates a layout resource id to an internal number.
 * getDataBinder then checks the root view's tag before it builds PriveTroBindingImpl. getLayoutId
 * works the other way, from a tag string to a layout resource id. collectDependencies returns the
 * mappers of two libraries so the framework can look bindings up there as well.
 */
package com.lanvezo.ott.diagnosistool;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import privetro.PriveTroBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps layout resource ids to internal ids starting at 1. SparseIntArray.get returns 0 for an
     * unknown key, and both getDataBinder methods treat 0 as "not handled here" and return null.
     */
    public static final SparseIntArray layoutIdMap = new SparseIntArray(1);

    static {
        layoutIdMap.put(R.layout.activity_network_diagnose, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> dataBinders = new ArrayList<>(2);
        dataBinders.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dataBinders.add(new com.lanvezo.widget.DataBinderMapperImpl());
        return dataBinders;
    }

    public static class LayoutTagMap {

        public static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(1);

        static {
            tagToLayoutId.put("layout/activity_network_diagnose_0", R.layout.activity_network_diagnose);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int internalId) {

        int id = layoutIdMap.get(internalId);
        if (id > 0) {
            final Object tag = view.getTag();
            // For a registered layout, a missing tag is an error and throws instead of returning
            // null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (id) {
                case 1: {
                    // The tag must match exactly, including the _0 suffix. Any other tag for this
                    // layout throws, with the received tag in the message.
                    if ("layout/activity_network_diagnose_0".equals(tag)) {
                        return new PriveTroBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_network_diagnose is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int internalId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int id = layoutIdMap.get(internalId);
        if (id > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Tags that are not registered give 0, the same result as a null tag.
        Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }
}
