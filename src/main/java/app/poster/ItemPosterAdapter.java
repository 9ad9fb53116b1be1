/*
 * Binds an Item into a grid or list poster view and fills the preview area. In grid mode it sets
 * the image, title, score, media marks and an episode-update line. In list mode it sets the title
 * and score and shows the bottom line. Fields that depend on the item are reset on each bind so
 * recycled views don't keep old values, and the bound item is stored as the view's tag.
 */
package app.poster;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.ModuleSwitch;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

import adapter.BasePosterAdapter;
import app.countdown2.ScoreUtil;
import grid.GridConfig;

public class ItemPosterAdapter extends BasePosterAdapter<Item> {

    public ItemPosterAdapter(GridConfig gridConfig) {
        super(gridConfig);
    }

    @Override
    public View bindPosterView(View contentView, ViewGroup parent, PosterWallMode mode, Item item) {
        // Modes other than GRID_POSTER and LIST_POSTER bind nothing and fall through to tagging.
        switch (mode) {
            case GRID_POSTER:
                if (contentView == null) {
                    contentView = View.inflate(parent.getContext(), R.layout.poster_layout,
                            null);
                }
                ((RelativeLayout) contentView.findViewById(R.id.poster_img_holder)).getLayoutParams().width = PosterSizeHelper.getPosterWidth();
                ((RelativeLayout) contentView.findViewById(R.id.poster_img_holder)).getLayoutParams().height = PosterSizeHelper.getPosterHeight();
                ImageView imageView = (ImageView) contentView.findViewById(R.id.poster_img);
                TextView name = (TextView) contentView.findViewById(R.id.item_poster_title);

                loadImage(item.getIcon2(), imageView,
                        R.drawable.default_picture_small);
                final TextView score = (TextView) contentView.findViewById(R.id.poster_head_score);
                name.setText(item.getTitle());
                String strScore = item.getRatinglevel();
                // Score text and visibility are set for a valid score. Otherwise the score is
                // cleared and hidden so that a reused view drops its old score.
                if (ScoreUtil.isValidScoreText(strScore)) {
                    score.setText(strScore);

                    // The score is made visible only when the rating text is non-empty and the
                    // rating switch is not closed; otherwise its visibility is left as the layout
                    // or last bind set it.
                    if (!TextUtils.isEmpty(item.getRatinglevel()) &&
                            !ModuleSwitch.INSTACE.isSwitchValueClose("TM_BESTV_RATING_SWITCH", "1")) {
                        score.setVisibility(View.VISIBLE);
                    }
                } else {
                    score.setText("");
                    score.setVisibility(View.GONE);
                }
                setMediaMarks(contentView, item.getMarkImageUrl(), item.getMarkPosition(), item.getMediaAssetsMarks());
                TextView desc = (TextView) contentView.findViewById(R.id.update_text);
                // The update line appears only for type 1 items that have both episode counts.
                // With 30 episodes and an update number of 30, it shows the total string;
                // otherwise entertainment items show the update episode title and other items show
                // the update number, such as 12, in the update-to string.
                if (item.getType() == 1 && null != item.getEpisodeNum()
                        && null != item.getUpdateEpisodeNumber()) {
                    desc.setVisibility(View.VISIBLE);
                    if (item.getEpisodeNum().equals(
                            item.getUpdateEpisodeNumber())) {
                        desc.setText(R.string.poster_episode_total);
                    } else if (item.isEntertainMent()) {
                        desc.setText(String.format(parent.getContext().getString(
                                R.string.poster_entertainment_update_to),
                                item.getUpdateEpisodeTitle()));

                    } else {
                        desc.setText(String.format(parent.getContext().getString(
                                R.string.poster_episode_update_to),
                                item.getUpdateEpisodeNumber()));
                    }
                } else {
                    desc.setVisibility(View.GONE);
                }
                break;
            case LIST_POSTER:
                if (contentView == null) {
                    contentView = View.inflate(parent.getContext(),
                            R.layout.online_list_post_item_layout, null);
                    // The tinted background is applied only when the view is inflated, so recycled
                    // list views keep the tint they already have.
                    ImageUtils.setTintedResource(R.drawable.text_list_bg_selector,
                            contentView.findViewById(R.id.online_list_post_item_holder));
                }
                TextView title = (TextView) contentView.findViewById(R.id.item_poster_title);
                title.setText(item.getTitle());
                TextView rating = (TextView) contentView.findViewById(R.id.list_item_score);
                String ratingText = item.getRatinglevel();
                // An invalid score clears the previous text of a reused view.
                if (ScoreUtil.isValidScoreText(ratingText)) {
                    rating.setText(ratingText);
                } else {
                    rating.setText("");
                }
                View lineView = contentView.findViewById(R.id.bottom_line);
                // Checked for null because the layout may not contain this line view.
                if (null != lineView) {
                    lineView.setVisibility(View.VISIBLE);
                }
                break;
        }

        if (contentView != null)
            contentView.setTag(item);
        return contentView;
    }

    @Override
    public void bindPreviewView(Item item, View convertView) {
        TextView nameTV = (TextView) convertView.findViewById(R.id.item_poster_title);
        TextView descTV = (TextView) convertView.findViewById(R.id.poster_description);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.poster_img);
        // A null item clears the text, loads the default image and removes the marks, which resets
        // the preview.
        if (null == item) {
            nameTV.setText("");
            descTV.setText("");
            loadImage(null,
                    imageView, R.drawable.default_picture_small);
            setMediaMarks(convertView.findViewById(R.id.poster_img_holder), null, null, null);
        } else {
            nameTV.setText(item.getTitle());
            // The preview shows the raw rating text, without the score check used in the poster
            // views.
            descTV.setText(item.getRatinglevel());
            loadImage(item.getIcon2(),
                    imageView, R.drawable.default_picture_small);
            setMediaMarks(convertView.findViewById(R.id.poster_img_holder), item.getMarkImageUrl(),
                    item.getMarkPosition(), item.getMediaAssetsMarks());
        }
    }
}
