/*
 * Renders one recommendation slot as a focusable, rounded card showing the first item of a
 * Recommend: poster, title, subtitle and up to four corner marks. bindRecommend stores the
 * recommend, reapplies corner radii through setCellType and calls setCellData, which blanks the
 * views with resetCell and then fills them. While the static scrollingFlag is set, filling is
 * postponed: DelayHandler polls every 600 ms and replays retryListener once scrolling stops. Items
 * of link type 15 or 20 are filled from a ProgramProvider, which answers through channelConsumer;
 * other items are filled directly from the item. Focus changes toggle the marquee title, the wave
 * view and a zoom done by FocusScaleHelper.
 */
package com.lanvezo.widget.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;
import com.lanvezo.widget.FocusBackgroundView;
import com.lanvezo.widget.RoundImageView;
import com.lanvezo.widget.SlideImageView;
import com.lanvezo.widget.view.WaveView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lanvezo.ott.ui.utils.ImageUtils;

import app.helper.FocusScaleHelper;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.imagetarget.RecycledOnStopDrawableImageViewTarget;

import app.countdown2.PosterImageCache;

import cell.CellView;
import cell.FloorCell;
import cell.LiveProgramAware;
import content.ProgramProvider;
import cell.PageVisibilityInterface;
import program.ProgramEvent;
import wa.RoundConnerView;

/**
 * All child views come from cell_view_smart_type_layout, so the constructor inflates before any
 * findViewById; the final corner fields can only be assigned there.
 */
public class SmartFloorCellViewGroup extends BestvRelativeLayout implements CellView, FloorCell, RoundConnerView, LiveProgramAware {

    private static final String TAG = "SmartFloorCellViewGroup";

    /**
     * Shared by every instance and read in setCellData and DelayHandler.handleMessage; while it is
     * true, binding is deferred. Writers go through getScrollingFlag(), since setIsScrolling only
     * logs.
     */
    public static final AtomicBoolean scrollingFlag = new AtomicBoolean(false);

    /**
     * Corner slots are filled from mark lists by index: 0 left-top, 1 right-top, 2 left-bottom, 3
     * right-bottom.
     */
    public final RoundImageView cornerLeftTop;  // 角标左上
    public final RoundImageView cornerRightTop; // 角标右上
    public final RoundImageView cornerLeftBottom; // 角标左下
    public final RoundImageView cornerRightBottom; // 角标右下

    public TextView titleView;
    public TextView descriptionView;
    public SlideImageView posterView;
    public RoundImageView transparentBackground;
    public RoundImageView textBackground;
    public WaveView waveView;
    public RoundImageView defaultImageView;
    public FocusBackgroundView focusBackground;
    /**
     * Bound data; only its first item is shown. The retry listener and the channel callback both
     * read this field, so they always see the latest binding.
     */
    public Recommend recommend;

    /**
     * Must be set through setProgramDataHolderInterface before binding; without it, link type 15
     * and 20 items stop after the corner marks and get no title or poster.
     */
    public ProgramProvider programHolder;
    /**
     * Stays -1 until bindRecommend copies the recommend's show type; getShowType uses the same -1
     * when nothing is bound.
     */
    public int cellType = -1;
    public Floor floor;

    public String cellCode;

    public FocusScaleHelper helper;

