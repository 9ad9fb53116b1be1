/*
 * Runs the TV live-stream menu that sits over the playing video: a channel grid
 * (mFirstRecyclerView), a program grid for the selected channel (mSubRecyclerView) and a floating
 * focus view drawn over the focused program. Grid listeners turn grid positions into list indexes
 * by subtracting the spacer-header counts, tell layerController (a VideoStreamPresenter) what was
 * chosen, and queue a delayed start-play message; UiHandler then calls realPlay. Callbacks from
 * the player and layer presenters (showChannels, showPrograms, onChannelPlay, onPosition and
 * others) rebuild the adapters and slide the root view in or out. A 10 s auto-hide message,
 * EventBus subscriptions held between onStart and onStop, and the flags invalidUi and
 * channelFocusPending tie these paths together. onCreate gives VideoStreamPresenter whatever
 * playerPresenter holds at that moment, so setPlayerPresenter is called before onCreate for both
 * to use the same player presenter.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.play.PlayController2;
import app.channellist.ChannelPageAdapter;
import app.channellist.ChannelPageInfo;
import app.channellist.ChannelTextListAdapter;
import app.channellist.LiveChannelTextListAdapter;
import app.channellist.ProgramImageListAdapter;
import app.channellist.ProgramMovieListAdapter;
import app.channellist.ProgramNewsTextListAdapter;
import app.channellist.ProgramPageAdapter;
import app.list.BaseListAdapter;
import app.ui.DialogMediator;
import app.ui.IndexedValue;
import app.ui.LayerType;
import app.ui.LoadingPagePresenter;
import app.ui.LoadingPageView;
import app.ui.VideoStreamPresenter;
import app.ui.holder.RecyclerHolder;
import app.util.TimeCounter;
import app.auth2.AuthEvent;
import app.auth2.Event;
import app.auth2.FlagEvent;
import app.auth2.OrderEvent;
import app.auth2.ProgramEvent;
import app.auth2.ValueEvent;
import app.auth2.VideoClipPlayEvent;
import app.launcher.content.ViewCache;
import adapter.HeaderFooterAdapter;
import playerview.AuthPlayListener;
import playerview.PlayerController;
import task.control.AuthDialogListener;
import task.control.Controllable;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.recycleview.TvVerticalGridView;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.launcher.view.focus.IndexSelectionView;
import com.lanvezo.ott.launcher.view.focus.ProgramFloatView;
import com.lanvezo.ott.launcher.wrapper.SmartActivity;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入: 视频流
 */
