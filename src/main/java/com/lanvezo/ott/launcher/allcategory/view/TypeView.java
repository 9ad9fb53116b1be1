/*
 * Shows the first item of a CellDataBean as a tile with a background image, a sub image, a
 * subtitle and four corner marks, inflated from item_layout_type. It can also report every loaded
 * image to an optional DrawableObservable. bindData resets the default background to visible and
 * starts both image loads. Each successful load first notifies the observer, then hides the
 * default background when the resource is non-null. The view copies its drawable state from its
 * parent, so it can draw as focused or pressed when a containing view is.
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
import app.shine.view.DrawableObservable;
import app.shine.view.DrawableObserver;

import com.bumptech.glide.request.target.Target;

public class TypeView extends BestvFrameLayout implements DrawableObserver {
    public TypeView(Context context) {
        // Chains down to the three-argument constructor, so initView runs exactly once for any
        // constructor.
        this(context, null);
    }

    public TypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    /**
     * Optional and may stay null; in that case image loads only update this view.
     */
    public DrawableObservable drawableObserver;

    @Override
    public void setDrawableObserver(DrawableObservable observer) {
        this.drawableObserver = observer;
    }

    public void bindData(CellDataBean data) {
        // Nothing is changed for null or empty data, so the tile keeps its previous contents.
        if (data == null || data.getItems() == null || data.getItems().isEmpty()) {
            return;
        }

        ItemBean model = data.getItems().get(0);
        ImageView bgImg = (ImageView) findViewById(R.id.bg_img);
        ImageView imageView1 = (ImageView) findViewById(R.id.sub_img);
        TextView title = (TextView) findViewById(R.id.item_subtitle);
        View defaultBg = findViewById(R.id.default_background);
        // Reset on each bind so the placeholder covers the tile until a new image arrives.
        defaultBg.setVisibility(VISIBLE);
        title.setText(model.getTitle());
        loadBackground(bgImg, model.getImage());
        loadBackground(imageView1, model.getImage2());
        List<String> cornerImgs = model.getMarkImage();
        // A null mark list leaves the corner views as they were.
        if (cornerImgs != null) {
            ImageView leftUpConner = (ImageView) findViewById(R.id.left_up_conner);
            ImageView rightUpConner = (ImageView) findViewById(R.id.right_up_conner);
            ImageView rightDownConner = (ImageView) findViewById(R.id.right_down_conner);
            ImageView leftDownConner = (ImageView) findViewById(R.id.left_down_conner);

            loadCornerImage(leftUpConner, cornerImgs, 0);
            loadCornerImage(rightUpConner, cornerImgs, 1);
            loadCornerImage(rightDownConner, cornerImgs, 3);
            // Corner indexes run top-left 0, top-right 1, bottom-left 2, bottom-right 3. A
            // single-entry list loads only the top-left mark and clears the other three.
            loadCornerImage(leftDownConner, cornerImgs, 2);
        }
    }

    public final void initView() {
        View.inflate(getContext(), R.layout.item_layout_type, this);
        // Takes its pressed and focused drawable state from the parent instead of from its own
        // focus.
        setDuplicateParentStateEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(false);
    }

    public final void loadBackground(ImageView imageView, String image) {
        ImageUtils.loadImageWithCallback(image, imageView, new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // Fired for both the background and the sub image, so the observer can get two
                // updates per bind, in whichever order the loads finish. The resource passed on
                // may be null.
                if (drawableObserver != null) {
                    drawableObserver.onUpdate(resource);
                }
                if (resource != null) {
                    findViewById(R.id.default_background).setVisibility(GONE);
                }
                // Returning false leaves it to Glide to put the resource into the ImageView.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        });
    }

    public final void loadCornerImage(ImageView cornerImgView, List<String> cornerImgUrls, int index) {
        // Out-of-range indexes and empty URLs clear the view, so old marks do not survive a
        // rebind.
        if (index >= cornerImgUrls.size() || TextUtils.isEmpty(cornerImgUrls.get(index))) {
            cornerImgView.setImageDrawable(null);
        } else {
            ImageUtils.loadImage(cornerImgUrls.get(index), cornerImgView);
        }
    }

}
