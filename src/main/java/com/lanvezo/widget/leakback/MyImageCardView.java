/*
 * Builds a poster card by inflating image_card_view into itself and caching its image, text and
 * corner views, which the setters then fill from strings and image URLs. Focus changes drive a
 * FocusScaleHelper on poster_root that zooms in or out. Corner badges load asynchronously, and
 * each corner view's R.id.conner_image_url tag holds the last requested URL so that a late result
 * for an older request is dropped. onMeasure gives the poster a 3:4 width-to-height shape and adds
 * a fixed top strip and, when bottomEnabled, a bottom strip.
 */
package com.lanvezo.widget.leakback;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.widget.FocusBackgroundView;

import app.helper.FocusScaleHelper;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.lanvezo.ott.ui.utils.ImageUtils;

public class MyImageCardView extends FrameLayout {
    public ImageView mainImage;
    public TextView scoreText,progressText,sourceText;

    public ImageView deleteImage,ratingBg,cornerLeftTop,cornerRightTop,cornerLeftBottom,cornerRightBottom
            ;
    public FocusScaleHelper mFocusHelper;
    public ViewGroup posterRoot;
    /**
     * Read only in onMeasure, so a change through setBottomEnabled shows on the next measure pass.
     */
    public boolean bottomEnabled = true;
    public MyImageCardView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClipToPadding(false);
        setClipChildren(false);
        // Inflation must come first: initFocusHelper looks up poster_root, which exists only after
        // initView has run.
        initView(context,-1);
        initFocusHelper(findViewById(R.id.poster_root));
    }

    public final void initView(Context context,int theme){
        // Inflates with this card as parent, so the findViewById calls below find the layout's
        // views among its descendants.
        LayoutInflater.from(getContext()).inflate(R.layout.image_card_view, this);
        mainImage = (ImageView) findViewById(R.id.main_image);
        FocusBackgroundView focusBg =  (FocusBackgroundView) findViewById(R.id.focus_background);
        focusBg.setRadiusWork(false);
        sourceText = (TextView) findViewById(R.id.from);
        progressText = (TextView) findViewById(R.id.progress);
        scoreText = (TextView) findViewById(R.id.score);
        ratingBg = (ImageView) findViewById(R.id.rating_bg);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        posterRoot = (ViewGroup) findViewById(R.id.poster_root);
        cornerLeftTop = (ImageView) findViewById(R.id.conner_left_top);
        cornerRightTop = (ImageView) findViewById(R.id.conner_right_top);
        cornerLeftBottom = (ImageView) findViewById(R.id.conner_left_bottom);
        cornerRightBottom = (ImageView) findViewById(R.id.conner_right_bottom);
    }

    public void clearCorners(){
        loadCorner(null,cornerLeftTop);
        loadCorner(null,cornerLeftBottom);
        loadCorner(null,cornerRightTop);
        loadCorner(null,cornerRightBottom);
    }

    public void setShowDeleteImg(boolean show){
        if(show) {
            deleteImage.setVisibility(VISIBLE);
        }else{
            deleteImage.setVisibility(GONE);
        }
    }


    public final void updateFocusAnimation(boolean hasFocus){
        if(hasFocus){
            mFocusHelper.zoomIn();
        }else{
            mFocusHelper.zoomOut();
        }

    }
    public void initFocusHelper(View view){
        mFocusHelper = new FocusScaleHelper(view);
    }

    public final void loadCorner(final String url, final ImageView cornerView){
        // A null or empty URL clears the badge; setting the tag to "" also makes any pending load
        // for this view ignore its result.
        if(TextUtils.isEmpty(url)){
            cornerView.setTag(R.id.conner_image_url, "");
            cornerView.setBackgroundDrawable(null);
        }else {
            if (cornerView.getLayoutParams() != null) {
                // The view wraps its content while loading, until the callback knows the real
                // size.
                cornerView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                cornerView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            }
            cornerView.setTag(R.id.conner_image_url, url);
            ImageUtils.loadImageWithPlaceholderDrawable(getContext(),
                    url, new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition transition) {
                            // Another URL, or a clear, was requested for this view since this load
                            // began, so this result is stale.
                            if (!url.equals(cornerView.getTag(R.id.conner_image_url))) {
                                return;
                            }
                            // Size is scaled from the drawable's intrinsic size; a 40 by 20 image
                            // with scale 1.5 becomes 60 by 30 pixels.
                            float scale = ImageUtils.getScreenScale();
                            if (cornerView.getLayoutParams() != null) {
                                cornerView.getLayoutParams().width = (int) (drawable.getIntrinsicWidth() * scale);
                                cornerView.getLayoutParams().height = (int) (drawable.getIntrinsicHeight() * scale);
                            }
                            cornerView.setBackgroundDrawable(drawable);
                        }
                    }, null);
        }

    }

    /**
     *
     * @param type 0： 左上  1：右上  2：左下  3：右下
     */
        public void setCorner(int type,String url){
            // Any type outside 0 to 3 leaves cornerView null, so the call does nothing.
            ImageView cornerView = null;
            if(type == 0){
                cornerView = cornerLeftTop;
            }else if(type == 2){
                cornerView = cornerLeftBottom;
            }else if(type == 1){
                cornerView = cornerRightTop;
            }else if(type == 3){
                cornerView = cornerRightBottom;
            }

            if(null != cornerView){
                loadCorner(url,cornerView);
            }
        }

    public void setBottomEnabled(boolean enabled){
        this.bottomEnabled = enabled;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
        public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            // Zoom follows focus, so D-pad moves scale the poster without any touch handling.
            updateFocusAnimation(gainFocus);

        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Poster height is four thirds of the width; 300 pixels wide gives 400 high, and the
            // card height adds the top strip and, if bottomEnabled, the bottom strip.
            int mContentHeight = parentWidth*4/3;
            posterRoot.getLayoutParams().height = mContentHeight;
            int height = mContentHeight + getResources().getDimensionPixelOffset(R.dimen.poster_top_height);
            ((MarginLayoutParams) posterRoot.getLayoutParams()).topMargin = getResources().getDimensionPixelOffset(R.dimen.poster_top_height);
            if(bottomEnabled) {
                height += getResources().getDimensionPixelOffset(R.dimen.poster_bottom_height);
                ((MarginLayoutParams) posterRoot.getLayoutParams()).bottomMargin = getResources().getDimensionPixelOffset(R.dimen.poster_bottom_height);
            }else{
                ((MarginLayoutParams) posterRoot.getLayoutParams()).bottomMargin = 0;
            }
            // posterRoot's height was just written into its layout params, so this second measure
            // gives it exactly the 3:4 height.
            measureChildren(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(parentWidth,height);
        }

    public void setMainImage(String url){
        ImageUtils.loadImageWithResource(url,mainImage,R.drawable.default_picture_small);
    }

    public void setProgress(String progress){
        if(!TextUtils.isEmpty(progress) ){
            progressText.setText(progress);
         }else{
            // Null and empty progress both end up as empty text.
            progressText.setText("");
        }
    }

    public void setRateing(String rating){
        // An empty rating or "0" counts as no rating: the text is cleared and the background
        // hidden with INVISIBLE, so it still takes its space.
        if(!TextUtils.isEmpty(rating) && !"0".equals(rating)){
            scoreText.setText(rating);
            ratingBg.setVisibility(VISIBLE);
        }else{
            scoreText.setText("");
            ratingBg.setVisibility(INVISIBLE);
        }
    }

    public void setSourceText(String source){
        sourceText.setText(source);
    }

    public void setTitleText(String title){
        // The title view is looked up on each call instead of being cached like the others.
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(title);
    }
}
