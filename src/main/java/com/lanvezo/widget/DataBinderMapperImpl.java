/*
 * Resolves which generated binding class to build for a layout, using this module's single layout,
 * `audio_follow`. `getDataBinder` first maps the resource id to a local constant through
 * `layoutIds`. It then demands a view tag and builds `AudioFollowBinding` only for the exact tag
 * `"layout/audio_follow_0"`. `getLayoutId` does the reverse lookup from tag to resource id through
 * `InnerLayoutIdLookup`, and `collectDependencies` adds the base adapters mapper.
 */
package com.lanvezo.widget;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.AudioFollowBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_AUDIOFOLLOW = 1;

  /**
   * Maps a layout resource id to the local constant; `SparseIntArray.get` returns 0 for unknown
   * ids, which the checks below read as "not this module's layout".
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.audio_follow, LAYOUT_AUDIOFOLLOW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Layouts this mapper does not know fall through to null, leaving them to other mappers.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AUDIOFOLLOW: {
          // The tag must match exactly; a known layout with any other tag throws instead of
          // returning null.
          if("layout/audio_follow_0".equals(tag)) {
            return new AudioFollowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_follow is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // The array variant returns null on every path; its only effect is to throw when a known
    // layout's first view has no tag.
    if(view == null || view.length == 0) {
      return null;
    }
    if(layoutIds.get(layoutId) > 0) {
      if(view[0].getTag() == null) {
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
    // Returns 0 both for a null tag and for a tag missing from the map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // This module registers no binding ids, so lookups fall through to the dependency mappers.
    return null;
  }

  /**
   * Reverse map from tag string to layout resource id, read by `getLayoutId`.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/audio_follow_0", R.layout.audio_follow);
    }
  }
}
