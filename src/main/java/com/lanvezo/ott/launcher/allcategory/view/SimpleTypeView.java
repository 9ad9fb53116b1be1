/*
 * Renders the first item of a CellDataBean as a tile. The tile has a background image, a logo
 * image, a title and up to four corner marks, laid over a default background that stays until an
 * image arrives. Every constructor calls initView, which inflates item_layout_simple_type into
 * this view, and the findViewById lookups in bindData depend on that layout's ids. bindData shows
 * the default background and then starts the image loads through ImageUtils. The load listener
 * hides the default background as soon as either image arrives with a non-null resource.
 */
package com.lanvezo.ott.launcher.allcategory.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.bumptech.glide.load.DataSource;

import java.util.List;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public class SimpleTypeView extends BestvFrameLayout {
    public SimpleTypeView(Context context) {
        super(context);
        initView();
    }

    public SimpleTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void bindData(CellDataBean data){
        // Returns without touching any view when there is nothing to show, so the previous binding
        // stays on screen.
        if (data == null || data.getItems() == null || data.getItems().isEmpty()) {
            return;
        }

        // Only the first item is shown; any later items are ignored.
        ItemBean model = data.getItems().get(0);
        ImageView backgroundImg = (ImageView) findViewById(R.id.background_img);
        ImageView logoImg = (ImageView) findViewById(R.id.logo_img);
        TextView title = (TextView) findViewById(R.id.item_title);
        View defaultBg = findViewById(R.id.default_background);
        // Made visible again on every bind, so a rebound tile shows the placeholder until one of
        // its new images loads.
        defaultBg.setVisibility(VISIBLE);
        title.setText(model.getTitle());
        loadBackground(backgroundImg, model.getImage());
        loadBackground(logoImg, model.getImage2());
        List<String> cornerImgs = model.getMarkImage();
        // With a null mark list the corner views keep whatever they showed before. With any list,
        // each corner is either loaded or cleared.
        if (cornerImgs != null) {
            ImageView leftUpConner = (ImageView) findViewById(R.id.left_up_conner);
            ImageView rightUpConner = (ImageView) findViewById(R.id.right_up_conner);
            ImageView rightDownConner = (ImageView) findViewById(R.id.right_down_conner);
            ImageView leftDownConner = (ImageView) findViewById(R.id.left_down_conner);

            loadCornerImage(leftUpConner, cornerImgs, 0);
            loadCornerImage(rightUpConner, cornerImgs, 1);
            // Marks are indexed top-left 0, top-right 1, bottom-left 2, bottom-right 3, which is
            // why the down-right corner takes index 3. With a two-entry list, both bottom corners
            // are cleared.
            loadCornerImage(rightDownConner, cornerImgs, 3);
            loadCornerImage(leftDownConner, cornerImgs, 2);
        }
    }

    public final void initView(){
        View.inflate(getContext(), R.layout.item_layout_simple_type, this);
        setFocusable(true);
        // Focusable for D-pad navigation but not through touch.
        setFocusableInTouchMode(false);
    }

    public final void loadBackground(ImageView imageView, String image) {
        ImageUtils.loadImageWithCallback(image, imageView, new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if (resource != null) {
                    findViewById(R.id.default_background).setVisibility(GONE);
                }
                // Returning false lets Glide go on and place the resource into the ImageView
                // itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // A failed load leaves the default background visible and lets Glide handle the
                // failure as usual.
                return false;
            }
        });
    }

    public final void loadCornerImage(ImageView cornerImgView, List<String> cornerImgUrls, int index) {
        // An index past the end of the list or an empty URL clears the view, so a mark from an
        // earlier bind does not linger.
        if (index >= cornerImgUrls.size() || TextUtils.isEmpty(cornerImgUrls.get(index))) {
            cornerImgView.setImageDrawable(null);
        } else {
            ImageUtils.loadImage(cornerImgUrls.get(index), cornerImgView);
        }
    }
}
