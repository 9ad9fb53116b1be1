/*
 * Fills a grid poster view from a PositionItem: it inflates or reuses the poster layout, sizes the
 * image holder from PosterSizeHelper, loads the big image and sets the title and mark. In every
 * mode a view that is not null is tagged with the item.
 */
package app.poster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

import adapter.BasePosterAdapter;
import grid.GridConfig;

public class PositionItemPosterAdapter extends BasePosterAdapter<PositionItem> {

    public PositionItemPosterAdapter(GridConfig gridConfig) {
        super(gridConfig);
    }

    @Override
    public View bindPosterView(View contentView, ViewGroup parent, PosterWallMode mode, PositionItem item) {
        // Other modes add no content, so a null view comes back as null and a recycled view is
        // only re-tagged.
        if (mode == PosterWallMode.GRID_POSTER) {
            if (contentView == null) {
                contentView = View.inflate(parent.getContext(), R.layout.poster_layout,
                        null);
            }
            ((RelativeLayout) contentView.findViewById(R.id.poster_img_holder)).getLayoutParams().width = PosterSizeHelper.getPosterWidth();
            ((RelativeLayout) contentView.findViewById(R.id.poster_img_holder)).getLayoutParams().height = PosterSizeHelper.getPosterHeight();
            ImageView imageView = (ImageView) contentView.findViewById(R.id.poster_img);
            TextView name = (TextView) contentView.findViewById(R.id.item_poster_title);
            // Uses the item's big image URL, with the small default picture as the placeholder.
            loadImage(item.getBigImageUrl(),
                    imageView, R.drawable.default_picture_small);
            name.setText(item.getTitle());
            setMark(contentView, item.getMarkImageUrl(), item.getMarkPosition());
        }

        // The tag lets later handlers read the bound item back from the view.
        if (contentView != null)
            contentView.setTag(item);
        return contentView;
    }

    @Override
    public void bindPreviewView(PositionItem item, View convertView) {

    }
}
