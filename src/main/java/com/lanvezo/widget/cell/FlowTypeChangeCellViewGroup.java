/*
 * A type-change cell that adds a back poster image, raised by elevation and scaled to its loaded
 * size relative to the cell, which grows further as the focus zoom progresses. For double posters,
 * the left URL goes through the inherited loadPosterImage and the right URL goes into backImage
 * through loadBackPoster. The back image's scale is recomputed in three cases: after each measure,
 * on each progress callback from the FocusScaleHelper built in initVisibilityHelper, and when the
 * back poster finishes loading and its size is known. Loads are tagged with their URL so that only
 * the latest request updates the image.
 */
package com.lanvezo.widget.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.helper.FocusScaleHelper;
import app.imagetarget.RecycledOnStopDrawableImageViewTarget;

import viewutil.ScrollEdgeUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;

import com.bumptech.glide.request.transition.Transition;

public class FlowTypeChangeCellViewGroup extends TypeChangeCellViewGroup implements FocusScaleHelper.OnScaleChangeListener {

    /**
     * Looked up in findViews and given elevation 2 so it draws above siblings at lower elevation.
     */
    public ImageView backImage;
    /**
     * Intrinsic size of the last loaded back poster. While both stay 0, getFlowScale returns 0 and
     * the back image is scaled to nothing.
     */
    public int flowWidth = 0;
    public int flowHeight = 0;
    public float flowScale = 1;
    /**
     * Focus zoom progress reported by FocusScaleHelper. At 1 the back image is 1.25 times
     * flowScale, and at 0 it is exactly flowScale.
     */
    public float scaleProgress = 0;// 记录缩放的进度
    /**
     * Read once when the object is built; later changes to the screen size are not picked up.
     */
    public final int screenWidth = DisplayUtils.getScreenWidth(getContext());

    public FlowTypeChangeCellViewGroup(Context context) {
        super(context);
    }

    @Override
    public void resetCellView() {
        super.resetCellView();
        backImage.setImageDrawable(null);
        backImage.setTag(R.id.poster_image_url,"");
    }

    /**
     * Returns 0 until the cell has been measured. Cross-multiplying compares the image and cell
     * aspect ratios without dividing, and the side where the image is relatively larger sets the
     * scale.
     */
    private float getFlowScale() {
        float flowScaleRatio;
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return 0;
        }
        if (flowWidth * getMeasuredHeight() >= flowHeight * getMeasuredWidth()) {
            // 以宽度为准进行缩放
            flowScaleRatio = flowWidth * 1.0f * screenWidth / getMeasuredWidth() / 1920.0f;
            if (0.0 != flowScaleRatio) {
                LogUtils.debug(TAG, "getFlowScale width " + flowWidth + " / " + getMeasuredWidth() + " = " + flowWidth * 1.0f / getMeasuredWidth());
            }
        } else {
            // 以高度为准进行缩放
            flowScaleRatio = flowHeight * 1.0f * screenWidth / getMeasuredHeight() / 1920.0f;
            if (0.0 != flowScaleRatio) {
                LogUtils.debug(TAG, "getFlowScale height " + flowHeight + " / " + getMeasuredHeight() + " = " + flowHeight * 1.0f / getMeasuredHeight());
            }
        }
        if (0.0 != flowScaleRatio) {
            LogUtils.debug(TAG, "getFlowScale flowScale = " + flowScaleRatio);
        }
        return flowScaleRatio;
    }

    @Override
    public void inflateLayout() {
        inflate(getContext(), R.layout.flow_cell_view_layout, this);
    }

    @Override
    public void initVisibilityHelper() {
        // This helper scales cellHolder and reports its progress back through onScaleChanged,
        // which drives the back image's extra zoom.
        visibilityHelper = new FocusScaleHelper(cellHolder, this);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Clipping is turned off so the scaled-up back image can extend past this cell's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        backImage = findViewById(R.id.cell_poster_back_img);
        ScrollEdgeUtils.setViewElevation(backImage, 2f);
    }

    @Override
    public void onScaleChanged(float scaleProgress) {
        this.scaleProgress = scaleProgress;
        updateFlowScale();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size must be set before updateFlowScale, because getFlowScale divides by
        // it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateFlowScale();
    }

    @Override
    public void setDoublePosterImage(String leftPoster, String rightPoster, ImageView leftImage, ImageView rightImage) {
        loadPosterImage(leftPoster, leftImage);
        loadBackPoster(rightPoster, backImage);
    }

    public final void loadBackPoster(final String url, final ImageView imageView) {
        // The URL tag is set before the request starts. Each callback compares it with its own
        // URL, so a result for an earlier URL never replaces a newer image. An empty URL clears
        // both the tag and the image.
        if (!TextUtils.isEmpty(url)) {
            imageView.setTag(R.id.poster_image_url, url);
            ImageUtils.loadImageWithCacheFlags(getContext(), url, new RecycledOnStopDrawableImageViewTarget(imageView) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // The failure is still passed to the parent target, but the image is cleared
                    // only if this URL is still the current one.
                    super.onLoadFailed(errorDrawable);
                    LogUtils.error(TAG, "setBackPoster onLoadFailed " + url);
                    if (!TextUtils.isEmpty(url) && url.equals(imageView.getTag(R.id.poster_image_url))) {
                        imageView.setImageDrawable(null);
                    }
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (!TextUtils.isEmpty(url) && url.equals(imageView.getTag(R.id.poster_image_url))) {
                        LogUtils.info(TAG, "setBackPoster onResourceReady " + url);
                        // 图片加载完成后，按图片尺寸重新计算缩放值
                        if (resource != null) {
                            flowWidth = resource.getIntrinsicWidth();
                            flowHeight = resource.getIntrinsicHeight();
                            updateFlowScale();
                        }
                        super.onResourceReady(resource, transition);
                    }
                }
            }, true, true);
        } else {
            LogUtils.error(TAG, "setBackPoster image url is empty ");
            imageView.setTag(R.id.poster_image_url, "");
            imageView.setImageDrawable(null);
        }
    }

    /**
     * The same factor is applied on both axes: flowScale*(1+0.25*scaleProgress). For example, a
     * flowScale of 1.5 at full progress gives 1.875.
     */
    public final void updateFlowScale() {
        flowScale = getFlowScale();
        backImage.setScaleX(flowScale * (1 + scaleProgress * 0.25f));
        backImage.setScaleY(flowScale * (1 + scaleProgress * 0.25f));
    }

    private static final String TAG = "FlowTypeChangeCellViewGroup";
}
