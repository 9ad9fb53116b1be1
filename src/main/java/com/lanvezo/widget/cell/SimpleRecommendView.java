/*
 * A focusable TV card cell that shows the first item of a bound Recommend: its title, its poster
 * (with a placeholder image until the poster loads), up to four corner mark images, and a zoom and
 * scrolling title on focus. The constructor inflates the layout, looks up the child views and
 * turns on custom drawing, so every child field is set before any other method runs. bindRecommend
 * always calls resetViews first and then fills the views, while loadPosterImage stores the
 * requested URL in a view tag so a late image result for an earlier binding is dropped. Corner
 * rounding is applied separately through setRoundConner.
 */
package com.lanvezo.widget.cell;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;
import com.lanvezo.widget.FocusBackgroundView;
import com.lanvezo.widget.RoundImageView;

import java.util.List;

import app.helper.FocusScaleHelper;
import app.imagetarget.RecycledOnStopDrawableImageViewTarget;

import com.bumptech.glide.request.transition.Transition;

import widget.PlayableView;
import wa.RecommendBindable;

public class SimpleRecommendView extends BestvRelativeLayout implements RecommendBindable<Recommend>, PlayableView {
    /**
     * The bound data, which stays null until binding or after binding null; getBackgroundPlayItem,
     * getRecommendBean, getItem and the show type checks all read it.
     */
    public Recommend recommend;
    public TextView titleText; //标题
    public RoundImageView posterImage; //封面图
    public RoundImageView textBackground; //标题文字蒙层
    public RoundImageView transparentBackground; //呈现整体透明背景效果
    public RoundImageView cornerLeftTop; //标签图-左上
    public RoundImageView cornerRightTop; //标签图-右上
    public RoundImageView cornerLeftBottom; //标签图-左下
    public RoundImageView cornerRightBottom; //标签图-右下
    public RoundImageView defaultImage;
    public FocusBackgroundView focusBackground; //焦点框背景
    public FocusScaleHelper focusHelper = new FocusScaleHelper(this);
    /**
     * -1 means "not set", so setAllImageViewRound falls back to a resource or configured radius.
     */
    public float roundConnerSize = -1f;

    public SimpleRecommendView(Context context) {
        super(context);
        // Inflation must come before bindViews, because findViewById returns null until the
        // layout's children are attached to this view.
        inflateLayout();
        bindViews();
        setupDrawing(context);
    }

    private float getDefaultRoundConnerSize() {
        float ret;
        // A non-empty configured value is parsed as is, so a non-numeric string makes
        // Float.parseFloat throw NumberFormatException.
        String size = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_DEFAULT_ROUND_CONNER");
        if (!TextUtils.isEmpty(size)) {
            ret = Float.parseFloat(size.trim());
        } else {
            // Without a configured value, 4 is scaled by screen width against 1920: a 1280 wide
            // screen gives 4 * 1280 / 1920 ≈ 2.67, and a 1920 wide screen gives exactly 4.
            ret = Float.parseFloat("4") * DisplayUtils.getScreenWidth(getContext()) / 1920;
        }
        return ret;
    }

    private void setAllImageViewRound(boolean fromAdapter) {
        float radius = roundConnerSize;
        // Written as !(radius >= 0) so that NaN as well as negative values (including the -1
        // default) fall back.
        if (!(radius >= 0)) {
            if (fromAdapter) {
                radius = getResources().getDimensionPixelSize(R.dimen.round_conner_radius);
            } else {
                radius = getDefaultRoundConnerSize();
            }
        }

        posterImage.setRadius(radius);
        transparentBackground.setRadius(radius);
        defaultImage.setRadius(radius);

        // A radius of 0 or less gives the text mask square corners instead of a negative radius.
        if (radius > 0){
            // 文字蒙层的圆角比其他图小1
            textBackground.setCornerRadii(radius - 1, radius -1, radius - 1, radius - 1);
        } else {
            textBackground.setCornerRadii(0, 0, 0, 0);
        }
        // 设置四个龙标角图的圆角。
        cornerLeftTop.setCornerRadii(radius, 0, 0, 0);
        cornerRightTop.setCornerRadii(0, radius, 0, 0);
        cornerRightBottom.setCornerRadii(0, 0, radius, 0);
        cornerLeftBottom.setCornerRadii(0, 0, 0, radius);

        focusBackground.setRadius(radius);
    }