public class VideoStreamFragment
        extends Fragment
        implements AuthPlayListener, LoadingPageView {

    /**
     * ButterKnife fills the bound view fields in onCreateView, and unbind in onDestroyView sets
     * them back to null, so they can be used only while a view exists.
     */
    @BindView(R.id.root_view)
    public View mRootView;

    /**
     * Channel grid. setupAdapter wraps its adapter in a HeaderFooterAdapter, so grid positions
     * include the spacer header and channelHeaderCount must be subtracted to get channel indexes.
     */
    @BindView(R.id.first_recycler_view)
    public TvVerticalGridView mFirstRecyclerView;

    @BindView(R.id.line_img)
    public ImageView mLineImage;
    /**
     * Program grid for the selected channel. It is made INVISIBLE while a channel list is shown or
     * programs are loading, and visible again once showPrograms installs an adapter.
     */
    @BindView(R.id.sub_recycler_view)
    public TvVerticalGridView mSubRecyclerView;
    /**
     * Overlay for the focused program item. On the program layer, left and right keys can move
     * focus inside it instead of switching layers.
     */
    @BindView(R.id.float_focus_view)
    public FloatFocusView mFloatFocusView;
    /**
     * Passed to mFloatFocusView in setupLayout and not used directly anywhere else here.
     */
    @BindView(R.id.icv_select)
    public IndexSelectionView mIcvSelect;
    /**
     * Page-loading hint. setLoadingVisible shows it and hides it again 3 s later.
     */
    @BindView(R.id.tv_loading)
    public TextView mTvLoading;
    /**
     * Container of both grids. setupLayout adds the letterbox margin to its top and bottom
     * margins.
     */
    @BindView(R.id.channel_program_layer)
    public View mChannelAndProgramLayer;
    /**
     * Created in onCreate. It holds the current UI layer and the current play item, which most key
     * and focus decisions read.
     */
    public VideoStreamPresenter layerController;
    /**
     * Fetches extra channel and program pages. The results arrive through channelPageListener and
     * programPageListener.
     */
    public LoadingPagePresenter pageLoader;
    /**
     * A UiHandler. Message what 0 starts playback after a delay and what 1 hides the menu; both
     * are cancelled and reposted so that at most one of each is pending.
     */
    public Handler messageHandler;
    /**
     * Shows the prompt dialog (bindCallback) and the error action dialog (showErrorDialog).
     */
    public DialogMediator playErrorHandler;
    /**
     * Replaced with a new LiveChannelTextListAdapter on every showChannels and null before the
     * first one, which getSelectedChannel and findChannel check for.
     */
    public ChannelPageAdapter channelAdapter;
    /**
     * Replaced on every showPrograms. Its concrete type depends on the response view type, and
     * getViewType reports 3000 only when it is a ProgramMovieListAdapter.
     */
    public ProgramPageAdapter programAdapter;
    /**
     * Set through setController. onError, sendPlayerUiState and UiHandler check it for null; the
     * key, dialog and EventBus handlers call it directly.
     */
    public PlayerController playerUiCallback;
    public Unbinder unbinder;
    /**
     * Set through setPlayerPresenter. Its presenter stage decides several paths here: stage 1
     * makes isInvalidState true, stage 2 at the end of the slide-out stops the fragment from being
     * hidden, and stage 3 lets onItemAuthResult store the item.
     */
    public PlayController2 playerPresenter;
    /**
     * OR-ed into isChangeUi in onChannelPlay and reset to false there, so setting it forces
     * exactly one full UI refresh.
     */
    public boolean forceUpdate = false;
    /**
     * Set to true by onPosition(1) and cleared by onChannelPlay. While it is true, isInvalidState
     * makes updates, posted runnables and playback requests return early.
     */
    public boolean invalidUi = false;
    /**
     * Set when a channel list is built with isfirst, or when focus is requested on the channel
     * layer. While it is true, showPrograms fills the program grid but leaves focus and the float
     * view alone, so focus stays on the channels.
     */
    public boolean channelFocusPending = false;
    /**
     * Header count of the program grid's wrapper, read in showPrograms after the adapter is
     * installed. If the wrapper reports the one spacer that setupAdapter adds, grid position 5
     * maps to program item 4.
     */
    public int programHeaderCount = 0;
    public int channelHeaderCount = 0;
    /**
     * On each selection change in the channel grid, redraws the item as selected and prefetches
     * neighbouring channel pages for the new index.
     */
    public OnChildViewHolderSelectedListener channelSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position, int subposition) {

            LogUtils.debug("VideoStreamFragment——WANCG1_RV", "==>[RV] mChannelChildSelectedListener onChildSelected: position = " + position, new Object[0]);

            if (parent instanceof TvVerticalGridView) {
                onSelectedAdapterView((TvVerticalGridView) parent, view.itemView, position, true, parent.hasFocus(), LayerType.CHANNEL_LAYER);

            }
            // preLoadChannelPages works on channel indexes, so the spacer headers are subtracted
            // first.
            preLoadChannelPages(position - channelHeaderCount);
        }

        @Override
        public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder view, int position, int subposition) {
            // Adds no behaviour beyond the leanback default.
            super.onChildViewHolderSelectedAndPositioned(parent, view, position, subposition);
        }
    };

    /**
     * On each selection change in the program grid, redraws the item and prefetches neighbouring
     * program pages of the selected channel.
     */
    public OnChildViewHolderSelectedListener programSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position, int subposition) {

            LogUtils.debug("VideoStreamFragment——WANCG1_RV", "==>[RV] mProgramChildSelectedListener: position = " + position, new Object[0]);

            if (parent instanceof TvVerticalGridView) {
                LogUtils.debug("VideoStreamFragment——WANCG1_RV", "==>[RV] mProgramChildSelectedListener: itemcount = " + parent.getAdapter().getItemCount(), new Object[0]);
            }

            // Program index with the spacer headers removed. The adapter's prefetch and page
            // queries below all expect this index, not the grid position.
            final int programPosition = position - programHeaderCount;
            LogUtils.debug("VideoStreamFragment——WANCG1_RV", "==>[RV] mProgramChildSelectedListener: realPos = " + programPosition + " needLoadNext = " + programAdapter.shouldPrefetchNext(programPosition)
                    + " needLoadPrev = " + programAdapter.shouldPrefetchPrevious(programPosition)
                    + " pageIndex = " + programAdapter.getPageIndexAt(programPosition), new Object[0]);
            if (parent instanceof TvVerticalGridView) {
                onSelectedAdapterView((TvVerticalGridView) parent, view.itemView, position, true, parent.hasFocus(), LayerType.PROGRAM_LAYER);
            }

            // Program pages are requested per channel code, so nothing is prefetched when no
            // channel is selected or its code is empty.
            Channel selectChannel = getSelectedChannel();
            if (selectChannel != null && !TextUtils.isEmpty(selectChannel.getCode())) {
                preLoadProgram(programPosition, selectChannel.getCode());
            }
        }

        @Override
        public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder view, int position, int subposition) {
            super.onChildViewHolderSelectedAndPositioned(parent, view, position, subposition);
        }
    };

    /**
     * Shared by both grids. The grid that reports the event decides the layer, which becomes the
     * current UI layer before selection and playback are handled.
     */
    public TvVerticalGridView.OnItemFocusListener itemListener = new TvVerticalGridView.OnItemFocusListener() {
        @Override
        public void onItemFocused(TvVerticalGridView parent, View itemView, int position, int director) {

            LogUtils.debug("VideoStreamFragment——WANCG1_RV", "==>[RV] onItemFocused" + " position:" + position + " director：" + director, new Object[0]);

            // Falls back to the current layer when the parent is neither grid.
            LayerType layerType = getCurrentLayer();
            if (parent == mFirstRecyclerView) {
                layerType = LayerType.CHANNEL_LAYER;
            } else if (parent == mSubRecyclerView) {
                layerType = LayerType.PROGRAM_LAYER;
            }
            // Set first so that getCurrentLayer below, and the delay chosen in refreshCurPlayUri,
            // already see the grid that just took focus.
            layerController.setCurrentUiLayer(layerType);

            onSelectedAdapterView(parent, itemView, position, true, true, layerType);
            // Turns the grid position into a list index plus item. The result is null for an empty
            // list or a position past the end, and selectAndPlayChannelIndex then does nothing.
            IndexedValue selectInfo = getRealSelectItemInfo(position, parent.getAdapter());
            // Focus on a program selects it as PROGRAM_LAYER, which makes refreshCurPlayUri pass
            // ignoreAuth true and wait 1000 ms.
            if (parent == mSubRecyclerView) {
                Channel selectChannel = getSelectedChannel();
                if (selectChannel != null && selectInfo != null) {
                    selectChannel.getCode();
                    selectAndPlayChannelIndex(LayerType.PROGRAM_LAYER, selectInfo);

                    return;
                }
            }
            LogUtils.debug("VideoStreamFragment——WANCG1_RV", "==>[RV] selectAndPlayChannelIndex layer=" + getCurrentLayer(), new Object[0]);
            // Reached for the channel grid, or for the program grid when no channel is selected.
            // On the channel layer, playback is queued after 500 ms.
            selectAndPlayChannelIndex(getCurrentLayer(), selectInfo);
        }


        @Override
        public void onItemPreFocused(TvVerticalGridView parent, View itemView, int position, int director) {

            LogUtils.debug("VideoStreamFragment——WANCG1_RV", "==>[RV] onItemPreFocused" + " position:" + position + " director：" + director, new Object[0]);
            LayerType layerType = getCurrentLayer();
            if (parent == mFirstRecyclerView) {
                layerType = LayerType.CHANNEL_LAYER;
            } else if (parent == mSubRecyclerView) {
                layerType = LayerType.PROGRAM_LAYER;
            }
            beforeItemFocused(parent, itemView, position, layerType);
        }
    };
    /**
     * Adds a fetched channel page to the current channel adapter. Pages that arrive after the
     * fragment is detached, its activity is finishing, or the UI is invalid are dropped.
     */
    public LoadingPagePresenter.ChannelPageCallback channelPageListener = new LoadingPagePresenter.ChannelPageCallback() {
        @Override
        public void onChannelsLoaded(ChannelPage channelPage) {

            if (!isLoading() || isInvalidState()) {
                LogUtils.error("VideoStreamFragment——WANCG1", "[onLoadSuccess] fragment被移除.");
                return;
            }

            // Goes into channelAdapter as it is when the page arrives, which may be a newer
            // adapter than the one that asked for it.
            channelAdapter.insertPage(channelPage, true);
        }
    };
    /**
     * One shared instance serves every program request. preLoadProgram stores the requested
     * position and channel code here before each request, so a page is inserted only if the
     * selected channel still has the code most recently requested; pages for a channel the user
     * already left are dropped.
     */
    public LoadingPagePresenter.ProgramPageCallback programPageListener = new LoadingPagePresenter.ProgramPageCallback() {
        // programPosition 记录空查询位置
        public int programPosition = -1;
        // channelCode 记录空查询频道code
        public String channelCode = null;

        @Override
        public void onProgramsLoaded(ProgramPage programPage) {

            LogUtils.debug("VideoStreamFragment——WANCG1", "onLoadSuccess programPosition=" + programPosition);

            if (!isLoading() || isInvalidState()) {
                LogUtils.error("VideoStreamFragment——WANCG1", "onLoadSuccess" + " fragment被移除.");
                return;
            }

            Channel selectChannel = getSelectedChannel();

            if (selectChannel != null) {
                LogUtils.error("VideoStreamFragment——WANCG1", "[onLoadSuccess] selectChannel" + " code:" + selectChannel.getCode() + ",channelCode:" + channelCode);
            }

            if (selectChannel == null) {
                return;
            }

            LogUtils.debug("VideoStreamFragment——WANCG1", "[onLoadSuccess] selectChannel.getCode()=" + selectChannel.getCode() + "，channelCode=" + channelCode);

            // Compares the selected channel's code with the stored channelCode, which is null
            // until the first preLoadProgram. Until then no page is inserted.
            if (selectChannel.getCode().equals(channelCode)) {
                programAdapter.insertProgramPage(programPage, true); //把查询的页数据 放置到 查询的频道里
            }
        }

        // Besides its name, this is how preLoadProgram records the position and channel code of
        // each request before sending it.
        @Override
        public void onProgramsError(int postion, String channelCodeNetError) {
            programPosition = postion;
            channelCode = channelCodeNetError;
        }
    };

    public VideoStreamFragment() {
        LogUtils.debug("VideoStreamFragment——WANCG1", "VideoStreamFragment");
    }

    /**
     * Cancels any pending auto-hide before showing the prompt dialog, so the hide message cannot
     * fire while the dialog is open. onChannelPlay passes through here on every full UI refresh.
     */
    @Override
    public void bindCallback(Controllable callback) {

        messageHandler.removeMessages(UiHandler.MSG_HIDE_UI);
        playErrorHandler.showPromptDialog(this, callback);
    }

    public final void clearRecyclerAnimations() {
        mFirstRecyclerView.clearAnimation();
        mSubRecyclerView.clearAnimation();
    }

    /**
     * Builds a transparent, non-focusable view 1 px wide and the given height. setupAdapter pads
     * both ends of each grid with one, so D-pad focus can never land on the padding.
     */
    public final View createSpacerView(int height) {
        View spacer = new View(getActivity());
        spacer.setFocusable(false);
        spacer.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(1, height);

        spacer.setLayoutParams(param);
        return spacer;
    }

    /**
     * Any key, in any state, restarts the 10 s auto-hide. It returns false, so the key is still
     * delivered normally.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.showLog("VideoStreamFragment——WANCG1", "dispatchKeyEvent" + event.getAction());

        resetHideTimer();

        return false;
    }

    public final LayerType getCurrentLayer() {
        return layerController.getLayer();
    }

    /**
     * Reports invalidUi as it is.
     */
    @Override
    public boolean isAttached() {
        return invalidUi;
    }

    @Override
    public void showPlayItem(SmartPlayItemBean itemBean, boolean collected) {
        if (isInvalidState()) {
            return;
        }

        if (itemBean != null && itemBean.program != null) {
            LogUtils.debug("VideoStreamFragment——WANCG1", "[onFavStateChange] " + itemBean.program.getName() + "| " + collected);
            postEvent(new FlagEvent(itemBean.program.getCode(), collected));
        }
    }


    /**
     * Only PROGRAM_LAYER maps to the program grid; every other layer, including null, maps to the
     * channel grid.
     */
    public final View getLayerView(LayerType layer) {
        if (layer == LayerType.PROGRAM_LAYER) {
            return mSubRecyclerView;
        }
        if (layer == LayerType.CHANNEL_LAYER) {
            return mFirstRecyclerView;
        }
        return mFirstRecyclerView;
    }

    /**
     * Returns 3000 only for the program layer when it uses a ProgramMovieListAdapter, and -1
     * otherwise. setFocusView, applyFloatFocus and showRootView pass this code on or test it, so
     * the float view treats the movie layout differently.
     */
    public final int getViewType(LayerType layer) {
        if (layer == LayerType.CHANNEL_LAYER) {
            return -1;
        }
        if (layer == LayerType.PROGRAM_LAYER) {
            if (programAdapter == null) {
                return -1;
            }

            if (programAdapter instanceof ProgramMovieListAdapter) {
                return 3000;
            }
        }

        return -1;
    }

    /**
     * 获取真正的频道列表选中项
     *
     * @param position 当前选中的UI项
     * @return 真正的频道code + 真正的索引
     */
    public final IndexedValue getRealSelectItemInfo(int position, RecyclerView.Adapter adapter) {
        LogUtils.debug("VideoStreamFragment——WANCG1", "getRealSelectItemInfo position:" + position);
        // First strips the HeaderFooterAdapter, removing its header count from the position and
        // continuing with the inner adapter. A null adapter, an empty list, a position past the
        // end or an unknown adapter type gives null.
        if (adapter != null) {
            if (adapter instanceof HeaderFooterAdapter) {
                HeaderFooterAdapter wrapper = (HeaderFooterAdapter) adapter;
                LogUtils.debug("VideoStreamFragment——WANCG1", "getRealSelectItemInfo" + " getHeadersCount:" + wrapper.getHeaderCount());
                position -= wrapper.getHeaderCount();
                adapter = wrapper.getInnerAdapter();
            }
            // Paged adapters cover only a window of the whole list. The window's start index is
            // added and the result wraps at the full total: with start 18, total 20 and position
            // 5, the index is (18 + 5) % 20 = 3, while the value is read at window position 5.
            if (adapter instanceof ProgramPageAdapter || adapter instanceof ChannelPageAdapter) {
                int availableItemCount = adapter.getItemCount();
                if (availableItemCount != 0 && availableItemCount > position) {
                    ChannelPageInfo pageInfo = (ChannelPageInfo) adapter;
                    int encodeCount = pageInfo.getTotalCount();
                    int start = pageInfo.getStartIndex();
                    int index = (start + position) % encodeCount;
                    IndexedValue data = new IndexedValue();
                    data.index = index; //对应列表的index
                    data.value = ((BaseListAdapter) adapter).getItemForPosition(position); //对应的channel对象
                    return data;
                }
            } else if (adapter instanceof BaseListAdapter) {
                BaseListAdapter listAdapter = (BaseListAdapter) adapter;
                int len = listAdapter.getItemCount();
                if (len != 0) {
                    IndexedValue data = new IndexedValue();
                    data.index = position % len;
                    int listSize = listAdapter.getListSize();
                    data.value = listAdapter.getItem(data.index % listSize);
                    return data;
                }
            } else {
                LogUtils.error("VideoStreamFragment——WANCG1", "getRealSelectItemInfo" + " null");
            }
        }

        return null;
    }

    /**
     * Reads the channel under the channel grid's current selection. It returns null before any
     * channel list exists, or while the selection sits on the spacer header, where the index
     * becomes negative.
     */
    public final Channel getSelectedChannel() {
        if (channelAdapter == null) {
            return null;
        } else {
            int selectedPos = mFirstRecyclerView.getSelectedPosition() - channelHeaderCount;
            if (selectedPos < 0) {
                return null;
            }
            return channelAdapter.getItemForPosition(selectedPos);
        }
    }

    @Override
    public boolean isLoading() {
        return isAdded() && isActivityAlive();
    }

    /**
     * Saves the focused view first, then slides the root view left by a full screen width over 300
     * ms. Fill-after keeps it off screen once the animation ends.
     */
    public final void hideWithAnimation() {
        saveViewFocus();

        TranslateAnimation translateAnimation = new TranslateAnimation(0, -DisplayUtils.getScreenWidth(getActivity()), 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the presenter stage is 2 when the slide ends, the fragment is left shown and
                // not hidden.
                if (playerPresenter.getPresenterStage() == 2) {
                    LogUtils.debug("VideoStreamFragment——WANCG1", "==> the translateAnimation is invalid");
                    return;
                }
                // Focus is saved again because it may have moved during the 300 ms slide.
                // showRootView later restores it from ViewCache.
                saveViewFocus();

                requireActivity().getSupportFragmentManager().beginTransaction().hide(VideoStreamFragment.this).commit();
                LogUtils.debug("VideoStreamFragment——WANCG1", "==> onAnimationEnd. hide.");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mRootView.startAnimation(translateAnimation);
    }

    @Override
    public void hideLoading() {
        resetHideTimer();
        DialogFacade.getInstance().dismiss();
    }

    /**
     * The video is treated as 16:9 at full screen width, and half of the leftover height is added
     * as extra margin to the lists and the float view. At 1920x1080 the video height is 1080 and
     * the margin is 0, so nothing changes; at 1920x1200 it is 1080, giving a margin of (1200 -
     * 1080) / 2 = 60.
     */
    public final void setupLayout(View rootView) {

        if (rootView != null) {
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            int videoHeight = screenWidth * 9 / 16;
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            int margin = (screenHeight - videoHeight) / 2;
            if (margin != 0) {
                // The layout params are edited in place without setLayoutParams. This runs from
                // onCreateView, before the view is attached, so the first layout pass picks up the
                // new margins.
                ViewGroup.LayoutParams lp = mChannelAndProgramLayer.getLayoutParams();
                if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
                    marginLp.topMargin = getResources().getDimensionPixelSize(R.dimen.channel_list_margin_top) + margin;
                    marginLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.channel_list_margin_bottom) + margin;
                }

                ViewGroup.LayoutParams floatFocusLp = mFloatFocusView.getLayoutParams();
                if (floatFocusLp != null && floatFocusLp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) floatFocusLp;
                    marginLp.topMargin += margin;
                }
            }
        }

        // Registered here, after binding and before any adapter is set, so the first selection of
        // each grid already reaches the listeners.
        mFirstRecyclerView.setOnChildViewHolderSelectedListener(channelSelectedListener);
        mSubRecyclerView.setOnChildViewHolderSelectedListener(programSelectedListener);

        mFirstRecyclerView.setOnItemListener(itemListener);
        mSubRecyclerView.setOnItemListener(itemListener);

        // The float view gets the player presenter as it is now, so setPlayerPresenter has to run
        // before onCreateView for the float view to receive it.
        mFloatFocusView.setPresenter(playerPresenter);
        mFloatFocusView.setSelectView(mIcvSelect);
        mFloatFocusView.setFragment(this);
    }

    @Override
    public void showLoading() {
        if (isInvalidState()) {
            hideLoading();
        } else {
            LogUtils.debug("VideoStreamFragment——WANCG1", "clearAllPrograms setVisibility(View.INVISIBLE)");
            if (programAdapter != null) {
                programAdapter.setInsertEnabled(false);
            }

            if (mSubRecyclerView != null) {
                mSubRecyclerView.setVisibility(View.INVISIBLE);
            }

            if (mFloatFocusView != null) {
                mFloatFocusView.hideFloatView();
            }
        }
    }

    @Override
    public void setLayer(LayerType layer) {
        if (isInvalidState()) {
            return;
        }

        LogUtils.debug("VideoStreamUiLayer:" + layer);
    }

    /**
     * 如果是漂浮层，手动处理改变focus
     */
    public final boolean dealFloatViewFocus(int keyCode) {

        // Handles the key only on the program layer while the float view is visible and showing a
        // program. It then locks focus in the program grid and lets the float view move its own
        // index by the key code; returning true tells onKeyDown the key was consumed.
        LayerType layerType = layerController.getLayer();
        boolean isDealFocus;
        if (layerType == LayerType.PROGRAM_LAYER
                && mFloatFocusView.getVisibility() == View.VISIBLE
                && mFloatFocusView.isProgramVisible()) {
            mSubRecyclerView.setFocusUnChange(true);
            mFloatFocusView.setProgramIndex(keyCode);
            isDealFocus = true;
        } else {
            isDealFocus = false;
        }

        LogUtils.debug("VideoStreamFragment——WANCG1", "isFloatViewDealFocus isDealFocus = " + isDealFocus);
        return isDealFocus;
    }

    /**
     * A true result consumes the key. A false result lets the key go on to normal focus handling,
     * including keys not listed in the switch.
     */
    public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
        LogUtils.showLog("VideoStreamFragment——WANCG1", "onKeyDown" + " current focus=" + getActivity().getWindow().getDecorView().findFocus());

        boolean isDeal = false;
        switch (keyCode) {
            // Back closes any dialog, cancels the auto-hide and hands control back through
            // seekTo(2, 3), and is always consumed.
            case KeyEvent.KEYCODE_BACK:
                DialogFacade.getInstance().dismiss();
                messageHandler.removeMessages(UiHandler.MSG_HIDE_UI);
                playerUiCallback.seekTo(2, 3);
                isDeal = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:

                // Up on the first program is consumed, so focus cannot leave the top of the
                // program list.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && layerController.isProgramLayerAtStart()) {
                    return true;
                } else {
                    // moveSelection is true only when the next or previous page still has to load.
                    // The key is then consumed and the loading hint is shown; otherwise focus is
                    // requested again on the current layer and the key is left to the grid.
                    isDeal = moveSelection(keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
                    if (!isDeal) {
                        isDeal = false;
                        requestLayerFocus();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:


                // Left switches back to the channel layer only when the float view holds no
                // focused child, or its focus is already at the left edge; otherwise the key is
                // left to move focus inside the float view.
                if (mFloatFocusView.getFocusedChild() == null || isFloatFocusAtEdge()) {
                    isDeal = true;
                    extendUiLayer(false);
                } else {
                    return false;
                }

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                // Right is left to the float view while it holds focus, is taken by
                // dealFloatViewFocus when that applies, is swallowed when the program grid already
                // has focus, and otherwise opens the program layer.
                if (isFloatViewHasFocus()) {
                    return false;
                } else if (dealFloatViewFocus(keyCode)) {
                    return true;
                }

                if (isProgramRecycleViewFocus()) {
                    return true;
                }

                isDeal = true;
                extendUiLayer(true);
                break;
        }

        LogUtils.info("VideoStreamFragment——WANCG1", "onKeyDown" + " isDeal:" + isDeal);
        return isDeal;
    }

    /**
     * True only on the program layer while the float view is visible and some view inside it has
     * focus.
     */
    public final boolean isFloatViewHasFocus() {
        boolean isFocused;
        if (layerController.getLayer() == LayerType.PROGRAM_LAYER
                && mFloatFocusView.getVisibility() == View.VISIBLE
                && mFloatFocusView.findFocus() != null) {
            isFocused = true;
        } else {
            isFocused = false;
        }

        LogUtils.debug("VideoStreamFragment——WANCG1", "isFloatViewHasFocus isFocused = " + isFocused);
        return isFocused;
    }

    @Override
    public void onPosition(int position) {
        if (position == 1) {
            invalidUi = true;
        }

        DialogFacade.getInstance().dismiss();
        messageHandler.removeMessages(UiHandler.MSG_HIDE_UI);
        LogUtils.debug("VideoStreamFragment——WANCG1", "hide");
        // Stops any slide-in still running so the slide-out starts from the view's current state.
        clearRootAnimation();
        hideWithAnimation();
    }

    /**
     * On the program layer, asks FocusFinder for the next view to the left of the float view's
     * focused child. A missing or non-visible result counts as the edge, so Left then switches
     * layers.
     */
    public final boolean isFloatFocusAtEdge() {
        if (layerController.getLayer() != LayerType.PROGRAM_LAYER) {
            return false;
        }

        View focus = mFloatFocusView.findFocus();
        if (focus == null) {
            return false;
        }

        View left = FocusFinder.getInstance().findNextFocus(mFloatFocusView, focus, View.FOCUS_LEFT);

        return left == null || left.getVisibility() != View.VISIBLE;
    }

    /**
     * Checks whether the program list belongs to the channel now playing, by comparing the current
     * play item's channel code with the program adapter's parent code. It is false when there is
     * no program adapter, inserts are disabled (see showLoading), or any exception is thrown while
     * reading, for example with no current play item.
     */
    public final boolean isInSameChannel() {
        boolean isSame = false;
        try {
            if (programAdapter == null || !programAdapter.isInsertEnabled()) {
                LogUtils.debug("VideoStreamFragment——WANCG1", "isInSameChannel mProgramAdapter == null || mProgramAdapter.isParentCodeValid()");
                return false;
            }
            String parentCode = programAdapter.getParentCode();
            if (layerController.getCrtPlayItemBean().channelCode.equals(parentCode)) {
                isSame = true;
            } else {
                LogUtils.debug("VideoStreamFragment——WANCG1", "current channelCode:" + layerController.getCrtPlayItemBean().channelCode + ",program parent code:" + parentCode);
                isSame = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSame;
    }

    @Override
    public void setController(PlayerController callback) {
        playerUiCallback = callback;
    }

    /**
     * The UI counts as invalid after onPosition(1), until onChannelPlay, or whenever the player
     * presenter is at stage 1.
     */
    public boolean isInvalidState() {
        return invalidUi || playerPresenter.getPresenterStage() == 1;
    }

    @Override
    public void onError(int entrance, String params) {
        if (playerUiCallback != null && isVisible()) {
            resetHideTimer();
            playerUiCallback.init(getActivity(), entrance);
        }
    }

    /**
     * @param asc 是否向下搜索
     */
    public final boolean moveSelection(boolean asc) {
        // Asks the current layer's adapter whether moving down (asc) or up from the selected index
        // needs a page that is not loaded yet. Any layer other than channel or program gives
        // false.
        boolean needLoad = false;
        if (layerController.isChannelLayer()) {
            needLoad = asc
                    ? channelAdapter.needsLoadAfter(mFirstRecyclerView.getSelectedPosition() - channelHeaderCount)
                    : channelAdapter.needsLoadBefore(mFirstRecyclerView.getSelectedPosition() - channelHeaderCount);
        } else if (layerController.isProgramLayer()) {
            needLoad = asc
                    ? programAdapter.canLoadNext(mSubRecyclerView.getSelectedPosition() - programHeaderCount)
                    : programAdapter.canLoadPrevious(mSubRecyclerView.getSelectedPosition() - programHeaderCount);
        }

        // The load itself is started by the selection listeners; this only shows the 3 s hint.
        if (needLoad) {
            setLoadingVisible(true);
        }

        return needLoad;
    }

    /**
     * True only on the program layer while the program grid or a child of it has focus.
     */
    public final boolean isProgramRecycleViewFocus() {
        boolean isFocused;
        if (layerController.getLayer() == LayerType.PROGRAM_LAYER && mSubRecyclerView.hasFocus()) {
            isFocused = true;
        } else {
            isFocused = false;
        }

        LogUtils.debug("VideoStreamFragment——WANCG1", "isProgramRecycleViewFocus isFocused = " + isFocused);
        return isFocused;
    }

    /**
     * Nothing is posted before the views are bound or after they are unbound, because
     * mFloatFocusView is null then; a null event is also skipped.
     */
    public final void postEvent(Event event) {

        if (mFloatFocusView == null) {
            return;
        }

        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * First lets the adapter redraw the item for the new selected and focus state. A wrapped
     * adapter gets onItemChecked; a plain list adapter fades in channel text when selected and
     * gets handleVoiceClick.
     */
    public final void onSelectedAdapterView(final TvVerticalGridView parent,
                                       final View itemView,
                                       final int viewPosition,
                                       final boolean selected,
                                       final boolean isFocused,
                                       final LayerType layer) {
        LogUtils.showLog("VideoStreamFragment——WANCG1_RV", "onSelectedAdapterView position:" + viewPosition + ",isSelected:" + selected + ",isFocused:" + isFocused + ",parent:" + parent);

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            LogUtils.showLog("VideoStreamFragment——WANCG1_RV", "onSelectedAdapterView adapter instanceof HeaderFooterWrapper");
            HeaderFooterAdapter headerFooterWrapper = (HeaderFooterAdapter) adapter;
            headerFooterWrapper.onItemChecked((RecyclerHolder) (parent.getChildViewHolder(itemView)), itemView, viewPosition, selected, isFocused);
        } else if (adapter instanceof BaseListAdapter) {
            LogUtils.showLog("VideoStreamFragment——WANCG1", "onSelectedAdapterView adapter instanceof CommonAdapter");
            if (adapter instanceof ChannelTextListAdapter) {
                if (selected) {
                    LogUtils.showLog("VideoStreamFragment——WANCG1", "onSelectedAdapterView adapter instanceof ChannelTextListAdapter && isSelected");
                    ((ChannelTextListAdapter) adapter).fadeIn(itemView);
                }
            } else if (adapter instanceof LiveChannelTextListAdapter) {
                if (selected) {
                    ((LiveChannelTextListAdapter) adapter).fadeIn(itemView);
                }
            }

            ((BaseListAdapter) adapter).handleVoiceClick((RecyclerHolder) (parent.getChildViewHolder(itemView)), itemView, viewPosition, selected, isFocused);
        }

        // Read now, because focus may move before the posted runnable runs.
        final boolean isFocusChild = parent.findFocus() != null;
        // Deferred to a later pass of the main loop, so the grid finishes its current selection
        // work before focus is locked or the float view moves. The runnable checks isInvalidState
        // again, since the UI may have been invalidated in between.
        parent.post(new Runnable() {
            @Override
            public void run() {

                LogUtils.showLog("VideoStreamFragment——WANCG1", "isInvalidUpdatedUI = " + isInvalidState());

                // 如果UI被置为无效，或者被隐藏，那么不进行UI更新
                if (isInvalidState()) {
                    return;
                }

                LogUtils.showLog("VideoStreamFragment——WANCG1", "onSelectedAdapterView run");


                // Focus is locked only for events from the current layer that arrived while their
                // grid had focus.
                if (isFocused && layer == getCurrentLayer()) {
                    LogUtils.showLog("VideoStreamFragment——WANCG1", "onSelectedAdapterView post isFocused");
                    setMenuFocusUnchange(true);
                }

                if (layer == LayerType.PROGRAM_LAYER) {
                    LogUtils.showLog("VideoStreamFragment——WANCG1", "Layer is PROGRAM_LAYER");
                    setFocusView(itemView, layer, isFocusChild, isFocused, selected);
                }

            }
        });
    }

    /**
     * 刷新获取焦点,视图显示浮层内容
     */
    public final void postRecyclerViewFocus(final View view) {

        // Requests focus on the next main-loop pass. If that fails, a layout listener asks again
        // after each layout change, and removes itself once a descendant other than the view
        // itself holds focus.
        view.post(new Runnable() {
            @Override
            public void run() {
                boolean isGetFocusSuccess = view.requestFocus();
                LogUtils.showLog("VideoStreamFragment——WANCG1", "postRecyclerViewFocus:" + isGetFocusSuccess);
                if (!isGetFocusSuccess) {
                    //如果首次获取失败,监听UI变化,UI变化后重试获取一次
                    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRigh, int oldBottom) {

                            LogUtils.debug("VideoStreamFragment——WANCG1", "==> onLayoutChange: uiLayer = " + layerController.getLayer());

                            if (v.findFocus() != null && v.findFocus() != v) {
                                v.removeOnLayoutChangeListener(this);
                            } else {
                                LogUtils.info("VideoStreamFragment——WANCG1", "onLayoutChange" + ": requestFocus");
                                v.requestFocus();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Takes a channel index, not a grid position. Near either end of the loaded window it asks for
     * the page one after or one before the page holding that index; both can be requested for the
     * same position.
     */
    public final void preLoadChannelPages(int position) {

        if (channelAdapter.shouldLoadNextPage(position)) {
            pageLoader.loadMoreChannels(channelAdapter.getPageIndexAt(position) + 1, channelPageListener);
        }

        if (channelAdapter.shouldLoadPreviousPage(position)) {
            pageLoader.loadMoreChannels(channelAdapter.getPageIndexAt(position) - 1, channelPageListener);
        }
    }

    public final void preLoadProgram(int programPosition, String channelCode) {

        // The same logic for programs. The requested position and code are stored in
        // programPageListener before either request, so pages that arrive after the selected
        // channel changes are dropped.
        LogUtils.debug("VideoStreamFragment——WANCG1", "[preLoadProgram] programPosition=" + programPosition);

        programPageListener.onProgramsError(programPosition, channelCode);

        if (programAdapter.shouldPrefetchNext(programPosition)) {
            LogUtils.error("VideoStreamFragment——WANCG1", "[preLoadProgram] loadPagePrograms next");
            pageLoader.loadPagePrograms2(channelCode,
                    programAdapter.getPageIndexAt(programPosition) + 1, programPageListener);
        }

        if (programAdapter.shouldPrefetchPrevious(programPosition)) {
            LogUtils.error("VideoStreamFragment——WANCG1", "[preLoadProgram] loadPagePrograms prev");
            pageLoader.loadPagePrograms2(channelCode,
                    programAdapter.getPageIndexAt(programPosition) - 1, programPageListener);
        }
    }

    /**
     * The movie list (true) and the news or image lists use different left margins for the program
     * grid.
     */
    public final void setProgramMargin(boolean isShowProgram) {
        Resources resources = getActivity().getResources();
        if (isShowProgram) {
            setViewLeftMargin(mSubRecyclerView, resources.getDimensionPixelSize(R.dimen.sub_list_program_margin_left));
        } else {
            setViewLeftMargin(mSubRecyclerView, resources.getDimensionPixelSize(R.dimen.sub_list_margin_left));
        }
    }

    @Override
    public void onItemAuthResult(SmartPlayItemBean item, AuthResult result, String payType) {
        if (isInvalidState()) {
            return;
        }

        if (item != null && item.program != null) {
            if (playerPresenter.getPresenterStage() == 3) {
                layerController.setCrtPlayItemBean(item);
            }

            LogUtils.debug("VideoStreamFragment——WANCG1", "==>onFilmAuthSuccess. programCode = " + item.program.getCode());
            postEvent(new AuthEvent(item.program.getCode(), result, payType));
        }
    }

    public final void realPlay(boolean ignoreAuth) {
        // Runs when the delayed start-play message fires. It plays the layer controller's current
        // selection, with a callback that has no controller, so cancelling it just hands control
        // back through sendPlayerUiState(false).
        LogUtils.debug("VideoStreamFragment——WANCG1", "realPlay force=" + ignoreAuth);

        if (isInvalidState()) {
            return;
        }

        if (layerController != null) {
            Controllable callback = createPlayerCallback(null, false);
            layerController.realPlay(playerPresenter, callback);
        }
    }

    /**
     * Debounces playback: a new request removes any pending message 0 and queues a new one, so
     * moving through a list quickly plays only the last item. The delay is 500 ms on the channel
     * layer and 1000 ms otherwise, and arg1 carries the flag on to UiHandler.
     */
    public void refreshCurPlayUri(boolean ignoreAuth) {
        if (isInvalidState()) {
            return;
        }

        LogUtils.debug("VideoStreamFragment——WANCG1", "refreshCurPlayUri");
        final String START_PLAY = "StartPlay";
        Message msg = new Message();
        msg.what = 0; // arg1 为 1 时执行realPlay(true)
        msg.arg1 = ignoreAuth ? 1 : 0;
        LogUtils.debug("VideoStreamFragment——WANCG1", "removeMessages " + START_PLAY);
        messageHandler.removeMessages(0);
        if (getCurrentLayer() == LayerType.CHANNEL_LAYER) {
            messageHandler.sendMessageDelayed(msg, 500);
        } else {
            messageHandler.sendMessageDelayed(msg, 1000);
        }
        LogUtils.debug("VideoStreamFragment——WANCG1", "sendMessageDelayed " + START_PLAY);
    }

    /**
     * Called by the Launcher when the network comes back or goes away: a regained connection
     * replays the selected item (with auth), a lost one leaves the player to report its error.
     */
    public void onNetworkChanged(boolean available) {
        if (available) {
            refreshCurPlayUri(false);
        }
    }

    /**
     * After the activity restarts the player UI gets the current state again (nothing is sent
     * while hidden).
     */
    @Override
    public void onActivityRestart() {
        sendPlayerUiState(false);
    }

    @Override
    public void onStart3() {

    }

    /**
     * Stops any running slide so the next animation starts from the current state; it does nothing
     * when no view is bound.
     */
    public final void clearRootAnimation() {
        if (mRootView != null) {
            mRootView.clearAnimation();
        }
    }

    @Override
    public Channel findChannel(String channelCode) {
        // Looks up a channel by code in the current channel adapter, and gives null before any
        // channel list exists.
        return channelAdapter == null ? null : channelAdapter.findChannelByCode(channelCode);
    }

    /**
     * 请求当前层获得焦点
     */
    public final void requestLayerFocus() {
        // Focus must be unlocked before requestFocus can land on the grid. On the channel layer
        // channelFocusPending is set as well, so a program list that arrives later does not take
        // focus away.
        View layerView = getLayerView(getCurrentLayer());
        if (layerView instanceof TvVerticalGridView) {
            ((TvVerticalGridView) getLayerView(getCurrentLayer())).setFocusUnChange(false);
        }
        if (getCurrentLayer() == LayerType.CHANNEL_LAYER) {
            channelFocusPending = true;
        }

        getLayerView(getCurrentLayer()).requestFocus();
    }

    /**
     * Only the focused view of the current layer's grid is saved, stored in ViewCache under the
     * layer's string form. Nothing is stored when that grid has no focus.
     */
    public final void saveViewFocus() {
        View focus;
        switch (getCurrentLayer()) {
            case CHANNEL_LAYER:
                focus = mFirstRecyclerView.findFocus();
                break;
            case PROGRAM_LAYER:
                focus = mSubRecyclerView.findFocus();
                break;
            default:
                focus = null;
                break;
        }

        LogUtils.debug("VideoStreamFragment——WANCG1", "saveViewFocus focus=" + focus + ",getCurrentLayer=" + getCurrentLayer());
        if (focus != null) {
            ViewCache.getInstance().putView("" + getCurrentLayer(), focus);
        }
    }

    @Override
    public void onVisibility(boolean isVisible) {
        if (isVisible && playerPresenter != null) {
            playerPresenter.resumeCurrentPlay();
        }
    }

    @Override
    public void onFirstFramePlay() {

    }

    /**
     * A null selection is ignored. Otherwise the layer controller records it, and playback is
     * queued, with ignoreAuth true only for the program layer.
     */
    public final void selectAndPlayChannelIndex(LayerType layer, IndexedValue selected) {
        if (selected == null) {
            LogUtils.error("VideoStreamFragment——WANCG1", "selectAndPlayChannelIndex selectInfo is null");
            return;
        }

        layerController.selectChannelIndex(layer, selected);
        refreshCurPlayUri(layer == LayerType.PROGRAM_LAYER);
    }

    @Override
    public void onLiveItemAction(SmartPlayItemBean item, int state) {
        if (isInvalidState()) {
            return;
        }

        if (item != null && item.program != null) {
            LogUtils.debug("VideoStreamFragment——WANCG1", "==>updatePlayState. programCode = "
                    + item.program.getCode() + " playState = " + state);
            postEvent(new ValueEvent(item.program.getCode(), state));
        }
    }

    /**
     * Removing first keeps at most one hide message queued, so the menu hides 10 s after the last
     * call.
     */
    public void resetHideTimer() {

        messageHandler.removeMessages(UiHandler.MSG_HIDE_UI);
        messageHandler.sendEmptyMessageDelayed(UiHandler.MSG_HIDE_UI, 10 * 1000);
    }

    @Override
    public void onChannelPlay(int entrance,
                             boolean isUpdateChannel,
                             boolean isUpdateProgram,
                             String playUri,
                             String programCode) {
        invalidUi = false;

        boolean isfromPool = entrance == 1;
        LogUtils.debug("VideoStreamFragment——WANCG1", "show isfromPool:" + isfromPool + ",showChannel:" + isUpdateChannel + " | " + isUpdateProgram + ",programCode:" + programCode + ",uri:" + playUri);
        clearRootAnimation();

        boolean isChange = layerController.isNeedRefreshByPlayer(playerPresenter, isUpdateProgram);
        LogUtils.debug("VideoStreamFragment——WANCG1", "show isChange:" + isChange + "  | " + programCode);
        // The non-short-circuit | evaluates every operand, so isChannelPlayError is always called.
        // The lists are rebuilt for an entrance of 1, a channel update, a change the layer
        // controller reports, a play error, a non-empty URI, or forceUpdate.
        boolean isChangeUi = isfromPool | isUpdateChannel
                | isChange
                | layerController.isChannelPlayError() //play播放失败, UI变化
                | !TextUtils.isEmpty(playUri) //播放链接不为空,UI变化
                | forceUpdate; //强制更新目前为false
        LogUtils.debug("VideoStreamFragment——WANCG1", "isChangUI:" + isChangeUi);

        if (forceUpdate) {
            forceUpdate = false;
        }

        if (isChangeUi) {

            // Focus is locked and the float view hidden while the layer controller rebuilds the
            // lists, so intermediate selections do not move focus or show stale float content.
            lockRecyclerFocus();
            mFloatFocusView.hideFloatView();

            Controllable callback = createPlayerCallback(playerUiCallback, isfromPool);
            bindCallback(callback);
            layerController.showUI(playerPresenter, callback, isfromPool | isUpdateChannel, playUri, programCode);
        } else {
            // Without a rebuild, it only shows the wave view, takes the player's current item as
            // the play item and restarts the auto-hide.
            mFloatFocusView.showWaveView();
            layerController.setCrtPlayItemBean(playerPresenter.getCurrentItem());
            resetHideTimer();
        }

        // The slide-in receives isChangeUi, so after a rebuild it does not restore the old focus.
        if (isHidden()) {
            showRootView(isChangeUi);
        }

        playerPresenter.updateProgress(entrance, 2);
    }

    /**
     * 展示漂浮层
     *
     * @param itemView focus的item
     * @param layer    - layer
     */
    public final void setFocusView(View itemView, LayerType layer, boolean itemContainsFocus, boolean isFocused, boolean isSelected) {

        // On the program layer the float view is placed only when the item is focused and its grid
        // holds focus; on other layers it is always placed. If placing fails, no data is bound.
        if (mFloatFocusView == null) {
            return;
        }

        int itemType = getViewType(layer);
        LogUtils.debug("VideoStreamFragment——WANCG1_RV", "setFocusView mChannelAdapter = " + channelAdapter + " mProgramAdapter = " + programAdapter + ",viewType:" + itemType + ",isParentHasFocus:" + itemContainsFocus + ",isfocus:" + isFocused + ", layer:" + layer + ",isSelected:" + isSelected);

        boolean viewVisible = getCurrentLayer() != LayerType.PROGRAM_LAYER || (isFocused && itemContainsFocus);
        if (viewVisible) {
            boolean isDone = mFloatFocusView.setFocusView(itemView, itemType, itemContainsFocus);
            LogUtils.debug("VideoStreamFragment——WANCG1_RV", "setFocusView isDone = " + isDone);
            if (!isDone) {
                LogUtils.debug("VideoStreamFragment——WANCG1_RV", "setFocusView !isDone return");
                return;
            }
            layerController.bindFloatViewData(itemType, mFloatFocusView);
        }
    }

    /**
     * Only FrameLayout and RelativeLayout parents are handled, since their layout params are
     * MarginLayoutParams; for other parents nothing changes.
     */
    public final void setViewLeftMargin(View view, int leftMargin) {
        if (view.getParent() instanceof FrameLayout || view.getParent() instanceof RelativeLayout) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = leftMargin;

            LogUtils.debug("VideoStreamFragment——WANCG1", "setLayoutMarginLeft leftMargin=" + leftMargin);
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        }
    }

    /**
     * Registers this fragment as the presenter's view. A null presenter is stored without
     * registration, and then isInvalidState cannot be called.
     */
    public void setPlayerPresenter(PlayController2 smartPlayerPresenter) {
        playerPresenter = smartPlayerPresenter;
        if (smartPlayerPresenter != null) {
            smartPlayerPresenter.setVideoStreamView(this);
        }
    }

    /**
     * 漂浮层失去焦点
     * 注意只有CHANNEL_LAYER和PROGRAM_LAYER会失去焦点
     *
     * @param itemView focus的item
     * @param layer    - layer
     */
    public final void applyFloatFocus(View itemView, LayerType layer, boolean itemContainsFocus) {
        // Tells the float view that the item lost focus. itemContainsFocus here is whether the
        // item is still the grid's selected position.
        if (mFloatFocusView == null) {
            return;
        }

        int itemType = getViewType(layer);
        mFloatFocusView.setUnfocusView(itemType, itemView, itemContainsFocus);
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.debug("VideoStreamFragment——WANCG1", "onattach");
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHandler = new UiHandler(this);
        layerController = new VideoStreamPresenter(this, playerPresenter);
        pageLoader = new LoadingPagePresenter();
        playErrorHandler = new DialogMediator();
        LogUtils.debug("VideoStreamFragment——WANCG1", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("VideoStreamFragment——WANCG1", "onCreateView");
        View rootView = inflater.inflate(R.layout.video_stream_fragment_new, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        setupLayout(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("VideoStreamFragment——WANCG1", "onDestroy ");
        super.onDestroy();
        if (layerController != null) {
            layerController.detachView();
        }

        if (playerPresenter != null) {
            playerPresenter.release();
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.info("VideoStreamFragment——WANCG1", "onDestroyView ");
        super.onDestroyView();
        DialogFacade.getInstance().dismiss();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        LogUtils.debug("VideoStreamFragment——WANCG1", "onDetach ");
        super.onDetach();
    }

    /**
     * 接受消息，播放节目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilmPlayEvent(ProgramEvent event) {
        // Hands control back, then plays the player's current item again with fixed flags and
        // codes.
        playerUiCallback.seekTo(2, 3);
        playerPresenter.playItem(playerPresenter.getCurrentItem(),
                true, false,
                2,
                3);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The wave view is hidden whenever the fragment becomes hidden; onChannelPlay shows it
        // again when the lists are not rebuilt.
        LogUtils.debug("VideoStreamFragment——WANCG1", "onHiddenChanged " + hidden + " isAdded=" + isAdded());
        super.onHiddenChanged(hidden);

        if (mFloatFocusView != null && hidden) {
            mFloatFocusView.hideWaveView();
        }
    }


    /**
     * 接受订购消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        // Hands control back and starts an order with the event's name and parameters; a null
        // event is ignored.
        if (event != null) {
            playerUiCallback.seekTo(2, 3);
            playerPresenter.order(event.getName(), event.getOrderParam());
        }
    }

    @Override
    public void onPause() {
        TimeCounter.getInstance().logStep("VideoStreamFragment onPause start");
        long time = TimeCounter.getInstance().now();
        LogUtils.debug("VideoStreamFragment——WANCG1", "onPause ");
        super.onPause();
        TimeCounter.getInstance().logStepEnd("VideoStreamFragment onPause cost", time);
        TimeCounter.getInstance().logStep("VideoStreamFragment onPause end");
    }

    @Override
    public void onResume() {
        LogUtils.debug("VideoStreamFragment——WANCG1", "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug("VideoStreamFragment——WANCG1", "onSaveInstanceState ");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug("VideoStreamFragment——WANCG1", "onStop");
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接受消息，播放回看/点播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoClipPlayEvent(VideoClipPlayEvent event) {
        // Builds an item bean from the player's current item and points both the play and
        // next-play clip codes at the event's clip. It then plays it and hands control back;
        // nothing happens for a null event or item.
        LogUtils.debug("VideoStreamFragment——WANCG1", "VideoClipPlayEvent() called with: event = [" + event + "]");

        SmartPlayItemBean itemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(playerPresenter.getCurrentItem());

        if (event == null || itemBean == null) {
            return;
        }

        if (itemBean.program != null) {
            LogUtils.debug("VideoStreamFragment——WANCG1", "==> VideoClipPlayEvent: " + itemBean.program.getName());
        }

        itemBean.playVideoClipCode = event.getClipCode();// 设置要播放的vodcode
        itemBean.playNextVideoClipCode = event.getClipCode();
        itemBean.programDetail = event.getDetail();

        playerPresenter.playItem(itemBean,
                true, true,
                2,
                3);
        playerUiCallback.seekTo(2, 3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.info("VideoStreamFragment——WANCG1", "onViewCreated ");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        LogUtils.info("VideoStreamFragment——WANCG1", "onViewStateRestored ");
        super.onViewStateRestored(savedInstanceState);
    }

    public final void showRootView(final boolean isChangeUi) {
        // Slides the root view in from a full screen width to the left over 300 ms, and shows the
        // fragment when the slide ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(-DisplayUtils.getScreenWidth(getActivity()), 0, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                requireActivity().getSupportFragmentManager().beginTransaction().show(VideoStreamFragment.this).commit();
                LogUtils.showLog("VideoStreamFragment——WANCG1", "showRootView isChangeUi:" + isChangeUi);
                // Focus is restored only when the lists were not rebuilt. With the movie program
                // layout, the float view gets back its cached ProgramFloatView; otherwise the view
                // cached for the current layer is asked to take focus again.
                if (!isChangeUi) {
                    if (getCurrentLayer() == LayerType.PROGRAM_LAYER &&
                            mFloatFocusView != null && getViewType(LayerType.PROGRAM_LAYER) == 3000) {
                        LogUtils.showLog("VideoStreamFragment——WANCG1", "showRootView refreshAndFocus");
                        View view = ViewCache.getInstance().getView(ProgramFloatView.class.getSimpleName());
                        mFloatFocusView.restoreFocus(view);
                        return;
                    }
                    View lastFocusView = ViewCache.getInstance().getView(getCurrentLayer());
                    if (lastFocusView != null) {
                        LogUtils.showLog("VideoStreamFragment——WANCG1", "lastFocusView =" + lastFocusView + "lastFocusView.getVisibility()=" + lastFocusView.getVisibility());
                        if (mFloatFocusView != null) {
                            // 防止出现两个focus
                            mFloatFocusView.clearFocus();
                        }
                        lastFocusView.requestFocus();
                        LogUtils.showLog("VideoStreamFragment——WANCG1", "lastFocusView.requestFocus");
                    } else {
                        LogUtils.showLog("VideoStreamFragment——WANCG1", "showRootView lastFocusView is null or not visible");
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRootView.startAnimation(translateAnimation);
    }

    /**
     * Activity 是否存活
     */
    public boolean isActivityAlive() {
        // isDestroyed is available only from API 17, so older versions check only isFinishing. A
        // fragment without an activity counts as not alive.
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }
    }

    public final void setLoadingVisible(boolean isVisible) {
        // A new 3 s timer starts only if the hint was not already visible, so repeated calls keep
        // the first deadline. The isAdded check keeps the timer from touching the view after the
        // fragment is removed.
        if (isVisible) {
            if (mTvLoading.getVisibility() != View.VISIBLE) {
                mTvLoading.setVisibility(View.VISIBLE);

                Observable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isAdded())
                            mTvLoading.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            mTvLoading.setVisibility(View.GONE);
        }
    }

    public final void setupAdapter(TvVerticalGridView gridView, BaseListAdapter baseAdapter) {
        // Wraps the list adapter with one spacer header and one spacer footer. Each is about half
        // the grid's free height, minus half the adapter's header count and the grid's top or
        // bottom span: with a free height of 600, a header count of 0 and a top span of 40, the
        // header is 600 / 2 - 0 - 40 = 260 px.
        HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(getActivity(), baseAdapter);

        int topSpan = gridView.getTopSpan();
        int bottomSpan = gridView.getBottomSpan();

        LogUtils.showLog("VideoStreamFragment——WANCG1", "top:" + topSpan + ",bottom" + bottomSpan
                + ",recyclerView width=" + gridView.getWidth() + ",recyclerView height=" + gridView.getHeight());

        int topSpace = gridView.getFullFreeHeight() / 2 - baseAdapter.getHeaderCount() / 2 - topSpan;
        int bottomSpace = gridView.getFullFreeHeight() / 2 - baseAdapter.getHeaderCount() / 2 - bottomSpan;

        LogUtils.showLog("VideoStreamFragment——WANCG1", "topSpace:" + topSpace + ",bottomSpace" + bottomSpace);
        headerFooterAdapter.addHeader(createSpacerView(topSpace));
        headerFooterAdapter.addFooter(createSpacerView(bottomSpace));

        LogUtils.debug("VideoStreamFragment——WANCG1", "setAdapter");
        gridView.setAdapter(headerFooterAdapter);
        LogUtils.debug("VideoStreamFragment——WANCG1", "setAdapter after");
    }

    /**
     * Does nothing while hidden or without a controller. force hands control back through
     * seekTo(2, 1), otherwise through seekTo(2, 3).
     */
    public final void sendPlayerUiState(boolean force) {
        if (playerUiCallback != null && !isHidden()) {
            if (force) {
                playerUiCallback.seekTo(2, 1);
            } else {
                playerUiCallback.seekTo(2, 3);
            }
        }
    }

    @Override
    public void showChannels(ChannelPage channelPage, String responseViewType, int startPos, boolean isfirst) {
        if (isInvalidState()) {
            hideLoading();
        } else {

            List<Channel> datas = channelPage.getChannels();
            int channelCount = Math.max(channelPage.getTotal(), 0);

            LogUtils.info("VideoStreamFragment——WANCG1", "updateChannels datas.size:" + datas.size() + ", channelCount : " + channelCount + " channelPage.getTotal()=" + channelPage.getTotal());

            LiveChannelTextListAdapter liveChannelAdapter = new LiveChannelTextListAdapter(getActivity(), channelPage, channelCount);
            channelAdapter = liveChannelAdapter;
            setupAdapter(mFirstRecyclerView, liveChannelAdapter);

            // A first list also hides the float view and unlocks focus, then moves focus onto the
            // channel grid once the grid can take it.
            channelFocusPending = isfirst;
            if (isfirst) {
                mFloatFocusView.hideFloatView();
                setMenuFocusUnchange(false);
            }

            // Read only after setupAdapter has installed the wrapper, since the header count comes
            // from that wrapper.
            channelHeaderCount = ((HeaderFooterAdapter) mFirstRecyclerView.getAdapter()).getHeaderCount();

            int selectPosition = layerController.getInitPosInOneList(startPos, 20) + channelHeaderCount;

            LogUtils.debug("VideoStreamFragment——WANCG1", "setSelectedPosition selected=" + selectPosition + " initInOneList=" + layerController.getInitPosInOneList(startPos, 20));
            mFirstRecyclerView.setSelectedPosition(selectPosition);

            mSubRecyclerView.setVisibility(View.INVISIBLE); //显示频道时,隐藏节目单!

            hideLoading();

            if (isfirst) {
                postRecyclerViewFocus(mFirstRecyclerView);
            }
        }
    }

    /**
     * Locks focus in both grids; setMenuFocusUnchange(false) or requestLayerFocus unlock it again.
     */
    public void lockRecyclerFocus() {
        mFirstRecyclerView.setFocusUnChange(true);
        mSubRecyclerView.setFocusUnChange(true);
    }

    public final void beforeItemFocused(final TvVerticalGridView parent, final View itemView, final int position, final LayerType layer) {
        // Fades out channel or news text for the item, redraws it unfocused, and marks it selected
        // only if it is the grid's selected position.
        LogUtils.debug("VideoStreamFragment——WANCG1", "beforeItemFocused position:" + position);

        if (parent.getAdapter() instanceof ChannelTextListAdapter) {
            ((ChannelTextListAdapter) parent.getAdapter()).fadeOut(itemView);
        } else if (parent.getAdapter() instanceof ProgramNewsTextListAdapter) {
            ((ProgramNewsTextListAdapter) parent.getAdapter()).fadeOutView(itemView);
        } else if (parent.getAdapter() instanceof LiveChannelTextListAdapter) {
            ((LiveChannelTextListAdapter) parent.getAdapter()).fadeOut(itemView);
        }

        boolean isSelected = position == parent.getSelectedPosition();

        if (parent.getAdapter() instanceof BaseListAdapter) {
            ((BaseListAdapter) parent.getAdapter()).handleVoiceClick((RecyclerHolder) (parent.getChildViewHolder(itemView)), itemView, position, isSelected, false);
        } else if (parent.getAdapter() instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) parent.getAdapter()).onItemChecked((RecyclerHolder) (parent.getChildViewHolder(itemView)), itemView, position, isSelected, false);
        }

        // The float view update is deferred, so a focus change that makes the UI invalid in the
        // meantime leaves the float view untouched.
        parent.post(new Runnable() {
            @Override
            public void run() {

                if (isInvalidState()) {
                    return;
                }

                applyFloatFocus(itemView, layer, position == parent.getSelectedPosition());
            }
        });
    }

    public final Controllable createPlayerCallback(final PlayerController controller, final boolean isfromPool) {

        return new Controllable() {
            public boolean active;

            @Override
            public void setActive(boolean isActive) {
                active = isActive;
            }

            @Override
            public boolean isRunning() {
                return active;
            }

            @Override
            public void cancel() {
                // With a controller, cancelling finishes a SmartActivity host, and in any other
                // host hands control back (forced when the entrance was 1). Without a controller
                // it always hands control back unforced.
                if (controller != null) {
                    LogUtils.debug("VideoStreamFragment——WANCG1", "getActivity()=" + getActivity());
                    if (getActivity() instanceof SmartActivity) {
                        getActivity().finish();
                    } else {
                        sendPlayerUiState(isfromPool);
                    }
                } else {
                    sendPlayerUiState(false);
                }
            }
        };
    }

    /**
     * Drops any queued start-play message so a layer switch does not play the item selected just
     * before it.
     */
    public final void removeStartPlayMessage() {
        messageHandler.removeMessages(0);
    }

    /**
     * @param next true next false unNext
     */
    public final void extendUiLayer(boolean next) {
        // The layer controller decides whether the layer changes in that direction. Leaving the
        // channel layer is refused unless the program list belongs to the channel now playing.
        LogUtils.debug("VideoStreamFragment——WANCG1", "extendUiLayer start:" + next);

        if (layerController.isLayerChanging(next)) {
            if (getCurrentLayer() == LayerType.CHANNEL_LAYER && !isInSameChannel()) {
                return;
            }

            // Focus is locked and animations cleared before the switch, then unlocked and
            // requested on the new layer, so the grids do not react to focus moving between
            // layers.
            lockRecyclerFocus();
            clearRecyclerAnimations();
            removeStartPlayMessage(); //清除播放动作

            // Right asks for the program layer (toProgramLayerIfNotLive) and left for the channel
            // layer; the layer controller may return the current layer unchanged.
            LayerType currentLayer = next ? layerController.toProgramLayerIfNotLive(getCurrentLayer())
                    : layerController.toChannelLayerFromProgram(getCurrentLayer());

            if (currentLayer == LayerType.CHANNEL_LAYER) {
                // Back on the channel layer, the float view is told its program no longer needs
                // focus.
                mFloatFocusView.setProgramNeedFocus(false);
            }
            layerController.setCurrentUiLayer(currentLayer); //设置界面
            setMenuFocusUnchange(false);
            requestLayerFocus();
        } else {
            LogUtils.debug("VideoStreamFragment——WANCG1", "extendUiLayer end:" + getCurrentLayer());
        }
    }

    @Override
    public void showErrorDialog(ErrorCodeUtils.ErrorType errorType, String message, String systemExceptionMessage) {
        LogUtils.debug("VideoStreamFragment——WANCG1", "onPlayerDataError paramMsg:" + message);

        messageHandler.removeMessages(UiHandler.MSG_HIDE_UI);

        AuthDialogListener callback = new AuthDialogListener() {
            @Override
            public void onConfirm() {
                if (!isHidden()) {
                    sendPlayerUiState(false);
                }
            }

            @Override
            public void onCancel() {
                if (!isHidden()) {
                    sendPlayerUiState(false);
                }
            }
        };

        playErrorHandler.showActionDialog(this, callback, errorType, message, systemExceptionMessage);
    }

    /**
     * Sets the same focus lock on both grids. Locked grids are the ones whose focus key handling
     * is cut short in onKeyDown and dealFloatViewFocus.
     */
    public void setMenuFocusUnchange(boolean isFocusUnchange) {

        LogUtils.debug("VideoStreamFragment——WANCG1", "changeMenuLayerViewFocusChange:" + isFocusUnchange);
        mFirstRecyclerView.setFocusUnChange(isFocusUnchange);
        mSubRecyclerView.setFocusUnChange(isFocusUnchange);
    }


    @Override
    public void showPrograms(ProgramPage programPage, String responseViewType, int startPos) {

        if (isInvalidState()) {
            hideLoading();
        } else {

            List<Program> datas = programPage.getPrograms();

            LogUtils.debug("VideoStreamFragment——WANCG1", "updatePrograms datas.size:" + datas.size() + ",curProgramIndex:" + startPos + ",programPage:" + programPage.content());

            Channel channel = getSelectedChannel();

            LogUtils.debug("VideoStreamFragment——WANCG1", "==> updatePrograms: channel " + channel.getName() + " channel.code = " + channel.getCode() + " channel.getCount = " + channel.getCount());

            if (!TextUtils.equals(channel.getCode(), programPage.getParentCode())) {
                LogUtils.error("VideoStreamFragment——WANCG1", "==> updatePrograms: channel " + channel.getName() + " channel.code = " + channel.getCode() + " programPage.getParentCode = " + programPage.getParentCode() + " programPage.getParentName=" + programPage.getParentName());
                hideLoading();
                return;
            }

            int totalCount = channel.getCount();
            // For a channel marked for AI recommendations whose first page has no next page, the
            // list length becomes that page's size and the start position is reset to page 1.
            if (channel.getNeedAiRecmd() == 1 && programPage.getHasNext() == 0
                    && programPage.getPageIndex() == 1 && programPage.getPrograms() != null) {
                totalCount = programPage.getPrograms().size();
                startPos = layerController.updateProgramPageIndex(1);
            }

            boolean checkLiveFontSize;

            // For NEWS, a first program without a horizontal poster gives the text list, while any
            // other first program, or an empty page, gives the image list. Any other view type
            // gives the movie list with its own left margin.
            if ("NEWS".equalsIgnoreCase(responseViewType)) {
                if (datas.size() > 0 && TextUtils.isEmpty(datas.get(0).getHorizPoster())) {
                    programAdapter = new ProgramNewsTextListAdapter(getActivity(), programPage, totalCount);
                } else {
                    programAdapter = new ProgramImageListAdapter(getActivity(), programPage, totalCount);
                }
                checkLiveFontSize = false;
            } else {
                programAdapter = new ProgramMovieListAdapter(getActivity(), programPage, totalCount);
                checkLiveFontSize = true;
            }

            setProgramMargin(checkLiveFontSize);
            programAdapter.setInsertEnabled(true);

            setupAdapter(mSubRecyclerView, programAdapter);
            mSubRecyclerView.setVisibility(View.VISIBLE); //显示节目layer

            // When channel focus is pending, the program grid is filled but focus and the float
            // view are left on the channel side.
            if (!channelFocusPending) {
                mFloatFocusView.hideFloatView();
                setMenuFocusUnchange(false);
            }

            programHeaderCount = ((HeaderFooterAdapter) mSubRecyclerView.getAdapter()).getHeaderCount();

            // The selection is set from startPos through getInitPosInOneList with 10, plus the
            // header count read from the newly installed wrapper.
            int selectPosition = layerController.getInitPosInOneList(startPos, 10) + programHeaderCount;
            LogUtils.debug("VideoStreamFragment——WANCG1", "setSelectedPosition selected=" + selectPosition + " initInOneList=" + layerController.getInitPosInOneList(startPos, 10));
            mSubRecyclerView.setSelectedPosition(selectPosition);
            hideLoading();

            if (!channelFocusPending) {
                postRecyclerViewFocus(mSubRecyclerView);
            }
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Holds the fragment through a WeakReference, so a delayed message still in the queue does not
     * keep the fragment reachable; both message types do nothing once it is gone.
     */
    public static class UiHandler extends Handler {

        /**
         * Posted by refreshCurPlayUri with arg1 1 when authentication should be skipped; removed
         * by removeStartPlayMessage.
         */
        private static final int MSG_START_PLAY = 0;
        /**
         * Posted 10 s after resetHideTimer; removed whenever a dialog, a key or a hide takes over.
         */
        private static final int MSG_HIDE_UI = 1;

        public WeakReference<VideoStreamFragment> fragmentRef;

        public UiHandler(VideoStreamFragment targetFragment) {
            fragmentRef = new WeakReference<>(targetFragment);
        }

        @Override
        public void handleMessage(Message msg) {
        	int what = msg.what;
            if (what == MSG_START_PLAY) {
                LogUtils.debug("VideoStreamFragment——WANCG1", "handleMessage StartPlay");
                if (fragmentRef != null && fragmentRef.get() != null) {
                    fragmentRef.get().realPlay(msg.arg1 == 1);
                }
            } else if (what == MSG_HIDE_UI && fragmentRef != null && fragmentRef.get() != null) {
                if (fragmentRef.get().isVisible() && fragmentRef.get().playerUiCallback != null) {
                    fragmentRef.get().playerUiCallback.seekTo(2, 3);
                }
            }

            super.handleMessage(msg);
        }
    }
}
