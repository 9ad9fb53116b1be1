/*
 * Fills a grid poster view from an Album: it inflates or reuses the poster layout, sizes the image
 * holder from PosterSizeHelper, loads the poster image and sets the mark and the name. In every
 * mode the view is tagged with the album.
 */
package app.poster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

import adapter.BasePosterAdapter;
import grid.GridConfig;

public class AlbumPosterAdapter extends BasePosterAdapter<Album> {

    public AlbumPosterAdapter(GridConfig gridConfig) {
        super(gridConfig);
    }

    @Override
    public View bindPosterView(View contentView, ViewGroup parent, PosterWallMode mode, Album item) {
        // Other modes add no content, so a null view comes back as null and a recycled view comes
        // back unchanged.
        if (mode == PosterWallMode.GRID_POSTER) {
            if (contentView == null) {
                contentView = View.inflate(parent.getContext(), R.layout.poster_layout,
                        null);
            }
            ((RelativeLayout) contentView.findViewById(R.id.poster_img_holder)).getLayoutParams().width = PosterSizeHelper.getPosterWidth();
            ((RelativeLayout) contentView.findViewById(R.id.poster_img_holder)).getLayoutParams().height = PosterSizeHelper.getPosterHeight();
            ImageView imageView = (ImageView) contentView.findViewById(R.id.poster_img);
            TextView name = (TextView) contentView.findViewById(R.id.item_poster_title);

            loadImage(item.getPoster(), imageView,
                    R.drawable.default_picture_small);
            setMark(contentView, item.getMarkImageUrl(), item.getMarkPosition());
            name.setText(item.getName());
        }

        // Tags the view with its album so that later handlers can read the bound item back from
        // it.
        if (contentView != null)
            contentView.setTag(item);
        return contentView;
    }

    @Override
    public void bindPreviewView(Album item, View convertView) {

    }
}
