/*
 * Shows an episode picker for one program: a column of range tabs such as "1-30" beside a grid
 * holding the episodes of the selected tab. showDetail resets state, reads the layout, order and
 * update flags from the detail's pipe-separated custom string, sizes the grid, fills the titles
 * and then builds the tabs. Selecting a tab runs mChildSelectedListener, which rebuilds the grid
 * adapter from buildTabVideoClips and puts focus on the grid or the tab depending on mbFocusOnTab.
 * Grid and tab key listeners move between rows and tabs, and clicking an episode dismisses the
 * panel and posts a VideoClipPlayEvent on EventBus.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.LoadingCircleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.channellist.EpisodeSelectionAdapter;

import org.greenrobot.eventbus.EventBus;

import app.auth2.VideoClipPlayEvent;

public class IndexSelectionView extends RelativeLayout {

    private static final String LOG_TAG = "IndexSelectionView";

    @BindView(R.id.recycle_tabs)
    VerticalGridView mRecycleTabs;

    @BindView(R.id.grid_episodes)
    GridView mGridEpisodes;

    @BindView(R.id.tv_total)
    TextView mTvTotal;

    @BindView(R.id.tv_update)
    TextView mTvUpdate;

    @BindView(R.id.img_down_arrow)
    ImageView mImgDownArrow;

    @BindView(R.id.img_up_arrow)
    ImageView mImgUpArrow;

    @BindView(R.id.relative_content)
    RelativeLayout mRelativeContent;

    @BindView(R.id._loading)
    LoadingCircleView mLoadingView;

    /**
     * Episodes per tab: 30 in the wide layout, 9 otherwise, set in bindProgramDetail and used by
     * both the tab labels and buildTabVideoClips.
     */
    private int mPageSize;
    /**
     * Highest episode the tabs cover, taken from getUpdateEpisodeNum; when it differs from
     * mEpisodeNum the titles show an "updated to" line.
     */
    private int mTotalNum;
    private String mUpdateTitle;
    private int mEpisodeNum;
    /**
     * Episode to preselect; resetState sets it to 1 and bindDetail overwrites it afterwards.
     */
    private int mCurrentEpisode;
    /**
     * Position of the selected tab, changed only in onChildSelected, so key handlers read the old
     * tab until the smooth selection lands.
     */
    private int mTabIndex;

    private boolean mbWideLayout = true;
    private boolean mbUpdateSeries = true;
    private boolean mbAscending = false;
    private int mTabCount;
    /**
     * Tab whose range contains mCurrentEpisode, found in initTabs; stays 0 when no range contains
     * it.
     */
    private int mFistTabIndex = 0;
    private ProgramDetail mProgramDetail;

    /**
     * Set to true by the tab up/down keys so that the next onChildSelected keeps focus on the tab
     * instead of moving it into the grid.
     */
    private boolean mbFocusOnTab = false; //focus in gridview when false, focus on tab when true
    /**
     * Grid position applied by the next onChildSelected when focus goes to the grid.
     */
    private int mGridSelection = 0;
    private List<VideoClip> videoClips;
    private List<EpisodeMark> episodeMarks;
    /**
     * Time of the last accepted key-down; -1 makes the first key always pass the 100 ms check.
     */
    private long mLastKeyEventTime = -1;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the loading circle shows, every key is consumed and only BACK acts, closing the
        // panel.
        if(mLoadingView != null && mLoadingView.isShown()){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                dismiss();
            }
            return true;
        }else if(!mLoadingView.isShown() && mSelectedButton == null){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                dismiss();
            }
            return true;
        }
        // Key-downs less than 100 ms after the last accepted one are swallowed without updating
        // the time: at 1000 ms and then 1060 ms the second is dropped, and a key at 1120 ms
        // passes. Key-ups are not throttled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long time = System.currentTimeMillis() - mLastKeyEventTime;
            LogUtils.debug(LOG_TAG, "==> dispatchKeyEvent: interval = " + time, new Object[0]);
            if (time < 100) {
                return true;
            } else {
                mLastKeyEventTime = System.currentTimeMillis();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Field 3 of the custom string; 1, a missing field or an unparsable field means ascending.
     * Before bindProgramDetail runs, mbAscending keeps false from resetState.
     */
    public boolean isAscending() {

        int orderType = getCustomOrDefault(3, 1);
        return orderType == 1;
    }

    /**
     * Field 0 of the custom string; 1 selects the 10-column, 30-per-tab layout.
     */
    public boolean isWideLayout() {

        int layoutType = getCustomOrDefault(0, 1);
        return layoutType == 1;
    }

    /**
     * Field 1 of the custom string; it picks between the episode-count titles and the update-title
     * titles in updateTitles.
     */
    public boolean isUpdateSeries() {

        int updateType = getCustomOrDefault(1, 1);
        return updateType == 1;
    }

    private boolean isFirstTab() {
        return mTabIndex == 0;
    }

    private boolean isLastTab() {
        return mRecycleTabs != null && mTabCount - 1 == mTabIndex;
    }

    /**
     * Clears everything so one view can show another program; nulling mSelectedButton makes
     * dispatchKeyEvent block keys again until a tab is selected.
     */
    private void resetState() {
        mPageSize = 0;
        mTotalNum = 0;
        mUpdateTitle = "";
        mEpisodeNum = 0;
        mCurrentEpisode = 1;
        mTabIndex = 0;

        videoClips = null;
        episodeMarks = null;

        mbWideLayout = true;
        mbUpdateSeries = true;
        mbAscending = false;
        mTabCount = 0;
        mFistTabIndex = 0;
        mProgramDetail = null;
        mbFocusOnTab = false;
        mGridSelection = 0;
        mSelectedButton = null;
        mLastKeyEventTime = -1;
    }

    /**
     * mProgramDetail must be set first because the three flag getters read it through
     * getCustomOrDefault. mUpdateTitle is only read by updateTitles when the series flag is off.
     */
    private void bindProgramDetail(ProgramDetail programDetail) {
        mProgramDetail = programDetail;
        mbWideLayout = isWideLayout();
        mbAscending = isAscending();
        mbUpdateSeries = isUpdateSeries();
        if (!mbUpdateSeries) {
            mUpdateTitle = mProgramDetail.getBase().getUpdateEpisodeTitle();
        }
        mEpisodeNum = mProgramDetail.getBase().getEpisodeNum();
        videoClips = mProgramDetail.getVideoClips();
        episodeMarks = mProgramDetail.getEpisodeMarks();
        mTotalNum = mProgramDetail.getBase().getUpdateEpisodeNum();

        if (mbWideLayout) {
            mPageSize = 30;
        } else {
            mPageSize = 9;
        }
    }

    /**
     * mCurrentEpisode is assigned after resetState, which would otherwise put it back to 1.
     */
    private void bindDetail(ProgramDetail detail, int currentEpisode) {
        resetState();

        bindProgramDetail(detail);
        mCurrentEpisode = currentEpisode;
    }

    public IndexSelectionView(Context context) {
        this(context, null);
    }

    public IndexSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

    }

    private VisibilityChangeListener visibilityListener;

    /**
     * Told when the panel is shown and hidden; onHide gets the animated flag passed to hide.
     */
    public interface VisibilityChangeListener {
        void onShow();

        void onHide(boolean animated);
    }

    public VisibilityChangeListener getVisibilityChangeListener() {
        return visibilityListener;
    }

    public void setVisibilityChangeListener(VisibilityChangeListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * ButterKnife.bind must follow the inflate, because the bound views exist only after it; the
     * grid listeners are attached once here and reused for every program.
     */
    private void initView() {
        // inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.index_selection_relative, this);
        ButterKnife.bind(this);

        mGridEpisodes.setOnItemClickListener(mGridItemClickListener);
        mGridEpisodes.setOnKeyListener(mGridKeyListener);

        Drawable dr;
        dr = ImageUtils.getTintedDrawable(R.drawable.episode_selector);
        mGridEpisodes.setSelector(dr);


        // Explicit focus links so right on the tab list reaches the grid and left on the grid
        // reaches the tabs.
        mRecycleTabs.setNextFocusRightId(R.id.grid_episodes);
        mGridEpisodes.setNextFocusLeftId(R.id.recycle_tabs);
    }

    /**
     * Focusability is dropped before the view goes GONE, and the listener is called on every hide.
     */
    public void hide(boolean animated) {
        setFocusable(false);
        setVisibility(View.GONE);

        if (visibilityListener != null) {
            visibilityListener.onHide(animated);
        }
    }

    /**
     * Every internal close (BACK, episode click) uses the animated hide.
     */
    private void dismiss() {
        hide(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    /**
     * The order matters: bindDetail sets mbWideLayout before applyGridLayout reads it, and
     * initTabs runs last because it needs the page size and total and starts the first tab
     * selection. The content is made visible again, undoing showWithContentHidden.
     */
    public void showDetail(ProgramDetail programDetail, int currentEpisode) {
        show();
        mRelativeContent.setVisibility(VISIBLE);
        bindDetail(programDetail, currentEpisode);

        applyGridLayout();
        updateTitles();
        initTabs();
    }

    private void refreshArrows() {
        mImgUpArrow.setVisibility(mTabIndex == 0 ? INVISIBLE : VISIBLE);
        mImgDownArrow.setVisibility(mTabIndex == mTabCount - 1 ? INVISIBLE : VISIBLE);
    }

    private void initTabs() {
        // mPageSize is 30 or 9 here, so there is no division by zero. For example, 65 episodes at
        // 30 per page gives 3 tabs. With no episodes the tabs are never built, and keys other than
        // BACK stay blocked in dispatchKeyEvent.
        mTabCount = (int) Math.ceil(1.0F * mTotalNum / mPageSize);
        // Nothing is built or selected in this case, so mSelectedButton stays null.
        if (mTabCount <= 0) {
            return;
        }
        List<String> tabs = new ArrayList<>(); // 标题列表
        for (int i = 0; i < mTabCount; i++) {
            int start;
            int end;
            // With 65 episodes and 30 per tab, ascending labels are 1-30, 31-60 and 61-65, and
            // descending labels are 36-65, 6-35 and 1-5.
            if (mbAscending) {
                start = i * mPageSize + 1;
                end = Math.min(start + mPageSize - 1, mTotalNum);
            } else {
                end = mTotalNum - i * mPageSize;
                start = Math.max(end - mPageSize + 1, 1);
            }
            tabs.add(start + "-" + end);
            // The ranges never overlap, so at most one tab matches.
            if (mCurrentEpisode >= start && mCurrentEpisode <= end) {
                mFistTabIndex = i;
            }
        }

        LogUtils.debug(LOG_TAG, "==> initTabs." + "tabsCount = " + tabs.size()
                + " mFistTabIndex = " + mFistTabIndex, new Object[0]);
        // The tab list's height is passed so the adapter can pad the column with blank slots.
        TabAdapter adapter = new TabAdapter(tabs, mRecycleTabs.getHeight());
        mRecycleTabs.setAdapter(adapter);
        mRecycleTabs.setOnChildSelectedListener(mChildSelectedListener);
        syncSelection();
    }

    /**
     * Finds where mCurrentEpisode sits in its tab's clip list. If it is absent, mGridSelection
     * keeps its value, which is 0 after resetState. The smooth selection then runs
     * onChildSelected, which applies the position with focus in the grid.
     */
    private void syncSelection() {
        mbFocusOnTab = false;
        List<VideoClip> clipList = buildTabVideoClips(mFistTabIndex);
        if (clipList != null) {
            for (int i = 0; i < clipList.size(); i++) {
                if (clipList.get(i) != null) {
                    if (clipList.get(i).getEpisodeIndex() == mCurrentEpisode) {
                        mGridSelection = i;
                        break;
                    }
                }
            }
        }
        mRecycleTabs.setSelectedPositionSmooth(mFistTabIndex);
    }

    /**
     * Series mode shows the episode count and either "updated to N" or the complete label. The
     * other mode shows the total and the update title, and leaves mTvUpdate unchanged when that
     * title is empty.
     */
    private void updateTitles() {
        if (mbUpdateSeries) {
            if (mTvTotal != null) {
                mTvTotal.setText(String.format(getContext().getString(R.string.detail_video_episode_title_format),
                        Integer.valueOf(mEpisodeNum)));
            }
            if (mTvUpdate != null) {
                if (mTotalNum != mEpisodeNum) {
                    mTvUpdate.setText(String.format(getContext().getString(R.string.poster_episode_update_to),
                            "" + mTotalNum));
                } else {
                    mTvUpdate.setText(getContext().getString(R.string.poster_episode_total));
                }
            }
        } else {
            if (mTvTotal != null) {
                mTvTotal.setText(String.format(getContext().getString(R.string.enterntainment_detail_total_num),
                        "" + mTotalNum));
            }
            if (mTvUpdate != null) {
                if (mTotalNum != mEpisodeNum) {
                    if (!TextUtils.isEmpty(mUpdateTitle)) {
                        mTvUpdate.setText(String.format(getContext().getString(R.string.video_update_to),
                                mUpdateTitle));
                    }
                } else {
                    mTvUpdate.setText(getContext().getString(R.string.poster_episode_total));
                }
            }
        }
    }

    /**
     * A full page always fills three rows: 30 items in 10 columns or 9 in 3. The margins and
     * spacings come from dimension resources.
     */
    void applyGridLayout() {
        RelativeLayout.LayoutParams lp = (LayoutParams) mGridEpisodes.getLayoutParams();
        if (mbWideLayout) {
            mGridEpisodes.setNumColumns(10);
            mGridEpisodes.setHorizontalSpacing((int) getContext().getResources().getDimension(R.dimen.px31));
            mGridEpisodes.setVerticalSpacing((int) getContext().getResources().getDimension(R.dimen.px7));
            lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.px118);
        } else {
            mGridEpisodes.setNumColumns(3);
            mGridEpisodes.setHorizontalSpacing((int) getContext().getResources().getDimension(R.dimen.px24));
            mGridEpisodes.setVerticalSpacing((int) getContext().getResources().getDimension(R.dimen.px7));
            lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.px28);
        }

        mGridEpisodes.setLayoutParams(lp);
    }

    /**
     * Splits the custom string on a literal '|' (split takes a regex, hence the escape). For
     * "1|0||2", index 1 gives 0, index 2 gives "" whose parse throws and is caught, so the default
     * is returned, and index 5 is out of range and also gives the default. Java's split drops
     * trailing empty fields, so "1|0|" has two entries.
     */
    private int getCustomOrDefault(int index, int defValue) {
        try {
            if (mProgramDetail == null) {
                return defValue;
            }
            String custom = mProgramDetail.getBase().getCustom();
            if (custom == null) {
                return defValue;
            }

            String[] customs = custom.split("\\|");
            if(customs == null || index > customs.length - 1){
                return defValue;
            }
            if(customs[index] != null) {
                return Integer.parseInt(customs[index]);
            }
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "exception in getCustomOrDefault. exception = "
                    + e.getMessage(), new Object[0]);
        }

        return defValue;
    }

    /**
     * Picks the grid position in the tab being entered while keeping the column. Down goes to the
     * same column of its first row, or to its last item if that tab has a single short row. Up
     * goes to the same column of its last row, or to the last item if that row is shorter. With 10
     * columns and 25 clips, up from column 3 gives 23 and from column 7 gives 24. A negative
     * current selection gives 0.
     */
    private int computeGridSelection(int currentSelection, boolean isDown, List<VideoClip> tabClips) {
        int newSelection = 0;
        if (currentSelection >= 0) {
            int columnCount = mGridEpisodes.getNumColumns();
            int rowCount = (int) Math.ceil(1.0F * tabClips.size() / columnCount);
            int lastSelection = (tabClips.size() - 1) % columnCount;
            int currentPosition = currentSelection % columnCount;
            if (isDown) {
                if (rowCount > 1) {
                    newSelection = currentPosition;
                } else if (lastSelection < currentPosition){
                    newSelection = tabClips.size() - 1;
                } else {
                    newSelection = currentPosition;
                }
            } else {
                if (lastSelection >= currentPosition) {
                    newSelection = (rowCount - 1) * mGridEpisodes.getNumColumns() + currentPosition;
                } else {
                    newSelection = tabClips.size() - 1;
                }
            }
        }
        return newSelection;
    }

    /**
     * True makes the tab list and its children unfocusable so focus stays in the grid during a tab
     * switch; false restores them so left from the grid can land on a tab.
     */
    private void applyTabFocusMode(boolean border) {
        if (border) {
            mRecycleTabs.setFocusable(false);
            mRecycleTabs.setDescendantFocusability(VerticalGridView.FOCUS_BLOCK_DESCENDANTS);
        } else {
            mRecycleTabs.setFocusable(true);
            mRecycleTabs.setDescendantFocusability(VerticalGridView.FOCUS_AFTER_DESCENDANTS);
        }
    }

    /**
     * Shows the panel with its content invisible but focusable, so dispatchKeyEvent receives keys
     * until showDetail reveals the content.
     */
    public void showWithContentHidden() {
        setFocusable(true);
        mRelativeContent.setVisibility(INVISIBLE);
        show();
    }

    public void setLoading(boolean loading) {
        if (loading) {
            mLoadingView.show();
        } else {
            mLoadingView.hide();
        }
    }

    /**
     * Handles only row and column edges and returns false otherwise, so the GridView's own
     * navigation moves within a tab.
     */
    OnKeyListener mGridKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View gridView, int keyCode, KeyEvent event) {
            LogUtils.debug(LOG_TAG, "==> mGridKeyListener onKey."
                    + " view = " + gridView + " keyCode = ", new Object[0]);
            boolean handled = false;

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int cols = mGridEpisodes.getNumColumns();
                final int index = mGridEpisodes.getSelectedItemPosition();
                final int count = mGridEpisodes.getCount();
                // With 10 columns and 25 items, index 22 is row 2 and column 2; the last row is 24
                // / 10 = 2, so it counts as the last row.
                int row = index / cols;
                final boolean isFirstRow = row == 0;
                final boolean isLastRow = row == (count - 1) / cols;
                int col = index % cols;
                final boolean isFirstCol = col == 0;
                LogUtils.debug(LOG_TAG, "index = " + index + " row = " + row + " isFirstRow = "
                        + isFirstRow + " isLastRow = " + isLastRow + " isFirstColumn = " + isFirstCol, new Object[0]);

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (isLastRow) {
                            // at last tab, consume event
                            if (isLastTab()) {
                                return true;
                            }
                            // move to next tab
                            // keep focus in the grid while the tab changes
                            applyTabFocusMode(true);
                            // The old tab is unchecked here, and onChildSelected checks the new
                            // one.
                            RadioButton btn = mSelectedButton;
                            btn.setChecked(false);
                            mbFocusOnTab = false;
                            // The target is computed before the tab changes because
                            // onChildSelected reads mGridSelection when it rebuilds the grid.
                            mGridSelection = computeGridSelection(index, true, buildTabVideoClips(mTabIndex + 1));
                            mRecycleTabs.setSelectedPositionSmooth(mTabIndex + 1);
                            handled = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (isFirstRow) {
                            // at first tab, consume event
                            if (isFirstTab()) {
                                return true;
                            }
                            // move to previous tab
                            // keep focus in the grid while the tab changes
                            applyTabFocusMode(true);
                            RadioButton btn = mSelectedButton;
                            btn.setChecked(false);
                            mbFocusOnTab = false;
                            mGridSelection = computeGridSelection(index, false, buildTabVideoClips(mTabIndex - 1));
                            mRecycleTabs.setSelectedPositionSmooth(mTabIndex - 1);
                            handled = true;
                        }
                        break;
                    // Only the first column hands focus to the tabs, after re-enabling them, since
                    // a switch may have left them blocked.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (isFirstCol) {
                            applyTabFocusMode(false);
                            mRecycleTabs.requestFocus();
                            handled = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        handled = true;
                        break;
                    default:
                        handled = false;
                        break;
                }
            }

            return handled;
        }
    };

    AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The clicked item's view id is taken as the episode index.
            int episodeIndex = view.getId();
            String videoCode = "";
            String nextVideoCode = "";
            // Searches the whole program list rather than the tab's list, so the next code is the
            // clip that follows in that list whatever the display order. If nothing matches, both
            // codes stay empty.
            if (videoClips != null) {
                for (int j = 0; j < videoClips.size(); j++) {
                    VideoClip videoClip = videoClips.get(j);
                    if (videoClip != null) {
                        if (videoClip.getEpisodeIndex() == episodeIndex) {
                            videoCode = videoClip.getVideoCode();
                            j++;
                            if (j < videoClips.size()) {
                                nextVideoCode = videoClips.get(j).getVideoCode();
                            }
                            break;
                        }
                    }
                }
            }

            VideoClipPlayEvent event = new VideoClipPlayEvent(mProgramDetail, videoCode, episodeIndex, nextVideoCode);
            LogUtils.debug(LOG_TAG, "==> onItemClick: VideoClipPlayEvent = " + event, new Object[0]);
            // The panel closes before the event is posted.
            dismiss();
            EventBus.getDefault().post(event);
        }
    };

    private class TabViewHolder extends RecyclerView.ViewHolder {

        private RadioButton tabButton;

        private TabViewHolder(RadioButton itemView) {
            super(itemView);
            this.tabButton = itemView;
        }
    }


    /**
     * Checked tab button, set in onChildSelected. Grid key handling unchecks it, and
     * dispatchKeyEvent uses null to mean that no tab has been selected yet.
     */
    private RadioButton mSelectedButton;

    /**
     * Pads the tab column with invisible items up to the number of slots that fit its height. If
     * the height is six tab sizes and there are 3 tabs, it holds 6 items and the last 3 are
     * hidden.
     */
    private class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {

        private int visibleTabCount = 0;

        List<String> tabTitles;

        public TabAdapter(List<String> tabs, int totalHeight) {
            tabTitles = tabs;
            visibleTabCount = (int) Math.ceil(totalHeight / getTabWidth());
        }

        @Override
        public void onBindViewHolder(final TabViewHolder holder, final int position) {
            // Padding positions exist only when the slots outnumber the titles, and they get no
            // key listener.
            if (visibleTabCount > tabTitles.size() && position >= tabTitles.size()) {
                holder.itemView.setVisibility(INVISIBLE);
            } else {
                holder.itemView.setVisibility(VISIBLE);
                holder.tabButton.setText(tabTitles.get(position));
                ImageUtils.setTintedResource(R.drawable.episode_selection_tab_bg, holder.tabButton);
                final RadioButton button = holder.tabButton;
                button.setChecked(false);
                button.setText(tabTitles.get(position));

                // Always returns true, so every key on a tab is consumed. Right jumps to the
                // grid's first item; up and down move the selection with mbFocusOnTab set so focus
                // follows the tab. position is the one captured at bind time.
                button.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    mGridEpisodes.requestFocus();
                                    mGridEpisodes.setSelection(0);
                                    break;
                                case KeyEvent.KEYCODE_DPAD_UP: {
                                            if (position >= 1) {
                                                button.setChecked(false);
                                                mbFocusOnTab = true;
                                                mRecycleTabs.setSelectedPositionSmooth(position - 1);
                                            }
                                }

                                    break;

                                case KeyEvent.KEYCODE_DPAD_DOWN: {
                                        if (position < mTabCount - 1) {
                                            button.setChecked(false);
                                            mbFocusOnTab = true;
                                            mRecycleTabs.setSelectedPositionSmooth(position + 1);
                                        }
                                }

                                    break;
                                case KeyEvent.KEYCODE_BACK:
                                    dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.episode_selection_tab, viewGroup, false);
            return new TabViewHolder(radioButton);
        }

        @Override
        public int getItemCount() {
            // Returns the larger of the slot count and the tab count, so padding never hides real
            // tabs.
            return visibleTabCount > tabTitles.size() ? visibleTabCount : tabTitles.size();
        }

        private float getTabWidth() {
            return getResources().getDimension(R.dimen.px93);
        }
    }

    /**
     * Central step of every tab change: it records the tab, rebuilds the grid for it and places
     * focus. Key handlers therefore only request a selection and set mbFocusOnTab and
     * mGridSelection beforehand.
     */
    OnChildSelectedListener mChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {

            RadioButton button = (RadioButton) view;
            button.setChecked(true);
            LogUtils.debug(LOG_TAG, "onChildSelected(): position = " + position + " text = "
                    + button.getText(), new Object[0]);

            mTabIndex = position;

            mSelectedButton = button;

            mGridEpisodes.setAdapter(new EpisodeSelectionAdapter(getContext(), buildTabVideoClips(position), episodeMarks, mCurrentEpisode, mbWideLayout));
            if (mbFocusOnTab) {
                view.requestFocus();
            } else {
                mGridEpisodes.requestFocus();
                mGridEpisodes.setSelection(mGridSelection);
            }
            refreshArrows();
        }
    };

    /**
     * Uses the same ranges as the tab labels: ascending tab i covers i*page+1 to min((i+1)*page,
     * total), and descending counts down from the total. The scan stops at the first clip past the
     * end of the range, so videoClips is expected in ascending episode order. Descending tabs are
     * reversed so the grid lists the highest episode first.
     */
    private ArrayList<VideoClip> buildTabVideoClips(int tabIndex) {
        LogUtils.debug(LOG_TAG, "==> getTabVideoClips: tab = " + tabIndex, new Object[0]);
        ArrayList<VideoClip> tabClips = new ArrayList<>();
        if (videoClips != null && videoClips.size() > 0) {
            int start;
            int end;
            if (mbAscending) {
                start = tabIndex * mPageSize + 1;
                end = Math.min((tabIndex + 1) * mPageSize, mTotalNum);
            } else {
                end = mTotalNum - tabIndex * mPageSize;
                start = Math.max(end - mPageSize + 1, 1);
            }
            for (int i = 0; i < videoClips.size(); i++) {
                VideoClip media = videoClips.get(i);
                if (media != null) {
                    if (media.getEpisodeIndex() >= start
                            && media.getEpisodeIndex() <= end) {
                        tabClips.add(media);
                    } else if (media.getEpisodeIndex() > end) {
                        break;
                    }
                }
            }
            if (!mbAscending) {
                Collections.reverse(tabClips);
            }
        }

        return tabClips;
    }
}
