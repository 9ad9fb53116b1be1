/*
 * A horizontally scrolling strip of episode items for a player's episode picker, built from an
 * ItemDetail's clip list. Call setItemDisplayTemplate and setItemDisplayAsc first, then
 * setIBaseControl, which computes the item sizes and placeholder count from the template, then
 * setTotalEpisode, which builds the items in ascending or descending order. setCrtEpisode maps the
 * playing episode index to a display position. show restyles the items and posts focus onto the
 * playing one, whose focus listener scrolls the strip there. It also schedules a hide that calls
 * control.reset() after ten seconds, and any key-up on an item restarts that timer. Enter or touch
 * on a different episode stops the player and passes that clip's episode index to
 * control.setProgress.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.playerengine.player.Player;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import base.BaseControl;
import base.IBaseView;
import app.player.detail.EpisodeListView;
import app.player.detail.PlayPositionView;

/**
 * 集数选择框
 */
public class TVchooseView extends RelativeLayout implements EpisodeListView {
    /**
     * These size fields are static, so every instance shares whatever the latest applyDimensions
     * call wrote; ChooseItemView layouts and the static getters read them.
     */
    private static int itemNumOneScreen; //一屏几集
    private static int tvItemWidth; //一集宽度
    /**
     * Scroll step per display position: scrollToEpisode multiplies a position by this value.
     */
    private static int wholeItemWidth; //包括分隔在内的一集宽度
    private static int tvItemHeight; //一集高度
    private static int divider; //每集之间的分隔宽度

    private LinearLayout container; // List内容控制器
    private HorizontalScrollView galleryScroll; //List
    /**
     * Number of clips in the current detail; it is also the upper bound for right-key navigation.
     */
    private int realTotalEpisode; //集数
    private int itemDisplayTemplate; //item显示模板
    /**
     * Holds an episode index as returned by VideoClip.getEpisodeIndex, and is compared with each
     * item's realIndex to decide whether Enter or touch switches episodes.
     */
    private int crtEpisode; //真实正在播放的集数
    /**
     * Holds a display position, not an episode index; it is matched against
     * ChooseItemView.position for the "playing" backgrounds and for the focus target in
     * ScrollRunnable.
     */
    private int crtRealEpisode; //第几个item
    private PlayPositionView control; //受控者
    private ItemDetail detail;
    private boolean itemDisplayAsc = true;
    /**
     * Count of non-focusable placeholders added both before and after the real items, so a display
     * position plus this value gives the container child index.
     */
    private int childOffset; //child 差，一头一尾有隐藏的占位item
    /**
     * Both runnables hold only a weak reference, so a pending post does not keep the view
     * reachable.
     */
    private ScrollRunnable scrollRunnable; //聚焦到正在播放的 runnable
    /**
     * These are resource ids, not pixel values, and are only used through
     * control.getProgressRatio. marginPx gives the focused text size and paddingPx the unfocused
     * one.
     */
    private final int marginPx = R.dimen.px36;
    private final int paddingPx = R.dimen.px30;
    private final Handler handler = new Handler();
    private HideRunnable hideRunnable; //隐藏控件 runnable
    /**
     * Set to true on hover enter and cleared on any key down on an item; while it is true, focus
     * changes do not scroll the strip.
     */
    private boolean hovering = false;

    public TVchooseView(Context context) {
        super(context);
        initViews();
    }

    public TVchooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TVchooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Moves focus to the item at crtRealEpisode; the item's focus listener then applies the
     * focused style and scrolls to it.
     */
    private static class ScrollRunnable implements Runnable {
        private final WeakReference<TVchooseView> viewRef;
        private ScrollRunnable(TVchooseView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            TVchooseView view = viewRef.get();
            if (null == view) {
                return;
            }
            LogUtils.debug("TVchooseView", "into ScrollRunnable crtRealEpisode " + view.crtRealEpisode, new Object[0]);
            // Goes through getChildView, so placeholders are skipped: with childOffset 4 and
            // crtRealEpisode 0, container child 4 is focused.
            view.getChildView(view.crtRealEpisode).requestFocus();
        }
    }

    /**
     * Runs when the ten-second timer posted by show or onKeyUp expires, and delegates to
     * control.reset().
     */
    private static class HideRunnable implements Runnable {
        private final WeakReference<TVchooseView> viewRef;
        private HideRunnable(TVchooseView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            TVchooseView view = viewRef.get();
            if (null == view) {
                return;
            }
            view.control.reset();
        }
    }