    public void setPosterImage(RecommendItem item, String posterImg) {
        // Only the URL is used; the poster always goes to posterImage.
        loadPosterImage(posterImg, posterImage);
    }

    public void updateFocusHelper(boolean hasFocus) {
        if (hasFocus) {
            focusHelper.zoomIn();
        } else {
            focusHelper.zoomOut();
        }
    }

    /**
     * Sets the placeholder visible and clears the poster URL tag to "", so any poster request
     * still in flight fails the tag check in onResourceReady and cannot show an old image on a
     * reused cell.
     */
    public void resetViews() {
        setTag(null);
        defaultImage.setVisibility(VISIBLE);
        titleText.setText("");
        posterImage.setTag(R.id.poster_image_url, "");
        posterImage.setImageDrawable(null);
        cornerLeftTop.setImageDrawable(null);
        cornerRightTop.setImageDrawable(null);
        cornerLeftBottom.setImageDrawable(null);
        cornerRightBottom.setImageDrawable(null);
        transparentBackground.setVisibility(GONE);
        focusBackground.setRadiusWork(true);
    }

    public void inflateLayout() {
        // The three-argument inflate attaches the layout's children directly to this view.
        RelativeLayout.inflate(getContext(), R.layout.focus_change_cell_view_layout, this);
    }

    public void setupDrawing(Context context) {
        // setWillNotDraw(false) lets this ViewGroup's own drawing run, and enabling children
        // drawing order makes the ViewGroup ask getChildDrawingOrder for the child order.
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    public void bindViews() {
        // The cell takes focus from D-pad navigation but not in touch mode; turning off child and
        // padding clipping lets content drawn past the bounds, such as a zoomed child, stay
        // visible.
        setFocusable(true);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);

        titleText = (TextView) findViewById(R.id.cell_title);
        posterImage = (RoundImageView) findViewById(R.id.cell_poster_img);
        transparentBackground = (RoundImageView) findViewById(R.id.transparent_background);
        textBackground = (RoundImageView) findViewById(R.id.text_background);
        cornerLeftTop = (RoundImageView) findViewById(R.id.conner_left_top);
        cornerRightTop = (RoundImageView) findViewById(R.id.conner_right_top);
        cornerLeftBottom = (RoundImageView) findViewById(R.id.conner_left_bottom);
        cornerRightBottom = (RoundImageView) findViewById(R.id.conner_right_bottom);
        defaultImage = (RoundImageView) findViewById(R.id.default_img);
        focusBackground = (FocusBackgroundView) findViewById(R.id.focus_background);

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // The title size scales 32px at a 1920 wide screen: 1280 wide gives 32 * 1280 / 1920 ≈
        // 21.3px.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * screenWidth / 1920.0f);
    }

    @Override
    public Recommend getBackgroundPlayItem() {
        return recommend;
    }

    /**
     * 是否呈现特殊样式，特殊以showType为30的卡片类型
     * true表示特殊
     * false表示普通
     */
    public boolean isShowTypeThirty() {
        // Checks for null so it is false before any binding.
        return recommend != null && recommend.getShowType() == 30;
    }

    @Override
    public boolean isShowTypeTwentyFive() {
        return recommend != null && recommend.getShowType() == 25;
    }

    /**
     * 特殊的linkType类型--5
     */
    public boolean isSpecialLinkType() {
        // getItem returns null when there is no bound data or no items, so this is then false.
        if (getItem() != null && getItem().getLinkType() == 5) {
            return true;
        } else {
            return false;
        }
    }

