/*
 * Displays one recommendation slot as a poster cell that either shows a single item or rotates
 * through several items on a timer. bindRecommend stores the data and calls setCellData, which
 * first resets the cell. If the static isScrolling flag is set, setCellData retries later through
 * DelaySetterHandler, which checks the flag every 600 ms. Otherwise, a multi-item list goes to
 * LoopController, which calls back through IndexChangeListener into showLoopItem to swap the
 * title, corner marks and poster. Focus, activity resume and tab changes start or stop the
 * rotation, so it runs only while the cell is unfocused.
 */
package com.lanvezo.widget.cell;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;
import com.lanvezo.widget.CirclePageIndicator;
import com.lanvezo.widget.FocusBackgroundView;
import com.lanvezo.widget.RoundImageView;
import com.lanvezo.widget.SlideImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.helper.FocusScaleHelper;
import app.imagetarget.RecycledOnStopDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import cell.CellView;
import cell.FloorCell;
import cell.FloorPlayAware;
import cell.PageVisibilityInterface;
import wa.RoundConnerView;

public class LoopPosterCellViewGroup extends BestvRelativeLayout implements CellView, FloorPlayAware, RoundConnerView, FloorCell {
    private static final String TAG = "LoopPosterCellViewGroup";

    public String cellCode;
    public int cellType = -1;

    public RoundImageView transparentBackground;
    public RoundImageView textBackground;
    public TextView cellTitleView;
    public TextView cellDescriptionView;
    public SlideImageView posterImage;
    public RoundImageView defaultImage;
    public FocusBackgroundView focusBackground;
    public final RoundImageView connerLeftTop;
    public final RoundImageView connerRightTop;
    public final RoundImageView connerLeftBottom;
    public final RoundImageView connerRightBottom;
    public CirclePageIndicator indicator;
    public Floor floor;

    public Recommend recommend;

    public FocusScaleHelper pageFocusController = new FocusScaleHelper(this);

    /**
     * The order matters: the layout must be inflated before any findViewById lookup.
     * indexChangeListener and delayedSetter are field initializers, so they already exist when the
     * LoopController is built here.
     */
    public LoopPosterCellViewGroup(Context context) {
        super(context);
        inflateLayout();
        connerLeftTop = (RoundImageView) findViewById(R.id.conner_left_top);
        connerRightTop = (RoundImageView) findViewById(R.id.conner_right_top);
        connerLeftBottom = (RoundImageView) findViewById(R.id.conner_left_bottom);
        connerRightBottom = (RoundImageView) findViewById(R.id.conner_right_bottom);
        bindViews();
        setupDrawing();
        // The controller holds the listener only through a WeakReference; the cell's own final
        // field is what keeps the listener reachable.
        loopController = new LoopController(indexChangeListener);
        delaySetterHandler = new DelaySetterHandler();
    }

    /**
     * Index of the item most recently shown by showLoopItem, which getItem uses to report the
     * visible item.
     */
    public int currentIndex;
    public final LoopController loopController;

    /**
     * Called synchronously by LoopController.showNextItem, both on the first setItems call and on
     * every timed advance.
     */
    public final IndexChangeListener indexChangeListener = new IndexChangeListener() {
        @Override
        public void onIndexChanged(RecommendItem recommendItem, int position) {
            LogUtils.debug(TAG, "onNext: index = " + position + " item = " + recommendItem);
            showLoopItem(recommendItem, position);
        }
    };

    /**
     * Static, so one scrolling state is shared by every instance; setCellData and
     * DelaySetterHandler read it to postpone binding while a list scrolls.
     */
    public static final AtomicBoolean isScrolling = new AtomicBoolean(false);

    public final DelaySetterHandler delaySetterHandler;

    /**
     * The returned object is the shared flag itself, so setting it changes the state seen by every
     * cell and by the delayed-setter polling.
     */
    public static AtomicBoolean getScrollingFlag() {
        return isScrolling;
    }