    /**
     * Example: with template 2 (childOffset 2), position 3 maps to container child 5.
     */
    private View getChildView(int index) {
        return container.getChildAt(index + childOffset);
    }

    /**
     * 销毁 handler
     */
    @Override
    public void destroy() {
        // The handler is final and created inline, so the check always passes; this drops any
        // pending scroll and hide runnables.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * itemNumOneScreen is fixed at 9 for both templates. Template 2 uses title-plus-description
     * items with 2 placeholders on each side; any other value uses number-only items with 4. Reads
     * control, so it only runs from setIBaseControl.
     */
    private void applyDimensions() {
        itemNumOneScreen = 9;
        divider = (int) control.getProgressRatio(R.dimen.px4);
        if (itemDisplayTemplate == 2) {
            childOffset = 2;
            tvItemWidth = (int) control.getProgressRatio(R.dimen.px380);
            tvItemHeight = (int) control.getProgressRatio(R.dimen.px150);
            wholeItemWidth = (int) control.getProgressRatio(R.dimen.px388);
        } else {
            childOffset = 4;
            tvItemWidth = (int) control.getProgressRatio(R.dimen.px206);
            tvItemHeight = (int) control.getProgressRatio(R.dimen.px100);
            wholeItemWidth = (int) control.getProgressRatio(R.dimen.px214);
        }
    }



    /**
     * Inflates the strip layout into this view, caches the scroll view and its item container, and
     * creates the two runnables once; every constructor ends here.
     */
    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.tv_choose_view, this, true);
        if (container == null) {
            container = (LinearLayout) findViewById(R.id.container);
        }
        if (galleryScroll == null) {
            galleryScroll = (HorizontalScrollView) findViewById(R.id.tv_gallery);
            galleryScroll.setHorizontalScrollBarEnabled(false);
            // Fill-viewport makes the container stretch to the scroll view's width when the items
            // are narrower.
            galleryScroll.setFillViewport(true);
        }
        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable(this);
        }
        if (hideRunnable == null) {
            hideRunnable = new HideRunnable(this);
        }
    }

    /**
     * The target x is position times wholeItemWidth, so position 0 scrolls to 0 and position 3 to
     * three steps; the leading placeholders keep the target item away from the left edge.
     */
    private void scrollToEpisode(final int position) {
        if (galleryScroll != null) {
            if (!hovering) {
                LogUtils.debug("TVchooseView", "into scrollToEpisode " + position, new Object[0]);
                galleryScroll.smoothScrollTo(position * wholeItemWidth, 0);
            }
        }
    }

    /**
     * 显示页面
     */
    @Override
    public void show() {
        // Nothing is drawn until setTotalEpisode has supplied a non-null detail.
        if (detail == null) {
            LogUtils.error("TVchooseView", "into show, detail == null", new Object[0]);
            return;
        }
        this.setVisibility(View.VISIBLE);
        // Resets every non-playing real item to the plain background and the unfocused text size.
        // The playing item is left as it is, so it keeps whatever styling its last focus change
        // gave it.
        for (int i = 0; i < detail.getVideoClip().size(); i++) {
            if (crtRealEpisode != i) {
                ImageUtils.setTintedResource(R.drawable.tv_item_bg, getChildView(i));
                ((ChooseItemView)getChildView(i)).setTextSize(control.getProgressRatio(paddingPx));
            }
        }
        // Focus is posted rather than requested here, so it runs after show returns and after the
        // visibility change.
        handler.post(scrollRunnable);
        // Removing before posting keeps exactly one pending hide, and the ten-second countdown
        // starts over.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 10000L);
    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);
    }

    public IBaseView getInterface() {
        return getEpisodeListView();
    }

    public int getRealTotalEpisode() {
        return realTotalEpisode;
    }

    /**
     * These static getters return the sizes from the most recent applyDimensions on any instance;
     * all are zero before the first call.
     */
    public static int getDivider() {
        return divider;
    }

    public static int getItemNumOneScreen() {
        return itemNumOneScreen;
    }

    public static int getTvItemHeight() {
        return tvItemHeight;
    }

    public static int getTvItemWidth() {
        return tvItemWidth;
    }

    public static int getWholeItemWidth() {
        return wholeItemWidth;
    }

    public EpisodeListView getEpisodeListView() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setCrtEpisode(int crtEpisode) {
        // The episode is stored before the null check, so it updates even when detail is missing.
        this.crtEpisode = crtEpisode;
        if (detail == null) {
            LogUtils.error("TVchooseView", "into setCrtEpisode, detail == null", new Object[0]);
            return;
        }
        LogUtils.debug("TVchooseView", "into setCrtEpisode " + crtEpisode + " " + detail.getVideoClip().size(), new Object[0]);
        // Scans every clip for a matching episode index. In descending order the position is
        // mirrored: with 10 clips, a match at i = 2 gives crtRealEpisode 7. With no match the
        // previous value stays; with several matches the last one wins.
        for (int i = 0; i < detail.getVideoClip().size(); i++) {
            if (crtEpisode == detail.getVideoClip().get(i).getEpisodeIndex()) {
                LogUtils.debug("TVchooseView", "find i " + i, new Object[0]);
                if (itemDisplayAsc) {
                    crtRealEpisode = i;
                } else {
                    crtRealEpisode = detail.getVideoClip().size() - 1 - i;
                }
            }
        }
    }

    @Override
    public void setIBaseControl(BaseControl control) {
        // The cast requires a PlayPositionView. The sizes are computed here, so
        // itemDisplayTemplate must already be set.
        this.control = (PlayPositionView) control;
        applyDimensions();
    }

    /**
     * 设置正序还是倒序显示
     * @param displayAsc 正序还是倒序
     */
    @Override
    public void setItemDisplayAsc(boolean displayAsc) {
        // Read by setTotalEpisode to order the items, and later by setCrtEpisode and the selection
        // handlers to map positions back to clips. It must not change between building the items
        // and using them.
        this.itemDisplayAsc = displayAsc;
    }

    /**
     * 设置ui风格
     * @param template itemDisplayTemplate
     */
    @Override
    public void setItemDisplayTemplate(int template) {
        // Read by applyDimensions and setTotalEpisode, so set it before setIBaseControl.
        this.itemDisplayTemplate = template;
    }

    /**
     * 设置数据
     * @param detail itemDetail
     */
    @Override
    public void setTotalEpisode(ItemDetail detail) { //遍历集数
        // The detail is stored even when null, so show and setCrtEpisode later log and return
        // early.
        this.detail = detail;
        if (detail == null) {
            LogUtils.error("TVchooseView", "into setTotalEpisode, detail == null", new Object[0]);
            return;
        }
        detail.getEpisodeNum();
        List<VideoClip> liewEpisodes = detail.getVideoClip();
        realTotalEpisode = liewEpisodes.size();
        int i;
        // Leading placeholders, childOffset of them, which take the shared item size but cannot
        // take focus.
        for (i = 0; i < childOffset; i++) {
            ChooseItemView itemView = new ChooseItemView(getContext());
            container.addView(itemView);
        }

        // Each item gets its display slot i as position and the clip's own episode index. In
        // descending order slot i takes clip size-1-i, so with 5 clips slot 0 shows clip 4.
        if (itemDisplayTemplate == 2) {
            for (i = 0; i < realTotalEpisode; i++) {
                VideoClip episode = itemDisplayAsc ? (liewEpisodes.get(i)) : (liewEpisodes.get(realTotalEpisode - 1 - i));
                ChooseItemView itemView = new ChooseItemView(getContext(), i, episode.getEpisodeIndex(), episode.getVideoTitle(), episode.getVideoDesc());
                container.addView(itemView);
            }
        } else {
            for (i = 0; i < realTotalEpisode; i++) {
                VideoClip episode = itemDisplayAsc ? (liewEpisodes.get(i)) : (liewEpisodes.get(realTotalEpisode - 1 - i));
                ChooseItemView itemView = new ChooseItemView(getContext(), i, episode.getEpisodeIndex());
                container.addView(itemView);
            }
        }

        // Trailing placeholders match the leading ones, giving the last real items room to scroll
        // to the same offset as the others.
        for (i = 0; i < childOffset; i++) {
            ChooseItemView itemView = new ChooseItemView(getContext());
            container.addView(itemView);
        }
    }

    /**
     * 判断正在显示还是正在隐藏
     * @return boolean
     */
    @Override
    public boolean isVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        if (this.getVisibility() == View.VISIBLE)
            return true;
        else return false;
    }

    /**
     * View of list_item
     */
    private class ChooseItemView extends LinearLayout {
        private TextView titleView;
        private TextView descView;
        /**
         * realIndex is the clip's episode index, and position is its display slot; selection
         * compares the first with crtEpisode, while styling compares the second with
         * crtRealEpisode.
         */
        private int realIndex;
        private int position;

        /**
         * 占位用的空item，不可聚焦
         *
         * @param context context
         */
        public ChooseItemView(Context context) {
            super(context);
            // Sizes come from the shared static fields, so applyDimensions must have run first.
            applyLayout();
        }

        /**
         * 只显示集数的item
         *
         * @param context   context
         * @param clipIndex 第几个item
         * @param episode   实际集数
         */
        public ChooseItemView(Context context, int clipIndex, int episode) {
            // Delegates with no attributes and style 0 to the number-only constructor.
            this(context, null, 0, clipIndex, episode);
        }

        /**
         * 标题加描述的item
         *
         * @param context   context
         * @param clipIndex 第几个item
         * @param episode   实际集数
         * @param title     标题
         * @param desc      描述
         */
        public ChooseItemView(Context context, int clipIndex, int episode, String title, String desc) {
            super(context);
            initViews(context);
            // The description shows only in this variant. setTextSize and setTitleMarquee skip
            // views that are not VISIBLE, so the number-only variant never touches its hidden
            // description.
            if (null != descView) {
                descView.setVisibility(View.VISIBLE);
            }
            bindClip(episode, clipIndex, title, desc);
        }

        /**
         * 只显示集数的item
         *
         * @param context   context 上下文
         * @param ignore    占位
         * @param defStyle  样式
         * @param clipIndex 第几个item
         * @param episode   实际集数
         */
        public ChooseItemView(Context context, AttributeSet ignore, int defStyle, int clipIndex, int episode) {
            super(context, ignore, defStyle);
            initViews(context);
            if (null != descView) {
                descView.setVisibility(View.GONE);
            }
            bindEpisode(episode, clipIndex);
        }

        /**
         * Stacks the inflated title and description vertically; descView may be absent from the
         * layout, hence the null checks elsewhere.
         */
        private void initViews(Context context) {
            this.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.tv_choose_item, this, true);
            titleView = (TextView) findViewById(R.id.player_choose_title);
            descView = (TextView) findViewById(R.id.player_choose_desc);
        }

        /**
         * 占位item不可聚焦，只设置尺寸
         */
        private void applyLayout() {
            this.setFocusable(false);
            LinearLayout.LayoutParams param = new LayoutParams(tvItemWidth, tvItemHeight);
            param.setMargins(divider, 0, divider, 0);
            this.setLayoutParams(param);
        }

        /**
         * Called as bindEpisode(episode, clipIndex), so realIndex is the episode index. Indexes 1
         * to 9 are zero-padded: 3 becomes "03" followed by the R.string.ji text, while 0,
         * negatives and 10 and above are not padded.
         */
        private void bindEpisode(int realIndex, final int position) {
            this.realIndex = realIndex;
            this.position = position;
            if (realIndex < 10 && realIndex > 0) {
                titleView.setText(String.format(Locale.getDefault(), "%02d", realIndex) + GlobalContext.getInstance().getString(R.string.ji));
            } else {
                titleView.setText(realIndex + GlobalContext.getInstance().getString(R.string.ji));
            }
            titleView.getPaint().setFakeBoldText(true);
            titleView.setGravity(Gravity.CENTER);
            ImageUtils.setTintedResource(R.drawable.tv_item_bg, this);
            this.setFocusable(true);
            LinearLayout.LayoutParams param = new LayoutParams(tvItemWidth, tvItemHeight);
            param.setMargins(divider, 0, divider, 0);
            this.setLayoutParams(param);
            this.setGravity(Gravity.CENTER);
            // On gaining focus the item turns to the selected-playing background if its position
            // equals crtRealEpisode, otherwise to the plain selected background; text grows, the
            // marquee starts and the strip scrolls. On losing focus it goes back to the playing or
            // plain background, with the smaller text and no marquee.
            this.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (crtRealEpisode == ((ChooseItemView)v).position) {
                            LogUtils.debug("TVchooseView", "into onFocusChange crtRealEpisode == realIndex, crtRealEpisode:" + crtRealEpisode, new Object[0]);
                            ImageUtils.setTintedResource(R.drawable.tv_item_selected_playing, v);
                        } else {
                            LogUtils.debug("TVchooseView", "into onFocusChange crtRealEpisode != realIndex, crtRealEpisode:" + crtRealEpisode, new Object[0]);
                            ImageUtils.setTintedResource(R.drawable.tv_item_selected, v);
                        }
                        ((ChooseItemView) v).setTextSize(control.getProgressRatio(marginPx));
                        ((ChooseItemView) v).setTitleMarquee(hasFocus);
                        scrollToEpisode(((ChooseItemView) v).position);
                    } else {
                        LogUtils.debug("TVchooseView", "into onFocusChange lose focus: " + ((ChooseItemView) v).position, new Object[0]);
                        if (crtRealEpisode == ((ChooseItemView)v).position) {
                            ImageUtils.setTintedResource(R.drawable.tv_item_playing, v);
                        } else {
                            ImageUtils.setTintedResource(R.drawable.tv_item_bg, v);
                        }
                        ((ChooseItemView) v).setTextSize(control.getProgressRatio(paddingPx));
                        ((ChooseItemView) v).setTitleMarquee(hasFocus);
                    }
                }
            });
            // Hover enter marks hovering, so the focus it grants does not scroll the strip, and
            // then moves focus to the item. Touch-mode focusability is restored afterwards. Enter
            // and exit are consumed; other hover actions are not.
            this.setOnHoverListener(new OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            hovering = true;
                            v.setHovered(true);
                            if (v.isFocusableInTouchMode()) {
                                v.requestFocus();
                            } else {
                                v.setFocusableInTouchMode(true); // request focus need set isFocusableInTouchMode to true firstly
                                v.requestFocus();
                                v.setFocusableInTouchMode(false);
                            }
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setHovered(false);
                            return true;
                        default:
                            return false;
                    }
                    return true;
                }
            });
        }

        /**
         * Called as bindClip(episode, clipIndex, title, desc). It matches bindEpisode except for
         * the title and description text, left-aligned content, and a left padding read straight
         * from resources instead of through getProgressRatio.
         */
        private void bindClip(int realIndex, final int position, String title, String desc) {
            this.realIndex = realIndex;
            this.position = position;
            LogUtils.debug("TVchooseView", "ent init textview " + realIndex + " " + position + " " + title + "\n", new Object[0]);
            titleView.setText(title);
            titleView.getPaint().setFakeBoldText(true);
            descView.setText(desc);
            descView.getPaint().setFakeBoldText(true);
            ImageUtils.setTintedResource(R.drawable.tv_item_bg, this);
            this.setFocusable(true);
            LinearLayout.LayoutParams param = new LayoutParams(tvItemWidth, tvItemHeight);
            param.setMargins(divider, 0, divider, 0);
            this.setLayoutParams(param);
            Resources resource = getContext().getResources();
            this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            this.setPadding(resource.getDimensionPixelSize(R.dimen.px34), 0, 0 ,0);
            this.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (crtRealEpisode == ((ChooseItemView)v).position) {
                            LogUtils.debug("TVchooseView", "into onFocusChange crtRealEpisode == realIndex, crtRealEpisode:" + crtRealEpisode + " " + ((ChooseItemView) v).position, new Object[0]);
                            ImageUtils.setTintedResource(R.drawable.tv_item_selected_playing, v);
                        } else {
                            LogUtils.debug("TVchooseView", "into onFocusChange crtRealEpisode != realIndex, crtRealEpisode:" + crtRealEpisode + " " + ((ChooseItemView) v).position, new Object[0]);
                            ImageUtils.setTintedResource(R.drawable.tv_item_selected, v);
                        }
                        ((ChooseItemView) v).setTextSize(control.getProgressRatio(marginPx));
                        ((ChooseItemView) v).setTitleMarquee(hasFocus);
                        scrollToEpisode(((ChooseItemView) v).position);
                    } else {
                        LogUtils.debug("TVchooseView", "into onFocusChange lose focus: " + ((ChooseItemView) v).position, new Object[0]);
                        if (crtRealEpisode == ((ChooseItemView)v).position) {
                            ImageUtils.setTintedResource(R.drawable.tv_item_playing, v);
                        } else {
                            ImageUtils.setTintedResource(R.drawable.tv_item_bg, v);
                        }
                        ((ChooseItemView) v).setTextSize(control.getProgressRatio(paddingPx));
                        ((ChooseItemView) v).setTitleMarquee(hasFocus);
                    }
                }
            });
            this.setOnHoverListener(new OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            hovering = true;
                            v.setHovered(true);
                            if (v.isFocusableInTouchMode()) {
                                v.requestFocus();
                            } else {
                                v.setFocusableInTouchMode(true); // request focus need set isFocusableInTouchMode to true firstly
                                v.requestFocus();
                                v.setFocusableInTouchMode(false);
                            }
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setHovered(false);
                            return true;
                        default:
                            return false;
                    }
                    return true;
                }
            });
        }

        /**
         * The marquee is toggled only on views that are currently visible.
         */
        public void setTitleMarquee(boolean focus) {
            if (null != titleView && titleView.getVisibility() == View.VISIBLE)
                MarqueeUtils.INSTANCE.marquee(titleView, focus);
            if (null != descView && descView.getVisibility() == View.VISIBLE)
                MarqueeUtils.INSTANCE.marquee(descView, focus);
        }

        /**
         * The size is applied in raw pixels.
         */
        public void setTextSize(float size) {
            if (null != titleView && titleView.getVisibility() == View.VISIBLE)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            if (null != descView && descView.getVisibility() == View.VISIBLE)
                descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        /**
         * Any key down clears hovering, so keyboard focus moves scroll the strip again. Left and
         * right move focus by one display position through getChildView, so placeholders are never
         * focused; at either end focus stays put. Up and down are consumed, which keeps focus
         * inside the strip.
         */
        @Override
        public boolean onKeyDown(int key, KeyEvent event) {
            hovering = false;
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    LogUtils.debug("TVchooseView", "into left click " + (position - 1), new Object[0]);
                    if (position > 0) {
                        getChildView(position - 1).requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    LogUtils.debug("TVchooseView", "into right click " + (position + 1), new Object[0]);
                    if (position < (realTotalEpisode - 1)) {
                        getChildView(position + 1).requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
                default:
                    break;
            }
            return super.onKeyDown(key, event);
        }

        /**
         * Every key release on an item restarts the ten-second hide countdown, including keys
         * handled by super.
         */
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 10000L);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Compares episode indexes, so confirming the episode already playing is
                    // consumed without any action.
                    if (crtEpisode != realIndex) {
                        // Without a player nothing is stopped or switched, but the key is still
                        // consumed.
                        Player player = control.getPlayer();
                        if (player == null) {
                            return true;
                        }
                        player.stop();
                        if (detail == null) {
                            LogUtils.error("TVchooseView", "into onKeyUp, detail == null", new Object[0]);
                            return true;
                        }
                        // Maps the display slot back to its clip: in descending order with 10
                        // clips, slot 0 is clip 9. The clip's episode index is what goes to
                        // setProgress.
                        if (itemDisplayAsc) {
                            control.setProgress(detail.getVideoClip().get(position).getEpisodeIndex());
                        } else {
                            control.setProgress(detail.getVideoClip().get(detail.getVideoClip().size() - 1 - position).getEpisodeIndex());
                        }
                    }
                    return true;
                default:
                    break;
            }
            return super.onKeyUp(keyCode, event);
        }

        /**
         * A touch down works like Enter but does not restart the hide countdown; every ACTION_DOWN
         * is consumed, and other actions go to the default handling.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (crtEpisode != realIndex) {
                        Player player = control.getPlayer();
                        if (player == null) {
                            return true;
                        }
                        player.stop();
                        if (detail == null) {
                            LogUtils.error("TVchooseView", "into onKeyUp, detail == null", new Object[0]);
                            return true;
                        }
                        if (itemDisplayAsc) {
                            control.setProgress(detail.getVideoClip().get(position).getEpisodeIndex());
                        } else {
                            control.setProgress(detail.getVideoClip().get(detail.getVideoClip().size() - 1 - position).getEpisodeIndex());
                        }
                    }
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
