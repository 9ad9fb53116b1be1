/*
 * Lays out a row of history, schedule or favorite entries, up to six columns wide, with a header
 * view that holds the empty-state hint. The factory scales the column width from the screen width
 * and creates a HisOrFavItemAdapter; the constructor gives that adapter an ItemBinder that wires
 * click, focus and key listeners and reports the current item type. bindRecommend makes sure the
 * header exists, stores the show type, subscribes the matching Consumer to HisOrFavObserver and
 * tags the header with the first recommended URI. Lists pushed by the observer replace the items
 * only when their kind matches the show type, and clicks and focus changes are forwarded to the
 * listeners set from outside.
 */
package com.lanvezo.widget.floor.child;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.Schedule;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.FocusBackgroundView;
import com.lanvezo.widget.ItemGroupView;

import java.util.ArrayList;
import java.util.List;

import app.countdown2.HisOrFavObserver;

import io.reactivex.functions.Consumer;

import cell.CellView;
import cell.PageVisibilityInterface;

import design.DesignConstants;

public class HisOrFavView extends ItemGroupView<BaseDatabaseEntity>
        implements CellView, View.OnClickListener, View.OnFocusChangeListener {

    public Floor floor;
    public View.OnClickListener clickListener;
    public View.OnFocusChangeListener focusListener;
    /**
     * 21 means history, 27 schedule, and any other value favorites; stays 0 until bindRecommend.
     */
    public int showType = 0;

    public Recommend recommend = null;

    /**
     * Attached only to non-header item views; handleKey returns false, so no key event is consumed
     * and normal handling goes on.
     */
    public final View.OnKeyListener keyListener = (v, keyCode, event) -> handleKey(v, keyCode, event);

    /**
     * These three consumers are subscribed by setShowType, only the one for the current type per
     * call, and each ignores lists when the type does not match.
     */
    public final Consumer<List<Bookmark>> historyListener = bookmarks -> setHistoryItems(bookmarks);

    public final Consumer<List<Schedule>> scheduleListener = schedules -> setScheduleItems(schedules);

    public final Consumer<List<Favorite>> favoriteListener = favorites -> setFavoriteItems(favorites);

    /**
     * Lets the anonymous ItemBinder in the constructor tell the header apart from ordinary item
     * views.
     */
    public static View getItemView(HisOrFavView view) {
        return view.headerView;
    }

    public static View.OnKeyListener getKeyListener(HisOrFavView view) {
        return view.keyListener;
    }

    public static boolean handleKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Accepted only when the type is 21; the list is copied so later changes to the observer's
     * list do not reach the shown items.
     */
    private void setHistoryItems(List historyList) {
        if (21 == this.getItemType()) {
            setItem(new ArrayList(historyList));
        }

    }

    /**
     * Accepted only when the type is 27, copied like the other lists.
     */
    private void setScheduleItems(List scheduleList) {
        if (27 == this.getItemType()) {
            this.setItem(new ArrayList(scheduleList));
        }

    }

    /**
     * Accepted only when the type is 22, so favorite lists are dropped for other non-history,
     * non-schedule types even though those types subscribe favoriteListener.
     */
    private void setFavoriteItems(List favoriteList) {
        if (22 == this.getItemType()) {
            setItem(new ArrayList(favoriteList));
        }

    }

    /**
     * Subscribes the consumer for the type, then sets the header's empty hint; 21 and 27 have
     * their own cases and every other value is treated as favorites in both switches.
     */
    private void setShowType(int showType) {
        if (this.showType != showType) {
            this.showType = showType;
        }

        switch (showType){
            case 27:
                HisOrFavObserver.Companion.getInstance().registerScheduleObserver(this.scheduleListener);
                break;
            case 21:
                HisOrFavObserver.Companion.getInstance().registerBookmarkObserver(this.historyListener);
                break;
                default:
                    HisOrFavObserver.Companion.getInstance().registerFavoriteObserver(this.favoriteListener);
                    break;
        }
        //只为显示空的时候的文字描述
        if (null != this.headerView) {
            TextView textView = this.headerView.findViewById(R.id.empty_item_hint_text);
            switch (showType) {
                case 21:
                    textView.setText(getResources().getString(R.string.empty_history_item_hint_text));
                    break;
                case 27:
                    textView.setText(getResources().getString(R.string.empty_schedule_item_button_hint_text));
                    break;
                default:
                    textView.setText(getResources().getString(R.string.empty_favorite_item_button_hint_text));
                    break;
            }
        }

    }

    @Override
    public Floor getFloor() {
        return this.floor;
    }

    public int getItemType() {
        return this.showType;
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
     * ensureHeaderView runs first so setShowType can find headerView to write the hint text, and
     * tagFirstItem runs last to put the URI on that same header.
     */
    @Override
    public void bindRecommend(Recommend recommend) {
        this.recommend = recommend;
        this.ensureHeaderView();
        this.setShowType(recommend.getShowType());
        this.tagFirstItem();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemFocusListener(View.OnFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onClick(View v) {
        if (null != this.clickListener) {
            this.clickListener.onClick(v);
        }

    }

    /**
     * Outside listener runs first; then a focused title scrolls as a marquee repeating without
     * limit (-1), and an unfocused one is cut with a trailing ellipsis.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null != this.focusListener) { //// 回调外部 观察者的
            this.focusListener.onFocusChange(v, hasFocus);
        }

        TextView titleView = v.findViewById(R.id.his_or_fav_item_title); //找到题目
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

        // Only a gain of focus logs and calls invalidate() on this group, so it is redrawn with
        // the newly focused child.
        if (hasFocus) {
            LogUtils.debug("HisOrFavView", "onFocusChange hasFocus = " + hasFocus + " v = " + v, new Object[0]);
            invalidate();
        }

    }

    /**
     * Tags the header with the first recommended item's URI, provided the Recommend, its item
     * list, the first item and its URI are all present; otherwise the header's tag is left
     * unchanged.
     */
    public final void tagFirstItem() {
        if (null != this.recommend) {
            List<RecommendItem> items = this.recommend.getItems();
            if (null != items && !items.isEmpty()) {
                RecommendItem item = items.get(0);
                if (null != item && !TextUtils.isEmpty(item.getUri())) {
                    if (null != this.headerView) {
                        this.headerView.setTag(item.getUri());
                    }
                }
            }
        }

    }

    /**
     * columnWidth and maxColumn are passed straight to ItemGroupView; the binder is set after
     * super returns, so views the adapter builds before that get no listeners.
     */
    public HisOrFavView(Context context, ItemFactory.HisOrFavItemAdapter adapter, int columnWidth, int maxColumn) {
        super(context, adapter, columnWidth, maxColumn);
        final HisOrFavView aHisOrFavView = this;
        ItemBinder binder = new ItemBinder() {

            // The header gets click and focus listeners only; ordinary items also get the key
            // listener.
            @Override
            public void configureView(View itemView) {
                if (itemView == HisOrFavView.getItemView(aHisOrFavView)) {
                    itemView.setOnClickListener(aHisOrFavView);
                    itemView.setOnFocusChangeListener(aHisOrFavView);
                } else {
                    itemView.setOnClickListener(aHisOrFavView);
                    itemView.setOnFocusChangeListener(aHisOrFavView);
                    itemView.setOnKeyListener(HisOrFavView.getKeyListener(aHisOrFavView));
                }
            }

            @Override
            public int getViewType() {
                // Read at bind time, so the more tile follows the show type current when the item
                // is bound.
                return aHisOrFavView.getItemType();
            }
        };
        adapter.setBinder(binder);
    }

    public interface ItemBinder {

        void configureView(View itemView);

        int getViewType();

    }

    /**
     * Single-instance factory that pairs each new view with its own fresh adapter.
     */
    public static enum ItemFactory {
        INSTANCE;

        private ItemFactory() {}

        public HisOrFavView createHisOrFavView(Context context) {
            // Scales the design width from a 1920-pixel-wide layout: multiplying before dividing
            // keeps integer precision, so a 1280-pixel screen gives ITEM_WIDTH * 1280 / 1920, two
            // thirds of the design width. Six columns are allowed.
            int screenWidth = DisplayUtils.getScreenWidth(context);
            int itemWidth = DesignConstants.ITEM_WIDTH * screenWidth / 1920;
            HisOrFavItemAdapter adapter = new HisOrFavItemAdapter();
            return new HisOrFavView(context, adapter, itemWidth, 6);
        }

        /**
         * Builds the header and item views for ItemGroupView and fills them from entries, asking
         * the binder for wiring and for the current type.
         */
        public static class HisOrFavItemAdapter implements ItemGroupView.ItemAdapter<BaseDatabaseEntity> {

            public ItemBinder binder;

            @Override
            public View createItemView(Context context) {
                View itemView = View.inflate(context, R.layout.history_or_favorite_item_layout, null);
                ItemBinder currentBinder = this.binder;
                if (currentBinder != null) {
                    this.binder.configureView(itemView);
                }

                TextView titleView = itemView.findViewById(R.id.his_or_fav_item_title);
                // 34 pixels at a 1920-pixel width, scaled linearly: on a 1280-pixel screen the
                // title is about 22.7 px.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)DisplayUtils.getScreenWidth(context) * 34.0F / 1920.0F);
                FocusBackgroundView focusBackgroundView = itemView.findViewById(R.id.focus_background);
                focusBackgroundView.setRadius(0.0F);
                return itemView;
            }

            @Override
            public View createHeaderView(Context context) {
                // Tints the hint button, then lets the binder attach click and focus listeners so
                // the header can be clicked when the row is empty.
                View headerView = View.inflate(context, R.layout.item_group_layout, null);
                View findButton = headerView.findViewById(R.id.empty_item_hint_button);
                ImageUtils.setTintedResource(R.drawable.person_item_selector, findButton);
                ItemBinder currentBinder = this.binder;
                if (currentBinder != null) {
                    currentBinder.configureView(headerView);
                }
                return headerView;
            }

            /**
             * With at least five entries, index 5 is turned into a more tile: picture, shadow and
             * title hidden, back image, subtitle and icon shown. For example dataSize 8 binds
             * indexes 0 to 4 as entries and index 5 as the more tile. Any other slot shows the
             * entry's picture and title.
             */
            @Override
            public void bindItem(BaseDatabaseEntity favorite, View itemView, int itemIndex, int dataSize) {
                ImageView imageView = itemView.findViewById(R.id.his_or_fav_item_image);
                ImageView backImage = itemView.findViewById(R.id.his_or_fav_item_back_image);
                ImageView shadowImage = itemView.findViewById(R.id.his_or_fav_item_text_shadow);
                TextView titleView = itemView.findViewById(R.id.his_or_fav_item_title);
                TextView subTitleView = itemView.findViewById(R.id.his_or_fav_item_sub_title);
                ImageView subIconImageView = itemView.findViewById(R.id.his_or_fav_item_sub_icon);
                LogUtils.debug("HisOrFavView", "bindItemToView index = " + itemIndex + " dataSize = " + dataSize + " favorite = " + favorite, new Object[0]);

                //第6个位置显示“更多”入口
                if (dataSize >= 5 && itemIndex == 5) {
                    imageView.setVisibility(View.GONE);
                    shadowImage.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    backImage.setVisibility(View.VISIBLE);
                    subTitleView.setVisibility(View.VISIBLE);
                    subIconImageView.setVisibility(View.VISIBLE);
                    ImageUtils.setTintedResource(R.drawable.more_setting, backImage);
                    // Without a binder resolveItemType reports 22, which lands in the favorite
                    // case.
                    int showType = resolveItemType();
                    switch (showType) {
                        case 21:
                            itemView.setTag("bestv.ott.action.record");
                            subTitleView.setText(R.string.more_histories);
                            ImageUtils.setTintedResource(R.drawable.more_history_icon, subIconImageView);
                            break;
                        case 27:
                            itemView.setTag("bestv.ott.action.schedule");
                            subTitleView.setText(R.string.more_schedules);
                            ImageUtils.setTintedResource(R.drawable.more_schedule_icon, subIconImageView);
                            break;
                        default:
                            itemView.setTag("bestv.ott.action.favorite");
                            subTitleView.setText(R.string.more_favorites);
                            ImageUtils.setTintedResource(R.drawable.more_favorite_icon, subIconImageView); //更多操作的按钮
                    }
                } else {
                    // The tag carries the entity itself so the forwarded click can reach it, while
                    // the more tile carries an action string instead.
                    itemView.setTag(favorite);
                    imageView.setVisibility(View.VISIBLE);
                    shadowImage.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    backImage.setVisibility(View.GONE);
                    subTitleView.setVisibility(View.GONE);
                    subIconImageView.setVisibility(View.GONE);
                    String url = favorite.getBigIcon();
                    titleView.setText(favorite.getItemTitle());
                    // Loads the entry's large icon, using the small default picture as its
                    // fallback resource.
                    ImageUtils.loadImageWithResource(url, imageView, R.drawable.default_picture_small);
                }
            }

            public void setBinder(ItemBinder binder) {
                this.binder = binder;
            }


            /**
             * 22 is the fallback when no binder is set.
             */
            public final int resolveItemType() {
                return this.binder != null ? this.binder.getViewType(): 22;
            }
        }
    }

}
