package adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.MediaAssetMark;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.ListPosterWall;

import java.util.List;

import grid.GridConfig;
import posterwall.MultiPosterWallAdapter;

/**
 * Base of the category poster-wall adapters: keeps the wall's grid, hands poster views to
 * bindPosterView and the focused item to bindPreviewView, and loads posters and corner marks.
 * Corner marks: position 0 top left, 1 top right, 2 bottom left, 3 bottom right.
 */
public abstract class BasePosterAdapter<T> implements MultiPosterWallAdapter<T> {
    public static final int[] CORNER_IDS = new int[]{
            R.id.left_up_conner, R.id.right_up_conner,
            R.id.left_down_conner, R.id.right_down_conner};

    private final GridConfig gridConfig;

    public BasePosterAdapter(GridConfig gridConfig) {
        this.gridConfig = gridConfig;
    }

    public abstract View bindPosterView(View contentView, ViewGroup parent, PosterWallMode mode, T item);

    public abstract void bindPreviewView(T item, View convertView);

    @Override
    public GridConfig getGridConfig() {
        return gridConfig;
    }

    @Override
    public View bindView(View convertView, ViewGroup parent, PosterWallMode mode, T data) {
        return bindPosterView(convertView, parent, mode, data);
    }

    /** The focused poster is shown in the wall's preview area (the wall itself for list walls). */
    @Override
    public void onItemFocused(T data, ListPosterWall<T> listWall) {
        if (listWall != null) {
            bindPreviewView(data, listWall);
        }
    }

    /** Loads url into imageView; without a url the placeholder is shown. */
    public void loadImage(String url, ImageView imageView, int placeholderResId) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(placeholderResId);
            return;
        }
        Glide.with(imageView).load(url).placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }

    /** Shows one corner mark (position "0".."3"); other corners are hidden. */
    public void setMark(View contentView, String markUrl, String markPosition) {
        if (contentView == null) {
            return;
        }
        hideMarks(contentView);
        if (TextUtils.isEmpty(markUrl) || TextUtils.isEmpty(markPosition)) {
            return;
        }
        try {
            showMark(contentView, Integer.parseInt(markPosition.trim()), markUrl);
        } catch (NumberFormatException e) {
            // an invalid position shows no mark
        }
    }

    /** The item's own mark plus its media-asset marks, each at its corner. */
    public void setMediaMarks(View contentView, String markUrl, String markPosition, List<MediaAssetMark> mediaMarks) {
        setMark(contentView, markUrl, markPosition);
        if (contentView == null || mediaMarks == null) {
            return;
        }
        for (MediaAssetMark mark : mediaMarks) {
            if (mark != null && !TextUtils.isEmpty(mark.getMarkUrl())) {
                showMark(contentView, mark.getMarkPos(), mark.getMarkUrl());
            }
        }
    }

    private void hideMarks(View contentView) {
        for (int id : CORNER_IDS) {
            View corner = contentView.findViewById(id);
            if (corner != null) {
                corner.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showMark(View contentView, int position, String url) {
        if (position < 0 || position >= CORNER_IDS.length) {
            return;
        }
        View corner = contentView.findViewById(CORNER_IDS[position]);
        if (corner instanceof ImageView) {
            corner.setVisibility(View.VISIBLE);
            Glide.with(corner).load(url).into((ImageView) corner);
        }
    }
}
