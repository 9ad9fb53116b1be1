/*
 * A process-wide cache of Views keyed by string, holding each View only through a WeakReference so
 * cached views can still be garbage collected. Lookups return null once a view has been collected.
 * Views are stored under a class-path string. The LayerType lookup reads the same map with the
 * layer's string form as its key.
 */
package app.launcher.content;

import android.text.TextUtils;
import android.view.View;

import app.ui.LayerType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ViewCache {
    public Map<String, WeakReference<View>> viewMap = new HashMap<>();
    public WeakReference<View> lastView;

    public ViewCache() {
    }

    /**
     * The nested holder class is initialised only on the first getInstance call, which creates the
     * shared cache lazily.
     */
    public static class Holder {
        public static ViewCache INSTANCE = new ViewCache();
    }

    public static ViewCache getInstance() {
        return Holder.INSTANCE;
    }

    public View getView(LayerType layerType) {
        // The string form of the layer is the key, so a null layerType looks up the key "null".
        String key = layerType + "";
        WeakReference<View> viewWR = null;

        if ((viewWR = viewMap.get(key)) != null && viewWR.get() != null) {
            return viewWR.get();
        } else {
            return null;
        }
    }

    public View getView(String classPath) {
        View view = null;
        // A null or empty path returns null without touching the map.
        if (classPath == null || TextUtils.isEmpty(classPath)) {
            return view;
        }

        WeakReference<View> viewWR = null;
        if ((viewWR = viewMap.get(classPath)) != null && viewWR.get() != null) {
            view = viewWR.get();
        }

        return view;
    }

    /**
     * 将带入的View 放入到缓存中
     */
    public void putView(String classPath, View view) {
        // Empty paths and null views are not stored. Storing again under the same path replaces
        // the earlier reference.
        if (!TextUtils.isEmpty(classPath) && view != null) {
            viewMap.put(classPath, new WeakReference<View>(view));
        }
    }

    public void clearLastView() {
        if (lastView != null) {
            lastView.clear();
        }
    }
}
