/*
 * Shows a vertical column of watch-history or favorite entries, chosen by the Recommend bound to
 * it, with an empty-state background filling the unused slots. The factory builds a
 * VerticalViewAdapter, and the view's constructor hands that adapter a VerticalViewBinder that
 * wires item clicks back to this view and reports the current mode. bindRecommend sets the slot
 * count and show type; setShowType then labels the background and subscribes one of the two
 * Consumer fields to HisOrFavObserver, whose lists are copied into the group through setListData.
 * Clicks go out through the listener given to setOnItemClickListener, and left or right moves that
 * find nothing in the parent shake the focused view instead of leaving it.
 */
package com.lanvezo.widget.floor.child;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.ChangedBackgroundViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.countdown2.HisOrFavObserver;
import app.countdown2.ShakeFocusUtil;

import io.reactivex.functions.Consumer;

import cell.CellView;
import cell.PageVisibilityInterface;

@SuppressLint("ViewConstructor")
public class HisOrFavVerticalView extends ChangedBackgroundViewGroup<BaseDatabaseEntity> implements CellView, View.OnClickListener {

    /**
     * Read by updateBackgroundView at index slotCount - dataSize - 1, clamped at 0; its length of
     * four also bounds the data sizes for which the background is shown at all.
     */
    public static final int[] historyBackgrounds = {
            R.drawable.history_3_background,
            R.drawable.history_2_background,
            R.drawable.history_1_background,
            R.drawable.history_0_background
    };
    
    public Floor floor;
    public View.OnClickListener clickListener;
    /**
     * Copied from the bound Recommend; 15 selects history mode and any other value selects
     * favorites, including the initial 0 before bindRecommend runs.
     */
    public int showType = 0;
    /**
     * Stays null until bindRecommend; while null, focusSearch skips the shake handling and uses
     * the default search.
     */
    public Recommend recommend = null;

    /**
     * Handed to HisOrFavObserver only in history mode; each list it receives replaces the shown
     * entries through setHistoryData.
     */
    public final Consumer<List<Bookmark>> historyListener = bookmarkList -> {
        setHistoryData(bookmarkList);
    };

    /**
     * Handed to HisOrFavObserver only in favorite mode; each list it receives replaces the shown
     * entries through setFavoriteData.
     */
    public final Consumer<List<Favorite>> favoriteListener = favoriteList -> {
        setFavoriteData(favoriteList);
    };

    public static int[] getHistoryBackgrounds() {
        return historyBackgrounds;
    }

    /**
     * The adapter is created by VerticalViewFactory and gets its binder only here, so any view it
     * builds before setBinder runs has no click listener and reports favorite mode.
     */
    public HisOrFavVerticalView(Context context, VerticalViewFactory.VerticalViewAdapter adapter) {
        super(context, adapter);
        final HisOrFavVerticalView aHisOrFavVerticalView = this;
        // Gives the adapter, which holds no reference to this view, a way to attach click handling
        // and read the current mode when it creates item and background views.
        VerticalViewBinder binder = new VerticalViewBinder() {

            @Override
            public void configureView(View view) {
                view.setOnClickListener(aHisOrFavVerticalView);
                view.setOnClickListener(aHisOrFavVerticalView);
            }

            @Override
            public boolean isHistoryMode() {
                return aHisOrFavVerticalView.isHistory();
            }
        };
        // The adapter only wires views while it has a binder, so a background view that already
        // exists at this point is wired here directly.
        if (backgroundView != null) {
            binder.configureView(backgroundView);
        }
        // From here on every item and background view the adapter inflates gets this view as its
        // click listener.
        adapter.setBinder(binder);
    }

    /**
     * Callback from the adapter to the owning view; configureView runs on each newly inflated view
     * and isHistoryMode drives the background tag.
     */
    public interface VerticalViewBinder {

        void configureView(View itemView);

        boolean isHistoryMode();

    }

    /**
     * Lists arriving while the view is in favorite mode are ignored; null becomes an empty list so
     * the empty background is shown, and the copy keeps later changes to the observer's list out
     * of the group.
     */
    private void setHistoryData(List historyList) {
        if (!this.isHistory()) {
            return;
        }
        if (historyList == null) {
            historyList = new ArrayList();
        }
        setListData(new ArrayList(historyList));
    }

    /**
     * Mirror of setHistoryData: ignored in history mode, null treated as empty, and the list
     * copied before it is handed to setListData.
     */
    private void setFavoriteData(List favoriteList) {
        if (this.isHistory()) {
            return;
        }
        if (favoriteList == null) {
            favoriteList = new ArrayList();
        }
        setListData(new ArrayList(favoriteList));
    }

