/*
 * Maps the choose_audio_layout layout to its generated binding class for Android data binding. A
 * layout resource id is translated to a local constant through layoutIds, the inflated view's tag
 * is checked against the expected tag string, and a ChooseAudioLayoutBinding is built. LayoutTags
 * gives the reverse lookup from tag to resource id. Layouts not listed here resolve to null or 0,
 * leaving them to the mappers returned by collectDependencies.
 */
package com.lanvezo.ott.launcher.pool;

import databinding.ChooseAudioLayoutBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final int LAYOUT_CHOOSEAUDIOLAYOUT = 1;

    /**
     * Resource id to local constant; SparseIntArray.get returns 0 for an absent key, which is why
     * the constant is 1 and the lookups test for a value above 0.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.choose_audio_layout, LAYOUT_CHOOSEAUDIOLAYOUT);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Mappers from the base adapters library and the widget module, which the data binding
        // framework also consults for layouts this mapper does not recognise.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lanvezo.widget.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Generated layouts carry a tag on their root view; a view without one cannot be
            // matched, so it fails loudly instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_CHOOSEAUDIOLAYOUT: {
                    // The _0 tag marks the root view of choose_audio_layout; any other tag on a
                    // view inflated from that layout raises IllegalArgumentException.
                    if ("layout/choose_audio_layout_0".equals(tag)) {
                        return new ChooseAudioLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for choose_audio_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Checked before reading views[0], so a null or empty array yields null instead of an
        // exception.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
        // Unknown tags map to 0, the same not-found value SparseIntArray uses, so callers test one
        // sentinel for both lookups.
        return tmpVal == null ? 0 : tmpVal;
    }

    public static class LayoutTags {
        public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(1);

        static {
            tagToLayoutId.put("layout/choose_audio_layout_0", R.layout.choose_audio_layout);
        }
    }
}