    public static void setIsScrolling(boolean scrolling) {
        LogUtils.debug(TAG, "setIsScrolling: " + scrolling);

    }

    /**
     * Re-runs setCellData from the cellType and recommend fields, not from the arguments of the
     * call that was postponed, so the latest bound data wins.
     */
    public final DelayedSetter delayedSetter = new DelayedSetter() {
        @Override
        public void onDelayElapsed() {
            LogUtils.debug(TAG, "delaySet");
            setCellData(cellType, recommend);
        }
    };

    /**
     * Scales the whole cell through FocusScaleHelper; onFocusChanged calls it with the new focus
     * state.
     */
    public void setPageFocus(boolean isFocus) {
        if (isFocus) {
            pageFocusController.zoomIn();
        } else {
            pageFocusController.zoomOut();
        }
    }

    @Override
    public RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void inflateLayout() {
        inflate(getContext(), R.layout.cell_view_loop_type_layout, this);
    }

    /**
     * to enable or disable some special rendering operations
     */
    public void setupDrawing() {
        // Clears the skip-draw optimisation a ViewGroup normally has, so this group's own drawing
        // runs, and lets the drawing order of children be customised.
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * bind view from layout file
     */
    public void bindViews() {
        // Focus is taken by the cell as a whole; clipping is turned off so that scaled or
        // overlapping children can draw past the bounds.
        setFocusable(true);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);
        cellTitleView = (TextView) findViewById(R.id.cell_title);
        cellDescriptionView = (TextView) findViewById(R.id.cell_description);
        posterImage = (SlideImageView) findViewById(R.id.cell_poster_img);
        indicator = (CirclePageIndicator) findViewById(R.id.cell_indicator);
        transparentBackground = (RoundImageView) findViewById(R.id.transparent_background);
        textBackground = (RoundImageView) findViewById(R.id.text_background);
        defaultImage = (RoundImageView) findViewById(R.id.default_img);
        focusBackground = (FocusBackgroundView) findViewById(R.id.focus_background);
        // Text sizes scale from a 1920 px wide design. On a 1280 px screen the title gets about
        // 21.33 px, while the description uses integer arithmetic and gets 17 px.
        int width = DisplayUtils.getScreenWidth(getContext());
        cellTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 32.0f / 1920);
        cellDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 26 / 1920);
    }

    /**
     * Picks the four corner mark URLs. Index 0 is left-top, 1 is right-top, 2 is left-bottom and 3
     * is right-bottom. markImages take priority, and programMarks only fill slots that are still
     * empty. For example, markImages ["a"] with programMarks ["x","y"] gives left-top "a" and
     * right-top "y".
     */
    public final void loadAllConners(RecommendItem item) {
        LogUtils.debug(TAG, "loadAllConner");
        String connerLT = null, connerLB = null, connerRT = null, connerRB = null;
        List<String> markImages = item.getMarkImages();
        if (markImages != null) {
            if (markImages.size() > 0) {
                connerLT = markImages.get(0);
            }
            if (markImages.size() > 1) {
                connerRT = markImages.get(1);
            }
            if (markImages.size() > 2) {
                connerLB = markImages.get(2);
            }
            if (markImages.size() > 3) {
                connerRB = markImages.get(3);
            }
        }
        List<String> programMarks = item.getProgramMarks();
        if (programMarks != null) {
            if (TextUtils.isEmpty(connerLT)) {
                if (programMarks.size() > 0) {
                    connerLT = programMarks.get(0);
                }
            }
            if (TextUtils.isEmpty(connerRT)) {
                if (programMarks.size() > 1) {
                    connerRT = programMarks.get(1);
                }
            }
            if (TextUtils.isEmpty(connerLB)) {
                if (programMarks.size() > 2) {
                    connerLB = programMarks.get(2);
                }
            }
            if (TextUtils.isEmpty(connerRB)) {
                if (programMarks.size() > 3) {
                    connerRB = programMarks.get(3);
                }
            }
        }
        // Every corner is passed on, even without a URL, so a corner left over from a previous
        // item is cleared.
        loadConnerImage(connerLT, connerLeftTop);
        loadConnerImage(connerLB, connerLeftBottom);
        loadConnerImage(connerRT, connerRightTop);
        loadConnerImage(connerRB, connerRightBottom);
    }

    /**
     * Keeps the URL in a view tag so that a repeated call for the same URL can skip the reload.
     * The skip happens only while a drawable is still shown; otherwise the image is loaded again.
     */
    public final void loadConnerImage(String imgUrl, ImageView target) {
        if (TextUtils.isEmpty(imgUrl)) {
            // An empty tag means no mark, so a later non-empty URL is never mistaken for a match.
            target.setTag(R.id.conner_image_url, "");
            target.setImageDrawable(null);
        } else {
            Object connerImageUrl = target.getTag(R.id.conner_image_url);
            LogUtils.debug(TAG, "loadConnerImage conner current tag is " + connerImageUrl
                    + " current drawable = " + target.getDrawable());
            if (connerImageUrl instanceof String && TextUtils.equals((String) connerImageUrl, imgUrl) && target.getDrawable() != null) {
                LogUtils.debug(TAG, "loadConnerImage conner is same");
                return;
            }
            // Clears the old mark first so it is not shown while the new URL loads. Wrap-content
            // sizing lets the mark take the loaded image's own size.
            target.setImageDrawable(null);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            target.setTag(R.id.conner_image_url, imgUrl);
            ImageUtils.loadImage(imgUrl, target);
        }
    }

    /**
     * Always resets the cell first, so stale content is cleared even when the data turns out to be
     * null or empty and the method returns early.
     */
    public void setCellData(int cellType, Recommend bean) {
        LogUtils.debug(TAG, "setCellDataByUiType: ");
        resetCell();
        if (isScrolling.get()) {
            // While scrolling, binding is postponed. schedule cancels any earlier pending retry,
            // so only the latest request runs.
            delaySetterHandler.schedule(delayedSetter);
        } else {
            if (bean == null) {
                return;
            }
            List<RecommendItem> items = bean.getItems();

            if (items == null || items.isEmpty()) {
                return;
            }
            // The first item supplies the corner marks here. For a list, setItems below
            // immediately shows item 0 again through showLoopItem.
            RecommendItem item = items.get(0);
            if (item == null) {
                return;
            }

            loadAllConners(item);

            String imgUrl = item.getPoster();
            LogUtils.debug(TAG, "setCellDataByUiType: title = " + item.getTitle() + ",imgUrl:" + imgUrl);
            LogUtils.debug(TAG, "setCellDataByUiType: isFocused = " + isFocused() + " and title = " + item.getTitle() + " cellType = " + cellType);
            // With two or more items, the indicator shows one dot per item and the controller
            // drives the content. setItems fills in the title synchronously, so the text checks
            // that follow see the first item's title.
            if (items.size() > 1) {
                indicator.setVisibility(VISIBLE);
                indicator.setCount(items.size());
                loopController.setItems(items);

                if (isFocused()) {
                    cellTitleView.setVisibility(View.VISIBLE);
                    cellDescriptionView.setVisibility(View.VISIBLE);
                    // The text background is hidden when both texts are empty, so no empty band is
                    // drawn.
                    if (TextUtils.isEmpty(cellTitleView.getText()) && TextUtils.isEmpty(cellDescriptionView.getText())) {
                        textBackground.setVisibility(View.GONE);
                    } else {
                        textBackground.setVisibility(View.VISIBLE);
                    }
                    LogUtils.debug(TAG, "pauseLoop setCellDataByUiType");
                    // A focused cell keeps showing the current item, so the rotation is stopped.
                    loopController.stopLoop();
                } else {
                    cellTitleView.setVisibility(View.GONE);
                    cellDescriptionView.setVisibility(View.GONE);
                    textBackground.setVisibility(View.GONE);
                    loopController.startLoop();
                }
            } else {
                // A single item is shown directly, without the controller. Its description is
                // cleared because only looped items show a subtitle.
                indicator.setVisibility(View.GONE);
                setCellTitle(item.getTitle());
                setPosterImage(imgUrl, posterImage);
                cellDescriptionView.setText("");
                if (isFocused()) {
                    cellTitleView.setVisibility(View.VISIBLE);
                    cellDescriptionView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(cellTitleView.getText()) && TextUtils.isEmpty(cellDescriptionView.getText())) {
                        textBackground.setVisibility(View.GONE);
                    } else {
                        textBackground.setVisibility(View.VISIBLE);
                    }
                } else {
                    cellTitleView.setVisibility(View.GONE);
                    cellDescriptionView.setVisibility(View.GONE);
                    textBackground.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads one poster through Glide with caching. The URL is stored in a view tag so that a
     * result arriving after the view has been given another URL is ignored on success. The default
     * placeholder image is shown when loading fails or no URL is given.
     */
    public void setPosterImage(final String imgUrl, final ImageView imgView) {
        if (!TextUtils.isEmpty(imgUrl)) {
            imgView.setTag(R.id.poster_image_url, imgUrl);
            ImageUtils.loadImageWithCache(getContext(), imgUrl, new RecycledOnStopDrawableImageViewTarget(imgView) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    LogUtils.error(TAG, "setPosterImageFinal onLoadFailed " + imgUrl);
                    if (defaultImage != null) {
                        LogUtils.error(TAG, "setPosterImageFinal fail show default. " + imgUrl);
                        defaultImage.setVisibility(View.VISIBLE);
                    }
                    imgView.setImageDrawable(null);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Applies the drawable only if the tag still holds this URL; a late result for
                    // an earlier URL is dropped.
                    if (!TextUtils.isEmpty(imgUrl) && imgUrl.equals(imgView.getTag(R.id.poster_image_url))) {
                        super.onResourceReady(resource, transition);
                        LogUtils.info(TAG, "setPosterImageFinal onResourceReady " + imgUrl);
                        if (defaultImage != null) {
                            LogUtils.info(TAG, "setPosterImageFinal success " + imgUrl);
                            defaultImage.setVisibility(View.GONE);
                        }
                    }
                }
            }.clearOnDetach(), true);
        } else {
            LogUtils.error(TAG, "setPosterImageFinal image url is empty ");
            if (defaultImage != null) {
                defaultImage.setVisibility(View.VISIBLE);
            }
            imgView.setTag(R.id.poster_image_url, "");
            imgView.setImageDrawable(null);
        }
    }

    /**
     * Shows one looped item: title, subtitle, indicator position, corner marks and poster. The
     * text visibility follows the same rules as onFocusChanged.
     */
    public final void showLoopItem(RecommendItem recommendItem, int index) {
        currentIndex = index;
        setCellTitle(recommendItem.getTitle());
        int index1 = indexOfChild(cellTitleView);
        LogUtils.debug(TAG, "childIndex:" + index1 + ",getChildCount():" + getChildCount());
        // Raises the title to the top child if it is not already there, so it draws above the
        // poster layers.
        if (index1 != getChildCount() - 1) {
            cellTitleView.bringToFront();
        }
        cellDescriptionView.setText(recommendItem.getSubTitle());

        if (isFocused()) {
            cellTitleView.setVisibility(View.VISIBLE);
            cellDescriptionView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(cellTitleView.getText()) && TextUtils.isEmpty(cellDescriptionView.getText())) {
                textBackground.setVisibility(View.GONE);
            } else {
                textBackground.setVisibility(View.VISIBLE);
            }
        } else {
            cellTitleView.setVisibility(View.GONE);
            cellDescriptionView.setVisibility(View.GONE);
            textBackground.setVisibility(View.GONE);
        }

        String imageUrl = recommendItem.getPoster();
        indicator.setSelection(index);

        loadAllConners(recommendItem);
        LogUtils.debug(TAG, "showLoopItem: title = " + recommendItem.getTitle() + " cellTitle.isVisible = " + (cellTitleView.getVisibility() == View.VISIBLE));
        if (!TextUtils.isEmpty(imageUrl)) {
            posterImage.setTag(R.id.poster_image_url, imageUrl);
            // The poster is not set directly. The loaded drawable goes to the slide view through
            // setNextDrawable, and only while the view's tag still matches this item's URL, so a
            // slow load cannot overwrite a newer item.
            ImageUtils.loadImageWithPlaceholderResource(getContext(), imageUrl, new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(final Drawable error) {
                    super.onLoadFailed(error);
                    // A failure for a URL that has since been replaced is ignored, so it cannot
                    // clear the newer poster.
                    if (!imageUrl.equals(posterImage.getTag(R.id.poster_image_url))) {
                        return;
                    }
                    if (defaultImage != null) {
                        defaultImage.setVisibility(View.VISIBLE);
                    }
                    posterImage.clearImage();
                }

                @Override
                public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                    if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(posterImage.getTag(R.id.poster_image_url))) {
                        if (defaultImage != null) {
                            defaultImage.setVisibility(View.GONE);
                        }
                        posterImage.setNextDrawable(resource);
                    }
                }
            }, 0);
        } else {
            posterImage.setTag(R.id.poster_image_url, "");
            posterImage.clearImage();
        }
    }

    /**
     * Resolves the corner radius in priority order. An external override of 0 or more wins.
     * Otherwise the round-corner flag chooses the dimension resource, or else the configured
     * default. For example, an override of 0 gives square corners even when the flag is true.
     */
    public void setAllImageViewRound(boolean isRoundConner) {
        if (roundConnerRadiusOverride >= 0) {
            connerRadius = roundConnerRadiusOverride;
        } else if (isRoundConner) {
            connerRadius = getResources().getDimensionPixelSize(R.dimen.round_conner_radius);
        } else {
            connerRadius = getDefaultRoundConnerSize();
        }

        LogUtils.debug(TAG, "setAllImageViewRound isRoundConner = " + isRoundConner
                + " roundConnerRadius = " + roundConnerRadiusOverride + " connerRadius = "
                + connerRadius + " defaultRoundConner = " + getDefaultRoundConnerSize());
        // The text band is inset by one pixel (a radius of 8 gives 7), and it falls back to a
        // plain zero radius when the radius is 0 or less.
        if (connerRadius > 0) {
            textBackground.setCornerRadii(connerRadius - 1, connerRadius - 1, connerRadius - 1, connerRadius - 1);
        } else {
            textBackground.setRadius(0);
        }
        posterImage.setRadius(connerRadius);
        defaultImage.setRadius(connerRadius);
        transparentBackground.setRadius(connerRadius);
        // Each corner mark rounds only its own outer corner, so it lines up with the rounded
        // poster edge.
        connerLeftTop.setCornerRadii(connerRadius, 0, 0, 0);
        connerRightTop.setCornerRadii(0, connerRadius, 0, 0);
        connerRightBottom.setCornerRadii(0, 0, connerRadius, 0);
        connerLeftBottom.setCornerRadii(0, 0, 0, connerRadius);

        focusBackground.setRadius(connerRadius);
    }

    /**
     * Reads a configured radius string from AuthenProxy and trims it before parsing. Without a
     * value it scales 4 px from a 1920 px design, giving 4 on 1920 and 8 on 3840.
     */
    private float getDefaultRoundConnerSize() {
        String roundConnerRadiusSize = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_DEFAULT_ROUND_CONNER");
        if (!TextUtils.isEmpty(roundConnerRadiusSize)) {
            return Float.parseFloat(roundConnerRadiusSize.trim());
        } else {
            return Float.parseFloat("4") * DisplayUtils.getScreenWidth(getContext()) / 1920; //默认
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void setCellTitle(String cellTitle) {
        cellTitleView.setText(cellTitle);
    }

    /**
     * Returns every child to its empty state before new data is applied. updateItems drops the
     * controller's item list and any pending advance only when the bound items differ from those
     * already looping, and it expects recommend to be non-null.
     */
    public void resetCell() {
        defaultImage.setVisibility(VISIBLE);
        loopController.updateItems(recommend);
        currentIndex = 0;
        setCellTitle("");
        cellDescriptionView.setText("");
        posterImage.clearImage();
        posterImage.setTag(R.id.poster_image_url, "");
        defaultImage.setVisibility(VISIBLE);
        connerLeftTop.setImageDrawable(null);
        connerRightTop.setImageDrawable(null);
        connerLeftBottom.setImageDrawable(null);
        connerRightBottom.setImageDrawable(null);
        indicator.setVisibility(GONE);

        transparentBackground.setVisibility(GONE);
        focusBackground.setRadiusWork(true);
    }

    /**
     * No page visibility callbacks are needed; the rotation is driven by focus, activity and tab
     * events instead.
     */
    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {
    }

    /**
     * Stores the data before setCellData runs, because resetCell and any delayed retry read the
     * recommend field rather than the argument. setCellType also reapplies the corner radius.
     */
    @Override
    public void bindRecommend(Recommend recommendBean) {
        this.recommend = recommendBean;
        this.setCellType(recommendBean.getShowType());
        this.setCellCode(recommendBean.getUniqueCode());
        setCellData(cellType, recommendBean);
    }

    @Override
    public void notifyActivityStateChanged(boolean isResumed) {
        // On resume the loop restarts only for an unfocused cell, matching the rule that a focused
        // cell holds its item.
        if (isResumed) {
            if (loopController != null && !isFocused()) {
                loopController.startLoop();
            }
        } else {
            LogUtils.debug(TAG, "pauseLoop notifyActivityStateChanged");
            if (loopController != null) {
                loopController.stopLoop();
            }
        }
    }

    private void setCellCode(String cellCode) {
        this.cellCode = cellCode;
    }

    /**
     * Reapplies the radius so each new binding uses the current roundConner setting.
     */
    private void setCellType(int cellType) {
        this.cellType = cellType;
        setAllImageViewRound(roundConner);
    }

    public String getCellCode() {
        return this.cellCode;
    }

    public int getCellType() {
        return this.cellType;
    }

    @Override
    public void onTabChanged(boolean isChange) {
        LogUtils.debug(TAG, "pauseLoop onTabChanged " + isChange);
        if (!isChange) {
            if (loopController != null) {
                loopController.stopLoop();
            }
        } else {
            if (loopController != null) {
                loopController.startLoop();
            }
        }
    }

    @Override
    public int getShowType() {
        if (recommend != null) {
            return recommend.getShowType();
        } else {
            return -1;
        }
    }

    /**
     * Returns the item at currentIndex, falling back to the first item when the index is past the
     * end of the list. Returns null when there is no data.
     */
    public RecommendItem getItem() {
        RecommendItem item = null;
        if (recommend != null) {
            List<RecommendItem> items = recommend.getItems();
            if (items != null && !items.isEmpty()) {
                if (currentIndex < items.size()) {
                    item = items.get(currentIndex);
                } else {
                    item = items.get(0);
                }
            }
        }
        return item;
    }

    @Override
    public Recommend getRecommendBean() {
        return recommend;
    }

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    @Override
    public Floor getFloor() {
        return floor;
    }

    /**
     * Stops the timer so no advance messages run for a cell that is no longer attached.
     */
    @Override
    public void onDetachedFromWindow() {
        LogUtils.debug(TAG, "pauseLoop onDetachedFromWindow");
        if (loopController != null) {
            loopController.stopLoop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * On API 21 and later, Z is raised to 1 while focused so the scaled cell draws above its
     * siblings. Focus shows the texts, scrolls the title as a marquee that repeats without limit,
     * and stops the rotation. Losing focus hides the texts, ends the marquee with an end ellipsis,
     * and restarts the rotation.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (gainFocus) {
                setZ(1);
            } else {
                setZ(0);
            }
        }
        if (gainFocus) {
            cellTitleView.setVisibility(View.VISIBLE);
            cellDescriptionView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(cellTitleView.getText()) && TextUtils.isEmpty(cellDescriptionView.getText())) {
                textBackground.setVisibility(View.GONE);
            } else {
                textBackground.setVisibility(View.VISIBLE);
            }
            cellTitleView.setSelected(true);
            cellTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            cellTitleView.setMarqueeRepeatLimit(-1);
            LogUtils.debug(TAG, "pauseLoop onFocusChanged");
            loopController.stopLoop();
        } else {
            cellTitleView.setVisibility(View.GONE);
            cellDescriptionView.setVisibility(View.GONE);
            textBackground.setVisibility(View.GONE);
            cellTitleView.setSelected(false);
            cellTitleView.setEllipsize(TextUtils.TruncateAt.END);
            cellTitleView.setMarqueeRepeatLimit(0);
            loopController.startLoop();
        }
        setPageFocus(gainFocus);
    }

    /**
     * 是否需要圆角操作
     */
    public boolean roundConner = false;
    /**
     * 圆角值
     */
    public float connerRadius;
    /**
     * radius set from outside; negative when not set
     */
    public float roundConnerRadiusOverride = -1;

    @Override
    public void setRoundConner(boolean isRoundComer) {
        this.roundConner = isRoundComer;
        setAllImageViewRound(isRoundComer);
    }

    @Override
    public void setRoundConnerRadius(float radius) {
        LogUtils.debug(TAG, "setAllImageViewRound setRoundConnerRadius = " + radius);
        roundConnerRadiusOverride = radius;
        setAllImageViewRound(roundConner);
    }

    public interface IndexChangeListener {
        void onIndexChanged(RecommendItem recommendItem, int position);
    }

    /**
     * Handler for the postponed data binding, bound to the looper of the thread that builds the
     * cell. It checks the shared scrolling flag each time message 1 fires. While scrolling it
     * reposts itself after 600 ms; once scrolling has stopped it runs the setter once.
     */
    public static class DelaySetterHandler extends Handler {
        /**
         * Held weakly, so the handler alone does not keep the setter alive; the cell's own field
         * is what keeps it reachable.
         */
        public WeakReference<DelayedSetter> setterRef;

        @Override
        public void handleMessage(Message msg) {
            DelayedSetter imageSetter = setterRef.get();
            LogUtils.debug(TAG, "handleMessage imageSetter = " + imageSetter);
            if (imageSetter == null) {
                removeMessages(1);
            }
            LogUtils.debug(TAG, "handleMessage mIsScrollingFlag = " + getScrollingFlag().get());
            if (!getScrollingFlag().get()) {
                // Removing any queued retry before running makes sure the setter fires only once
                // for this schedule.
                removeMessages(1);
                runSetter();
            } else {
                sendEmptyMessageDelayed(1, 600);
            }
        }

        public void runSetter() {
            DelayedSetter setter = setterRef.get();
            if (setter != null) {
                setter.onDelayElapsed();
            }
        }

        /**
         * Replaces any earlier setter and pending message, so repeated calls during a scroll run
         * only the latest setter, 600 ms after the last call at the earliest.
         */
        public void schedule(DelayedSetter setter) {
            setterRef = new WeakReference<>(setter);
            removeMessages(1);
            sendEmptyMessageDelayed(1, 600);
        }
    }

    public interface DelayedSetter {
        void onDelayElapsed();
    }

    /**
     * Handler that steps through items on a timer. dispatchMessage is overridden, so every message
     * it receives shows the current item and schedules the next one, whatever the message's what
     * value. currentPosition always points at the item to show next.
     */
    public static class LoopController extends Handler {
        public final WeakReference<IndexChangeListener> indexListener;
        public final List<RecommendItem> items;
        /**
         * Gates scheduleNext. stopLoop clears it and removes any pending message, which stops the
         * chain of advances.
         */
        public AtomicBoolean loopEnabled = new AtomicBoolean(false);
        public int currentPosition;

        public LoopController(IndexChangeListener indexChangeListener) {
            indexListener = new WeakReference<>(indexChangeListener);
            this.items = new ArrayList<>();
        }

        /**
         * schedules the next item while looping and more than one item is present
         */
        public void scheduleNext() {
            LogUtils.debug(TAG, "delayToNext is loop = " + loopEnabled.get() + " item size = " + (items == null ? 0 : items.size()));
            if (loopEnabled.get() && !items.isEmpty() && items.size() > 1) {
                sendEmptyMessageDelayed(0, 60 * 60);
            }
        }

        /**
         * Treats the lists as the same only if they have equal sizes and every position holds a
         * non-null item equal to the stored one. A null entry in the new list therefore always
         * counts as a change.
         */
        public boolean isSameItems(List<RecommendItem> items) {
            boolean isLoopItemSame = false;
            if (items != null && this.items != null && items.size() == this.items.size()) {
                isLoopItemSame = true;
                for (int i = 0, size = items.size(); i < size; i++) {
                    if (items.get(i) != null && items.get(i).equals(this.items.get(i))) {
                        continue;
                    } else {
                        isLoopItemSame = false;
                        break;
                    }
                }
            }
            LogUtils.debug(TAG, "isLoopItemSame isLoopItemSame = " + isLoopItemSame);
            return isLoopItemSame;
        }

        /**
         * Removes any pending advance first, so repeated starts never queue more than one message.
         */
        public void startLoop() {
            removeMessages(0);
            loopEnabled.set(true);
            scheduleNext();
        }


        /**
         * Keeps the current items and timer when the new data matches, so rebinding identical data
         * does not interrupt the rotation. Otherwise it empties the list and stops the pending
         * advance until setItems runs.
         */
        public void updateItems(Recommend recommend) {
            if (!isSameItems(recommend.getItems())) {
                removeMessages(0);
                items.clear();
            }
        }

        public void stopLoop() {
            removeMessages(0);
            loopEnabled.set(false);
        }

        /**
         * Copies the list only when it differs, but always restarts from position 0. The first
         * item is shown at once without waiting for the timer.
         */
        public void setItems(List<RecommendItem> items) {
            if (!isSameItems(items)) {
                this.items.clear();
                this.items.addAll(items);
            }
            currentPosition = 0;
            showNextItem();
        }

        @Override
        public void dispatchMessage(Message msg) {
            showNextItem();
            scheduleNext();
        }

        /**
         * Shows the item at currentPosition and then advances with wraparound. With three items,
         * position 2 shows the last item and sets the position back to 0. Nothing is shown if the
         * listener has been collected or the position is out of range.
         */
        public final void showNextItem() {
            final IndexChangeListener indexChangeListener = this.indexListener.get();
            LogUtils.debug(TAG, "showIndexItem: indexChangeListener = " + (indexChangeListener != null));
            if (indexChangeListener != null && items != null && currentPosition >= 0 && currentPosition < items.size()) {
                indexChangeListener.onIndexChanged(items.get(currentPosition), currentPosition);
            }
            if (items.size() > 0) {
                currentPosition = (currentPosition + 1) % items.size();
            }
        }
    }
}