    /**
     * Sets the header and hint texts plus the background's action tag for the mode, then
     * subscribes the matching listener to HisOrFavObserver.
     */
    private void setShowType(int showType) {
        this.showType = showType;
        // If the title text is not in the layout, the labels and the tag are skipped, but the
        // observer is still subscribed.
        TextView text = findViewById(R.id.changed_background_text);
        TextView subText = findViewById(R.id.changed_background_sub_text);

        if (this.isHistory()) {
            if (null != text) {
                text.setText(R.string.history);
                subText.setText(R.string.no_history1);
                // Retags the background now that the mode is known, since createBackgroundView
                // chose its tag from whatever mode the binder reported at creation time.
                backgroundView.setTag("bestv.ott.action.record");
            }
            // Runs on every setShowType call, so the listener is handed to the observer again each
            // time a Recommend is bound.
            HisOrFavObserver.Companion.getInstance().registerBookmarkObserver(historyListener);
        } else {
            if (null != text) {
                text.setText(R.string.favorite);
                subText.setText(R.string.no_favorite);
                backgroundView.setTag("bestv.ott.action.favorite");
            }
            HisOrFavObserver.Companion.getInstance().registerFavoriteObserver(favoriteListener);
        }

    }

    public boolean isHistory() {
        return this.showType == 15;
    }

