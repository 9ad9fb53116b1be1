/*
 * A two-column episode picker: a tab grid lists ranges of episodes, and an episode grid shows the
 * clips of the selected range. showTabEpisodes drives it by selecting a tab, cutting that tab's
 * slice from clips with getTabClips, handing it to a single EpisodeAdapter, and then posting a
 * focus request into the episode grid. dispatchKeyEvent throttles keys and moves between tabs and
 * between the grids when the D-pad reaches a grid edge. The caller must set tabGrid, episodeGrid,
 * both arrows, clips, totalEpisodes, episodesPerTab, tabCount and a positive columnCount before
 * the first showTabEpisodes call, since every step reads them.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EpisodeSelectionView extends RelativeLayout {
    /**
     * Holds only the inflated item view; children are looked up by id again on every bind.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public EpisodeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * recordedIndex, marks and numberMode are fixed when the adapter is built, and updateClips
     * swaps only the clip list, so changes to the view's fields later do not reach these copies.
     */
    public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {
        public int recordedIndex;
        public List<VideoClip> clips;
        public List<EpisodeMark> marks;
        public boolean numberMode;
        public OnClickListener clickListener;
        /**
         * Five pixel sizes cached on first use; this adapter reads entry 1 as item width and entry
         * 2 as item height.
         */
        public int[] itemSizes;

        public EpisodeAdapter(int tabIndex, int recordedIndex, List<VideoClip> clips,
                              List<EpisodeMark> marks, boolean numberMode, OnClickListener clickListener) {
            this.recordedIndex = recordedIndex;
            this.clips = clips;
            this.marks = marks;
            this.numberMode = numberMode;
            this.clickListener = clickListener;
        }

        public int[] getItemSizes() {
            if (itemSizes != null) {
                return itemSizes;
            }
            itemSizes = new int[ITEM_SIZE_COUNT];
            // Reads the outer view's numberMode rather than the adapter's copy, so the two must
            // agree for sizes and layout to match.
            if (isNumberMode(EpisodeSelectionView.this)) {
                Resources res = getResources();
                itemSizes[0] = res.getDimensionPixelOffset(R.dimen.px118);
                itemSizes[1] = res.getDimensionPixelOffset(R.dimen.px94);
                itemSizes[2] = res.getDimensionPixelOffset(R.dimen.px94);
                itemSizes[3] = res.getDimensionPixelOffset(R.dimen.px31);
                itemSizes[4] = res.getDimensionPixelOffset(R.dimen.px7);
            } else {
                Resources res = getResources();
                itemSizes[0] = res.getDimensionPixelOffset(R.dimen.px28);
                itemSizes[1] = res.getDimensionPixelOffset(R.dimen.px466);
                itemSizes[2] = res.getDimensionPixelOffset(R.dimen.px94);
                itemSizes[3] = res.getDimensionPixelOffset(R.dimen.px24);
                itemSizes[4] = res.getDimensionPixelOffset(R.dimen.px7);
            }
            return itemSizes;
        }

        /**
         * Looks in the outer view's marks list, not the adapter's own copy, and returns the
         * picture of the first mark whose id matches. It returns an empty string when markId is
         * empty, marks is null or empty, or no id matches, which later hides the mark image.
         */
        public final String findMarkPic(String markId) {
            if (!TextUtils.isEmpty(markId) && getMarks(EpisodeSelectionView.this) != null && getMarks(EpisodeSelectionView.this).size() > 0) {
                Iterator iterator = getMarks(EpisodeSelectionView.this).iterator();

                while (iterator.hasNext()) {
                    EpisodeMark mark = (EpisodeMark) iterator.next();
                    if (markId.equals(mark.getId())) {
                        return mark.getPic();
                    }
                }
            }
            return "";
        }

        @Override
        public void onBindViewHolder(EpisodeViewHolder viewHolder, int position) {
            View itemView = viewHolder.itemView;
            VideoClip clip = clips.get(position);
            final int clipIndex = clip.getEpisodeIndex();
            // The item view's id becomes the episode number, so the shared click listener gets a
            // view whose id identifies the clicked episode.
            itemView.setId(clipIndex);
            // The listener is read from the outer view at click time, so a listener assigned after
            // binding still receives clicks.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener(EpisodeSelectionView.this) != null) {
                        getItemClickListener(EpisodeSelectionView.this).onClick(v);
                    }
                }
            });

            // Number layouts show only the episode index; description layouts show title and
            // description instead.
            if (numberMode) {
                TextView tvNum = (TextView) itemView.findViewById(R.id.tv_num);
                tvNum.setText(String.valueOf(clipIndex));
            } else {
                TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                tvTitle.setText(clip.getVideoTitle());
                tvDesc.setText(clip.getVideoDesc());
            }

            ImageView imgFeeMark = (ImageView) itemView.findViewById(R.id.img_fee_mark);
            // Cleared first because item views are recycled and would otherwise show the previous
            // clip's mark until the new image loads.
            imgFeeMark.setImageDrawable(null);
            String markId = clip.getMarkId();
            String markUrl = findMarkPic(markId);
            if (!TextUtils.isEmpty(markUrl)) {
                ImageUtils.loadImage(markUrl, imgFeeMark);
                imgFeeMark.setVisibility(VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the mark's space so text does not shift between items
                // with and without a mark.
                imgFeeMark.setVisibility(INVISIBLE);
            }
            // The item whose episode index equals the recorded index gets the recorded background;
            // every other bind resets to the normal one, which also undoes it on recycled views.
            if (recordedIndex == clipIndex) {
                ImageUtils.setTintedResource(R.drawable.episode_selection_recorded_item_bg, itemView);
            } else {
                ImageUtils.setTintedResource(R.drawable.episode_selection_normal_item_bg, itemView);
            }
        }

        @Override
        public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            if (numberMode) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_selection_num_item,
                        parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_selection_desc_item,
                        parent, false);
            }
            // Width and height are fixed from the cached sizes, replacing whatever the item layout
            // declares.
            itemView.getLayoutParams().width = getItemSizes()[1];
            itemView.getLayoutParams().height = getItemSizes()[2];
            itemView.setFocusable(true);
            itemView.setFocusableInTouchMode(true);
            return new EpisodeViewHolder(itemView);
        }

        /**
         * Replaces the clip list and rebinds every visible item; the tab index does not change
         * what this method does.
         */
        public void updateClips(int tabIndex, List<VideoClip> clips) {
            this.clips = clips;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The list must not be null; getTabClips always returns a list, possibly empty.
            return clips.size();
        }
    }

    private static final int ITEM_SIZE_COUNT = 5;

    public VerticalGridView tabGrid;
    public VerticalGridView episodeGrid;
    public ImageView tabUpArrow;
    public ImageView tabDownArrow;
    public EpisodeAdapter adapter;
    public List<VideoClip> clips;

    /**
     * true selects the compact numbered items; false selects items with title and description.
     */
    public boolean numberMode = true;
    public int totalEpisodes;
    public int recordedEpisodeIndex;
    /**
     * Controls both which episode numbers each tab covers and the order they appear in; see
     * getTabClips.
     */
    public boolean ascending = true;
    public int episodesPerTab;
    public int tabCount;
    public int columnCount;
    public View.OnClickListener itemClickListener;

    public List<EpisodeMark> marks;
    /**
     * Time of the last key event that passed the throttle; -1 lets the first key through.
     */
    public long lastKeyTime = -1;

    public EpisodeSelectionView(Context context) {
        this(context, null);
    }

    public EpisodeSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getCrtTabIndex() {
        return tabGrid.getSelectedPosition();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys arriving within 100 ms of the last handled event are swallowed, except the D-pad
        // centre. The timestamp is also updated on key-up, so a press right after a
        // release can be dropped.
        if ((System.currentTimeMillis() - this.lastKeyTime < 100L) && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER)) {
            return true;
        }
        this.lastKeyTime = System.currentTimeMillis();

        // Only key-down events trigger navigation; key-up events just refresh the timestamp and go
        // to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            {
                // While a tab has focus, up or down clears that tab's background when a
                // neighbouring tab exists, and right posts focus to the first episode. None of
                // these consume the event, so the default dispatch still moves the tab selection.
                View focusView = tabGrid.getFocusedChild();
                if (focusView != null) {
                    focusView = tabGrid.getFocusedChild();
                    LogUtils.debug("EpisodeSelectionView", "==> dispatchKeyEvent: tab focused. focusView = " + focusView, new Object[0]);
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP: {
                            if (hasPrevTab()) {
                                ImageUtils.setTintedResource(R.drawable.transparent, focusView);
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            if (adapter != null && adapter.getItemCount() > 0) {
                                requestEpisodeFocus(0);
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            if (hasNextTab()) {
                                ImageUtils.setTintedResource(R.drawable.transparent, focusView);
                            }
                            break;
                        }
                    }
                }
            }

            // Handles an episode having focus; only edge cases are consumed, and other moves stay
            // inside the episode grid through the default dispatch.
            if (episodeGrid.getFocusedChild() != null) {
                View focusView = episodeGrid.getFocusedChild();
                int focusPos = episodeGrid.getChildAdapterPosition(focusView);
                LogUtils.debug("EpisodeSelectionView", "==> dispatchKeyEvent: episode focused. focusPos = " + focusPos, new Object[0]);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        // The first row holds positions 0 to columnCount-1; with 10 columns,
                        // position 3 is in the head row and moving up switches to the previous
                        // tab.
                        boolean isHeadFocusView = focusPos < columnCount;
                        if (isHeadFocusView && hasPrevTab()) {
                            ImageUtils.setTintedResource(R.drawable.transparent, tabGrid.getLayoutManager().findViewByPosition(getCrtTabIndex()));
                            showTabEpisodes(getCrtTabIndex() - 1, false);
                            return true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        // Leftmost column test; with 5 columns, positions 0, 5 and 10 send focus
                        // back to the tab grid. Requires columnCount to be positive.
                        if (focusPos % columnCount == 0) {
                            tabGrid.requestFocus();
                            return true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        // The last row is measured against a full tab of episodesPerTab items;
                        // with 30 per tab and 10 columns the threshold is 19, so positions 20 to
                        // 29 move on to the next tab.
                        boolean isTailFocusView = focusPos > episodesPerTab - 1 - columnCount;
                        if (isTailFocusView && hasNextTab()) {
                            ImageUtils.setTintedResource(R.drawable.transparent, tabGrid.getLayoutManager().findViewByPosition(getCrtTabIndex()));
                            // Passing false blocks tab focus during the switch and moves focus
                            // into the new tab's episodes.
                            showTabEpisodes(getCrtTabIndex() + 1, false);
                            return true;
                        }
                        break;
                    }
                }
            }
        }

        // Falls through for key-up events and for any key not consumed above.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both runnables poll every 50 ms until the layout manager has laid out a view at the wanted
     * position, so they work while the grids are still scrolling or rebinding. They retry with no
     * limit until that view exists. The episode task selects and focuses the item, then lets tab
     * items take focus again, reversing the block set in showTabEpisodes. The tab task marks the
     * selected tab as checked but unfocused.
     */
    public final void requestEpisodeFocus(final int episodeViewIndex) {
        LogUtils.debug("EpisodeSelectionView", "==> episodeRequestFocus: episodeViewIndex = " + episodeViewIndex, new Object[0]);
        episodeGrid.post(new Runnable() {
            public void run() {
                final View episodeView = getEpisodeGrid(EpisodeSelectionView.this).getLayoutManager().findViewByPosition(episodeViewIndex);
                if (episodeView != null) {
                    getEpisodeGrid(EpisodeSelectionView.this).setSelectedPosition(episodeViewIndex);
                    episodeView.requestFocus();
                    LogUtils.debug("EpisodeSelectionView", "==> episodeRequestFocus. episodeView = " + episodeView + ",hasFocus = " + episodeView.isFocused(), new Object[0]);
                    getTabGrid(EpisodeSelectionView.this).setDescendantFocusability(VerticalGridView.FOCUS_AFTER_DESCENDANTS);
                } else {
                    getEpisodeGrid(EpisodeSelectionView.this).postDelayed(this, 50L);
                }
            }
        });

        tabGrid.post(new Runnable() {
            public void run() {
                final View tabView = getTabGrid(EpisodeSelectionView.this).getLayoutManager().findViewByPosition(getTabGrid(EpisodeSelectionView.this).getSelectedPosition());
                if (tabView != null) {
                    ImageUtils.setTintedResource(R.drawable.episode_tab_checked_unfocused, tabView);
                } else {
                    getTabGrid(EpisodeSelectionView.this).postDelayed(this, 50L);
                }
            }
        });
    }

    /**
     * Works out the episode number range of a tab. Example, ascending with 20 per tab and 45
     * episodes: tab 2 covers 41 to min(60, 45) = 45. Descending: tab 0 starts at 45, lowered to
     * max(45-20+1, 1) = 26, giving 26 to 45, and tab 2 gives max(5-19, 1) = 1 to 5.
     */
    public final ArrayList<VideoClip> getTabClips(final int tabIndex) {
        ArrayList<VideoClip> tabAssets = new ArrayList<VideoClip>();
        if (this.clips != null && this.clips.size() > 0) {
            int startIndex = 0;
            int endIndex = 0;
            int i;
            if (ascending) {
                startIndex = tabIndex * this.episodesPerTab + 1;
                endIndex = Math.min((tabIndex + 1) * this.episodesPerTab, this.totalEpisodes);
            } else {
                startIndex = this.totalEpisodes - tabIndex * this.episodesPerTab;
                startIndex = Math.max(startIndex - this.episodesPerTab + 1, 1);
                endIndex = this.totalEpisodes - tabIndex * this.episodesPerTab;
            }
            // Stops at the first clip past endIndex, so clips must be sorted by ascending episode
            // index or later matches are missed; null entries are skipped.
            for (i = 0; i < this.clips.size(); ++i) {
                VideoClip clip = this.clips.get(i);
                if (clip != null) {
                    if ((clip.getEpisodeIndex() >= startIndex) && (clip.getEpisodeIndex() <= endIndex)) {
                        tabAssets.add(clip);
                    } else if (clip.getEpisodeIndex() > endIndex) {
                        break;
                    }
                }
            }
            // In descending mode the matched slice is reversed, so the tab shows its highest
            // episode first.
            if (!ascending) {
                Collections.reverse(tabAssets);
            }
        }
        return tabAssets;
    }

    /**
     * Selection below the last tab; one tab or none gives false.
     */
    public final boolean hasNextTab() {
        return (tabCount > 1) && (getTabGrid(this).getSelectedPosition() < tabCount - 1);
    }

    /**
     * Any selection above position 0 has a previous tab.
     */
    public final boolean hasPrevTab() {
        return (getTabGrid(this).getSelectedPosition() > 0);
    }

    /**
     * tabRequestFocus true updates the selection and content only and leaves focus where it is;
     * false also moves focus into the episode grid.
     */
    public final void showTabEpisodes(final int tabIndex, boolean tabRequestFocus) {
        boolean newAdapter = false;

        LogUtils.debug("EpisodeSelectionView", "==> showTabEpisodes: tabIndex = " + tabIndex + ",tabRequestFocus = " + tabRequestFocus + ",mRecordedEpisodeIndex = " + recordedEpisodeIndex,
                new Object[0]);

        // Stops tab items from taking focus during the smooth tab scroll. It is lifted when the
        // episode focus request succeeds, or right away if the tab is empty.
        if (!tabRequestFocus) {
            tabGrid.setDescendantFocusability(VerticalGridView.FOCUS_BLOCK_DESCENDANTS);
        }

        // Read before the content changes so the same grid position can be focused in the new tab.
        final int orgFocusIndex = episodeGrid.getSelectedPosition();
        tabGrid.setSelectedPositionSmooth(tabIndex);

        ArrayList<VideoClip> tabClips = getTabClips(tabIndex);

        // The first call builds the only adapter, capturing the recorded index, marks, mode and
        // listener; later calls replace only its clips.
        if (adapter == null) {
            adapter = new EpisodeAdapter(tabIndex, recordedEpisodeIndex, tabClips, marks, numberMode, itemClickListener);
            episodeGrid.setAdapter(adapter);
            newAdapter = true;
        } else {
            adapter.updateClips(tabIndex, tabClips);
        }

        if (!tabRequestFocus) {
            if (tabClips.isEmpty()) {
                tabGrid.setDescendantFocusability(VerticalGridView.FOCUS_AFTER_DESCENDANTS);
            } else if (newAdapter) {
                // On first display, focus goes to the recorded episode if this tab contains it,
                // otherwise to the first item.
                int focusIndex = 0;
                for (int i = 0; i < tabClips.size(); ++i) {
                    if (tabClips.get(i) != null && tabClips.get(i).getEpisodeIndex() == recordedEpisodeIndex) {
                        focusIndex = i;
                        break;
                    }
                }
                requestEpisodeFocus(focusIndex);
            } else {
                // Later switches keep the previous grid position, clamped to the new tab's last
                // item; position 15 on a tab of 8 clips becomes 7. Position 0 or -1 goes to the
                // first item.
                if (orgFocusIndex > 0) {
                    if (tabClips.size() > orgFocusIndex) {
                        requestEpisodeFocus(orgFocusIndex);
                    } else {
                        requestEpisodeFocus(tabClips.size() - 1);
                    }
                } else {
                    requestEpisodeFocus(0);
                }
            }
        }

        // Arrows hide at the first and last tab, showing only where scrolling is still possible.
        tabDownArrow.setVisibility(tabIndex == tabCount - 1 ? View.INVISIBLE : View.VISIBLE);
        tabUpArrow.setVisibility(tabIndex == 0 ? View.INVISIBLE : View.VISIBLE);

        LogUtils.debug("EpisodeSelectionView", "<== showTabEpisodes: ", new Object[0]);
    }

    /**
     * Static accessors used by the inner adapter and posted runnables to read this view's fields.
     */
    public static VerticalGridView getEpisodeGrid(EpisodeSelectionView view) {
        return view.episodeGrid;
    }

    public static VerticalGridView getTabGrid(EpisodeSelectionView view) {
        return view.tabGrid;
    }

    public static View.OnClickListener getItemClickListener(EpisodeSelectionView view) {
        return view.itemClickListener;
    }

    public static List getMarks(EpisodeSelectionView view) {
        return view.marks;
    }

    public static boolean isNumberMode(EpisodeSelectionView view) {
        return view.numberMode;
    }
}
