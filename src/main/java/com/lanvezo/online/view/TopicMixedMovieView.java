/*
 * Shows one page of album items in a grid, with a position label and a preview image, and turns
 * pages when a D-pad key is pressed at the grid's edges. bindData stores the list and total count,
 * works out the page count at 30 items per page and clears the selection. The selection listener
 * keeps the label, the highlighted holder and the preview image in step with the grid. Page turns
 * only change currentPage and notify pageCallback; the items of a page arrive only through
 * bindData. Clicking an item starts the detail screen through an intent action that carries the
 * item's codes.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportDependData;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import app.retrieval.TopicMixedMovieAdapter;
import callback.PageChangeCallback;

import java.util.List;

public class TopicMixedMovieView extends LinearLayout implements AdapterView.OnItemClickListener {
    private static final String TAG = "TopicMixedMovieView";
    public GridView gridView;
    public TopicMixedMovieAdapter gridAdapter;
    public ImageView nextImageView = null;
    /**
     * Kept so onItemClick can start the detail activity.
     */
    public final Context context;
    public int totalCount;
    public int totalPages;
    public TextView pageposTv;
    /**
     * Index within the current page, not within the whole list; the key listener compares it to 0
     * and 29 to decide on page turns.
     */
    public int selectedPosition;
    /**
     * Holder currently drawn as selected, so the next selection or onNothingSelected can clear its
     * highlight.
     */
    public TopicMixedMovieAdapter.MovieViewHolder selectedHolder;
    @LogReportDependData
    public List<AlbumItem> albumList;
    /**
     * One-based page number; pageUpAction never takes it below 1 and pageDownAction never takes it
     * above totalPages.
     */
    public int currentPage = 1; // current page
    public PageChangeCallback pageCallback;

    public TopicMixedMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // focusListener and keyListener are field initializers, so they are already set when
        // initView registers them here.
        initView();
    }

    public final void initView() {
        LogUtils.debug(TAG, "enter initView", new Object[0]);

        // Inflated with attach set to true, so findViewById below finds the layout's children
        // inside this view.
        LayoutInflater.from(getContext()).inflate(
                R.layout.topic_mixed_movie_view, this, true);
        gridView = (GridView) findViewById(R.id.topic_mixed_movie_gridview);
        pageposTv = (TextView) findViewById(R.id.movie_pos_tv);
        nextImageView = (ImageView) findViewById(R.id.iv_next_movie);
        // The adapter starts with no items; bindData fills it.
        gridAdapter = new TopicMixedMovieAdapter(getContext(), null);
        gridView.setAdapter(gridAdapter);

        gridView.setOnFocusChangeListener(focusListener);
        gridView.setOnKeyListener(keyListener);

        /**
         * grid的选中监听
         */
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                LogUtils.showLog("movieGridView onItemSelected " + position);
                // 更新位置
                int basePos = (currentPage - 1) * 30;
                pageposTv.setText(
                        (basePos + 1 + position) + "/" + totalCount);
                selectedPosition = position;

                TopicMixedMovieAdapter.MovieViewHolder viewHolder =
                        (TopicMixedMovieAdapter.MovieViewHolder) view.getTag();
                // Without a holder tag there is nothing to highlight, so the preview image is not
                // updated either.
                if (viewHolder == null) {
                    return;
                }

                // Only one holder shows the highlight at a time, so the previous one is cleared
                // before the new one is set.
                if (selectedHolder != null && selectedHolder != viewHolder) {
                    selectedHolder.setSelectedState(false);
                }

                // The highlight is drawn only while the grid has focus, because losing focus
                // resets the selection to none.
                if (gridView.isFocused()) {
                    viewHolder.setSelectedState(true);
                }
                selectedHolder = viewHolder;

                LogUtils.debug(TAG,
                        "getFirstVisiblePosition is : "
                                + gridView.getFirstVisiblePosition(),
                        new Object[0]);
                // Previews the item two places past the first visible one, e.g. first visible 0
                // gives index 2.
                setNextImage(gridView.getFirstVisiblePosition() + 2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtils.showLog("onNothingSelected ");
                if (selectedHolder != null) {
                    selectedHolder.setSelectedState(false);
                }
            }
        });

        /**
         * 跳转到影片详情的点击监听
         */
        gridView.setOnItemClickListener(this);
    }

    // Show the image of the item at the given index in the next-movie view
    private void setNextImage(final int index) {
        // 显示下一页的图片
        if (albumList != null && albumList.size() > 0) {
            LogUtils.debug(TAG, "enter setNextImage, postion is : " + index
                    + ", list.size : " + albumList.size(), new Object[0]);
            // An index past the end hides the preview, e.g. index 2 in a two-item list.
            if (index >= albumList.size()) {
                // 超过该页gv显示范围
                nextImageView.setVisibility(View.INVISIBLE);
            } else {
                // A null entry leaves the preview as it was, visible or hidden.
                if (albumList.get(index) == null) {
                    return;
                }

                nextImageView.setVisibility(View.VISIBLE);
                LogUtils.debug(TAG,
                        "nextImageView status : " + nextImageView.getVisibility(),
                        new Object[0]);
                ImageUtils.loadImageView(albumList.get(index).getBigImage1(),
                        nextImageView);
            }
        }
    }

    /**
     * Drops the grid selection, the same step the focus listener takes when focus is lost.
     */
    public void resetSelection() {
        if (gridView != null) {
            gridView.setSelection(GridView.INVALID_POSITION);
        }
    }

    /**
     * set the focus changed action for the GridView.
     */
    public final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG, "enter itemFocusChangeListener,  hasFocus"
                    + hasFocus, new Object[0]);

            GridView gridView = (GridView) v;
            if (gridView == null) {
                return;
            }
            // When the GridView loses focus, reset its selection
            if (!hasFocus) {
                gridView.setSelection(GridView.INVALID_POSITION);
            }
        }
    };

    /**
     * set the key event (used for page flipping) for the GridView.
     */
    public final View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            LogUtils.debug(TAG, "enter onKey,  gvPositon is : "
                    + selectedPosition, new Object[0]);

            // Only key down is handled, so each press turns at most one page; returning false lets
            // the grid move within the page.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Up on the first cell goes back a page, and down on cell 29 or later (the last of
                // 30) goes forward; the key is consumed only when the page really changed.
                if (selectedPosition <= 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return pageUpAction();
                } else if (selectedPosition >= 30 - 1
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return pageDownAction();
                }

            }
            return false;
        }
    };

    /**
     * 下一页
     */
    public final boolean pageDownAction() {
        LogUtils.debug(TAG, "enter pageDownAction, currentPage is : "
                + currentPage, new Object[0]);

        // On the last page nothing changes, and false lets the grid handle the key.
        if (currentPage < totalPages) {
            currentPage++;
        } else {
            return false;
        }
        LogUtils.debug(TAG, "currentPage : " + currentPage, new Object[0]);

        // Unlike pageUpAction, this method does not rewrite the label; that is left to the
        // selection listener.
        if (pageCallback != null) {
            pageCallback.onPageChanged(currentPage);
        }
        return true;
    }

    /**
     * 上一页
     */
    public final boolean pageUpAction() {
        LogUtils.debug(TAG, "enter pageUpAction , currentPage is : "
                + currentPage, new Object[0]);

        if (currentPage > 1) {
            currentPage--;
        } else {
            return false;
        }
        LogUtils.debug(TAG, "currentPage : " + currentPage, new Object[0]);

        if (pageCallback != null) {
            pageCallback.onPageChanged(currentPage);
        }
        // Keeps the in-page position: moving up from page 2 with position 0 shows "1/total".
        pageposTv.setText((selectedPosition + 1 + (currentPage - 1) * 30)
                + "/" + totalCount);

        return true;
    }

    /**
     * movie item click, navigate to the detail pages
     */
    @Override
    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.TOPIC_MIXED_MOVIE_VIEW_ITEM_CLICK)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = null;
        // position is the index within the page, and albumList holds only the bound page, so the
        // two match.
        AlbumItem curEntity = albumList.get(position);
        intent = new Intent();
        intent.putExtra("CategoryCode", curEntity.getParentCode());
        intent.putExtra("ItemType", curEntity.getItemType());
        intent.putExtra("ItemCode", curEntity.getItemCode());
        intent.setAction("com.lanvezo.online.detail");
        // NEW_TASK lets the activity start from a context that may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        uiutils.startActivitySafely(context, intent);

    }

    /**
     * set the data entries and update the GridView display
     */
    public void bindData(List<AlbumItem> list, int totalCount) {
        // A null list leaves the counts, the label and the grid unchanged.
        if (list == null) {
            return;
        }
        LogUtils.debug(TAG, "enter bindData", new Object[0]);
        this.totalCount = totalCount;

        // Ceiling division by the 30-item page size: 61 items give 2 + 1 = 3 pages, and 60 give 2.
        totalPages = (this.totalCount % 30) == 0 ? (this.totalCount / 30)
                : ((this.totalCount / 30) + 1);

        if (pageposTv != null) {
            // 更新位置信息
            pageposTv.setText("1" + "/" + this.totalCount);
        }

        this.albumList = list;
        gridAdapter.updateItems(list);
        // 显示下一页的图片
        setNextImage(2);

        // 清除选中状态
        gridView.setSelection(GridView.INVALID_POSITION);
    }

    // set the page change callback
    public void setCallBack(PageChangeCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

}
