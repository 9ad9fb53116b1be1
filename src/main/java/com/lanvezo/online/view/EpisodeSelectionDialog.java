/*
 * Shows a full-screen TV dialog for picking an episode. Episodes are split into pages of pageSize,
 * and each page is a tab in a vertical leanback grid; the clips of the selected tab fill a
 * GridView. The Builder collects settings and hands them to the dialog. onCreate then sizes the
 * grid, which fixes pageSize, and builds the tabs from latestEpisode. Selecting a tab refills the
 * grid through getEpisodesForTab. D-pad keys at the grid's edges move to the neighbouring tab, and
 * computeFocusIndex keeps the column. Clicking an episode records it, cancels the dialog and then
 * forwards the click.
 */
package com.lanvezo.online.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 剧集选集dialog
 */
public class EpisodeSelectionDialog extends Dialog implements AdapterView.OnItemClickListener {
    private final static String TAG = "EpisodeSelectionDialog";

    /**
     * Receives the grid click after cancel() has already run, so the CancelListener is notified
     * before this listener.
     */
    public AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Told on cancel whether the dialog closed without a chosen episode.
     */
    public CancelListener cancelListener;

    /**
     * lastWatchEpisode picks the tab that opens first and the cell that is highlighted;
     * latestEpisode sets how many episodes the tabs cover; totalEpisodes is used only in the
     * header texts.
     */
    public int lastWatchEpisode;
    public int totalEpisodes;
    public int latestEpisode;
    public String updateText;

    /**
     * The tab filter stops at the first clip above a tab's range, so clips are expected in
     * ascending episode order.
     */
    public List<VideoClip> videoClips;

    /**
     * Set in initTabs to ceil(latestEpisode / pageSize).
     */
    public int tabCount;

    /**
     * wideLayout gives 10 columns of numbered cells; otherwise 3 columns of title and description
     * cells. ascending decides whether tab 0 holds the lowest or the highest episodes.
     */
    public boolean wideLayout = true;
    public boolean useDetailTitle = true;
    public boolean ascending = false;

    /**
     * Zero until configureGrid runs in onCreate; the tab ranges are computed from it.
     */
    public int pageSize;

    public List<EpisodeMark> episodeMarks;

    /**
     * Stays -1 until an episode is clicked; cancel() uses it to tell a pick from a plain
     * dismissal.
     */
    public int selectedPosition = -1;

    /**
     * -1 until the first tab selection callback; after that it is the selected tab's adapter
     * position.
     */
    public int currentTab = -1;
    public RadioButton selectedTab;
    /**
     * True when the move was started from the tab column, so focus stays on the tab. False when it
     * came from a grid edge, so focus returns to the grid at focusIndex.
     */
    public boolean tabSwitching;

    /**
     * Grid position selected after the next grid-driven tab change or on first open.
     */
    public int focusIndex = 0;

    /**
     * Time of the last key-down that was let through; the initial -1 makes the first interval
     * huge, so the first key always passes.
     */
    public long lastKeyTime = -1;

    @BindView(R.id.recycle_tabs)
    public VerticalGridView mRecycleTabs;
    @BindView(R.id.grid_episodes)
    public GridView mGridEpisodes;
    @BindView(R.id.tv_total)
    public TextView mTvTotal;
    @BindView(R.id.tv_update)
    public TextView mTvUpdate;
    @BindView(R.id.img_up_arrow)
    public ImageView mImgUpArrow;
    @BindView(R.id.img_down_arrow)
    public ImageView mImgDownArrow;
    @BindView(R.id.linear_container)
    public LinearLayout mLinearContainer;

    /**
     * Views are bound only in onCreate, so the bound fields stay null until the dialog is first
     * shown.
     */
    public EpisodeSelectionDialog(Context context) {
        super(context, R.style.FullScreenDialog);
    }

    /**
     * Private, but reachable from the nested Builder, which is how the listener is set.
     */
    private void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Stores in focusIndex the position of lastWatchEpisode within the given tab. If the episode
     * is not in that tab, focusIndex keeps its old value.
     */
    public final void locateLastWatched(int tab) {
        List<VideoClip> episodes = getEpisodesForTab(tab);
        if (episodes == null) {
            return;
        }
        for (int i = 0; i < episodes.size(); i++) {
            if (episodes.get(i) == null) {
                continue;
            }

            if (episodes.get(i).getEpisodeIndex() == lastWatchEpisode) {
                focusIndex = i;
                break;
            }
        }
    }

