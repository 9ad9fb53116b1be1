/*
 * Runs a two-part audio recommendation floor. A left panel lists up to three items from a program
 * list, and a right card shows the current item's poster, episode, update status and favorite
 * state, and plays its stream in an embedded video view. setFloor builds the program list from the
 * floor's first recommend. playItem then asks the shared view model for card data, which comes
 * back through playCallback; that callback binds the card and may request video data, and
 * bindVideoData hands it to the player with a resume time from saved bookmarks. useLiveList picks
 * the active list, either the recommend programs or a tag-based playlist LiveData, and getItemAt
 * reads from it. currentItem and episodeInfo must refer to the same item before bookmark saving or
 * video binding proceeds.
 */
package com.lanvezo.widget.floor.child

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import bb.FloorContent
import focus.FocusSearchInterceptor

import consumer.AudioDataConsumer

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.floor.child.audio.AudioFollowCreator
import com.lanvezo.widget.floor.child.audio.AudioFollowItem
import com.lanvezo.widget.video.CellVideoView
import com.lanvezo.widget.view.WaveView

import app.audio.floor.AudioFollowViewModel
import app.audio.floor.FollowCardData
import app.audio.floor.PlayParams2
import databinding.AudioFollowBinding
import app.event.EventDispatcher
import app.event.EventManager
import app.order.OttDataManager
import app.countdown2.ShakeFocusUtil
import stream.PlayRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * 音频推荐位板块，包含左右2个部分，分别展示不同的内容。
 */
class AudioFollowView @JvmOverloads constructor(context: Context) : RelativeLayout(context), View.OnFocusChangeListener, EventDispatcher, View.OnClickListener, FloorContent {

    /**
     * Casts the hosting context on every read. init already reads it, so the view can only be
     * built with a context that is a LifecycleOwner.
     */
    private val lifeOwner: LifecycleOwner
        get() = context as LifecycleOwner

    private var onItemClickListener: View.OnClickListener? = null
    private var roundConner = false
    private var eventManager: EventManager? = null
    /**
     * Height of one left-panel row. createItemView uses it as the row height and, multiplied by
     * the row offset, as the top margin that stacks the rows.
     */
    private val itemHeight = resources.getDimensionPixelSize(R.dimen.audio_panel_left_item_total_height)
    /**
     * Subscription to the 400 ms progress ticker. It is replaced each time playback starts and
     * disposed when the player is released.
     */
    private var progressDisposable: Disposable? = null
    private val jumpUtil: RecommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.recommendViewJumpInstance
    /**
     * Items built from the recommend's first twelve entries; this is the list used whenever no tag
     * playlist is active.
     */
    private val programs = mutableListOf<AudioFollowItem>()
    /**
     * Copy of the last non-empty tag playlist, sent to the chooser screen. getItemAt reads the
     * LiveData value directly rather than this copy.
     */
    private val playList = mutableListOf<AudioFollowItem>()
    /**
     * Cleared by the pause event and set by the resume event or resetViews. It is one of the
     * conditions updateVideoParentVisible needs before the video is shown.
     */
    private var activityResumed = true

    /**
     * Scoped to the hosting activity, so every AudioFollowView in the same AppCompatActivity
     * shares one view model and its LiveData. It is created on first use.
     */
    private val viewModel: AudioFollowViewModel by lazy {
        ViewModelProvider(
            context as AppCompatActivity,
            ViewModelProvider.AndroidViewModelFactory((context as AppCompatActivity).application)
        )
            .get(AudioFollowViewModel::class.java)
    }

    private lateinit var binding: AudioFollowBinding
    /**
     * Index of currentItem in the active list. playNextItem does not use it; it reads the index
     * tag on leftPanel instead.
     */
    private var currentIndex: Int = 0
    /**
     * The item the card belongs to. Every asynchronous callback compares its item with this one
     * and drops results for any other item.
     */
    private var currentItem: AudioFollowItem? = null
    private var videoReady = false
    private var attachedToWindow = false
    /**
     * True from the player's start callback until release. While it is true, focusing a left-panel
     * row does not switch items.
     */
    private var videoPlaying = false
    /**
     * Last play parameters received for the current item; isCurrentVideoReady inspects them.
     */
    private var videoData: PlayParams2? = null
    /**
     * Card data of the current item, cleared by resetViews. Bookmark saving, favorite toggling,
     * the bookmark observer and the detail launch all key on it.
     */
    private var episodeInfo: FollowCardData? = null
    /**
     * Makes getItemAt and playNextItem read the tag playlist LiveData instead of programs. The
     * playlist observer sets it; resetState clears it, and so does initData when there are no
     * tags.
     */
    private var useLiveList = false
    /**
     * Latest scroll states of the outer floor list and of the recycler, fed by dispatched events.
     * The player stays suspended unless both are idle.
     */
    private var floorScrollState = 0
    private var scrollState = 0
    /**
     * Must be set through setFocusSearchInterceptor before focusSearch runs with a focused view,
     * or the lateinit read throws.
     */
    private lateinit var focusSearchInterceptor: FocusSearchInterceptor
    /**
     * Assigned by setFloor; getFloor throws if it is called earlier.
     */
    lateinit var floors: Floor
    /**
     * First recommend of the floor. initData builds programs from it, and bindVideoData passes it
     * into each PlayRequest.
     */
    private lateinit var recommend: Recommend

    companion object {}

    init {
        clipToPadding = false
        clipChildren = false
        isFocusable = false
        // The layout is attached to this view at inflation, so setFloor only has to re-add the
        // root after removeAllViews has detached it.
        binding = AudioFollowBinding.inflate(LayoutInflater.from(getContext()), this, true)
        val view = binding.root

        LogUtils.debug("dbg", "init.")
        // View-model observers, click listeners and player callbacks are not set up until the
        // first layout pass completes.
        view.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(view))