    /**
     * Rebinds from the current fields rather than captured values, so a retry that fires after
     * several rebinds shows the newest recommend. DelayHandler holds this listener only weakly;
     * this field keeps it alive as long as the cell.
     */
    public final RetryListener retryListener = new RetryListener() {

        @Override
        public void onRetry() {
            setCellData(cellType, recommend);
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the view.
     */
    public final DelayHandler delayHandler;

    /**
     * One consumer per cell, reused across binds. Its channel code is set just before each
     * provider request and cleared by resetCell. A callback is dropped when no recommend is bound,
     * when the code is empty (for example after a reset), or when it differs from the code derived
     * from the current recommend.
     */
    public final ChannelConsumer channelConsumer = new ChannelConsumer() {
        @Override
        public void onProgramBound(Program program, String channelName) {

            LogUtils.debug(TAG, "bindProgram: channelName = " + channelName, new Object[0]);
            if (recommend == null) {
                return;
            }
            if (TextUtils.isEmpty(channelCode)) {
                return;
            }
            if (!channelCode.equals(SmartFloorCellViewGroup.getRecommendChannelCode(recommend))) {
                return;
            }

            LogUtils.debug(TAG, "bindProgram: channelCode = " + channelCode, new Object[0]);

            // Link type 20 always shows the channel name as title; other types use it only as a
            // fallback when no title was set.
            if (isLinkType20(recommend)) {
                setCellTitle(channelName);
            } else if (TextUtils.isEmpty(titleView.getText())) {
                setCellTitle(channelName);
            }


            // Poster choice: the program's poster when a program with a poster arrives, else the
            // item poster. When showPoster is "1", the item poster is loaded rounded no matter
            // what the program offers.
            String programImageUrl = "";
            if (program != null) {
                LogUtils.debug(TAG, "bindProgram: programName = " + program.getName() + " programImage = " + program.getPoster(), new Object[0]);
                descriptionView.setText(program.getName());
                programImageUrl = program.getPoster();
            }

            // A non-empty channel code is only set after the first item was found, so in the bind
            // paths of this class the item list is non-empty here.
            RecommendItem item = recommend.getItems().get(0);
            if (program == null || TextUtils.isEmpty(programImageUrl)) {
                programImageUrl = item.getPoster();
            }
            if ("1".equals(item.getShowPoster())) {
                loadPosterWithRounding(item.getPoster(), posterView);
            } else {
                loadPosterImage(programImageUrl, posterView);
            }
        }
    };

    public boolean roundConner = false;

    public float connerRadius;
    public float roundConnerRadiusOverride = -1.0f;
    /**
     * True only when the first item has link type 5; a null recommend or a null or empty item list
     * gives false.
     */
    public static boolean isLinkType5(Recommend recommend) {
        if (recommend == null) {
            return false;
        }
        List<RecommendItem> items = recommend.getItems();
        if (items == null || items.isEmpty()) {
            return false;
        }
        RecommendItem item = items.get(0);
        return item.getLinkType() == 5;
    }

    /**
     * Same test as isLinkType5 for link type 20, the type whose description is shown only while
     * focused.
     */
    public static boolean isLinkType20(Recommend recommend) {
        if (recommend == null) {
            return false;
        }
        List<RecommendItem> items = recommend.getItems();
        if (items == null || items.isEmpty()) {
            return false;
        }
        RecommendItem item = items.get(0);
        return item.getLinkType() == 20;
    }
    /**
     * Order matters: inflate, then look up views in the constructor and in initViews, then enable
     * drawing, then create the focus helper, which wraps this view.
     */
    public SmartFloorCellViewGroup(Context context) {
        super(context);


        inflateLayout();
        cornerLeftTop = (RoundImageView)this.findViewById(R.id.conner_left_top);
        cornerRightTop = (RoundImageView)this.findViewById(R.id.conner_right_top);
        cornerLeftBottom = (RoundImageView)this.findViewById(R.id.conner_left_bottom);
        cornerRightBottom = (RoundImageView)this.findViewById(R.id.conner_right_bottom);


        initViews();
        initDrawing();
        initHelper();
        delayHandler = new DelayHandler();
    }

    /**
     * Static accessor used by the image callbacks for their null check before they toggle the
     * placeholder.
     */
    public static RoundImageView getTransparentBackground(SmartFloorCellViewGroup group) {
        return group.transparentBackground;
    }

    public boolean isCurrentLinkType5() {
        return SmartFloorCellViewGroup.isLinkType5(recommend);
    }

    public boolean isCurrentLinkType20() {
        return SmartFloorCellViewGroup.isLinkType20(recommend);
    }

    /** A link type 20 cell shows the live programme of its channel. */
    @Override
    public boolean hasLiveProgram() {
        return isCurrentLinkType20();
    }

    /**
     * The item-based code is sent with provider requests in setCellData; the recommend-based code
     * below is what callbacks are checked against.
     */
    public static String getItemChannelCode(RecommendItem item) {
        return TypeChangeCellViewGroup.getChannelCodeFromItem(item);
    }

    public static String getRecommendChannelCode(Recommend recommend) {
        return TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend);
    }

    /**
     * Updates only the cell whose title text equals channelCode, that is, a cell titled with that
     * channel name. The description's visibility follows focus, as in onFocusChanged.
     */
    @Override
    public void updateLiveProgram(Recommend recommend, String channelCode, String text) {
        LogUtils.debug(TAG, "bindLiveProgramName channelName = "+ channelCode +" programTitle = " + text + " current channel title = " + titleView.getText(), new Object[0]);
        if (TextUtils.equals(channelCode, titleView.getText())) {
            if (isFocused()) {
                descriptionView.setVisibility(VISIBLE);
            } else {
                descriptionView.setVisibility(INVISIBLE);

            }
            descriptionView.setText(text);
        }
    }

    /**
     * Children added without their own params fill this cell.
     */
    @Override
    public RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Attaches the layout's views directly under this group, which is why the lookups that follow
     * use this.findViewById.
     */
    public void inflateLayout() {
        inflate(getContext(), R.layout.cell_view_smart_type_layout, this);
    }

    /**
     * A ViewGroup skips onDraw unless willNotDraw is cleared. Enabling a custom drawing order lets
     * getChildDrawingOrder decide which child is painted on top.
     */
    public void initDrawing() {

        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * setScrollingState drives this helper's zoomIn and zoomOut on focus changes.
     */
    public void initHelper() {

        this.helper = new FocusScaleHelper(this);
    }

    /**
     * Text sizes scale from a 1920-pixel-wide design. At 1280 wide the title gets 30*1280/1920f =
     * 20.0 px; the description uses integer division, 26*1280/1920 = 33280/1920 = 17 px (17.33
     * truncated).
     */
    public void initViews() {
        setFocusable(true);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);
        titleView = (TextView) findViewById(R.id.cell_title);
        descriptionView = (TextView) findViewById(R.id.cell_description);
        posterView = (SlideImageView) findViewById(R.id.cell_poster_img);
        transparentBackground = (RoundImageView) findViewById(R.id.transparent_background);
        textBackground = (RoundImageView) findViewById(R.id.text_background);
        waveView = (WaveView) findViewById(R.id.player_right_top);
        // The wave view stays hidden until the cell gains focus.
        waveView.setVisibility(INVISIBLE);
        defaultImageView = (RoundImageView) findViewById(R.id.default_img);
        focusBackground = (FocusBackgroundView) findViewById(R.id.focus_background);
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 30 / 1920f);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 26 / 1920);
    }

    /**
     * Only logs; scrollingFlag is left unchanged.
     */
    public static void setIsScrolling(boolean isScrolling) {
        LogUtils.debug(TAG, "setIsScrolling: " + isScrolling, new Object[0]);
    }

    public static AtomicBoolean getScrollingFlag() {
        return scrollingFlag;
    }

    private void setCellCode(String cellCode) {

        this.cellCode = cellCode;
    }

    /**
     * resetCell runs first, so every early return leaves a blank cell rather than stale content.
     * The scroll check comes before the null checks, so a deferred retry is scheduled even when
     * the recommend is null. The uiType argument is not read in this method.
     */
    public void setCellData(int uiType, Recommend recommend) {
        LogUtils.debug(TAG, "setCellDataByUiType: ", new Object[0]);
        resetCell();
        // Each call replaces any pending retry, so fast rebinding during a scroll ends in a single
        // retry.
        if (getScrollingFlag().get()) {
            this.delayHandler.scheduleCallback(this.retryListener);
            return;
        }
        if(recommend == null) {
            return;
        }

        List<RecommendItem> items = recommend.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        RecommendItem item = items.get(0);
        if (item == null) {
            return;
        }


        String filmPic = item.getPoster();

        String leftTopCorner = null;
        String rightTopCorner = null;
        String leftBottomCorner = null;
        String rightBottomCorner = null;

        // Mark images take priority; program marks fill only the slots left empty. Example: images
        // ["a", ""] and marks ["x", "y", "z"] give left-top a, right-top y, left-bottom z and no
        // right-bottom mark.
        final List<String> markImages = item.getMarkImages();
        if (markImages != null) {

            if (markImages.size() > 0) {
                leftTopCorner = markImages.get(0);
            }

            if (markImages.size() > 1) {
                rightTopCorner = markImages.get(1);
            }

            if (markImages.size() > 2) {
                leftBottomCorner = markImages.get(2);
            }

            if (markImages.size() > 3) {
                rightBottomCorner = markImages.get(3);
            }
        }

        final List<String> markLabels = item.getProgramMarks();
        if (markLabels != null) {

            if (TextUtils.isEmpty(leftTopCorner)) {
                if (markLabels.size() > 0) {
                    leftTopCorner = markLabels.get(0);
                }
            }

            if (TextUtils.isEmpty(rightTopCorner)) {
                if (markLabels.size() > 1) {
                    rightTopCorner = markLabels.get(1);
                }
            }

            if (TextUtils.isEmpty(leftBottomCorner)) {
                if (markLabels.size() > 2) {
                    leftBottomCorner = markLabels.get(2);
                }
            }

            if (TextUtils.isEmpty(rightBottomCorner)) {
                if (markLabels.size() > 3) {
                    rightBottomCorner = markLabels.get(3);
                }
            }
        }

        // 加载角标
        loadCornerImage(leftTopCorner, cornerLeftTop);
        // An empty URL clears the slot, so corners absent from this item never keep an old image.
        loadCornerImage(leftBottomCorner, cornerLeftBottom);
        loadCornerImage(rightTopCorner, cornerRightTop);
        loadCornerImage(rightBottomCorner, cornerRightBottom);

        LogUtils.debug(TAG, "setCellDataByUiType: title = " + item.getTitle() + ",imgUrl:" + filmPic, new Object[0]);

        // Link type 20 descriptions show only while focused; onFocusChanged and updateLiveProgram
        // apply the same rule.
        if (isCurrentLinkType20() && !isFocused()) {
            descriptionView.setVisibility(INVISIBLE);
        } else {
            descriptionView.setVisibility(VISIBLE);
        }

        transparentBackground.setVisibility(View.VISIBLE);
        textBackground.setVisibility(View.GONE);

        // This code is what the provider is asked for; the consumer later compares it with the
        // code derived from the recommend.
        final String itemChannelCode = getItemChannelCode(item);

        // Without a program holder, link types 15 and 20 stop here; plain cells are still filled
        // from the item below.
        if (programHolder == null && (item.getLinkType() == 15 || item.getLinkType() == 20)) {
            return;
        }
        // Type 15 asks for the channel's program and type 20 for its playing program. Both answers
        // arrive through channelConsumer.onProgramBound, which sets the title, description and
        // poster.
        if (item.getLinkType() == 15) {

            channelConsumer.setChannelCode(itemChannelCode);

            LogUtils.debug(TAG, "setCellDataByUiType: channelCode = " + itemChannelCode + " and channelConsumer = " + channelConsumer, new Object[0]);
            programHolder.forwardProgramEvent(itemChannelCode, channelConsumer);

        } else if (item.getLinkType() == 20) {
            LogUtils.debug(TAG, "setCellDataByUiType channelCode = " + itemChannelCode, new Object[0]);
            channelConsumer.setChannelCode(itemChannelCode);
            programHolder.forwardPlayEvent(itemChannelCode, channelConsumer);

        } else {
            // showPoster "1" takes the rounded drawable path, which is guarded by a URL tag; other
            // values take the bitmap and PosterImageCache path.
            if("1".equals(item.getShowPoster())){
                loadPosterWithRounding(filmPic, posterView);
            } else {
                loadPosterImage(filmPic, posterView);
            }
            setCellTitle(item.getTitle());
            descriptionView.setText(item.getSubTitle());
        }
    }

    /**
     * A non-empty module setting is trimmed and parsed as the radius. A non-numeric value makes
     * Float.parseFloat throw NumberFormatException, which is not caught here. Otherwise 4 is
     * scaled from a 1920-pixel-wide design: 4 px at 1920 wide, about 2.67 px at 1280 wide.
     */
    private float getDefaultRoundConnerSize() {
        String defaultRoundConner =
                AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_DEFAULT_ROUND_CONNER");
        if (!TextUtils.isEmpty(defaultRoundConner)) {
            return Float.parseFloat(defaultRoundConner.trim());
        }
        return Float.parseFloat("4") * DisplayUtils.getScreenWidth(getContext()) / 1920.0f;
    }

    /**
     * The URL is recorded in the view's tag, and "" marks an empty slot. Params are switched to
     * wrap content so the mark keeps its own size.
     */
    public final void loadCornerImage(String url, final ImageView imageView) {
        if(TextUtils.isEmpty(url)) {
            imageView.setTag(R.id.conner_image_url, "");
            imageView.setImageDrawable(null);
            return;
        }

        // 继续下载
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            // 这里把 width/height 设置为包裹大小
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        imageView.setTag(R.id.conner_image_url, url);

        // 下载图片
        ImageUtils.loadImage(url, imageView);
    }


    /**
     * The bitmap is handed to PosterImageCache, keyed by URL and the view's hash code. The poster
     * appears only when that cache's callback delivers a drawable. Unlike the rounded path, no URL
     * tag is checked before the image is applied.
     */
    public void loadPosterImage(final String imageUrl, final ImageView posterImageView) {

        // Shown on every path; only the rounded path's success hides it again.
        transparentBackground.setVisibility(View.VISIBLE);

        // 为空
        if(TextUtils.isEmpty(imageUrl)) {
            if (defaultImageView != null && transparentBackground != null) {
                defaultImageView.setVisibility(View.VISIBLE);
            }
            posterImageView.setImageDrawable(null);
            return;
        }


        ImageUtils.loadBitmap(getContext(), imageUrl, new SimpleTarget<Bitmap>(){


            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                LogUtils.error(TAG, "setPosterImageFinal onLoadFailed " +imageUrl, new Object[0]);

                if (defaultImageView != null && getTransparentBackground(SmartFloorCellViewGroup.this) != null) {
                    LogUtils.error(TAG, "setPosterImageFinal fail show default. " + imageUrl, new Object[0]);
                    defaultImageView.setVisibility(View.VISIBLE);
                }

                posterImageView.setImageDrawable(null);
            }

            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                LogUtils.info(TAG, "setPosterImageFinal setPosterImageColorFinal onResourceReady " + imageUrl, new Object[0]);

                if (defaultImageView != null && getTransparentBackground(SmartFloorCellViewGroup.this) != null) {
                    defaultImageView.setVisibility(View.GONE);
                }

                PosterImageCache.getInstance().setPosterImageWithIndex(resource, imageUrl, posterImageView.hashCode(), new PosterImageCache.PosterCallback() {
                    @Override
                    public void onPosterReady(Drawable drawable, int index) {
                        LogUtils.debug(TAG, "setPosterImageFinal setPosterImageColorFinal color " + drawable, new Object[0]);
                        posterImageView.setImageDrawable(drawable);
                    }
                });
            }
        }, R.drawable.default_picture_small);
    }


    /**
     * The URL tag is set before the request. onResourceReady applies the result only if the tag
     * still matches, so a slow earlier request for a reused cell cannot replace a newer poster.
     * resetCell clears the tag to "", so results still in flight are dropped.
     */
    public void loadPosterWithRounding(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.error(TAG, "setPosterImageFinal image url is empty ", new Object[0]);
            if (defaultImageView != null && transparentBackground != null) {
                transparentBackground.setVisibility(View.VISIBLE);
                defaultImageView.setVisibility(View.VISIBLE);
            }
            imageView.setTag(R.id.poster_image_url, "");
            imageView.setImageDrawable(null);
            return;
        }

        imageView.setTag(R.id.poster_image_url, url);
        RecycledOnStopDrawableImageViewTarget target =
                new RecycledOnStopDrawableImageViewTarget(imageView) {

            // Captured per request so onResourceReady can compare it with the view's current tag.
            public final String posterUrl = url;

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                LogUtils.error(TAG, "setPosterImageFinal onLoadFailed " +url, new Object[0]);

                if (defaultImageView != null && getTransparentBackground(SmartFloorCellViewGroup.this) != null) {
                    LogUtils.error(TAG, "setPosterImageFinal fail show default. " + url, new Object[0]);
                    transparentBackground.setVisibility(View.VISIBLE);
                    defaultImageView.setVisibility(View.VISIBLE);
                }

                imageView.setImageDrawable(null);
            }

            @Override
            public void onResourceReady(final Drawable resource,
                          Transition<? super Drawable> transition) {
                if (!TextUtils.isEmpty(posterUrl)
                        && posterUrl.equals(imageView
                        .getTag(R.id.poster_image_url))) {
                    super.onResourceReady(resource, transition);
                    LogUtils.info(TAG, "setPosterImageFinal onResourceReady " + url, new Object[0]);

                    if (defaultImageView != null && getTransparentBackground(SmartFloorCellViewGroup.this) != null) {
                        LogUtils.info(TAG, "setPosterImageFinal success " + url, new Object[0]);
                        transparentBackground.setVisibility(View.GONE);
                        defaultImageView.setVisibility(View.GONE);
                    }

                }
            }
        };
        // waitForLayout makes the target wait until the view has been laid out before it reports a
        // size for the load.
        ImageUtils.loadImageWithCache(
                getContext(),
                url,
                target.waitForLayout(), true);
    }

    public String getCellCode() {

        return cellCode;
    }

    public int getCellType() {

        return cellType;
    }

    /**
     * Null when nothing is bound; otherwise the recommend-based code that callbacks are checked
     * against.
     */
    public String getChannelCode() {
        if (recommend != null) {
            return  SmartFloorCellViewGroup.getRecommendChannelCode(recommend);
        }
        return null;
    }

    public ChannelConsumer getChannelConsumer() {
        return channelConsumer;
    }

    @Override
    public Floor getFloor() {
        return floor;
    }

    /**
     * Returns the item the cell displays, or null when there is no recommend or the list is null
     * or empty.
     */
    public RecommendItem getItem() {

        if (recommend == null) {
            return null;
        }
        final List<RecommendItem> items = recommend.getItems();
        if (items == null || items.isEmpty()) {
            return null;
        }

        return items.get(0);
    }

    @Override
    public Recommend getRecommendBean() {
        return recommend;
    }

    @Override
    public int getShowType() {
        return recommend != null ? recommend.getShowType() : -1;
    }

    /**
     * The recommend is stored first because setCellData's retry and the channel callback read the
     * field. A null recommend throws at getShowType before anything is stored beyond the field.
     */
    @Override
    public void bindRecommend(Recommend recommend) {
        this.recommend = recommend;
        setCellType(recommend.getShowType());
        setCellCode(recommend.getUniqueCode());
        setCellData(cellType, recommend);
    }

    /**
     * setSelected(true) is required for the marquee to run; a repeat limit of -1 scrolls it
     * forever. Losing focus goes back to an end ellipsis, and the zoom follows focus.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus) {
            if(isCurrentLinkType20()) {
                descriptionView.setVisibility(VISIBLE);
            }
            textBackground.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.VISIBLE);
            titleView.setSelected(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setMarqueeRepeatLimit(-1);
        } else {
            if (isCurrentLinkType20()) {
                descriptionView.setVisibility(View.INVISIBLE);
            }
            textBackground.setVisibility(View.GONE);
            waveView.setVisibility(View.INVISIBLE);
            titleView.setSelected(false);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMarqueeRepeatLimit(0);
        }

        setScrollingState(gainFocus);
    }

    /**
     * Despite its name, this follows focus: zoom in on gain, out on loss.
     */
    public void setScrollingState(boolean isFocus) {

        if (isFocus) {
            this.helper.zoomIn();
        } else {
            this.helper.zoomOut();
        }
    }

    /**
     * Repeats setCellData's provider request without resetting the cell, using the recommend-based
     * channel code. For type 20 it also clears and shows the description whatever the focus.
     */
    public void prefetchChannel() {
        if (recommend != null) {
            final List<RecommendItem> items = recommend.getItems();
            if (items == null || items.isEmpty()) {
                return;
            }
            final RecommendItem item = items.get(0);
            if (item != null && item.getLinkType() == 15) {

                if (programHolder == null) {
                    return;
                }

                final String channelCode = SmartFloorCellViewGroup.getRecommendChannelCode(recommend);
                channelConsumer.setChannelCode(channelCode);

                LogUtils.debug(TAG, "setCellDataByUiType: channelCode = " + channelCode + " and channelConsumer = " + channelConsumer, new Object[0]);
                programHolder.forwardProgramEvent(channelCode, channelConsumer);

            } else if (item != null && item.getLinkType() == 20) {

                if (programHolder == null) {
                    return;
                }

                final String channelCode = SmartFloorCellViewGroup.getRecommendChannelCode(recommend);
                channelConsumer.setChannelCode(channelCode);

                descriptionView.setVisibility(VISIBLE);
                descriptionView.setText("");

                LogUtils.debug(TAG, "setCellDataByUiType: 2 channelCode = " + channelCode + " and channelConsumer = " + channelConsumer, new Object[0]);
                programHolder.forwardPlayEvent(channelCode, channelConsumer);
            }
        }
    }

    /**
     * Blanks the cell and shows the default placeholder until a poster loads. Clearing the poster
     * tag drops any rounded load still in flight. Clearing the channel code makes later provider
     * callbacks be ignored until the next request sets it again.
     */
    public void resetCell() {
        setCellTitle("");
        descriptionView.setText("");
        posterView.clearImage();
        // 清空海报地址标记
        posterView.setTag(R.id.poster_image_url, "");
        defaultImageView.setVisibility(VISIBLE);

        // 角标
        cornerLeftTop.setImageDrawable(null);
        cornerRightTop.setImageDrawable(null);
        cornerLeftBottom.setImageDrawable(null);
        cornerRightBottom.setImageDrawable(null);

        transparentBackground.setVisibility(GONE);
        channelConsumer.setChannelCode(null);
        focusBackground.setRadiusWork(true);
    }

    /**
     * Radius priority: an override of 0 or more, then the round_conner_radius dimension when
     * rounding is on, then getDefaultRoundConnerSize. Example: no override, rounding off, 1920
     * wide and no module setting gives 4, with the text background at 3.
     */
    public void setAllImageViewRound(boolean isRoundConner) {
        float connerRadius = 0;

        // 优先使用设置的圆角半径
        if(roundConnerRadiusOverride >= 0) {
            connerRadius = roundConnerRadiusOverride;
        } else {
            if(isRoundConner) {
                connerRadius = (float)getResources().getDimensionPixelSize(R.dimen.round_conner_radius);
            } else {
                connerRadius = getDefaultRoundConnerSize();
            }
        }
        this.connerRadius = connerRadius;

        LogUtils.debug(TAG, "setAllImageViewRound " +
                "isRoundConner = " +isRoundConner+
                " roundConnerRadius = " + roundConnerRadiusOverride+
                " connerRadius = " + this.connerRadius +
                " defaultRoundConner = " + getDefaultRoundConnerSize(), new Object[0]);

        if (this.connerRadius > 0) {
            // The text background uses one pixel less than the other views; a radius of 0 or less
            // gives it square corners.
            final float textRadius = this.connerRadius - 1;
            textBackground.setCornerRadii(textRadius, textRadius,textRadius,textRadius);
        } else {
            textBackground.setRadius(0);
        }

        posterView.setRadius(connerRadius);
        defaultImageView.setRadius(connerRadius);
        transparentBackground.setRadius(connerRadius);
        // Each corner mark rounds only its outer corner, matching the card's corner it sits on.
        cornerLeftTop.setCornerRadii(connerRadius, 0, 0, 0);
        cornerRightTop.setCornerRadii(0, connerRadius, 0, 0);
        cornerRightBottom.setCornerRadii(0, 0, connerRadius, 0);
        cornerLeftBottom.setCornerRadii(0, 0, 0, connerRadius);
        focusBackground.setRadius(connerRadius);
    }

    public void setCellTitle(String cellTitle) {
        titleView.setText(cellTitle);
    }

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    /**
     * Intentionally left empty; page visibility is not tracked by this cell.
     */
    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {

    }

    /**
     * Call before bindRecommend; link type 15 and 20 items need it to load anything.
     */
    public void setProgramDataHolderInterface(ProgramProvider programDataHolder) {
        this.programHolder = programDataHolder;
    }

    /**
     * The flag is kept so later setCellType and setRoundConnerRadius calls reapply the same mode.
     */
    @Override
    public void setRoundConner(boolean isRoundConner) {
        this.roundConner = isRoundConner;
        setAllImageViewRound(isRoundConner);
    }

    /**
     * A negative radius turns the override off and restores the mode-based radius.
     */
    @Override
    public void setRoundConnerRadius(float radius) {

        LogUtils.debug(TAG, "setAllImageViewRound " + "setRoundConnerRadius = " + radius, new Object[0]);
        this.roundConnerRadiusOverride = radius;
        setAllImageViewRound(roundConner);

    }

    public boolean isWaveEnabled() {

        return false;
    }

    @Override
    public View asView() {

        return this;
    }

    /**
     * Radii are reapplied on every bind through this setter.
     */
    private void setCellType(int cellType) {

        this.cellType = cellType;
        setAllImageViewRound(roundConner);
    }

    /**
     * INVISIBLE rather than GONE keeps the wave's space in the layout.
     */
    public void setWaveVisible(boolean isVisible) {
        if (isVisible) {
            waveView.setVisibility(View.VISIBLE);
        } else {
            waveView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Callback that DelayHandler fires once scrolling has stopped.
     */
    public interface RetryListener {

        void onRetry();
    }

    /**
     * Inner, non-static class; subclasses supply ProgramEvent's callback and compare channelCode
     * with the bound recommend.
     */
    public abstract class ChannelConsumer implements ProgramEvent {

        public String channelCode;

        public ChannelConsumer() {}

        public void setChannelCode(String channelCode) {

            this.channelCode = channelCode;
        }
    }

    /**
     * Static, with only a weak reference to its listener, so pending messages do not hold the
     * listener itself.
     */
    public static class DelayHandler extends Handler {

        private static final int DELAYED_RETRY_MSG_ID = 1;

        /**
         * Poll interval in milliseconds while scrolling continues.
         */
        private static final long DELAYED_RETRY_MSG_TIME = 600;

        public WeakReference<RetryListener> callbackRef;

        public DelayHandler() {

        }

        /**
         * scheduleCallback sets callbackRef before any message is sent, so it is non-null whenever
         * a message arrives. A collected listener is skipped.
         */
        public void dispatchCallback() {

            final RetryListener l = this.callbackRef.get();
            if (l != null) {
                l.onRetry();
            }
        }

        /**
         * Polls the flag: once scrolling has stopped it clears pending retries and dispatches;
         * otherwise it re-posts. Example: scheduled at 0 ms with scrolling stopping at 1500 ms,
         * the checks at 600 and 1200 re-post and the one at 1800 dispatches.
         */
        @Override
        public void handleMessage(Message msg) {

            if (this.callbackRef.get() == null) {
                removeMessages(DELAYED_RETRY_MSG_ID);
            }

            // 滚动结束后再回调，否则继续延迟
            if (!SmartFloorCellViewGroup.getScrollingFlag().get()) {
                removeMessages(DELAYED_RETRY_MSG_ID);
                dispatchCallback();
            } else {
                this.sendEmptyMessageDelayed(DELAYED_RETRY_MSG_ID, DELAYED_RETRY_MSG_TIME);
            }
        }

        /**
         * Replaces both the listener and any pending message, so repeated calls coalesce into one
         * retry 600 ms after the latest call.
         */
        public void scheduleCallback(RetryListener listener) {

            this.callbackRef = new WeakReference<>(listener);
            this.removeMessages(DELAYED_RETRY_MSG_ID);
            this.sendEmptyMessageDelayed(DELAYED_RETRY_MSG_ID, DELAYED_RETRY_MSG_TIME);
        }
    }
}