    public final void setCornerImage(String url, ImageView cornerImage) {
        // An empty or null URL clears both the tag and the image, leaving the corner blank.
        if (TextUtils.isEmpty(url)) {
            cornerImage.setTag(R.id.conner_image_url, "");
            cornerImage.setImageDrawable(null);
        } else {
            ViewGroup.LayoutParams params = cornerImage.getLayoutParams();
            if (params != null) {
                // Wrap-content lets the mark image take its own size once loaded.
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            cornerImage.setTag(R.id.conner_image_url, url);
            ImageUtils.loadImage(url, cornerImage);
        }
    }

    /**
     * 加载图片，需要判断view的tag与当前传入的tag是否相同
     *
     * @param poster   图片url
     * @param imgView 图片View
     */
    public void loadPosterImage(final String poster, ImageView imgView) {
        if (!TextUtils.isEmpty(poster)) {
            // The tag is set before the request starts so that onResourceReady can compare against
            // it later.
            imgView.setTag(R.id.poster_image_url, poster);
            RecycledOnStopDrawableImageViewTarget target = new RecycledOnStopDrawableImageViewTarget(imgView) {
                // Holds the URL this request was made for, to check against the view's current
                // tag.
                public final String posterUrl = poster;

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // On failure the placeholder is shown and the poster image is cleared.
                    super.onLoadFailed(errorDrawable);
                    LogUtils.error("SimpleRecommendView", "setPosterImageFinal onLoadFailed " + poster, new Object[0]);
                    if (defaultImage != null) {
                        LogUtils.error("SimpleRecommendView", "setPosterImageFinal fail show default. " + poster, new Object[0]);
                        defaultImage.setVisibility(VISIBLE);
                    }
                    imgView.setImageDrawable(null);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    // 仅当视图的海报tag仍是本次的url时才显示
                    if (TextUtils.isEmpty(posterUrl)
                            || !posterUrl.equals(imgView.getTag(R.id.poster_image_url))) {
                        return;
                    }
                    super.onResourceReady(resource, glideAnimation);
                    LogUtils.info("SimpleRecommendView", "setPosterImageFinal onResourceReady " + poster, new Object[0]);
                    if (defaultImage != null) {
                        LogUtils.info("SimpleRecommendView", "setPosterImageFinal success " + poster, new Object[0]);
                        // Hides the placeholder only after a matching poster has been applied.
                        defaultImage.setVisibility(GONE);
                    }
                }
            };
            ImageUtils.loadImage(getContext(), poster, target);
        } else {
            // With no URL the placeholder stays, and the empty tag makes any pending request's
            // result get ignored.
            LogUtils.error("SimpleRecommendView", "setPosterImageFinal image url is empty ", new Object[0]);
            if (defaultImage != null) {
                defaultImage.setVisibility(VISIBLE);
            }
            imgView.setTag(R.id.poster_image_url, "");
            imgView.setImageDrawable(null);
        }
    }

    /**
     * 获取之前绑定的Recommend中的第一个推荐项
     *
     * @return 第一个推荐项，没有时为null
     */
    public RecommendItem getItem() {
        // Returns null when there is no bound data, when the item list is null or empty, or when
        // the first entry is itself null.
        Recommend tag = this.recommend;
        if (tag == null) {
            return null;
        } else {
            List<RecommendItem> list = tag.getItems();
            if (list == null || list.isEmpty()) {
                return null;
            } else {
                return list.get(0);
            }
        }
    }

    @Override
    public Recommend getRecommendBean() {
        return recommend;
    }

