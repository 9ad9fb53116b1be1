/*
 * Tells the data binding runtime which binding class to build for nine layouts in this module.
 * layoutIndexes maps a layout resource id to a local index 1 to 9; getDataBinder switches on that
 * index, checks the root view's tag and constructs the matching binding. getLayoutId runs the
 * reverse path, from tag string to resource id, through LayoutTags. collectDependencies names two
 * more mappers for layouts outside this set. Adding a layout takes a new index constant, entries
 * in both maps and a case in the switch, all kept in step.
 */
package com.lanvezo.online;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.detail.binding.RecyclerDetailBinding;
import app.detail.binding.DetailPlayerBinding;
import app.detail.binding.VideoDetailHeaderBindingImpl;
import app.detail.binding.VideoDetailDescBindingImpl;
import app.detail.binding.EpisodeListBinding;
import app.detail.binding.DetailMediaBinding;
import app.detail.binding.VideoDetailSmallBindingImpl;
import app.detail.binding.VideoDetailDescBindingImpl2;
import app.detail.binding.VideoDetailPosterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks a
     * layout this mapper does not know.
     */
    private static final int LAYOUT_ACTVIDEODETAILPLUS = 1;

    private static final int LAYOUT_BLOCKBUSTERVIDEODETAILACT = 2;

    private static final int LAYOUT_BLOCKBUSTERVIDEODETAILHEADER = 3;

    private static final int LAYOUT_BLOCKBUSTERVIDEODETAILHEADERDESC = 4;

    private static final int LAYOUT_EPISODESELECTIONCONTENT = 5;

    private static final int LAYOUT_VIDEODETAILACT = 6;

    private static final int LAYOUT_VIDEODETAILHEADER = 7;

    private static final int LAYOUT_VIDEODETAILHEADERDESC = 8;

    private static final int LAYOUT_VIDEODETAILHEADERPOSTER = 9;

    /**
     * Layout resource id to local index; capacity 9, one entry per layout below.
     */
    public static final SparseIntArray layoutIndexes = new SparseIntArray(9);

    static {
        layoutIndexes.put(R.layout.act_video_detail_plus, LAYOUT_ACTVIDEODETAILPLUS);
        layoutIndexes.put(R.layout.blockbuster_video_detail_act, LAYOUT_BLOCKBUSTERVIDEODETAILACT);
        layoutIndexes.put(R.layout.blockbuster_video_detail_header, LAYOUT_BLOCKBUSTERVIDEODETAILHEADER);
        layoutIndexes.put(R.layout.blockbuster_video_detail_header_desc, LAYOUT_BLOCKBUSTERVIDEODETAILHEADERDESC);
        layoutIndexes.put(R.layout.episode_selection_content, LAYOUT_EPISODESELECTIONCONTENT);
        layoutIndexes.put(R.layout.video_detail_act, LAYOUT_VIDEODETAILACT);
        layoutIndexes.put(R.layout.video_detail_header, LAYOUT_VIDEODETAILHEADER);
        layoutIndexes.put(R.layout.video_detail_header_desc, LAYOUT_VIDEODETAILHEADERDESC);
        layoutIndexes.put(R.layout.video_detail_header_poster, LAYOUT_VIDEODETAILHEADERPOSTER);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The base adapters mapper from androidx and the mapper of the widget module.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lanvezo.widget.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An unknown layoutId gives 0, skips the whole block and returns null.
        int localizedLayoutId = layoutIndexes.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root has no tag is an error rather than a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                // Each case accepts only its layout's "_0" tag; e.g. R.layout.video_detail_header
                // gives index 7, and a root tagged "layout/video_detail_header_0" yields a
                // VideoDetailSmallBindingImpl, while any other tag throws
                // IllegalArgumentException.
                case LAYOUT_ACTVIDEODETAILPLUS: {
                    if ("layout/act_video_detail_plus_0".equals(tag)) {
                        return new RecyclerDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for act_video_detail_plus is invalid. Received: " + tag);
                }
                case LAYOUT_BLOCKBUSTERVIDEODETAILACT: {
                    if ("layout/blockbuster_video_detail_act_0".equals(tag)) {
                        return new DetailPlayerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for blockbuster_video_detail_act is invalid. Received: " + tag);
                }
                case LAYOUT_BLOCKBUSTERVIDEODETAILHEADER: {
                    if ("layout/blockbuster_video_detail_header_0".equals(tag)) {
                        return new VideoDetailHeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for blockbuster_video_detail_header is invalid. Received: " + tag);
                }
                case LAYOUT_BLOCKBUSTERVIDEODETAILHEADERDESC: {
                    if ("layout/blockbuster_video_detail_header_desc_0".equals(tag)) {
                        return new VideoDetailDescBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for blockbuster_video_detail_header_desc is invalid. Received: " + tag);
                }
                case LAYOUT_EPISODESELECTIONCONTENT: {
                    if ("layout/episode_selection_content_0".equals(tag)) {
                        return new EpisodeListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for episode_selection_content is invalid. Received: " + tag);
                }
                case LAYOUT_VIDEODETAILACT: {
                    if ("layout/video_detail_act_0".equals(tag)) {
                        return new DetailMediaBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_detail_act is invalid. Received: " + tag);
                }
                case LAYOUT_VIDEODETAILHEADER: {
                    if ("layout/video_detail_header_0".equals(tag)) {
                        return new VideoDetailSmallBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_detail_header is invalid. Received: " + tag);
                }
                case LAYOUT_VIDEODETAILHEADERDESC: {
                    if ("layout/video_detail_header_desc_0".equals(tag)) {
                        return new VideoDetailDescBindingImpl2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_detail_header_desc is invalid. Received: " + tag);
                }
                case LAYOUT_VIDEODETAILHEADERPOSTER: {
                    if ("layout/video_detail_header_poster_0".equals(tag)) {
                        return new VideoDetailPosterBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_detail_header_poster is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layouts outside layoutIndexes, since every case either returns or
        // throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array gives null before any lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIndexes.get(layoutId);
        // For a known layout only the tag of views[0] is checked; a present tag still ends in
        // null, since no case here builds a binding from several roots.
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null and unknown tags both give 0; testing the boxed value for null first avoids an
        // unboxing NullPointerException.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutTags.tagLayoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Reverse of layoutIndexes, keyed by the same tag strings the switch compares; a tag changed
     * in one place but not the other breaks the lookup in one direction.
     */
    public static class LayoutTags {
        public static final HashMap<String, Integer> tagLayoutIds = new HashMap<String, Integer>(9);

        static {
            // Values are R.layout ids, so a result of getLayoutId can be passed straight back to
            // getDataBinder.
            tagLayoutIds.put("layout/act_video_detail_plus_0", R.layout.act_video_detail_plus);
            tagLayoutIds.put("layout/blockbuster_video_detail_act_0", R.layout.blockbuster_video_detail_act);
            tagLayoutIds.put("layout/blockbuster_video_detail_header_0", R.layout.blockbuster_video_detail_header);
            tagLayoutIds.put("layout/blockbuster_video_detail_header_desc_0", R.layout.blockbuster_video_detail_header_desc);
            tagLayoutIds.put("layout/episode_selection_content_0", R.layout.episode_selection_content);
            tagLayoutIds.put("layout/video_detail_act_0", R.layout.video_detail_act);
            tagLayoutIds.put("layout/video_detail_header_0", R.layout.video_detail_header);
            tagLayoutIds.put("layout/video_detail_header_desc_0", R.layout.video_detail_header_desc);
            tagLayoutIds.put("layout/video_detail_header_poster_0", R.layout.video_detail_header_poster);
        }
    }
}
