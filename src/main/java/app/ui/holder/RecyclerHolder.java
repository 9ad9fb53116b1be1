/*
 * RecyclerView holder that looks up child views by id once and caches them in a SparseArray, so
 * later binds skip findViewById. Each setter helper fetches the cached view, applies one change
 * and returns the holder so calls can be chained. create inflates the layout with the parent for
 * layout params but without attaching it, as RecyclerView requires.
 */
package app.ui.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.ui.utils.ImageUtils;

public class RecyclerHolder extends RecyclerView.ViewHolder {
    public SparseArray<View> views;
    public View itemView;

    public RecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static RecyclerHolder of(Context context, View itemView) {
        return new RecyclerHolder(context, itemView);
    }

    public static RecyclerHolder create(Context context, ViewGroup parent, int layoutId) {
        return new RecyclerHolder(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * An id that is not found stores null, which fails the view == null check, so the lookup
     * repeats on each call. The cast is unchecked, so a wrong T throws ClassCastException at the
     * caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public RecyclerHolder setImageResource2(int viewId, int imageResource) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(imageResource);
        return this;
    }

    public RecyclerHolder setImageUrl(int viewId, String imageUrl) {
        ImageView iv = getView(viewId);
        ImageUtils.loadImageView(imageUrl, iv);
        return this;
    }

    public RecyclerHolder setImageUrlWithDefault(int viewId, String imageUrl, int defId) {
        ImageView iv = getView(viewId);
        ImageUtils.loadImageViewWithResource(imageUrl, iv, defId);
        return this;
    }

    public RecyclerHolder setText2(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public RecyclerHolder setVisible(int viewId, boolean visible) {
        View div = getView(viewId);
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        div.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