    /**
     *
     * @param recommend 推荐位数据
     */
    @Override
    public void bindRecommend(Recommend recommend) {
        // Reset and assignment come first, so binding null or an item-less Recommend leaves a
        // blank card that still stores the given value.
        resetViews();
        this.recommend = recommend;
        if (recommend == null) {
            return;
        }

        List<RecommendItem> items = recommend.getItems();
        if (items != null && !items.isEmpty()) {
            // 海报图标题及封面
            RecommendItem item = items.get(0);
            // A null first item ends binding after reset, so the card keeps its placeholder and no
            // title.
            if (item == null) {
                return;
            }
            // 四角标
            String leftTopPoster = null;
            String rightTopPoster = null;
            String leftBottomPoster = null;
            String rightBottomPoster = null;
            // Mark images map by index: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom;
            // any entries past index 3 are ignored.
            List<String> markImages = item.getMarkImages();
            if (markImages != null) {
                if (markImages.size() > 0) {
                    leftTopPoster = markImages.get(0);
                }
                if (markImages.size() > 1) {
                    rightTopPoster = markImages.get(1);
                }
                if (markImages.size() > 2) {
                    leftBottomPoster = markImages.get(2);
                }
                if (markImages.size() > 3) {
                    rightBottomPoster = markImages.get(3);
                }
            }
            // Program marks fill only the slots still empty after the mark images, using the same
            // index mapping. Example: marks ["a", ""] and program marks ["x", "y", "z"] give
            // left-top a, right-top y, left-bottom z, right-bottom none.
            List<String> postMarkImages = item.getProgramMarks();
            if (postMarkImages != null) {
                if (TextUtils.isEmpty(leftTopPoster)) {
                    if (postMarkImages.size() > 0) {
                        leftTopPoster = postMarkImages.get(0);
                    }
                }
                if (TextUtils.isEmpty(rightTopPoster)) {
                    if (postMarkImages.size() > 1) {
                        rightTopPoster = postMarkImages.get(1);
                    }
                }
                if (TextUtils.isEmpty(leftBottomPoster)) {
                    if (postMarkImages.size() > 2) {
                        leftBottomPoster = postMarkImages.get(2);
                    }
                }
                if (TextUtils.isEmpty(rightBottomPoster)) {
                    if (postMarkImages.size() > 3) {
                        rightBottomPoster = postMarkImages.get(3);
                    }
                }
            }

            // A slot left null or empty clears that corner through setCornerImage.
            setCornerImage(leftTopPoster, cornerLeftTop);
            setCornerImage(leftBottomPoster, cornerLeftBottom);
            setCornerImage(rightTopPoster, cornerRightTop);
            setCornerImage(rightBottomPoster, cornerRightBottom);
            // 海报图
            String poster = item.getPoster();
            // 第一张图为空 读取第二张图
            if (TextUtils.isEmpty(poster)) {
                poster = item.getPosterBak();
            }
            // 配置标题及海报图
            titleText.setText(item.getTitle());
            titleText.setVisibility(VISIBLE);
            setPosterImage(item, poster);

            // 根据标题是否为空来显示文字蒙层
            if (!TextUtils.isEmpty(titleText.getText())) {
                textBackground.setVisibility(VISIBLE);
            } else {
                textBackground.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // On focus the title is shown and scrolls as a marquee: marquee needs both selected state
        // and MARQUEE ellipsizing, and a repeat limit of -1 repeats it without end.
        if (gainFocus) {
            titleText.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(titleText.getText())) {
                textBackground.setVisibility(GONE);
            } else {
                textBackground.setVisibility(VISIBLE);
            }
            //设置滑动
            titleText.setSelected(true);
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setMarqueeRepeatLimit(-1);
        } else {
            //恢复到原样
            titleText.setVisibility(GONE);
            textBackground.setVisibility(GONE);
            titleText.setSelected(false);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setMarqueeRepeatLimit(0);
        }
        // Zoom follows the focus state: zoomIn when focused and zoomOut when not.
        updateFocusHelper(gainFocus);
    }

    public void setRoundConner(boolean fromAdapter) {
        // This needs the child views from bindViews, which the constructor has already run. The
        // radius comes from roundConnerSize if set, otherwise from a dimen resource when
        // fromAdapter is true, otherwise from configuration or screen width.
        setAllImageViewRound(fromAdapter);
    }

    public void setRoundConnerSize(float size){
        // Only stores the size, so it takes effect at the next setRoundConner call; a negative
        // value brings back the fallback.
        roundConnerSize = size;
    }

    @Override
    public boolean isPlayable() {
        // Always reports not playable.
        return false;
    }

    /**
     * Focus moving up into a show type 25 card (a card of a horizontally scrolled row) goes back to
     * the card last focused in that row rather than the geometrically nearest one.
     */
    public boolean shouldRedirectToLastFocus() {
        // Only show type 25 cards redirect, so a null or other-typed Recommend gives false.
        return isShowTypeTwentyFive();
    }

    @Override
    public boolean isSelectedInGroup() {
        // Always reports not selected within a group.
        return false;
    }

    @Override
    public int getCurrentIndexInColumn() {
        // -1 is always returned as the column index.
        return -1;
    }
}