    /**
     * Must be called before the dialog is shown, because onCreate reads these flags when it
     * configures the grid and builds the tabs.
     */
    public void setDisplayOptions(boolean wideLayout, boolean useDetailTitle, boolean ascending) {
        this.wideLayout = wideLayout;
        this.useDetailTitle = useDetailTitle;
        this.ascending = ascending;
    }

    public void setEpisodeMarks(List<EpisodeMark> episodeMarks) {
        this.episodeMarks = episodeMarks;
    }

    public void setLastWatchEpisode(int lastWatchEpisode) {
        this.lastWatchEpisode = lastWatchEpisode;
    }

    public void setEpisodeTotal(int total) {
        this.totalEpisodes = total;
    }

    public void setLatestEpisode(int total) {
        this.latestEpisode = total;
    }

    public void setUpdateText(String text) {
        this.updateText = text;
    }

    public void setVideoClips(List<VideoClip> clips) {
        this.videoClips = clips;
    }

    /**
     * Hides the up arrow on the first tab and the down arrow on the last; with tabCount 3 and
     * currentTab 2 only the up arrow shows.
     */
    public final void updateArrowVisibility() {
        mImgUpArrow.setVisibility(currentTab == 0 ? View.INVISIBLE : View.VISIBLE);
        mImgDownArrow.setVisibility(currentTab == tabCount - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * In detail mode the total line shows totalEpisodes. In the other mode it shows latestEpisode,
     * and the update line is filled only when updateText is non-empty. In both modes, equal latest
     * and total counts give the "complete" text.
     */
    public final void updateEpisodeTexts() {
        if (useDetailTitle) {
            if (null != mTvTotal)
                mTvTotal.setText(String.format(getContext().getString(R.string.detail_video_episode_title_format), totalEpisodes));
            if (null != mTvUpdate) {
                if (latestEpisode != totalEpisodes) {
                    mTvUpdate.setText(String.format(getContext().getString(R.string.poster_episode_update_to), "" + latestEpisode));
                } else {
                    mTvUpdate.setText(getContext().getString(R.string.poster_episode_total));
                }
            }
        } else {
            if (null != mTvTotal)
                mTvTotal.setText(String.format(getContext().getString(R.string.enterntainment_detail_total_num), "" + latestEpisode));
            if (null != mTvUpdate) {
                if (latestEpisode != totalEpisodes) {
                    if (!TextUtils.isEmpty(updateText)) {
                        mTvUpdate.setText(String.format(getContext().getString(R.string.video_update_to), updateText));
                    }
                } else {
                    mTvUpdate.setText(getContext().getString(R.string.poster_episode_total));
                }
            }
        }
    }

    @Override
    public void cancel() {
        // super.cancel() runs first, so the dialog is already cancelling when the listener is
        // told.
        super.cancel();
        if (selectedPosition >= 0) {
            if (cancelListener != null) {
                // false means an episode was chosen.
                cancelListener.onDialogDismissed(false);
            }
        } else {
            if (cancelListener != null) {
                cancelListener.onDialogDismissed(true);
            }
        }
    }

    /**
     * Drops key-down events that arrive within 100 ms of the last accepted one. Dropped events do
     * not move lastKeyTime, so a held key passes about once per 100 ms. Key-up events always pass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long curTime = System.currentTimeMillis();
            long interval = curTime - lastKeyTime;
            LogUtils.debug(TAG, "==> dispatchKeyEvent: interval = " + interval);
            if (interval < 100) {
                return true;
            } else {
                lastKeyTime = System.currentTimeMillis();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_episode_selection);
        // Binding must come before any use of the m-prefixed views below.
        ButterKnife.bind(this);

        // Pressing right from the tab column lands on the episode grid.
        mRecycleTabs.setNextFocusRightId(R.id.grid_episodes);
        mGridEpisodes.setOnItemClickListener(this);
        mGridEpisodes.setOnKeyListener(episodeKeyListener);

        mGridEpisodes.setNextFocusLeftId(R.id.recycle_tabs);
        Drawable selector = ImageUtils.getTintedDrawable(R.drawable.episode_selector);
        mGridEpisodes.setSelector(selector);

        mImgUpArrow.setNextFocusLeftId(R.id.recycle_tabs);
        mImgDownArrow.setNextFocusLeftId(R.id.recycle_tabs);

        // Must run before initTabs, which divides by the pageSize set here.
        configureGrid();

        updateEpisodeTexts();

        // Runs last because the tab selection it triggers fills the grid and moves focus into it.
        initTabs();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Recorded before cancel() so the CancelListener reports a pick.
        selectedPosition = position;
        cancel();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each mode shows exactly three rows per page: 10 columns × 3 = 30, or 3 × 3 = 9. The
     * container's layout params are cast to RelativeLayout params, so the layout must keep it in a
     * RelativeLayout.
     */
    public final void configureGrid() {
        if (wideLayout) {
            pageSize = 30;
            mGridEpisodes.setNumColumns(10);
            mGridEpisodes.setHorizontalSpacing((int) getContext().getResources().getDimension(R.dimen.px31));
            mGridEpisodes.setVerticalSpacing((int) getContext().getResources().getDimension(R.dimen.px7));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLinearContainer.getLayoutParams();
            params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.px118);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.px228);
            mLinearContainer.setLayoutParams(params);
        } else {
            pageSize = 9;
            mGridEpisodes.setNumColumns(3);
            mGridEpisodes.setHorizontalSpacing((int) getContext().getResources().getDimension(R.dimen.px24));
            mGridEpisodes.setVerticalSpacing((int) getContext().getResources().getDimension(R.dimen.px7));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLinearContainer.getLayoutParams();
            params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.px28);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.px94);
            mLinearContainer.setLayoutParams(params);
        }
    }

    /**
     * Fires whenever the tab grid's selection changes. The first call creates the EpisodeAdapter;
     * later calls only swap its clips, so the watched episode and cell style fixed at creation
     * stay the same.
     */
    public final OnChildSelectedListener tabChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            RadioButton tab = (RadioButton) view;
            // Only the selected tab is checked; callers uncheck the old tab before moving, and the
            // adapter unchecks rebound views.
            tab.setChecked(true);
            LogUtils.debug(TAG, "onChildSelected(): position = " + position + " text = " + tab.getText());
            currentTab = position;
            selectedTab = tab;
            if (mGridEpisodes.getAdapter() == null) {
                mGridEpisodes.setAdapter(new EpisodeAdapter(getContext(), getEpisodesForTab(position), episodeMarks, lastWatchEpisode, wideLayout));
            } else {
                ((EpisodeAdapter) (mGridEpisodes.getAdapter())).updateClips(getEpisodesForTab(position));
            }
            if (tabSwitching) {
                view.requestFocus();
            } else {
                mGridEpisodes.requestFocus();
                mGridEpisodes.setSelection(focusIndex);
            }
            // Depends on currentTab, so it runs after currentTab is updated above.
            updateArrowVisibility();
        }
    };

    public final boolean isFirstTab() {
        return currentTab == 0;
    }

    public final boolean isLastTabSelected() {
        // False when the views are not bound, so a down key then never counts as hitting the last
        // tab.
        return mRecycleTabs != null && tabCount - 1 == currentTab;
    }

    /**
     * Handles D-pad at the grid's edges and returns false elsewhere so the GridView moves
     * normally. Example: 10 columns, 25 items, selected 23 gives row 2 and column 3; (25 − 1) / 10
     * = 2, so this is the last row.
     */
    public final View.OnKeyListener episodeKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            LogUtils.debug(TAG, "==> mGridKeyListener onKey. view = " + v + " keyCode = ");

            boolean keyPressed = event.getAction() == KeyEvent.ACTION_DOWN;
            if (!keyPressed) {
                return false;
            }
            int numCol = mGridEpisodes.getNumColumns();
            int index = mGridEpisodes.getSelectedItemPosition();
            int count = mGridEpisodes.getCount();
            int row = index / numCol;
            int col = index % numCol;
            boolean firstRow = row == 0;
            boolean lastRow = row == (count - 1) / numCol;
            boolean firstCol = col == 0;
            LogUtils.debug(TAG, "index = " + index + " row = " + row + " isFirstRow = " + firstRow + " isLastRow = " + lastRow + " isFirstColumn = " + firstCol);
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (lastRow) {
                    // Down on the last tab's last row is consumed so focus cannot leave the grid.
                    if (isLastTabSelected()) {
                        return true;
                    }
                    // Passing true makes the tab column unfocusable and blocks its children, so
                    // the selection change below cannot pull focus away from the grid.
                    setTabFocusEnabled(true);
                    selectedTab.setChecked(false);
                    tabSwitching = false;
                    // true asks for a landing cell in the first row of the next tab.
                    focusIndex = computeFocusIndex(index, true, getEpisodesForTab(currentTab + 1));
                    mRecycleTabs.setSelectedPositionSmooth(currentTab + 1);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (firstRow) {
                    if (isFirstTab()) {
                        return true;
                    }
                    setTabFocusEnabled(true);
                    selectedTab.setChecked(false);
                    tabSwitching = false;
                    // false asks for a landing cell in the last row of the previous tab.
                    focusIndex = computeFocusIndex(index, false, getEpisodesForTab(currentTab - 1));
                    mRecycleTabs.setSelectedPositionSmooth(currentTab - 1);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (firstCol) {
                    // Makes the tab column focusable again before moving focus to it.
                    setTabFocusEnabled(false);
                    mRecycleTabs.requestFocus();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Keeps the current column when jumping to another tab. Example with 10 columns, index 27
     * (column 7) and 25 target clips: there are 3 rows and the last row ends at column 4. Moving
     * down gives 7. Moving up gives 24, the last clip, because column 7 is empty in the last row.
     * From column 3, moving up gives (3 − 1) × 10 + 3 = 23. A negative index, meaning no
     * selection, yields 0.
     */
    public final int computeFocusIndex(int currentIndex, boolean firstRow, List<VideoClip> nextTabClips) {
        int lastRowIndex = 0;

        if (currentIndex >= 0) {
            int nextTabRows = (int) Math.ceil(nextTabClips.size() * 1.0f / mGridEpisodes.getNumColumns());
            int currentColumn = currentIndex % mGridEpisodes.getNumColumns();
            // Column of the target tab's last clip, used to tell whether the current column exists
            // in its last row.
            lastRowIndex = (nextTabClips.size() - 1) % mGridEpisodes.getNumColumns();
            if (firstRow) {
                //向下切换到下一个tab
                if (nextTabRows > 1 || lastRowIndex >= currentColumn) {//目标tab里的剧集超过一行或当前列有剧集时，定位到第一行的当前列，否则定位到最后一个剧集
                    // For a single-row target with fewer clips than the column, the value stays at
                    // that last clip's column, which is also its position.
                    lastRowIndex = currentColumn;
                }
            } else {
                //向上切换到上一个tab，定位到最后一行
                if (lastRowIndex < currentColumn) {
                    lastRowIndex = nextTabClips.size() - 1;
                } else {
                    lastRowIndex = (nextTabRows - 1) * mGridEpisodes.getNumColumns() + currentColumn;
                }
            }
        }

        return lastRowIndex;
    }

    /**
     * true makes the tabs unfocusable with descendants blocked; false makes them focusable with
     * children after the group.
     */
    public final void setTabFocusEnabled(boolean enabled) {
        if (enabled) {
            mRecycleTabs.setFocusable(false);
            mRecycleTabs.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            mRecycleTabs.setFocusable(true);
            mRecycleTabs.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    /**
     * Returns a new list for one tab, empty when there are no clips. Ascending, with pageSize 30
     * and latestEpisode 75, tab 1 covers 31–60. Descending, tab 0 covers 46–75 and tab 2 covers
     * 1–15, and the result is reversed so the newest episode comes first. Clips above
     * latestEpisode are never included.
     */
    public final ArrayList<VideoClip> getEpisodesForTab(int tabIndex) {
        ArrayList<VideoClip> episodes = new ArrayList<>();
        if (null != videoClips && videoClips.size() > 0) {
            int min = 0;
            int max = 0;
            if (ascending) {
                min = tabIndex * pageSize + 1;
                max = Math.min((tabIndex + 1) * pageSize, latestEpisode);
            } else {
                max = latestEpisode - tabIndex * pageSize;
                min = Math.max(max - pageSize + 1, 1);
            }
            for (int i = 0; i < videoClips.size(); i++) {
                VideoClip clip = videoClips.get(i);
                if (clip == null) {
                    continue;
                }
                if (clip.getEpisodeIndex() >= min && clip.getEpisodeIndex() <= max) {
                    episodes.add(clip);
                } else if (clip.getEpisodeIndex() > max) {
                    // Relies on ascending clip order; any matching clip after this point is not
                    // reached.
                    break;
                }
            }
        }
        if (!ascending) {
            Collections.reverse(episodes);
        }
        return episodes;
    }

    public final void initTabs() {
        // With latestEpisode 0 there are no tabs, and the adapter and listener below are never
        // set.
        tabCount = (int) Math.ceil(latestEpisode * 1.0f / pageSize);
        if (tabCount <= 0) {
            return;
        }
        List<String> tabTitles = new ArrayList<>();
        int min = 1;
        int max = 1;
        int lastWatchedTab = 0;
        // Labels are always "min-max". With latestEpisode 75 and pageSize 30, ascending gives
        // 1-30, 31-60, 61-75, and descending gives 46-75, 16-45, 1-15.
        for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
            if (ascending) {
                min = tabIndex * pageSize + 1;
                max = Math.min(tabIndex * pageSize + pageSize, latestEpisode);
            } else {
                max = latestEpisode - tabIndex * pageSize;
                min = Math.max(max - pageSize + 1, 1);
            }

            String tabStr = min + "-" + max;

            tabTitles.add(tabStr);
            // If lastWatchEpisode falls in no range, tab 0 opens.
            if (lastWatchEpisode >= min && lastWatchEpisode <= max) {
                lastWatchedTab = tabIndex;
            }
        }
        LogUtils.debug(TAG, "==> initTabs.tabsCount = " + tabTitles.size() + "mLastWatchEpisode = " + lastWatchEpisode + " firstTabIndex = " + lastWatchedTab);
        RecyclerView.Adapter adapter = new TabAdapter(tabTitles, mRecycleTabs.getHeight());
        mRecycleTabs.setAdapter(adapter);
        mRecycleTabs.setOnChildSelectedListener(tabChildSelectedListener);
        // Runs before the selection so focusIndex is ready when the selection callback moves focus
        // into the grid.
        locateLastWatched(lastWatchedTab);
        mRecycleTabs.setSelectedPositionSmooth(lastWatchedTab);
    }

    /**
     * Binds tab labels to radio buttons and handles D-pad on the tab column. Up and down are
     * always consumed, even at the ends, so focus never leaves the column vertically.
     */
    public class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
        public final List<String> tabLabels;

        public TabAdapter(List<String> tabLabels, int recyclerViewHeight) {
            super();
            this.tabLabels = tabLabels;
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, final int position) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.tabButton.setText(tabLabels.get(position));
            ImageUtils.setTintedResource(R.drawable.episode_selection_tab_bg, holder.tabButton);
            final RadioButton button = holder.tabButton;
            // Recycled buttons may still be checked; the selection listener checks the new one
            // again.
            button.setChecked(false);
            button.setText(tabLabels.get(position));

            button.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // position is the bind-time value captured by this listener, compared
                            // against the first and last tab.
                            if (position >= 1) {
                                button.setChecked(false);
                                // Marks the move as tab-driven so the selection listener keeps
                                // focus on the new tab.
                                tabSwitching = true;
                                mRecycleTabs.setSelectedPositionSmooth(position - 1);
                            }
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (position < tabCount - 1) {
                                button.setChecked(false);
                                tabSwitching = true;
                                mRecycleTabs.setSelectedPositionSmooth(position + 1);
                            }
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            mGridEpisodes.requestFocus();
                            // Entering from the tabs always starts at the first cell, not at
                            // focusIndex.
                            mGridEpisodes.setSelection(0);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated root must be a RadioButton, because the holder casts it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_selection_tab, parent, false);
            return new TabViewHolder((RadioButton) v);
        }

        @Override
        public int getItemCount() {
            return tabLabels != null ? tabLabels.size() : 0;
        }
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton tabButton;

        public TabViewHolder(RadioButton tab) {
            super(tab);
            this.tabButton = tab;
        }
    }

    /**
     * Builds the grid cells for one tab. Cells are numbered or show title and description,
     * depending on the layout mode. A cell carries a mark image when the clip's mark id matches,
     * and a watched background for the last-watched episode.
     */
    public static class EpisodeAdapter extends BaseAdapter {
        public List<VideoClip> clips;
        public final Context context;
        public final List<EpisodeMark> marks;
        public final int watchedEpisode;
        public final boolean numbered;

        public EpisodeAdapter(Context context, List<VideoClip> clips, List<EpisodeMark> marks, int
                watchedEpisode, boolean numbered) {
            this.context = context;
            this.clips = clips;
            this.marks = marks;
            this.watchedEpisode = watchedEpisode;
            this.numbered = numbered;
        }

        /**
         * Returns the picture of the first mark whose id equals markId, or "" when the id is
         * empty, there are no marks, or nothing matches.
         */
        public final String getMarkPic(String markId) {
            if (!TextUtils.isEmpty(markId) && marks != null && marks.size() > 0) {
                for (EpisodeMark mark : marks) {
                    if (markId.equals(mark.getId())) {
                        return mark.getPic();
                    }
                }
            }

            return "";
        }


        /**
         * Replaces the list and redraws; the list must not be null, since getCount reads its size.
         */
        public void updateClips(List<VideoClip> clips) {
            this.clips = clips;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return clips.size();
        }

        @Override
        public Object getItem(int position) {
            return clips.get(position);
        }

        /**
         * Positions double as ids, so ids change meaning when the clips are swapped.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout is chosen only when inflating; numbered is fixed per adapter, so recycled
            // views always match the mode.
            if (null == convertView) {
                if (numbered) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.episode_selection_item_num, parent, false);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.episode_selection_item_desc, parent, false);
                }
            }

            final VideoClip clip = this.clips.get(position);
            final int index = clip.getEpisodeIndex();
            // The view id becomes the episode number, which the click listener receives as the
            // clicked view's id.
            convertView.setId(index);
            if (numbered) {
                TextView num = (TextView) convertView.findViewById(R.id.tv_num);
                num.setText(String.valueOf(index));
            } else {
                TextView title = (TextView) convertView.findViewById(R.id.tv_title);
                TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);

                title.setText(clip.getVideoTitle());
                desc.setText(clip.getVideoDesc());
            }

            ImageView feeMark = (ImageView) convertView.findViewById(R.id.img_fee_mark);
            // Cleared first so a recycled cell does not keep a previous clip's mark while the new
            // one loads or when there is none.
            feeMark.setImageDrawable(null);
            String pic = getMarkPic(clip.getMarkId());
            if (!TextUtils.isEmpty(pic)) {
                ImageUtils.loadImage(pic, feeMark);
                feeMark.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the mark's space so cell layouts stay aligned.
                feeMark.setVisibility(View.INVISIBLE);
            }
            if (watchedEpisode == index) {
                convertView.setBackgroundResource(R.drawable.episode_selection_num_watched);
            } else {
                // Resets the background on recycled cells that once held the watched episode.
                convertView.setBackgroundResource(R.color.transparent);
            }

            return convertView;
        }
    }

    public interface CancelListener {
        /**
         * cancel is true when the dialog closed without an episode being picked.
         */
        void onDialogDismissed(boolean cancel);
    }

    /**
     * Holds settings until build; its ascending default is true.
     */
    public static class Builder {
        public AdapterView.OnItemClickListener onItemClickListener;

        public String updateText;
        public int totalEpisodes;
        public int latestEpisode;
        public int lastWatchEpisode;

        public List<VideoClip> videoClips;

        public CancelListener cancelListener;

        public boolean wideLayout = true;
        public boolean useDetailTitle = true;
        public boolean ascending = true;

        public List<EpisodeMark> episodeMarks;

        /**
         * Only creates and configures the dialog; the caller must show it, and showing it runs
         * onCreate with these values.
         */
        public EpisodeSelectionDialog build(Context context) {
            EpisodeSelectionDialog dialog = new EpisodeSelectionDialog(context);
            dialog.setOnItemClickListener(onItemClickListener);
            dialog.setLatestEpisode(latestEpisode);
            dialog.setUpdateText(updateText);
            dialog.setEpisodeTotal(totalEpisodes);
            dialog.setLastWatchEpisode(lastWatchEpisode);
            dialog.setVideoClips(videoClips);
            dialog.setEpisodeMarks(episodeMarks);
            dialog.setDisplayOptions(wideLayout, useDetailTitle, ascending);
            dialog.setCancelListener(cancelListener);
            return dialog;
        }

        public Builder setTotalEpisodes(int totalEpisodes) {
            this.totalEpisodes = totalEpisodes;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setLatestEpisode(int episode) {
            this.latestEpisode = episode;
            return this;
        }

        public Builder setUpdateText(String text) {
            this.updateText = text;
            return this;
        }

        public Builder setVideoClips(List<VideoClip> clips) {
            this.videoClips = clips;
            return this;
        }

        public Builder setDisplayOptions(boolean wideLayout, boolean useDetailTitle, boolean ascending) {
            this.wideLayout = wideLayout;
            this.useDetailTitle = useDetailTitle;
            this.ascending = ascending;
            return this;
        }

        public Builder setLastWatchEpisode(int last) {
            this.lastWatchEpisode = last;
            return this;
        }

        public Builder setEpisodeMarks(List<EpisodeMark> episodeMarks) {
            this.episodeMarks = episodeMarks;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }
    }
}
