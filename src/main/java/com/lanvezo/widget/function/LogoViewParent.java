/*
 * Lays out up to three logo images along the top edge of a RelativeLayout (left, centre and right)
 * from a map of horizontal-alignment code to picture URL. parseLogos splits a server logo list
 * into two such maps by vertical-alignment code. A caller passes one of them to setLogos, which
 * discards the old child views and rebuilds them through addLogoViews. Each image loads
 * asynchronously with a placeholder; when it arrives, its view is sized to the image's natural
 * width and logoHeight, and a LogoListener decides visibility and is told when the right-hand logo
 * is ready. initLayout must run before setLogos, because it sets logoHeight and creates logoViews.
 */
package com.lanvezo.widget.function;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public class LogoViewParent extends RelativeLayout {
    /**
     * Child views keyed by slot index 0, 1 and 2 (left, centre, right), not by alignment code;
     * slot 2 is what topLogoCallback and getTopRightLogoMargin read.
     */
    public SparseArray<ImageView> logoViews;
    /**
     * The map last passed to setLogos, keyed by horizontal-alignment code; isSameLogos compares
     * against it.
     */
    public SparseArray<String> logos;
    public LogoListener logoListener;
    /**
     * Pixel height used for every logo view, read from a dimension resource in initLayout.
     */
    public int logoHeight;
    /**
     * Passed to LogoListener.isPositionVisible when a left or centre logo finishes loading.
     */
    public int position;

    /**
     * Horizontal-alignment codes looked up in slot order: code 1 fills slot 0 (left), code 2 fills
     * slot 1 (centre) and code 3 fills slot 2 (right).
     */
    public static final int[] POSITION_HALIGNS = new int[]{
            1,
            2,
            3,
    };

    /**
     * parseLogos sends a logo with vertical alignment 1 to the first map of its pair and one with
     * 3 to the second; any other value is dropped.
     */
    public static final int[] TOP_VALIGN_CODES = new int[]{
            1,
            3,
    };

    /**
     * A single shared target for the right-hand slot that looks up slot 2 only when the image
     * arrives, so after setLogos rebuilds the views it fills the new right-hand view. Unlike the
     * other slots, it leaves visibility unchanged and calls onTopLogoLoaded instead.
     */
    public SimpleTarget<Drawable> topLogoCallback = new SimpleTarget<Drawable>() {

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            LogUtils.error("LogoViewParent", "onresoucedready");
            final ImageView logoView = logoViews.get(2);
            if (logoView == null) {
                return;
            }
            if (logoView.getLayoutParams() != null) {
                // Width follows the image's natural pixel width while height is fixed to
                // logoHeight, so the view box matches the logo strip height.
                logoView.getLayoutParams().width = (int) (1.0F * resource.getIntrinsicWidth());
                logoView.getLayoutParams().height = (int) (1.0F * logoHeight);
            }
            logoView.setImageDrawable(resource);

            if (logoListener != null) {//top logo 加载完成后通知监听者
                logoListener.onTopLogoLoaded();
            }
        }
    };

    public LogoViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the custom position attribute from XML, defaulting to 0; the TypedArray is
        // recycled right after the read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                new int[]{R.attr.position}, 0, 0);

        position = typedArray.getInteger(0, 0);
        typedArray.recycle();

        initLayout();
    }

    public LogoViewParent(Context context, int position) {
        super(context);

        this.position = position;
        initLayout();
    }

    /**
     * Returns a pair of maps (valign 1, valign 3), each keyed by horizontal alignment. A map stays
     * null when no logo of that kind exists, and both are null for a null list. A later logo with
     * the same alignment pair replaces an earlier one. Example: [(v1,h3,a), (v3,h1,b), (v2,h1,c)]
     * gives ({3:a}, {1:b}), and c is ignored.
     */
    public static Pair<SparseArray<String>, SparseArray<String>> parseLogos(List<Logo> logos) {
        SparseArray<String> bottomLeftLogos = null;
        SparseArray<String> topRightLogos = null;
        if (logos != null) {
            LogUtils.debug("LogoViewParent", "updateLogos " + logos.size());
            for (Logo l : logos) {
                if (l != null) {
                    if (l.getVAlign() == TOP_VALIGN_CODES[0]) {
                        if (topRightLogos == null) {
                            topRightLogos = new SparseArray<String>(3);
                        }
                        topRightLogos.put(l.getHAlign(), l.getPic());
                    } else if (l.getVAlign() == TOP_VALIGN_CODES[1]) {
                        if (bottomLeftLogos == null) {
                            bottomLeftLogos = new SparseArray<String>(3);
                        }
                        bottomLeftLogos.put(l.getHAlign(), l.getPic());
                    }
                }
            }
        }
        return new Pair<SparseArray<String>, SparseArray<String>>(topRightLogos, bottomLeftLogos);
    }

    public final void addLogoViews(SparseArray<String> logos) {
        if (logos == null || logos.size() <= 0) {
            return;
        }

        String pic = null;
        // Slots are built in left-centre-right order, and a code absent from the map leaves its
        // slot empty, so logoViews may hold only some of the keys 0 to 2.
        for (int i = 0; i < POSITION_HALIGNS.length; i++) {
            pic = logos.get(POSITION_HALIGNS[i]);
            if (pic != null) {
                final ImageView logoView = new ImageView(getContext());
                logoViews.put(i, logoView);
                // Width stays WRAP_CONTENT until the load callback replaces it with the image's
                // width.
                final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, logoHeight);
                layoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
                final int rule = (i == 0) ? ALIGN_PARENT_LEFT : ((i == 1) ? CENTER_HORIZONTAL : ALIGN_PARENT_RIGHT);
                layoutParams.addRule(rule, TRUE);
                final ImageView.ScaleType scaleType = (i == 0) ? ImageView.ScaleType.FIT_START : ((i == 1) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_END);
                logoView.setScaleType(scaleType);
                addView(logoView, layoutParams);
                final int defaultImageRes = R.mipmap.ic_logo_bestv;

                if (i == 2) {//top logo 加载完成后通知监听者
                    ImageUtils.loadImageWithPlaceholderResource(getContext(), pic, topLogoCallback, defaultImageRes);
                } else {
                    ImageUtils.loadImageWithPlaceholderResource(getContext(), pic, new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            LogUtils.error("LogoViewParent", "onresoucedready");
                            if (logoView.getLayoutParams() != null) {
                                logoView.getLayoutParams().width = (int) (1.0F * resource.getIntrinsicWidth());
                                logoView.getLayoutParams().height = (int) (1.0F * logoHeight);
                            }
                            logoView.setImageDrawable(resource);

                            // Left and centre logos show only if a listener exists and reports
                            // this view's position visible; without a listener they load but stay
                            // invisible.
                            if (logoListener != null && logoListener.isPositionVisible(position)) {
                                logoView.setVisibility(View.VISIBLE);
                            } else {
                                logoView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, defaultImageRes);
                }
            }

        }

    }

    /**
     * Returns true when both maps are null, or when they have the same size and every key of the
     * argument maps to an equal string in the stored map; key order does not matter. Example:
     * stored {1:a, 3:b} against {3:b, 1:a} gives true, while against {1:a} the size check gives
     * false.
     */
    public boolean isSameLogos(SparseArray<String> logos) {
        if (logos == null && this.logos == null) {
            return true;
        } else if (logos != null && this.logos != null) {
            if (logos.size() != this.logos.size()) {
                return false;
            }

            for (int i = 0; i < logos.size(); i++) {
                int key = logos.keyAt(i);
                String v1 = this.logos.get(key, "");
                String v2 = logos.get(key);
                if (!v1.equals(v2)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final void initLayout() {
        // logoHeight is set here, before any logo view exists, because addLogoViews and the load
        // callbacks size views with it.
        logoHeight = this.getContext().getResources().getDimensionPixelOffset(R.dimen.logo_item_height);

        int paddingH = this.getContext().getResources().getDimensionPixelOffset(R.dimen.logo_item_padding_horizontal);
        int paddingV = this.getContext().getResources().getDimensionPixelOffset(R.dimen.logo_item_padding_vertical);
        // Horizontal padding keeps the side logos off the edges and bottom padding adds space
        // below; top padding stays 0 so the logos sit at the very top.
        this.setPadding(paddingH, 0, paddingH, paddingV);

        logoViews = new SparseArray<ImageView>(3);
    }

    /**
     * Returns the width the right-hand logo takes when scaled to logoHeight, capped at its natural
     * width, plus the left padding. It returns 0 when there are no logo views, or when slot 2 is
     * missing, not visible or has no drawable yet. Example: a 200x100 image with logoHeight 50
     * gives min(200, 200*50/100) = 100, plus paddingLeft.
     */
    public int getTopRightLogoMargin() {
        if (logoViews.size() <= 0) {
            LogUtils.debug("LogoViewParent", "top logo is empty.");
            return 0;
        }

        ImageView logo_item_1 = logoViews.get(2);
        if (logo_item_1 != null) {
            if (logo_item_1.getVisibility() == View.VISIBLE) {
                Drawable drawable = logo_item_1.getDrawable();
                if (drawable != null) {
                    LogUtils.debug("LogoViewParent", "drawable width=" + drawable.getIntrinsicWidth());
                }
                if (drawable != null) {
                    return Math.min(drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth() * (logoHeight) / drawable.getIntrinsicHeight())
                            + this.getPaddingLeft();
                }
            }
        }

        return 0;
    }

    /**
     * Views are visited in key order; with no listener set, every view simply takes the visible
     * argument.
     */
    public void setLogosVisible(boolean visible) {
        // 一旦监听者返回不可见，后续 logo 均保持不可见
        boolean finalCanVisible = visible;
        for (int i = 0; i < logoViews.size(); i++) {
            final int key = logoViews.keyAt(i);
            final ImageView imageView = logoViews.get(key);
            if (imageView != null) {
                if (logoListener != null) {
                    finalCanVisible &= logoListener.isLogosVisible();
                }
                imageView.setVisibility(finalCanVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void setLogoListener(LogoListener listener) {
        logoListener = listener;
    }

    /**
     * Clearing logoViews together with the child views keeps slot lookups from returning views no
     * longer in the layout; a null or empty map leaves the layout empty.
     */
    public void setLogos(SparseArray<String> logos) {
        this.logos = logos;
        if (logoViews != null) {
            logoViews.clear();
        }
        removeAllViews();
        addLogoViews(logos);
    }

    /**
     * Affects only visibility decisions of loads that finish after this call; logos already shown
     * keep their visibility.
     */
    public void setPos(int position) {
        this.position = position;
    }

    /**
     * Callbacks from this view: onTopLogoLoaded after the right-hand image is set,
     * isPositionVisible for left and centre images after they load, and isLogosVisible as a gate
     * inside setLogosVisible.
     */
    public interface LogoListener {
        void onTopLogoLoaded();

        boolean isPositionVisible(int position);

        boolean isLogosVisible();
    }

}