    /**
     * An interceptor result wins; otherwise, once a Recommend is bound, a left or right move is
     * searched among the parent's children, and if nothing is found the focused view is shaken and
     * kept.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocusView;
        if (this.focusSearchInterceptor != null && (nextFocusView = this.focusSearchInterceptor.interceptFocusSearch(focused, this, direction)) != null) {
            return nextFocusView;
        } else {
            if (this.recommend == null) {
                return super.focusSearch(focused, direction);
            } else {
                View nextInParent = null;
                // Up and down moves leave nextInParent null and fall through to the default search
                // below.
                if (direction == FOCUS_RIGHT || direction == FOCUS_LEFT) {
                    ViewParent parent = getParent();
                    if (!(parent instanceof ViewGroup)) {
                        return super.focusSearch(focused, direction);
                    }

                    nextInParent = FocusFinder.getInstance().findNextFocus((ViewGroup) parent, focused, direction);
                    LogUtils.debug("HisOrFavVerticalView", "focusSearch nextFocusView = " + nextInParent, new Object[0]);
                }

                if ((direction == FOCUS_RIGHT || direction == FOCUS_LEFT) && nextInParent == null) {
                    // Maps the focus direction to the matching D-pad key code for ShakeFocusUtil;
                    // any horizontal direction other than left counts as right.
                    int dir = direction == FOCUS_LEFT ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
                    ShakeFocusUtil.shakeFocus(focused, dir);
                    return focused;
                } else {
                    return super.focusSearch(focused, direction);
                }
            }
        }
    }

    @Override
    public Floor getFloor() {
        return this.floor;
    }

    @Override
    public Recommend getRecommendBean() {
        return this.recommend;
    }

    @Override
    public int getShowType() {
        return this.showType;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {}

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    /**
     * Slots are one more than the vertical history count, kept between 2 and 4: a count of 0 gives
     * 2 slots, 2 gives 3, and 5 gives 6, capped to 4. The show type is applied last, so the
     * observer is subscribed after the slot layout is set.
     */
    @Override
    public void bindRecommend(Recommend recommend) {
        this.recommend = recommend;
        int columnNumber = Math.max(2, recommend.getVerticalHistoryCount() + 1);
        this.setSlotsAndSpacing(Math.min(4, columnNumber), 1);
        this.setShowType(recommend.getShowType());
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Forwards the clicked item or background view unchanged; bindItemView has put the entry in
     * the view's tag, and setShowType or createBackgroundView has put an action string on the
     * background.
     */
    @Override
    public void onClick(View v) {
        if (null != this.clickListener) {
            this.clickListener.onClick(v);
        }

    }

    /**
     * A focused title scrolls as a marquee that repeats without limit (-1); on focus loss it stops
     * and is cut with a trailing ellipsis.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        TextView titleView = v.findViewById(R.id.simple_text_item_title);
        if (null != titleView) {
            if (hasFocus) {
                titleView.setSelected(true);
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleView.setMarqueeRepeatLimit(-1);
            } else {
                titleView.setSelected(false);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setMarqueeRepeatLimit(0);
            }
        }

    }

    /**
     * Single-instance factory that pairs each new view with its own fresh adapter.
     */
    public enum VerticalViewFactory {
        INSTANCE;

        VerticalViewFactory() {}

        /**
         * Each call creates a new adapter, because the constructor stores the view-specific binder
         * in it.
         */
        public HisOrFavVerticalView createHisOrFavView(Context context) {
            VerticalViewAdapter adapter = new VerticalViewAdapter();
            return new HisOrFavVerticalView(context, adapter);
        }

        /**
         * Builds and fills the item and background views for ChangedBackgroundViewGroup, deferring
         * click wiring and the mode check to the binder set by the view.
         */
        public static class VerticalViewAdapter implements ChangedBackgroundViewGroup.ViewBinder<BaseDatabaseEntity> {

            public VerticalViewBinder binder;

            /**
             * Items are made focusable for remote navigation but not focusable in touch mode.
             */
            @Override
            public View createItemView(Context context) {
                View itemView = View.inflate(context, R.layout.simple_history_item_layout, null);
                VerticalViewBinder currentBinder = this.binder;
                if (currentBinder != null) {
                    binder.configureView(itemView);
                }
                itemView.setFocusable(true);
                itemView.setFocusableInTouchMode(false);
                return itemView;
            }

            /**
             * The tag is chosen from the binder's mode at creation time; with no binder yet,
             * isHistoryMode is false and the favorite action is used.
             */
            @Override
            public View createBackgroundView(Context context) {
                View backgroundView = View.inflate(context, R.layout.history_empty_background_layout, null);
                if (isHistoryMode()) {
                    backgroundView.setTag("bestv.ott.action.record");
                } else {
                    backgroundView.setTag("bestv.ott.action.favorite");
                }
                VerticalViewBinder currentBinder = this.binder;
                if (currentBinder != null) {
                    binder.configureView(backgroundView);
                }
                backgroundView.setFocusable(true);
                backgroundView.setFocusableInTouchMode(false);
                return backgroundView;
            }

            /**
             * Shown only for 0 to 3 entries; the hint text appears only when there are none. The
             * image index is slotCount - dataSize - 1, so with 4 slots and 1 entry it is 2, and
             * with 2 slots and 3 entries it would be -2, clamped to 0. For 4 or more entries the
             * view is hidden and its image cleared.
             */
            @Override
            public void updateBackgroundView(View view, int dataSize, int slotCount) {
                LogUtils.debug("HisOrFavVerticalView", "invalidateBackgroundView ChangedBackgroundViewGroup dateSize = " + dataSize, new Object[0]);
                ImageView imageView = view.findViewById(R.id.history_changed_background_image);
                TextView subTextView = (TextView)view.findViewById(R.id.changed_background_sub_text);
                if (dataSize < HisOrFavVerticalView.getHistoryBackgrounds().length && dataSize >= 0) {
                    if (dataSize == 0) {
                        subTextView.setVisibility(View.VISIBLE);
                    } else {
                        subTextView.setVisibility(View.GONE);
                    }

                    view.setVisibility(View.VISIBLE);
                    ImageUtils.setTintedResource(HisOrFavVerticalView.getHistoryBackgrounds()[Math.max(0, slotCount - dataSize - 1)], view);
                } else {
                    view.setVisibility(View.GONE);
                    imageView.setImageDrawable(null);
                }

            }

            /**
             * The entry is stored as the view's tag for the click listener. For a Bookmark the
             * subtitle is, in order: the episode text when type is 1 and the episode index is
             * positive, the finished text when a positive play time equals the length, and
             * otherwise the progress text.
             */
            @Override
            public void bindItemView(View itemView, BaseDatabaseEntity data) {
                itemView.setTag(data);
                TextView titleView = itemView.findViewById(R.id.simple_text_item_title);
                TextView subtitleView = itemView.findViewById(R.id.simple_text_item_sub_title);
                if (data != null) {
                    String title = data.getItemTitle();
                    if (data instanceof Bookmark) {
                        Bookmark bookmark = (Bookmark)data;
                        String subTitle;
                        if (bookmark.getEpisodeIndex() > 0 && bookmark.getType() == 1) {
                            subTitle = String.format(itemView.getResources().getString(R.string.history_watching_episode), bookmark.getEpisodeIndex());
                        } else if (bookmark.getPlayTime() > 0 && bookmark.getPlayTime() == bookmark.getLength()) {
                            subTitle = itemView.getResources().getString(R.string.movie_play_over);
                        } else {
                            // Integer division, so a play time of 125 is shown as 2.
                            subTitle = String.format(itemView.getResources().getString(R.string.history_watching_progress), bookmark.getPlayTime() / 60);
                        }
                        titleView.setText(title);
                        subtitleView.setText(subTitle);
                    } else {
                        titleView.setText(title);
                        subtitleView.setText("");
                    }
                } else {
                    titleView.setText("");
                    subtitleView.setText("");
                }

            }

            /**
             * False whenever no binder is set, which makes the adapter behave as in favorite mode.
             */
            public final boolean isHistoryMode() {
                return this.binder != null && this.binder.isHistoryMode();
            }

            public void setBinder(VerticalViewBinder b) {
                this.binder = b;
            }
        }
    }

}