        // On ON_DESTROY the binding is released. Other lifecycle events are only logged.
        lifeOwner.lifecycle.addObserver(LifecycleEventObserver { source, event -> onLifecycleChanged(source, event) })
    }

    /**
     * Removes itself before calling initViews. Global layout fires on every layout pass, so this
     * keeps the observers and listeners from being registered more than once.
     */
    inner class GlobalLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeGlobalOnLayoutListener(this)

            LogUtils.debug("dbg", "finish global layout.")
            initViews()
        }
    }

    private fun onLifecycleChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        LogUtils.debug("dbg", "lifecycle onstatechange.$event")
        if (event == Lifecycle.Event.ON_DESTROY) {
            unbind()
        }
    }

    /**
     * Reloads through reloadCurrent when it is run.
     */
    private val nextViewDataRunnable = Runnable {
        LogUtils.debug("AudioFollowView", "=========nextViewDataRunnable==========")
        reloadCurrent()
    }

    // 书签变化
    private fun onBookmarkChanged(currentPlayItem: AudioFollowItem, bookmark: Bookmark?) {
        // Reacts to bookmark updates, ignoring a null bookmark or one for an item other than the
        // card's. For the same episode it seeks the player when isCurrentVideoReady is false; for
        // a different episode it clears the card and loads that episode.
        if (bookmark == null) {
            return
        }

        // bookmark发生变化时，如果不是当前条目就不处理了
        if (episodeInfo?.audioItem?.itemCode == bookmark.itemCode) {
            LogUtils.debug("dbg", "bookmark " + bookmark.itemTitle + " change to playtime=" + bookmark.playTime + " ,currentEpisode=" + episodeInfo?.getExtra("episodeIndex") + ", bookmark.episode=" + bookmark.episodeIndex)
            // Same episode as the card: the stream is already the right one, so only the position
            // may need moving.
            if (episodeInfo != null && episodeInfo?.episodeIndex == bookmark.episodeIndex) {
                // isCurrentVideoReady is true only when video data for currentItem has a positive
                // timestamp, so the seek runs only when that is not the case.
                if (!isCurrentVideoReady()) {
                    // seek 到书签记录的时间
                    LogUtils.debug("dbg", "bookmark seek ")
                    // Bookmark times are kept in seconds, matching the divide by 1000 in
                    // saveBookmark, while seekTo takes milliseconds; a bookmark at 90 seeks to
                    // 90000.
                    binding.videoView.seekTo(bookmark.playTime * 1000L)
                }
            } else {
                // 集号不一致，拉取相应集号的播放链接开始播放
                LogUtils.debug("dbg", "bookmark emptydata ")
                // Example: the card shows episode 3 but the bookmark says 5. The card is cleared
                // and episode 5 is requested, and playCallback rebinds it when the data arrives.
                val currentEpisode = bookmark.episodeIndex
                resetViews()
                viewModel.loadAppointViewStream(currentPlayItem, currentEpisode, playCallback)
            }
        }
    }

    /**
     * Clears this owner's observers on the current bookmark LiveData, has the view model load one
     * for item, then observes it. item is captured in the observer, so each update is handled
     * against the item it was registered for.
     */
    private fun setBookmarkLiveData(item: AudioFollowItem) {
        viewModel.bookmarkLiveData?.removeObservers(lifeOwner)
        viewModel.loadBookmarkLiveData(item.itemCode)
        viewModel.bookmarkLiveData?.observe(lifeOwner, Observer { bookmark -> onBookmarkChanged(item, bookmark) })
    }

    /**
     * True only when video data exists, belongs to currentItem and carries a timestamp above 0.
     */
    private fun isCurrentVideoReady(): Boolean {
        return videoData != null && videoData!!.audioItem == currentItem && videoData!!.timestamp > 0
    }

    /**
     * The pair holds an item code and a favorite flag. The icon and label change only when the
     * code matches the card's item, so state for other items is ignored.
     */
    private fun onFavoriteChanged(state: Pair<String, Boolean>) {
        LogUtils.debug("dbg", "favorite change $state")
        if (episodeInfo?.audioItem?.itemCode == state.first) {
            val drawable = resources.getDrawable(
                if (state.second) {
                    R.drawable.ic_audio_favorited
                } else {
                    R.drawable.ic_audio_fav
                }
            )
            binding.favoriteItemBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            binding.favoriteItemBtn.text = resources.getString(
                if (state.second) {
                    R.string.favorite_menu_item_view_already
                } else {
                    R.string.favorite_menu_item_view_favorite
                }
            )
        }
    }

    /**
     * Receives view-model results in two stages: card data first, then video data, which
     * onCardDataReady requests itself when the player is playable. Both stages drop results whose
     * item is no longer currentItem, so a slow response after an item switch cannot overwrite the
     * card.
     */
    private val playCallback = object : AudioDataConsumer {
        override fun onCardDataReady(
            audioItem: AudioFollowItem,
            cardData: FollowCardData?
        ) {
            if (this@AudioFollowView.currentItem != audioItem) {
                return
            }

            if (cardData == null) {
                return
            }

            this@AudioFollowView.episodeInfo = cardData // 赋值专辑剧集信息
            bindEpisodeData(cardData)
            // With force false, the video is shown only if the row for currentItem is selected and
            // this view has focus.
            updateVideoParentVisible(false)
            // Video data is requested only when the player reports it can play, and the reply
            // returns to this same callback.
            if (binding.videoView.isPlayable && this@AudioFollowView.currentItem != null) {
                LogUtils.debug("dbg", "bindVideoStreamViewData=======${this@AudioFollowView.episodeInfo?.count ?: 0}")
                viewModel.loadViewVideoData(this@AudioFollowView.currentItem!!, this)
            }
        }

        override fun onVideoViewReady(
            audioItem: AudioFollowItem,
            data: PlayParams2?
        ) {

            LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()}.onVideoViewReady 22 $data]")
            if (this@AudioFollowView.currentItem != audioItem) {
                return
            }

            // A null result keeps the existing videoData and shows a failure toast instead.
            if (data != null) {
                videoData = data
                bindVideoData(data)
            }

            if (data == null) {
                Toast.makeText(
                    context,
                    "抱歉，获取数据失败，请重试或者播放其他节目。",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun onScrollStateChanged() {
        // Counts as scrolling unless both the recycler state and the floor list state are idle.
        val scrolling = !(scrollState == RecyclerView.SCROLL_STATE_IDLE && floorScrollState == RecyclerView.SCROLL_STATE_IDLE)
        // A bookmark is saved whenever the recycler state is settling or idle, even while the
        // outer list still moves.
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING || scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            saveBookmark(false)
        }

        // Visibility is re-evaluated only once scrolling stops; during scrolling the player is
        // suspended instead.
        if (!scrolling) {
            updateVideoParentVisible(false)
        }
        binding.videoView.setSuspended(scrolling)
    }

    /**
     * Disposes any previous ticker first, so only one subscription drives the progress bar. Ticks
     * are observed on the main thread because updateProgress writes to views.
     */
    private fun startProgressTimerInternal() {
        progressDisposable?.dispose()
        progressDisposable = Observable.interval(400, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ -> onProgressTick() }
    }

    private fun onProgressTick() {
        updateProgress()
    }

    /**
     * Tells the video view whether it is visible to the user. That requires a resumed activity,
     * attachment and focus, plus either force or a selected row for currentItem. The loop maps
     * each row's index tag to an item, and a missing tag counts as index 0.
     */
    fun updateVideoParentVisible(force: Boolean = false) {
        var selected = false
        if (!force) {
            for (i in 0 until binding.leftSelectPanel.childCount) {
                val child = binding.leftSelectPanel.getChildAt(i)
                val itemIndex = child.getTag(R.id.audio_left_panel_item_index)?.toString()?.toIntOrNull() ?: 0
                if (currentItem == getItemAt(itemIndex)) {
                    selected = child.isSelected
                }
            }
        }
        val resumed = activityResumed
        val attached = attachedToWindow
        val hasFocus = hasFocus()
        val visible = resumed && attached && hasFocus && (force || selected)

        LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()}.updateVideoParentVisible] activityResumed=$resumed, attachedToWindow=$attached, selected=$selected")
        binding.videoView.setVisibleToUser(visible)
    }

    /**
     * Updates local scroll and lifecycle state for the events it knows, then forwards the event to
     * the video view. A scroll-state event without an Int argument returns early and is not
     * forwarded.
     */
    override fun dispatch(eventId: Int, vararg args: Any?) {
        LogUtils.debug("AudioFollowView", "onEventReceived")

        when (eventId) {
            3008 -> {
                LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()} onEventReceived  ID_RECOMMEND_POOL_FLOOR_HEIGHT_CHANGED}")
                onScrollStateChanged()
            }

            3009 -> {
                LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()} onEventReceived  ID_RECOMMEND_POOL_RECYCLER_VIEW_ON_RECYCLED_FLOOR}")
                // On this event both scroll states are set to idle, without re-evaluating
                // visibility or suspension.
                floorScrollState = RecyclerView.SCROLL_STATE_IDLE
                scrollState = RecyclerView.SCROLL_STATE_IDLE
            }

            3001 -> {
                LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()} onEventReceived  ID_RECOMMEND_POOL_RECYCLER_VIEW_SCROLL_STATE_CHANGED}")
                // A missing or non-Int argument returns from dispatch here, before the forward at
                // the end.
                scrollState = args.getOrNull(0) as? Int ?: return
                onScrollStateChanged()
            }

            3002 -> {
                LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()} onEventReceived  ID_RECOMMEND_POOL_MULTI_FLOOR_SCROLL_STATE_CHANGED}")
                floorScrollState = args.getOrNull(0) as? Int ?: return
                onScrollStateChanged()
            }

            3003 -> {
                // Marks the activity as not resumed and saves the bookmark. The video view hears
                // of the pause through the forward at the end of dispatch.
                activityResumed = false
                LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()} onEventReceived ID_RECOMMEND_POOL_ACTIVITY_PAUSED")
                saveBookmark(false)
            }

            3004 -> {
                LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()} onEventReceived ID_RECOMMEND_POOL_ACTIVITY_RESUME")
                activityResumed = true
                viewModel.refreshTags()// 重新拉取标签
            }
        }
        binding.videoView.dispatch(eventId, *args)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug("dbg", "requestFocus direction=$direction")
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * The interceptor gets the first chance at every move. After that, a left or right move with
     * no target inside this view shakes the focused view and keeps focus where it is, so sideways
     * D-pad presses do not leave the floor.
     */
    override fun focusSearch(focused : View?, direction: Int): View? {
        LogUtils.debug("dbg", "focussearch direction=$direction")
        if (focused != null) {
            val next = focusSearchInterceptor.interceptFocusSearch(focused, this, direction)
            if (next != null) {
                return next
            }
        }

        val finder = FocusFinder.getInstance()
        when (direction) {
            View.FOCUS_LEFT -> {
                val next = finder.findNextFocus(this, focused, direction)
                // Moving left out of the best-play panel, with nothing further left inside it,
                // hands focus to the selection panel. Null is returned because requestFocus has
                // already moved focus.
                return if (next == null) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT)
                    focused
                } else if (binding.bestPlayPanel.hasFocus()
                    && finder.findNextFocus(binding.bestPlayPanel, focused, direction) == null
                    && binding.leftSelectPanel.requestFocus(direction)) {
                    null
                } else {
                    next
                }
            }

            View.FOCUS_RIGHT -> {
                val next = finder.findNextFocus(this, focused, direction)
                if (next == null) {
                    //已经到最右边了不能走下个区域
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT)
                    return focused
                }
                // When focus leaves the left panel to the right, updateFocusedChild is called on
                // the selection panel before next is returned.
                if (binding.leftSelectPanel.hasFocus() && finder.findNextFocus(binding.leftPanel, focused, direction) == null) {
                    binding.leftSelectPanel.updateFocusedChild()
                }
                return next
            }

            View.FOCUS_DOWN -> {
                // Moving down from the last row of the selection panel also calls
                // updateFocusedChild; the move itself is left to the default search.
                if (binding.leftSelectPanel.hasFocus() && finder.findNextFocus(binding.leftSelectPanel, focused, direction) == null) {
                    binding.leftSelectPanel.updateFocusedChild()
                }
            }
        }
        return super.focusSearch(focused, direction)
    }

    override fun getFloor(): Floor {
        return floors
    }

    override fun getViewNeedHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.audio_follow_view_height)
    }

    override fun getLeftPanel(): View {
        return binding.leftPanel
    }

    /**
     * Called once from initViews. Every observer is tied to the activity lifecycle, not to this
     * view's attachment.
     */
    private fun observeViewModel() {
        // 更新ui
        viewModel.emptyLiveData.observe(lifeOwner, Observer {
            LogUtils.debug("dbg", "get playlistby tag fail = " + it + ", showTag=" + useLiveList)
            // Only true falls back to the recommend programs; false and null are ignored.
            if (it == true) {
                resetState()
            }
        })

        LogUtils.debug("dbg", "observe---playlist")
        viewModel.playlistLiveData.observe(lifeOwner, Observer {
            LogUtils.debug("dbg","playList change ,attachedToWindow=$attachedToWindow")
            // The local copy is cleared first. An empty update leaves playList empty and falls
            // back through resetState; a non-empty one switches to the playlist and plays its
            // first entry.
            playList.clear()
            if (it.isEmpty()) {
                resetState()
            } else {
                playList.addAll(it)
                useLiveList = true
                currentIndex = 0
                currentItem = playList[currentIndex]
                playItem(playList[currentIndex], playList)
            }
        })

        viewModel.tagsLiveData.observe(lifeOwner, Observer {
            logTags(it)
        })

        viewModel.favoriteLiveData.observe(lifeOwner, Observer {
            onFavoriteChanged(it)
        })

        viewModel.codeLiveData.observe(lifeOwner, Observer {
            LogUtils.debug("dbg", "text change $it, attachedtowidown=$attachedToWindow")
            // Title updates are dropped while the view is detached.
            if (attachedToWindow) {
                binding.programNameText.text = it
            }
        })
    }

    private fun logTags(list: List<*>?) {
        LogUtils.debug("dbg", "tags change $list")
    }

    /**
     * Adds offset to index and wraps once past the end. Index 4 with offset 2 on a list of 5 gives
     * 6 - 5 = 1. A single wrap suffices while both values are below the list size.
     */
    private fun wrapIndex(index: Int, list: List<AudioFollowItem>, offset: Int): Int {
        return if (offset + index >= list.size) {
            offset + index - list.size
        } else {
            offset + index
        }
    }

    /**
     * Rebuilds the left panel with up to three rows starting at index and wrapping around the
     * list. An index at or past the end leaves the panel as it was.
     */
    private fun fillLeftPanel(list: List<AudioFollowItem>, index: Int) {
        if (index >= list.size) {
            return
        }

        binding.leftSelectPanel.removeAllViews()
        // 指定最多3个对应的item
        val generateIndexRange = Observable.fromIterable(0..Math.min(2, list.size - 1))
            .map { wrapIndex(index, list, it) }
            .toList().blockingGet()

        // Offsets run over 0..min(2, size-1). A list of 5 starting at 4 gives rows for items 4, 0
        // and 1; a list of 2 starting at 1 gives 1 and 0. blockingGet returns at once because the
        // source is a plain range.
        generateIndexRange.forEachIndexed { offset, itemIndex ->
            if (list.size > itemIndex) {
                val itemView = createItemView(list[itemIndex], itemIndex, offset)
                LogUtils.debug("dbg", "addview $itemIndex")
                binding.leftSelectPanel.addView(itemView)
            }
        }

        // The last row's item index is stored on leftPanel for playNextItem. Rows 4, 0, 1 lead the
        // next page to start at 2.
        binding.leftPanel.setTag(R.id.audio_left_panel_index, generateIndexRange[generateIndexRange.size-1])
    }

    /**
     * Skipped unless the card data belongs to currentItem, so video for a stale item never reaches
     * the player.
     */
    private fun bindVideoData(playData: PlayParams2) {
        LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()}.bindVideoData] videoData=$playData")

        if (this@AudioFollowView.currentItem != episodeInfo?.audioItem) {
            LogUtils.debug("AudioFollowView", "[AudioFollowView@${hashCode()}.bindVideoData] current item inconsistent.")
            return
        }

        // A timestamp of 0 or less resumes from the saved play time of the card's episode, with 1
        // as the default episode. A positive timestamp starts from 0.
        val currentPlayTime = if (currentItem != null) {
            val currentEpisode = episodeInfo?.episodeIndex ?: 1
            if (playData.timestamp <= 0) {
                viewModel.getSavedPlayTime(episodeInfo!!, currentEpisode)
            } else {
                0
            }
        } else {
            0
        }
        playData.dataSource.setBufferSize(0)
        val request = PlayRequest(recommend, playData.position, playData.type, playData.dataSource, null, false, playData.timestamp)
        request.playTime = currentPlayTime.toLong()
        binding.videoView.setVideoData(request)
        // A negative timestamp hides the best-play button; 0 or more shows it.
        binding.bestPlayBtn.visibility = if (playData.timestamp < 0) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Clears the card and, when a list is given, redraws the left panel from currentIndex. It then
     * requests the stream of the bookmarked episode, which comes back through playCallback, and
     * attaches the bookmark observer last.
     */
    private fun playItem(item: AudioFollowItem, list: List<AudioFollowItem>?) {
        resetViews()
        if (list != null) {
            fillLeftPanel(list, currentIndex)
        }

        // 获取书签的集号
        val episodeIndex = viewModel.getBookmarkEpisodeIndex(item.itemCode, item.episodeType)
        viewModel.loadAppointViewStream(item, episodeIndex, playCallback)
        setBookmarkLiveData(item)
    }

    /**
     * Fills the card from card data: poster and title, favorite lookup, corner images, skip
     * buttons, update status and episode text.
     */
    @SuppressLint("CheckResult")
    private fun bindEpisodeData(cardData: FollowCardData) {
        val item = cardData.audioItem

        // 图标及信息
        ImageUtils.loadImageWithResource(cardData.poster, binding.programImageView, R.drawable.default_picture_small)
        binding.programNameText.text = cardData.title

        viewModel.updateFavoriteState(item.itemCode, item.episodeType)
        bindPoster(cardData)
        // Skip buttons appear only for episodeType 1. INVISIBLE keeps their layout space, so the
        // card does not shift between types.
        if (item.episodeType == 1) {
            binding.next15Btn.visibility = View.VISIBLE
            binding.prev15Btn.visibility = View.VISIBLE
        } else {
            binding.next15Btn.visibility = View.INVISIBLE
            binding.prev15Btn.visibility = View.INVISIBLE
        }

        // 处理节目的更新状态
        if (item.showUpdate) {
            // dataType 1 fetches schedule info on the io scheduler and applies it on the main
            // thread, where onScheduleProgramLoaded drops results for items that are no longer
            // current. Other types use the status fields already on the item.
            if (item.dataType == 1) {
                OttDataManager.getSchedules(listOf(ScheduleProgramRequest(item.categoryCode, item.itemCode)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onScheduleProgramLoaded(it) }) { e -> onLoadError(e) }
            } else {
                updateEpisodeStatus(item.episodeType, item.released, item.isFinished, item.updateEpisodeNum, item.lastEpisodeDisplayType)
            }
        }

        when(cardData.audioItem.episodeType) {
            1 -> {
                // Missing extras become empty strings; index "3" with no description shows "3 ".
                val episodeIndex = cardData.getExtra("episodeIndex") ?: ""
                val episodeDesc = cardData.getExtra("episodeDesc") ?: ""
                LogUtils.debug("dbg", "episodeIndex.." + episodeIndex + " " + episodeDesc)
                binding.episodeFrame.text = episodeIndex + " " + episodeDesc
            }
            else -> {
                binding.episodeFrame.text = ""
            }
        }
    }

    /**
     * Only the first program of a non-null list is applied, and only while its code still matches
     * currentItem.
     */
    private fun onScheduleProgramLoaded(list: List<ScheduleProgram>?) {
        if (list != null) {
            val program = list[0]
            if (program.programCode == currentItem?.itemCode) {
                updateEpisodeStatus(program.type, program.released, program.isFinished, program.updateEpisodeNum, program.lastEpisodeDisplayType)
            }
        }
    }

    /**
     * Uses the second entry of markImages for the corner image and of mediaImages for the bottom
     * image; a list with one entry yields null, which clears that image.
     */
    private fun bindPoster(cardData: FollowCardData) {
        val markImages = cardData.markImages
        val hasSquare = markImages.isNotEmpty()
        val squareUrl = if (hasSquare) markImages.elementAtOrNull(1) else null
        val bottomUrl = if (cardData.mediaImages.isNotEmpty()) cardData.mediaImages.elementAtOrNull(1) else null

        loadCornerImage(squareUrl, binding.cornerPartContainer)
        loadCornerImage(bottomUrl, binding.parentImg)

        val params = binding.parentImg.layoutParams as RelativeLayout.LayoutParams
        // With no corner URL, parentImg is aligned to the parent's right edge; otherwise passing 0
        // removes that rule.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, if (TextUtils.isEmpty(squareUrl)) RelativeLayout.TRUE else 0)
    }

    /**
     * A null or empty URL clears the image and stores an empty URL tag. Otherwise the view is
     * sized to wrap content, tagged with the URL and handed to the image loader.
     */
    private fun loadCornerImage(url: String?, view: ImageView) {
        if (TextUtils.isEmpty(url)) {
            view.setTag(R.id.conner_image_url, "")
            view.setImageDrawable(null)
            return
        }

        val params = view.layoutParams
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        view.setTag(R.id.conner_image_url, url)
        ImageUtils.loadImage(url!!, view)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // This flag gates title updates, video visibility and the try-see and completion
        // callbacks.
        attachedToWindow = true
        LogUtils.debug("dbg", "onAttachedToWindow.")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The current position is saved as a bookmark before the binding is unbound.
        attachedToWindow = false
        saveBookmark(false)
        unbind()
    }

    private fun onLoadError(e: Throwable) {
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        // Dispatches by view id. prev15Btn and next15Btn ask the view model for the program before
        // or after currentItem, and next3Btn pages the left panel forward.
        val id = v.id
        if (id == binding.prev15Btn.id) {
            if (currentItem != null) {
                playPrevious()
            }
        } else if (id == binding.next15Btn.id) {
            if (currentItem != null) {
                reloadCurrent()
            }
        } else if (id == binding.next3Btn.id) {
            // 音频条目列表切换下一个
            saveBookmark(false)
            playNextItem()
        } else if (id == binding.audioChooserBtn.id) {
            // 跳转到选集页面，切换音频节目
            val intent = Intent("bestv.ott.action.audio.choose")
            // The chooser receives programs and the tag playlist as JSON arrays when they are
            // non-empty. Before leaving, the bookmark is saved and the video is marked not
            // visible.
            intent.setPackage(context.packageName)
            if (programs.isNotEmpty()) {
                intent.putExtra("defaultPrograms", JsonUtils.ObjToJsonArray(programs))
            }
            if (playList.isNotEmpty()) {
                intent.putExtra("audio_play_list", JsonUtils.ObjToJsonArray(playList))
            }
            saveBookmark(false)
            binding.videoView.setVisibleToUser(false)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            jumpUtil.startActivitySafely(intent)
        } else if (id == binding.playBtn.id) {
            // 播放按钮
            if (!binding.videoView.isPlaying) {
                // Not playing: the current row is reselected and the video is forced visible
                // before data is requested, so the selected-row check is bypassed.
                clearSelection()
                updateVideoParentVisible(true) // 先显示视频部分
                if (binding.videoView.isPlayable && this.currentItem != null) {
                    viewModel.loadViewVideoData(this.currentItem!!, playCallback)
                }
            } else {
                // Playing: the press toggles pause and updates the wave icons, and a pause also
                // saves the bookmark.
                if (binding.videoView.isPaused()) {
                    binding.videoView.resumePlay()
                    updateWaveViews(true)
                } else {
                    binding.videoView.pausePlay()
                    updateWaveViews(false)
                    saveBookmark(false)
                }
            }
        } else if (id == binding.bestPlayBtn.id) {
            launchDetailActivity(currentItem)
        } else if (id == binding.favoriteItemBtn.id) {
            // 收藏
            toggleFavorite()
        }
    }

    fun toggleFavorite() {
        // 已收藏点击取消收藏，非收藏点击进行收藏
        val favorite = if (viewModel.favoriteLiveData.value?.second == true) {
            false
        } else {
            true
        }
        viewModel.setFavorite(favorite, episodeInfo)
    }

    fun playNextItem() {
        // Returns when the tag playlist has no value yet or leftPanel has no index tag.
        val list = if (useLiveList) {
            viewModel.playlistLiveData.value
        } else {
            programs
        } ?: return

        val size = list.size
        val currentIndex = binding.leftPanel.getTag(R.id.audio_left_panel_index)?.toString()?.toIntOrNull() ?: return

        // Advances from the last row shown and wraps to 0 at the end; with 5 items and last row 4,
        // the next page starts at 0.
        var next = currentIndex + 1
        if (next >= size) {
            next = 0
        }

        fillLeftPanel(list, next)

        updateVideoParentVisible(false)
        setToCustomItem(next)
    }

    /**
     * An index that maps to the current item does nothing, and an out-of-range index gives null
     * and is ignored. playItem gets no list here, so the left panel is not redrawn.
     */
    private fun setToCustomItem(n: Int) {
        val item = getItemAt(n)
        if (item == currentItem) {
            return
        }

        if (item != null) {
            currentItem = item
            currentIndex = n

            playItem(item, null)
            setBookmarkLiveData(item)
        }
    }

    fun updateProgress() {
        val currentTime = binding.videoView.currentPlayTime
        val trySeeTime = binding.videoView.trySeeTime
        // The try-see time, when positive, replaces the total as the denominator; 30000 of 120000
        // gives a bar at 0.25. A total of 0 or less shows an empty bar.
        val totalPlayTime = if (trySeeTime > 0) {
            binding.videoView.trySeeTime
        } else {
            binding.videoView.totalPlayTime
        }

        if (totalPlayTime <= 0) {
            binding.customProgressView.percent = 0f
        } else {
            binding.customProgressView.percent = currentTime.toFloat() / totalPlayTime
        }
    }

    fun launchDetailActivity(item: AudioFollowItem?) {
        val intent = Intent()
        // The card's episodeIndex extra, when present, is passed as LaunchEpisodeNum. The video is
        // hidden and the item's uri launched only for a non-null item.
        if (episodeInfo != null) {
            val episode = episodeInfo?.getExtra("episodeIndex")
            if (episode != null) {
                intent.putExtra("LaunchEpisodeNum", episode.toInt())
            }
        }
        LogUtils.debug("dbg", "extra=" + episodeInfo?.getExtra("episodeIndex") + ", " + episodeInfo?.getExtra("videoTitle"))
        item?.run {
            binding.videoView.setVisibleToUser(false)
            jumpUtil.startActivitySafelyByUri(uri, intent, true)
        }
    }

    fun playPrevious() {
        // Clears the card first, then passes currentItem to loopPrevProgram; the result arrives
        // through playCallback.
        resetViews()
        this.currentItem?.run {
            viewModel.loopPrevProgram(this, this@AudioFollowView.playCallback)
        }
    }

    fun unbind() {
        binding.unbind()
    }

    fun saveBookmark(foreground: Boolean) {
        // 更新bookmark
        if (this.currentItem != episodeInfo?.audioItem) {
            LogUtils.debug("AudioFollowView", "saveBookmark currentItem inconsistent.")
            return
        }

        if (this.currentItem == null) {
            return
        }

        // Times are converted from milliseconds to seconds. The episode defaults to 1 when the
        // extra is missing or not a number.
        val currentEpisode = episodeInfo!!.getExtra("episodeIndex")?.toIntOrNull() ?: 1
        viewModel.saveBookmark(episodeInfo!!, currentEpisode, binding.videoView.currentPlayTime / 1000L, binding.videoView.totalPlayTime / 1000L, foreground)
    }

    fun updateEpisodeStatus(type: Int, released: Int, status: Int, updateEpisodeNum: Int, lastEpisodeDisplayType: Int) {
        LogUtils.debug("AudioFollowView", "setUpdateEpisode ")
        // Type 0 shows released or not-released text for released values 1 or 0, and empty text
        // otherwise. Type 1 shows finished when status is 1, otherwise the update count in one of
        // two formats picked by lastEpisodeDisplayType 2 or any other value. Other types leave the
        // text unchanged.
        when (type) {
            0 -> when (released) {
                0 -> binding.updateInfoTextView.text = resources.getString(R.string.program_not_released)
                1 -> binding.updateInfoTextView.text = resources.getString(R.string.program_released)
                else -> binding.updateInfoTextView.text = ""
            }

            1 -> {
                binding.updateInfoTextView.text = when (status) {
                    1 -> resources.getString(R.string.program_finished)
                    else ->
                        when (lastEpisodeDisplayType) {
                            2 -> String.format(resources.getString(R.string.fun_program_update), updateEpisodeNum)
                            else -> String.format(resources.getString(R.string.program_update), updateEpisodeNum)
                        }
                }
            }
        }
    }

    fun clearSelection() {
        // Clears selection on every row, then reselects each row whose index maps to currentItem.
        binding.leftSelectPanel.dispatchSetSelected(false)
        for (i in 0 until binding.leftSelectPanel.childCount) {
            val child = binding.leftSelectPanel.getChildAt(i)
            val itemIndex = child.getTag(R.id.audio_left_panel_item_index)?.toString()?.toIntOrNull() ?: 0
            if (currentItem == getItemAt(itemIndex)) { // 选中当前播放的条目
                child.isSelected = true
            }
        }
    }

    fun reloadCurrent() {
        // Clears the card and passes currentItem to loopNextProgram. It runs when playback
        // completes, when try-see time is reached, and from next15Btn.
        resetViews()
        this.currentItem?.run {
            viewModel.loopNextProgram(this, this@AudioFollowView.playCallback)
        }
    }

    /**
     * showIndicator 表示是否显示指示器
     */
    private fun updateWaveViews(showIndicator: Boolean) {
        // Only the row mapped to currentItem can show the wave, and only while showIndicator is
        // true. Rows without a wave show the play icon only when focused.
        for (i in 0 until binding.leftSelectPanel.childCount) {
            val child = binding.leftSelectPanel.getChildAt(i)
            val waveView = (child as ViewGroup).findViewById<WaveView>(R.id.wave_view)
            val imageSelect = child.findViewById<ImageView>(R.id.image_select)
            val itemIndex = child.getTag(R.id.audio_left_panel_item_index)?.toString()?.toIntOrNull() ?: 0
            if (currentItem == getItemAt(itemIndex)) { // 选中当前播放的条目
                waveView.visibility = if (showIndicator) View.VISIBLE else View.INVISIBLE
            } else {
                waveView.visibility = View.INVISIBLE
            }

            if (waveView.visibility == View.VISIBLE) { // 绘制wave_view时禁用selected
                imageSelect.setImageDrawable(null)
            } else {
                if (child.isFocused) {
                    imageSelect.setImageResource(R.drawable.ic_audio_selected_play)
                } else {
                    imageSelect.setImageDrawable(null)
                }
            }
        }

        // The play button shows the pause icon while the indicator is on, and the play icon
        // otherwise.
        if (showIndicator) {
            ImageUtils.setTintedDrawable(
                resources.getDrawable(R.drawable.ic_audio_pause),
                binding.playBtn
            )
        } else {
            ImageUtils.setTintedDrawable(
                resources.getDrawable(R.drawable.ic_audio_play),
                binding.playBtn
            )
        }
    }

    private fun createItemView(item: AudioFollowItem, index: Int, offset: Int): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.audio_left_item, null)

        itemView.findViewById<TextView>(R.id.text).text = item.name
        // The tag holds the item's index in the full list, not the row offset, so clicks and focus
        // map back to the right item.
        itemView.setTag(R.id.audio_left_panel_item_index, index)
        val drawable = ImageUtils.getTintedDrawable(R.drawable.audio_text_background_selector)
        itemView.background = drawable
        itemView.setOnClickListener { v -> onItemClick(v) }
        itemView.onFocusChangeListener = (View.OnFocusChangeListener { v: View, hasFocus: Boolean -> onItemFocusChange(v, hasFocus) })

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            itemHeight
        )
        // offset only sets the position; offset 2 places the row two item heights below the top.
        params.topMargin = offset * itemHeight
        params.gravity = Gravity.CENTER_HORIZONTAL
        itemView.layoutParams = params

        return itemView
    }

    private fun initViews() {
        // Runs once from GlobalLayoutListener.
        observeViewModel()
        setupClickListeners()
        setupVideoCallback()
        onViewsInitialized()
    }

    private fun setupClickListeners() {
        binding.prev15Btn.setOnClickListener(this)
        binding.next15Btn.setOnClickListener(this)
        binding.playBtn.setOnClickListener(this)
        binding.prev15Btn.background =
            ImageUtils.getTintedDrawable(R.drawable.audio_circle_selector)
        binding.next15Btn.background =
            ImageUtils.getTintedDrawable(R.drawable.audio_circle_selector)
        binding.playBtn.background =
            ImageUtils.getTintedDrawable(R.drawable.audio_circle_selector)

        binding.favoriteItemBtn.setOnClickListener(this)
        binding.bestPlayBtn.setOnClickListener(this)
        binding.favoriteItemBtn.background =
            ImageUtils.getTintedDrawable(R.drawable.audio_rectangle_selector)
        binding.bestPlayBtn.background =
            ImageUtils.getTintedDrawable(R.drawable.audio_rectangle_selector)

        binding.audioChooserBtn.setOnClickListener(this)
        binding.next3Btn.setOnClickListener(this)
        binding.audioChooserBtn.background =
            ImageUtils.getTintedDrawable(R.drawable.audio_text_background_selector)
        binding.next3Btn.background =
            ImageUtils.getTintedDrawable(R.drawable.audio_text_background_selector)
    }

    private fun setupVideoCallback() {
        binding.videoView.setVideoPriority(50)
        // Player start begins the progress ticks and waves. Reaching try-see time or completing
        // moves on through reloadCurrent only while attached, and release stops the ticker and
        // clears the indicators.
        binding.videoView.setCallback(object : CellVideoView.CellVideoViewCallback {
            override fun onAutoJumpStart() {
                LogUtils.debug(
                    "AudioFollowView",
                    "[AudioFollowView@${hashCode()}.onVideoStartPlay]"
                )

                videoPlaying = true
                startProgressTimerInternal()
                updateWaveViews(true)
            }

            override fun onAutoJumpReached() { // trySeeTime
                LogUtils.debug(
                    "AudioFollowView",
                    "onVideoReachTrySeeTime"
                )

                if (attachedToWindow) {
                    // The bar is filled to the end before reloadCurrent clears it for the next
                    // item.
                    binding.customProgressView.percent = 1f // 补齐进度条
                    reloadCurrent()
                }
            }

            override fun onVideoCompleted() {
                LogUtils.debug(
                    "AudioFollowView",
                    "onVideoPlayEnd"
                )

                if (attachedToWindow) {
                    // This is the only save that passes foreground as true; every other call in
                    // this view passes false.
                    saveBookmark(true)
                    reloadCurrent()
                }
            }

            override fun onPlayableChanged(playable: Boolean) {
            }

            override fun onPlayError() {
                LogUtils.debug(
                    "AudioFollowView",
                    "onVideoPlayError"
                )
                // 弹出提示消息，播放失败
                Toast.makeText(context, "抱歉，播放错误，请重试或者播放其他节目。", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onBuffering2() {
                videoReady = true
            }

            override fun onBufferEnd2() {
                videoReady = false
            }

            override fun showTrySeeTip(show: Boolean, trySeeTime: Long) {
                // The tip is only ever shown here; onPlayerReleased and resetViews hide it.
                if (show && trySeeTime > 0) {
                    binding.trySeeTipText.visibility = View.VISIBLE
                }
            }

            override fun onPlayerReleased() {
                LogUtils.debug(
                    "AudioFollowView",
                    "onVideoPlayReleased videoview" + hashCode() + "," + binding.videoView.currentPlayTime
                )
                videoPlaying = false
                videoReady = false
                binding.trySeeTipText.visibility = View.INVISIBLE
                updateWaveViews(false)

                progressDisposable?.dispose()
            }
        })
    }

    private fun onViewsInitialized() {
    }

    // reset
    private fun resetViews() {
        // Clears card content and playback state before a new item loads. It also resets
        // activityResumed and both scroll states, so a pause or scroll reported earlier is
        // forgotten.
        tag = null
        binding.programNameText.text = ""
        binding.cornerPartContainer.setImageDrawable(null)
        binding.parentImg.setImageDrawable(null)
        binding.trySeeTipText.visibility = View.INVISIBLE
        // Focus moves to playBtn before bestPlayBtn is hidden, so it does not stay on an invisible
        // view.
        if (binding.bestPlayBtn.hasFocus()) {
            binding.playBtn.requestFocus()
        }
        binding.bestPlayBtn.visibility = View.INVISIBLE
        binding.customProgressView.percent = 0f
        binding.updateInfoTextView.text = ""
        val drawable = resources.getDrawable(R.drawable.ic_audio_play)
        ImageUtils.setTintedDrawable(drawable, binding.playBtn)
        updateWaveViews(false)
        activityResumed = true
        floorScrollState = 0
        scrollState = 0

        videoData = null
        episodeInfo = null
        videoPlaying = false
        binding.videoView.reset()
    }

    override fun setFocusSearchInterceptor(interceptor: FocusSearchInterceptor) {
        focusSearchInterceptor = interceptor
    }

    override fun getFocusSearchInterceptor(): FocusSearchInterceptor {
        return focusSearchInterceptor
    }

    override fun setEventManager(eventManager: EventManager?) {
        // The same event manager is passed to the video view, so both receive the same event
        // source.
        binding.videoView.setEventManager(eventManager)
        this.eventManager = eventManager
    }

    override fun getEventManager(): EventManager? {
        return eventManager
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        LogUtils.debug("dbg", "onFocusChange focus=$hasFocus")
        LogUtils.debug(
            "AudioFollowView",
            "onFocusChange"
        )
    }

    private fun onItemClick(v: View) {
        // 将选集的item作为当前item，执行播放item的流程
        if (v.isSelected && binding.videoView.isPaused()) {
            // Clicking the already-selected row while paused just resumes playback.
            binding.videoView.resumePlay() // 切换到播放状态
            updateWaveViews(true)
        } else {
            binding.leftSelectPanel.dispatchSetSelected(false)
            v.isSelected = true

            // 切换前保存当前书签
            saveBookmark(false)

            // Otherwise the clicked row becomes the only selected one and the bookmark is saved
            // first. A different item is then switched to, while the current item only has its
            // video data requested again.
            val itemIndex = v.getTag(R.id.audio_left_panel_item_index)?.toString()?.toIntOrNull() ?: 0
            if (getItemAt(itemIndex) != currentItem) {
                setToCustomItem(itemIndex)
            } else {
                // 此处是当前item选中情况，不同于切换到新item执行的playItem流程
                updateVideoParentVisible(false)
                this.currentItem?.run {
                    if (binding.videoView.isPlayable) {
                        viewModel.loadViewVideoData(this, this@AudioFollowView.playCallback)
                    }
                }
            }
        }
    }

    private fun onItemFocusChange(v: View, hasFocus: Boolean) {
        // 未播放视频时，获得焦点的条目切换为当前条目
        if (hasFocus && !videoPlaying) {
            // While no video plays, focusing a row makes its item current and starts loading its
            // card, so D-pad browsing previews each item.
            val index = v.getTag(R.id.audio_left_panel_item_index)?.toString()?.toIntOrNull() ?: 0
            setToCustomItem(index)
        }

        val imageSelect = v.findViewById<ImageView>(R.id.image_select)
        val waveView = v.findViewById<WaveView>(R.id.wave_view)
        // The play icon shows only on a focused row without a visible wave.
        if (hasFocus && waveView.visibility != View.VISIBLE) {
            imageSelect.setImageResource(R.drawable.ic_audio_selected_play)
        } else { // 绘制wave_view时禁用selected
            imageSelect.setImageDrawable(null)
        }

        val tv = v.findViewById<TextView>(R.id.text)
        // Focused rows scroll their title as a marquee that repeats without limit; unfocused rows
        // end in an ellipsis.
        if (hasFocus) {
            tv.isSelected = true
            tv.ellipsize = TextUtils.TruncateAt.MARQUEE
            tv.marqueeRepeatLimit = -1
        } else {
            tv.isSelected = false
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.marqueeRepeatLimit = 0
        }
    }

    fun getItemAt(n: Int): AudioFollowItem? {
        // Reads the tag playlist LiveData or programs, depending on useLiveList. It returns null
        // when the list is missing or n is at or past its end.
        val list = if (useLiveList) {
            viewModel.playlistLiveData.value
        } else {
            programs
        }
        return if (list != null && list.size > n) {
            list[n]
        } else {
            null
        }
    }

    private fun initData() {
        programs.clear()
        // Takes at most the first 12 recommend items and skips any for which AudioFollowCreator
        // returns null.
        recommend.items.take(12).forEach {
            val item = AudioFollowCreator.createItem(it)
            if (item != null) {
                programs += item
            }
        }

        // Without cached tags, the first program plays directly. With tags, the view model is
        // asked for a tag playlist, whose observer plays its first entry or falls back through
        // resetState.
        val tags = viewModel.tagsLiveData.value
        LogUtils.debug("dbg", "followview initData get tags=$tags")
        if (tags == null || tags.isEmpty()) {
            useLiveList = false
            currentIndex = 0
            if (programs.isNotEmpty()) {
                currentItem = programs[0]
                playItem(programs[0], programs)
            }
        } else {
            viewModel.loadItemsWithTags()
        }
    }

    override fun setFloor(floor: Floor?) {
        // A null floor removes every child, including the inflated layout; a later non-null floor
        // adds it back.
        if (floor == null) {
            removeAllViews()
            invalidate()
            return
        }
        floors = floor
        if (binding.root.parent == null) {
            addView(binding.root)
        }
        // A floor whose first recommend is null throws instead of binding.
        val rec = floors.recmds?.get(0)
        if (rec != null) {
            recommend = rec
            initData()
        } else {
            throw Exception("invalid recommend.")
        }
    }

    override fun getView(): ViewGroup {
        return this
    }

    override fun setOnItemClickListener(listener: View.OnClickListener?) {
        onItemClickListener = listener
    }

    override fun getOnItemClickListener(): View.OnClickListener? {
        return onItemClickListener
    }

    override fun setRoundConner(roundConner: Boolean) {
        this.roundConner = roundConner
    }

    override fun getRoundConner(): Boolean {
        return roundConner
    }

    private fun resetState() {
        // Falls back to the recommend programs and plays the first one. With no programs, only the
        // flags and index change.
        useLiveList = false
        currentIndex = 0
        if (programs.isNotEmpty()) {
            currentItem = programs[currentIndex]
            playItem(programs[currentIndex], programs)
        }
    }

}
