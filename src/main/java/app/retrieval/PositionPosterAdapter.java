/*
 * Feeds PositionItem posters to a looping poster view and supplies the title and description shown
 * with it. Items arrive as a raw list, so each element passes through toPositionItem, and an
 * element that is not a PositionItem yields empty text and the default picture. getView loads the
 * big image with a placeholder, then setMarkImage places at most one corner mark, chosen by the
 * item's markPosition string.
 */
package app.retrieval;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.loopposter.LoopPoster;
import com.lanvezo.ott.ui.view.loopposter.LoopPosterWithIndicator;

import java.util.List;

import app.action.ImageUrlUtils;

public class PositionPosterAdapter extends LoopPoster.PosterAdapter implements
        LoopPosterWithIndicator.PosterTextProvider{

    /**
     * Indexed by the parsed markPosition, so the array order fixes which corner each number
     * selects.
     */
    public static final int[] cornerIds = new int[] {
            R.id.left_up_conner, R.id.right_up_conner,
            R.id.left_down_conner, R.id.right_down_conner };

    public PositionPosterAdapter(List items) {
        super(items);
    }

    @Override
    public String getTitle(int position) {
        String result = new String();
        // Gives an empty string rather than null when the element is not a PositionItem.
        PositionItem item = toPositionItem(items.get(position));
        if (null != item) {
            result = item.getTitle();
        }
        return result;
    }

    @Override
    public String getDescription(int position) {
        String result = new String();
        PositionItem item = toPositionItem(items.get(position));
        if (null != item) {
            result = item.getDesc();
        }
        return result;
    }

    @Override
    public View getView(View convertView, int position, View parent) {
        View result = convertView;
        PositionItem item = toPositionItem(items.get(position));

        if (result == null) {
            result = View.inflate(parent.getContext(), R.layout.loop_poster_layout, null);
            // Poster pages take focus neither by keypad nor by touch.
            result.setFocusable(false);
            result.setFocusableInTouchMode(false);
        }

        // The image and the corner mark are set only when the item has a big image URL;
        // otherwise the default picture is shown and all corners are hidden.
        ImageView imageView = (ImageView) result.findViewById(R.id.loop_poster);
        if (null != item && !ImageUrlUtils.isEmpty2(item.getBigImageUrl())) {
            ImageUtils.loadImageViewWithResource(item.getBigImageUrl(),
                    imageView, R.drawable.default_picture_small);
            // 设置四个角的水印图片
            setMarkImage(result, item.getMarkImageUrl(), item.getMarkPosition());
        } else {
            imageView.setImageResource(R.drawable.default_picture_small);
            // Null arguments make setMarkImage hide all corners and show none.
            setMarkImage(result, null, null);
        }
        return result;
    }

    public final PositionItem toPositionItem(Object obj) {
        PositionItem result = null;
        if ((obj != null) && (obj instanceof PositionItem)) {
            result = (PositionItem) obj;
        }
        return result;
    }

    /**
     * 设置四个角的水印图片 markPosition的取值范围: 0,1,2,3
     * 其中，markPosition和图片的对应关系为：0-左上角，1-右上角， 2-左下角， 3-右下角
     *
     * @param resultView - convertView
     * @param mMarkImageUrl - markPosition对应位置的图片urls
     * @param mMarkPosition - 指定相应图片的位置
     */
    public final void setMarkImage(View resultView, String mMarkImageUrl, String mMarkPosition) {
        for (int i = 0; i < cornerIds.length; i++) {
            // Every corner is hidden first, so a recycled view never keeps a mark from its
            // previous item.
            resultView.findViewById(cornerIds[i]).setVisibility(View.INVISIBLE);
        }
        try {
            if ((!TextUtils.isEmpty(mMarkImageUrl)) && (!TextUtils.isEmpty(mMarkPosition))) {
                // With a URL and "1" the top-right corner is shown; "7" fails the length check and
                // "x" throws NumberFormatException, leaving all four hidden. A negative number
                // passes the check, and the array access then throws, which the catch also
                // absorbs.
                int index = Integer.parseInt(mMarkPosition);
                if (index < cornerIds.length) {
                    ImageView mLeftUpConner = (ImageView) resultView.findViewById(cornerIds[index]);
                    mLeftUpConner.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageView(mMarkImageUrl, mLeftUpConner);
                }
            }
        } catch (Exception e) {
            // mark 标示不合法
        }

    }
}
