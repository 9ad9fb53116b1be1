/*
 * Manages the video detail page's views for one activity, in either a default or a blockbuster
 * layout chosen by layoutStyle. createInflaters pre-inflates both activity layouts, the header and
 * the player preload view off the main thread. getContentViewBinding then binds whichever view is
 * ready, derives the header and description bindings from it and creates one MediaPlayView, so
 * setLayoutStyle must run before it. Most accessors test the runtime type of binding,
 * headerBinding or headerDescBinding and return null when that binding is unset or belongs to the
 * other style. Scroll callbacks and switchFullScreenPlay move the player between small, full and
 * floating layouts. releaseViews unbinds everything and unregisters the live-schedule callback.
 */
package ui.image

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.lanvezo.online.activity.VideoDetailActivity
import com.lanvezo.online.aop.DestroyPlayerWhenLayout
import app.detail.binding.BaseDetailPlayerBinding as BlockbusterVideoDetailActBinding
import app.detail.binding.VideoDetailHeaderBinding as BlockbusterVideoDetailHeaderBinding
import app.detail.binding.VideoDetailDescBinding as BlockbusterVideoDetailHeaderDescBinding
import app.detail.binding.BaseDetailMediaBinding as VideoDetailActBinding
import app.detail.binding.VideoDetailBinding as VideoDetailHeaderBinding
import app.detail.binding.VideoDetailDescBinding2 as VideoDetailHeaderDescBinding
import com.lanvezo.online.model.VideoDetailDescBean
import com.lanvezo.online.view.MediaFakeFocusView
import com.lanvezo.online.view.MediaPlayView
import com.lanvezo.online.view.MoreView
import com.lanvezo.online.view.MovieDetailButton
import com.lanvezo.online.view.MovieDetailProductLayer
import com.lanvezo.online.view.PromotionTipsView
import com.lanvezo.online.view.RowViewFactory
import com.lanvezo.online.view.ScrollableTagView
import com.lanvezo.online.view.SelectableTagView
import com.lanvezo.online.view.VideoDetailDesFullView
import com.lanvezo.online.view.VideoDetailSpotlightView
import com.lanvezo.online.view.VideoDetailTvRecycleView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.floor.FloorCollectionType
import com.lanvezo.ott.data.entity.onlinevideo.Rank
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.data.LiveSchedule
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.voice.view.BestvImageView
import com.lanvezo.widget.HintUpdateToastViewV2
import com.lanvezo.widget.TabBlockLayoutManager
import com.lanvezo.widget.TvRecyclerView
import com.lanvezo.widget.cell.TypeChangeCellViewGroup
import com.lanvezo.widget.episode.DetailIndexChooseView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import app.countdown2.HisOrFavObserver
import app.countdown2.LowMemoryChecker
import app.helper.DisplayUtil
import app.util.TimeCounter
import app.ui.detail.TextCallback
import app.ui.detail.VideoDetailSpaceDecoration
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import context.ExposureHelper

/**
 * The constructor registers this object as a live-schedule callback, so each instance must end
 * with releaseViews to unregister it. The activity may be null. In that case actionListener,
 * getContentViewBinding, createInflaters and updateGlidePause do nothing, while methods that use
 * activity!! need it to be set.
 */
class VideoDetailUIProxy<T>(activity: VideoDetailActivity?) : HisOrFavObserver.LiveScheduleUiCallback {
    private val activity: VideoDetailActivity?
    private var layoutStyle = 0
    /**
     * These four views are filled by inflateListener when async inflation finishes and stay null
     * until then. getContentViewBinding, initHeaderView and setupMediaPlayView use them when
     * present, and otherwise inflate synchronously or go without a preload view. clearInflaters
     * drops any that never got a parent.
     */
    var headerView: View? = null
    var blockbusterDetailView: View? = null
    var detailView: View? = null
    var mediaPreloadView: View? = null
    /**
     * Holds a VideoDetailActBinding for the default style or a BlockbusterVideoDetailActBinding
     * for the blockbuster style. getContentViewBinding sets it and releaseViews nulls it. Its
     * runtime type, not layoutStyle, selects the branch in the view accessors below.
     */
    var binding: ViewDataBinding? = null
        private set
    /**
     * Holds a VideoDetailHeaderBinding or a BlockbusterVideoDetailHeaderBinding to match binding.
     * It is created by initHeaderView, which needs binding to be set first.
     */
    var headerBinding: ViewDataBinding? = null
        private set
    /**
     * Holds the description binding nested inside headerBinding, read from it by
     * initHeaderDescView. Every button and tag accessor returns null until it is set.
     */
    var headerDescBinding: ViewDataBinding? = null
        private set
    /**
     * Created once with the application context in getContentViewBinding and kept for later calls.
     * Many methods below dereference it with !!, so they need getContentViewBinding to have run
     * first.
     */
    var mediaPlayView: MediaPlayView? = null
        private set
    /**
     * Running total of the list's vertical scroll in pixels. It is summed from dy in
     * onScrolledProxy and compared with mediaPlayTop. It returns to 0 when the list comes to rest
     * at its top or is reset to the first floor.
     */
    private var scrolledDistance = 0
    /**
     * Top of the player container, or -1 until updateMediaTop reads it. While it is negative the
     * scroll listener ignores every callback, so the switching between floating and small starts
     * only after updateMediaTop.
     */
    var mediaPlayTop = -1
        private set
    /**
     * Passed as the position to setMediaVisibility and updateMediaPlayViews. 1 shows the operation
     * text, 2 shows its paired image view, and any other value shows neither.
     */
    var pendingType = 0
    var layoutType = 0
    /**
     * The player layout last applied by updateMediaPlayLayoutParams. A request for the same value
     * returns without any change, so this must match the container's real size. It starts as
     * DISPLAY_TYPE_SMALL (2).
     */
    var displayType = DISPLAY_TYPE_SMALL
    /**
     * While this is true, updateGlidePause ignores calls and the replay after relayout in
     * updateMediaPlayLayoutParams skips checkAndPlay. isKeepFocus also blocks that replay.
     * resetFlags clears both flags.
     */
    var isPosterLocked = false
    var isKeepFocus = false
    private var mainInflater: AsyncLayoutInflater? = null
    private var blockbusterInflater: AsyncLayoutInflater? = null
    /**
     * Blurred poster kept by updatePosterBlurBg. reFreshMediaPoster puts it back as the fake focus
     * background when the player floats or has no try-see. releaseViews drops it.
     */
    private var posterDrawable: Drawable? = null
    /**
     * True only between a pause made here and the next resume, so resumeRequests is sent only
     * after this proxy has paused Glide.
     */
    private var glidePaused: Boolean = false
    /**
     * Set once setupMediaPlayView has added the player to its container. attachMediaPlayView
     * checks it so the player is added only once, and resetMediaPlay acts only after it is set.
     */
    var mediaViewAttached = false
        private set
    /**
     * Read once at construction. It is true unless the module service returns exactly "1", and a
     * null return also gives true. When true, the page shows a poster instead of an in-window
     * player, onScrolledProxy returns before moving the player, and leaving full screen destroys
     * the player.
     */
    val isWindowPlaySwitchOff = "1" != AuthenProxy.getInstance()
            .getLocalModuleService("TM_VIDEO_WINDOW_PLAY_SWITCH")

    /**
     * Handles the two action keys below; other keys and a null activity are ignored.
     * ACTION_WD_PULL broadcasts the activity's play bundle, except when window play is off and the
     * player is not full screen. ACTION_WD_FINISH_PLAYING leaves full screen when window play is
     * off and the player is full screen, and finishes the activity otherwise.
     */
    val actionListener: TextCallback = object : TextCallback {
        override fun onText(actionKey: String) {
            if (activity == null) {
                return
            }
            if ("ACTION_WD_PULL" == actionKey) {
                if (isWindowPlaySwitchOff && !isMediaFullScreen) {
                    return
                }
                val params = activity.buildPlayBundle()
                val intent = Intent("bestv.ott.action.sendCurrentPlayInfo")
                intent.putExtras(params)
                LogUtils.debug(TAG, "onReceive bundle params=$params")
                activity.sendBroadcast(intent)
            } else if ("ACTION_WD_FINISH_PLAYING" == actionKey) {
                if (isWindowPlaySwitchOff && isMediaFullScreen) {
                    LogUtils.debug(TAG, "onReceive switchFullScreenPlay false")
                    activity.switchFullScreenPlay(false)
                } else {
                    LogUtils.debug(TAG, "onReceive activity.finish")
                    activity.finish()
                }
            }
        }
    }

    /**
     * Moves the focused child to the end of the drawing order so it draws over its neighbours, and
     * shifts the children after it one slot earlier. With 5 children and focus at index 1, drawing
     * positions 0 to 4 draw children 0, 2, 3, 4, 1. With no focused child or no list, the order is
     * unchanged.
     */
    private val childDrawingOrder: RecyclerView.ChildDrawingOrderCallback =
        RecyclerView.ChildDrawingOrderCallback { childCount, childIndex ->
            var result = childIndex
            if (recyclerView == null) {
                return@ChildDrawingOrderCallback result
            }
            val focused = recyclerView!!.focusedChild
            if (focused != null) {
                val focusedIndex = recyclerView!!.indexOfChild(focused)
                if (focusedIndex >= 0) {
                    if (childIndex == childCount - 1) {
                        result = focusedIndex
                    } else if (childIndex >= focusedIndex) {
                        result++
                    }
                }
            }
            result
        }

    /**
     * Stores each async-inflated view under the layout it came from; AsyncLayoutInflater calls
     * this on the main thread. The views stay unattached until getContentViewBinding,
     * initHeaderView or setupMediaPlayView uses them. Any view still missing by then is inflated
     * synchronously or skipped.
     */
    private var inflateListener: AsyncLayoutInflater.OnInflateFinishedListener =
        AsyncLayoutInflater.OnInflateFinishedListener { view, resid, parent ->
            LogUtils.debug(
                TAG,
                "TimeCounter onInflateFinishedListener resid=" + resid + ", view=" + view
            )
            if (resid == R.layout.video_detail_act) {
                detailView = view
            } else if (resid == R.layout.blockbuster_video_detail_act) {
                blockbusterDetailView = view
            } else if (resid == R.layout.relative_media_play_preload) {
                mediaPreloadView = view
            } else if (resid == R.layout.video_detail_header) {
                headerView = view
            }
        }

    /**
     * Both callbacks act only after updateMediaTop has set mediaPlayTop, and only while the player
     * is not full screen. The cast to TvRecyclerView means this listener must only be added to
     * such a list, as addScrollListener and resetToFirstFloor do.
     */
    val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (mediaPlayTop >= 0 && !isMediaFullScreen) {
                    dealOnScrollStateChanged(
                        newState,
                        recyclerView as TvRecyclerView
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mediaPlayTop >= 0 && !isMediaFullScreen) {
                    onScrolledProxy(
                        dy,
                        recyclerView as TvRecyclerView
                    )
                }
            }
        }

    /**
     * The style starts as default whatever the activity shows, and setLayoutStyle must change it
     * before getContentViewBinding. The matching unregister is in releaseViews.
     */
    init {
        this.activity = activity
        layoutStyle = VIDEO_STYLE_DEFAULT
        HisOrFavObserver.instance.registerLiveScheduleUiCallback(this)
    }

    /**
     * layoutId, layoutView and isBlockbusterType read this value on every call. Changing it after
     * getContentViewBinding leaves the style checks out of step with the binding already chosen.
     */
    fun setLayoutStyle(layoutStyle: Int) {
        this.layoutStyle = layoutStyle
    }

    fun setScrolledDistance(scrolledDistance: Int) {
        this.scrolledDistance = scrolledDistance
    }

    /**
     * The default layout keeps the product layer in the activity binding. The blockbuster layout
     * keeps it in the description binding, which is null until initHeaderDescView runs.
     */
    fun getProductLayer(): MovieDetailProductLayer? {
        return if (binding is VideoDetailActBinding) {
            (binding as VideoDetailActBinding).productLayer
        } else if (binding is BlockbusterVideoDetailActBinding) {
            if (headerDescBinding != null) (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).productLayer else null
        } else {
            null
        }
    }

    /**
     * Only the blockbuster description binding has a VIP button, so the default layout yields null
     * here, as it does in getBuyButton below.
     */
    fun getVipButton(): MovieDetailButton? {
        if(headerDescBinding==null)
            return null
        return when(headerDescBinding){
            is VideoDetailHeaderDescBinding -> null
            is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).btnVip as MovieDetailButton?
            else -> null
        }
    }

    fun getBuyButton(): MovieDetailButton? {
        if(headerDescBinding==null)
            return null
        return when(headerDescBinding){
            is VideoDetailHeaderDescBinding -> null
            is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).btnBuy as MovieDetailButton?
            else -> null
        }
    }


    /**
     * Both layouts have second and third buttons, each read from the description binding of the
     * layout in use.
     */
    val secondButton: MovieDetailButton?
        get() {
        if(headerDescBinding==null)
            return null
        return when(headerDescBinding){
            is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).btnSecond as MovieDetailButton?
            is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).btnSecond as MovieDetailButton?
            else -> null
        }
    }


    val thirdButton: MovieDetailButton?
        get() {
        if(headerDescBinding==null)
            return null
        return when(headerDescBinding){
            is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).btnThird as MovieDetailButton?
            is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).btnThird as MovieDetailButton?
            else -> null
        }
    }

    /**
     * selectableTagView2, selectableTagViewV and scrollableTagView exist only in the default
     * layout, and selectableTagView exists only in the blockbuster layout. Each one returns null
     * in the other layout.
     */
    val selectableTagView2: SelectableTagView?
        get() = if (headerDescBinding is VideoDetailHeaderDescBinding) {
            (headerDescBinding as VideoDetailHeaderDescBinding).selectableTagExtra
        } else {
            null
        }

    val selectableTagViewV: SelectableTagView?
        get() = if (headerDescBinding is VideoDetailHeaderDescBinding) {
            (headerDescBinding as VideoDetailHeaderDescBinding).selectableTagV
        } else {
            null
        }

    val selectableTagView: SelectableTagView?
        get() = if (headerDescBinding is BlockbusterVideoDetailHeaderDescBinding) {
            (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).selectableTagView
        } else {
            null
        }


    val scrollableTagView: ScrollableTagView?
        get() = if (headerDescBinding is VideoDetailHeaderDescBinding) {
            (headerDescBinding as VideoDetailHeaderDescBinding).scrollableTagView
        } else {
            null
        }


    val playButton: MovieDetailButton?
        get() {
            if(headerDescBinding==null)
                return null
            return when{
                headerDescBinding is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).btnPlay as MovieDetailButton?
                headerDescBinding is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).btnPlay as MovieDetailButton?
                else -> null
            }
        }

    /**
     * Unlike the other buttons, this casts to a non-null MovieDetailButton. A null field in the
     * description binding therefore throws here instead of returning null.
     */
    val firstButton: MovieDetailButton?
        get() {
            if(headerDescBinding==null)
                return null
            return when{
                headerDescBinding is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).btnFirst as MovieDetailButton
                headerDescBinding is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).btnFirst as MovieDetailButton
                else -> null
            }
        }

    /**
     * Maps an operation code to a button: 1 play, 2 first, 3 third, 4 second, 5 VIP, 6 buy, and
     * anything else null. In the default layout, codes 5 and 6 give null because those buttons
     * exist only in the blockbuster description.
     */
    fun getDetailBtnByType(type: Int): MovieDetailButton? {
        LogUtils.debug(TAG, "getDetailBtnByType type=$type")
        return when (type) {
            1 -> playButton
            2 -> firstButton
            3 -> thirdButton
            4 -> secondButton
            5 -> getVipButton()
            6 -> getBuyButton()
            else -> null
        }
    }

    /**
     * The blockbuster player goes in the top media container and the default player in the media
     * container. mediaContainer alone would give the blockbuster layout's bottom container.
     */
    val mediaPlayContainer: ViewGroup?
        get() = if (isBlockbusterType) blockbusterMediaContainer else mediaContainer

    val blockbusterPosterView: ImageView?
        get() = if (binding is BlockbusterVideoDetailActBinding) {
            (binding as BlockbusterVideoDetailActBinding).ivPoster
        } else {
            null
        }

    /**
     * Found by id inside the fake focus view. Only the default header has that view, so this is
     * null in the blockbuster layout.
     */
    val posterImageView: ImageView?
        get() = if (fakeFocusView != null) {
            fakeFocusView!!.findViewById(R.id.video_poster)
        } else {
            null
        }

    /**
     * The poster shown in place of the player: the full-page poster for blockbuster, and the
     * poster inside the fake focus view otherwise.
     */
    val posterVisibleView: ImageView?
        get() = if (isBlockbusterType) {
            blockbusterPosterView
        } else {
            posterImageView
        }

    val blockbusterContainer: FrameLayout?
        get() = if (binding is BlockbusterVideoDetailActBinding) {
            (binding as BlockbusterVideoDetailActBinding).flBlockbuster
        } else {
            null
        }

    val blockbusterMediaContainer: FrameLayout?
        get() = if (binding is BlockbusterVideoDetailActBinding) {
            (binding as BlockbusterVideoDetailActBinding).flBlockbusterMediaPlay
        } else {
            null
        }

    val mediaContainer: FrameLayout?
        get() = if (binding is VideoDetailActBinding) {
            (binding as VideoDetailActBinding).flMediaPlay
        } else if (binding is BlockbusterVideoDetailActBinding) {
            (binding as BlockbusterVideoDetailActBinding).flMediaPlay
        } else {
            null
        }

    /**
     * True once the async preload view has arrived. getContentViewBinding attaches the player at
     * once only in that case.
     */
    fun hasMediaPreload(): Boolean {
        return mediaPreloadView != null
    }

    /**
     * Runs only for the blockbuster style, after initHeaderView. The header root takes the full
     * screen height and the screen width less the px121 dimension. The poster inside it is widened
     * to the screen width plus px5 and moved px121 to the left. On a 1920-pixel screen, the header
     * is 1920 minus px121 wide and the poster is 1920 plus px5.
     */
    fun relayoutHeaderView() {
        if (layoutStyle == VIDEO_STYLE_DEFAULT) {
            return
        }
        if (activity == null || headerBinding == null) {
            return
        }
        val res = activity.resources
        val width = (res.displayMetrics.widthPixels
                - res.getDimensionPixelSize(R.dimen.px121))
        val Height = res.displayMetrics.heightPixels
        LogUtils.debug(TAG, "width=" + width + ",Height=" + Height)
        // The cast expects the blockbuster header, which initHeaderView creates whenever binding
        // is the blockbuster type.
        val lPoster = (headerBinding as BlockbusterVideoDetailHeaderBinding).ivPoster
        val posterLp = lPoster?.layoutParams
        if (posterLp != null) {
            posterLp.width = res.displayMetrics.widthPixels + res
                .getDimensionPixelSize(R.dimen.px5)
        }
        if (lPoster != null) {
            lPoster.x = 0 - res.getDimensionPixelSize(R.dimen.px121).toFloat()
        }
        val view = headerBinding!!.root
        val lp = view.layoutParams
        lp.height = Height
        lp.width = width
        view.layoutParams = lp
    }

    /**
     * Order matters here. binding must exist before initRecycleView and initHeaderView read the
     * list from it. relayoutHeaderView and initHeaderDescView need headerBinding. The player must
     * be created before it can be attached.
     */
    fun getContentViewBinding() {
        if (activity != null && layoutId != WRONG_LAYOUT_ID) {
            TimeCounter.getInstance().logStep("setContentView start binding")
            // A pre-inflated activity view is set as the content and then bound. Without one, the
            // layout is inflated synchronously by DataBindingUtil.
            if (layoutView != null) {
                activity.setContentView(layoutView!!)
                binding = DataBindingUtil.bind<ViewDataBinding>(layoutView!!)
            } else {
                binding = DataBindingUtil.setContentView<ViewDataBinding>(activity,
                    layoutId)
            }
            TimeCounter.getInstance().logStep("setContentView start initRecycleView")
            initRecycleView()
            TimeCounter.getInstance().logStep("setContentView start initHeaderView")
            initHeaderView()
            TimeCounter.getInstance().logStep("setContentView start relayoutHeaderView")
            relayoutHeaderView()
            // one player for the page: a later detail (a new intent) keeps the one attached before
            mediaPlayView = mediaPlayView ?: MediaPlayView(
                activity.applicationContext
            )
            // Without the preload view, the player is created but not added. attachMediaPlayView
            // (prepareMediaPlay) must add it later.
            if (mediaPreloadView != null) {
                attachMediaPlayView()
            }
            TimeCounter.getInstance().logStep("setContentView start initHeaderDescView")
            initHeaderDescView()
            TimeCounter.getInstance().logStep("setContentView end")
        }
    }

    /**
     * After the first call the flag makes later calls return at once, so the player is initialised
     * and added to a container only once.
     */
    fun attachMediaPlayView() {
        if (mediaViewAttached) {
            return
        }
        setupMediaPlayView()
        mediaViewAttached = true
    }

    /**
     * Both read layoutStyle at call time. layoutView is the pre-inflated view for that style, or
     * null if its inflation has not finished.
     */
    val layoutId: Int
        get() = if (layoutStyle == VIDEO_STYLE_BLOCKBUSTER) R.layout.blockbuster_video_detail_act else R.layout.video_detail_act

    val layoutView: View?
        get() = if (layoutStyle == VIDEO_STYLE_BLOCKBUSTER) blockbusterDetailView else detailView

    /**
     * Passes the preload view to the player; it is null if this runs before that inflation
     * finished. The player is then added to mediaPlayContainer, filling it. The autoPlay intent
     * extra, false when missing, sets the starting state: the container fills its parent, the
     * product layer hides, and in blockbuster style the detail container hides too. Without a
     * container the player stays unattached, but it is still made non-focusable.
     */
    fun setupMediaPlayView() {
        TimeCounter.getInstance().logStep("setContentView start create MediaPlayView")
        mediaPlayView?.initLayout(mediaPreloadView)
        TimeCounter.getInstance().logStep("setContentView start create MediaPlayView after initLayout")
        mediaPlayView?.setBackgroundPlaying(isBlockbusterType)
        val container = mediaPlayContainer
        TimeCounter.getInstance().logStep("setContentView start create MediaPlayView after getMediaPlayContainer")
        if (container != null) {
            val autoPlay = if (activity != null && activity.intent != null) activity.intent
                .getBooleanExtra(
                    EXTRA_AUTO_PLAY, false
                ) else false
            if (autoPlay) {
                container.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                setMediaVisibility(pendingType, false)
            }
            if (layoutStyle == VIDEO_STYLE_BLOCKBUSTER) {
                val blockbusterContainer = blockbusterContainer
                blockbusterContainer?.visibility = if (autoPlay) View.GONE else View.VISIBLE
            }
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            container.addView(mediaPlayView, lp)
            mediaPlayView!!.tag = 2
        }
        // The player takes focus only in full screen, where switchFullScreenPlay makes it
        // focusable again.
        mediaPlayView!!.isFocusable = false
    }

    /**
     * The rank block exists only in the default description binding, so the blockbuster style and
     * a missing description binding return early. Hiding the block does not clear its click
     * listener.
     */
    fun initRankView(rank: Rank?, show: Boolean, listener: View.OnClickListener?) {
        if (layoutStyle == VIDEO_STYLE_BLOCKBUSTER) {
            return
        }
        if (headerDescBinding == null) {
            return
        }
        val rankRoot: LinearLayout? = if (headerDescBinding is VideoDetailHeaderDescBinding) {
            (headerDescBinding as VideoDetailHeaderDescBinding).llRank
        } else {
            null
        }
        if (show) {
            rankRoot?.visibility = View.VISIBLE
            rankRoot?.setOnClickListener(listener)
            bindRankInfo(rank, rankRoot)
        } else {
            rankRoot?.visibility = View.GONE
        }
    }

    /**
     * A title such as "Hot,Movies" sets the type to Hot and the name to Movies. A title without a
     * comma sets only the type, and text after a second comma is dropped. The number view shows
     * param.
     */
    fun bindRankInfo(rank: Rank?, rankRoot: LinearLayout?) {
        if (rank == null || rankRoot == null) {
            return
        }
        // A null title returns before the number is set, so the three views keep whatever text
        // they held.
        val title = rank.title ?: return
        // the title holds the rank type and the rank name, separated by a comma
        val parts = title.split(",")
        val typeView = rankRoot.findViewById<TextView>(R.id.rank_type_desc)
        val titleView = rankRoot.findViewById<TextView>(R.id.rank_title)
        val numView = rankRoot.findViewById<TextView>(R.id.rank_num)
        if (parts.isNotEmpty() && typeView != null) {
            typeView.text = parts[0]
        }
        if (parts.size > 1 && titleView != null) {
            titleView.text = parts[1]
        }
        if (numView != null) {
            numView.text = rank.param
        }
    }

    val moreContainer: RelativeLayout?
        get() {
            if(headerDescBinding==null)
                return null
            return when{
                headerDescBinding is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).rlMore
                headerDescBinding is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).rlMore
                else -> null
            }
        }

    val moreView: MoreView?
        get() {
            if(headerDescBinding==null)
                return null
            return when{
                headerDescBinding is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).moreView
                headerDescBinding is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).moreView
                else -> null
            }
        }

    /**
     * The default header holds the episode chooser. For the blockbuster header it is read from the
     * activity binding instead, which expects binding to be the blockbuster type.
     */
    val indexChooseView: DetailIndexChooseView?
        get() {
            return when(headerBinding){
                is VideoDetailHeaderBinding -> (headerBinding as VideoDetailHeaderBinding).indexChooseView
                is BlockbusterVideoDetailHeaderBinding -> (binding as BlockbusterVideoDetailActBinding).indexChooseView
                else -> null
            }
        }

    val headerTitleView: TextView?
        get() {
            if(headerDescBinding==null)
                return null
            return when{
                headerDescBinding is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).tvHeaderTitle
                headerDescBinding is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).tvHeaderTitle
                else -> null
            }
        }
    val infoTextView: TextView?
        get() {
            if(headerDescBinding==null)
                return null
            return when{
                headerDescBinding is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).tvInfo
                headerDescBinding is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).tvInfo
                else -> null
            }
        }
    /**
     * In the blockbuster layout, typeTextView, extraTextView and infoTextView all resolve to the
     * same rating view, so text written through one replaces the others.
     */
    val typeTextView: TextView?
        get() {
            if(headerDescBinding==null)
                return null
            return when{
                headerDescBinding is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).tvType
                headerDescBinding is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).tvInfo
                else -> null
            }
        }
    val descTextView: TextView?
        get() = when (headerDescBinding) {
            is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).tvDesc
            is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).tvDesc
            else -> null
        }
    val extraTextView: TextView?
        get() {
            if(headerDescBinding==null)
                return null
            return when{
                headerDescBinding is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).tvExtra
                headerDescBinding is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).tvInfo
                else -> null
            }
        }

    /**
     * In the default layout this is the episode count text in the header. Otherwise it is the fee
     * text of the blockbuster description, or null when that binding is absent.
     */
    val titleTextView: TextView?
        get() {
            return when(headerBinding){
                is VideoDetailHeaderBinding -> (headerBinding as VideoDetailHeaderBinding).tvTitle
                else -> if (headerDescBinding is BlockbusterVideoDetailHeaderDescBinding) {
                    (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).tvTitle
                } else {
                    null
                }
            }
        }

    /**
     * The default layout takes this view from the activity binding and the blockbuster layout from
     * the description binding. The image view below is split the same way.
     */
    val operationTextView: TextView?
        get() = if (binding is VideoDetailActBinding) {
            (binding as VideoDetailActBinding).tvOperation
        } else if (binding is BlockbusterVideoDetailActBinding) {
            if (headerDescBinding != null) (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).tvOperation else null
        } else {
            null
        }

    val posterView: ImageView?
        get() {
            if(headerDescBinding==null)
                return null
            return when{
                headerDescBinding is VideoDetailHeaderDescBinding -> (headerDescBinding as VideoDetailHeaderDescBinding).ivPoster
                headerDescBinding is BlockbusterVideoDetailHeaderDescBinding -> (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).ivPoster
                else -> null
            }
        }

    val bestvPosterView: BestvImageView?
        get() = if (binding is VideoDetailActBinding) {
            (binding as VideoDetailActBinding).ivBestvPoster
        } else if (binding is BlockbusterVideoDetailActBinding) {
            if (headerDescBinding != null) (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).ivBestvPoster else null
        } else {
            null
        }

    /**
     * Only the blockbuster layout has a spotlight view. It comes from the activity binding,
     * although the header type decides which branch runs.
     */
    val spotlightView: VideoDetailSpotlightView?
        get() = when (headerBinding) {
            is VideoDetailHeaderBinding -> null
            is BlockbusterVideoDetailHeaderBinding -> (binding as BlockbusterVideoDetailActBinding).spotlightView
            else -> null
        }

    val desFullView: VideoDetailDesFullView?
        get() = when (binding) {
            is VideoDetailActBinding -> {
                (binding as VideoDetailActBinding).desFullView
            }
            is BlockbusterVideoDetailActBinding -> {
                (binding as BlockbusterVideoDetailActBinding).desFullView
            }
            else -> null
        }


    val fullScreenLayout: FrameLayout?
        get() = when(binding){
            is VideoDetailActBinding -> (binding as VideoDetailActBinding).rootFullBottom
            is BlockbusterVideoDetailActBinding -> (binding as BlockbusterVideoDetailActBinding).rootFullBottom
            else -> null
        }
    /**
     * Non-null only with the blockbuster header. setDisplayVisible toggles it for layout types 1
     * and 2.
     */
    val fullBottomContainer: FrameLayout?
        get() = if (headerBinding is BlockbusterVideoDetailHeaderBinding) {
            (binding as BlockbusterVideoDetailActBinding).flFullBottom
        } else {
            null
        }

    val toastView: HintUpdateToastViewV2?
        get() {
            return when(binding){
                is VideoDetailActBinding -> (binding as VideoDetailActBinding).toastView
                is BlockbusterVideoDetailActBinding -> (binding as BlockbusterVideoDetailActBinding).toastView
                else -> null
            }
        }

    fun setNextFocusUpId(v: View?, nextFocusUpId: Int) {
        v?.nextFocusUpId = nextFocusUpId
    }

    fun setNextFocusDownId(v: View?, nextFocusDownId: Int) {
        v?.nextFocusDownId = nextFocusDownId
    }

    /**
     * Records the player container's top within its parent, which arms the scroll listener. A
     * view's top is 0 before its first layout, so calling this too early arms the listener with 0.
     */
    fun updateMediaTop() {
        if (mediaPlayContainer != null) {
            mediaPlayTop = mediaPlayContainer!!.top
        }
    }

    fun getPromotionTipsView(): PromotionTipsView? {
        return if(headerBinding is VideoDetailHeaderBinding)
            (headerBinding as VideoDetailHeaderBinding).promotionTipsView
        else
            null
    }

    val isMediaFullScreen: Boolean
        get(){
            if (mediaPlayView != null && mediaPlayView!!.isFullScreen()){
                return true
            }else
                return  false
        }

    /**
     * Full screen always counts as visible. Otherwise window play must be on, and the player must
     * be within view or floating. With mediaPlayTop 500, a scroll of 300 is visible, while 800 is
     * visible only while floating.
     */
    fun isPlayerVisible(): Boolean {
        return isMediaFullScreen || !isWindowPlaySwitchOff && (scrolledDistance <= mediaPlayTop || displayType == DISPLAY_TYPE_FLOATING)
    }

    /**
     * Entering full screen does its layout work only when the player is not already full, and
     * leaving does its work only when it is. The steps after each inner block run on every call,
     * so repeated calls still reassert focus, list visibility and the product layer.
     */
    fun switchFullScreenPlay(isFullScreen: Boolean) {
        LogUtils.debug(TAG, "==> switchFullScreenPlay: $isFullScreen")
        if (activity == null || binding == null || mediaPlayView == null) {
            return
        }
        if (isFullScreen) {
            if (!mediaPlayView!!.isFullScreen()) {
                mediaPlayView!!.isFocusable = true
                // The blockbuster container already spans the screen, so only the default layout
                // is resized here.
                if (!isBlockbusterType) {
                    updateMediaPlayLayoutParams(DISPLAY_TYPE_FULL)
                    mediaPlayView!!.requestLayout()
                }
                mediaPlayView!!.setFullScreenPlay(true)
                mediaPlayView!!.setOnClickListener(null)
                // With window play off, the poster has been standing in for the player, so it is
                // hidden and the activity runs its parental control check.
                if (isWindowPlaySwitchOff) {
                    setViewVisibility(posterVisibleView, View.GONE)
                    activity.checkParentControlOnResume()
                }
            }
            setViewVisibility(mediaPlayView, View.VISIBLE)
            mediaPlayView!!.isFocusable = true
            mediaPlayView!!.requestFocus()
            setDisplayVisible(View.GONE)
            setMediaVisibility(pendingType, false)
        } else {
            if (mediaPlayView!!.isFullScreen()) {
                mediaPlayView!!.isFocusable = false
                mediaPlayView!!.setFullScreenPlay(false)
                // From now on, clicking the small player takes it back to full screen.
                mediaPlayView!!.setOnClickListener(View.OnClickListener { switchFullScreenPlay(true) })
                val focusView: RelativeLayout? = if (!isBlockbusterType) fakeFocusView else moreContainer
                // With window play off, the player is destroyed and replaced by the poster.
                // Otherwise it shrinks back to the small box in the default layout and stays at
                // full size in the blockbuster layout.
                if (isWindowPlaySwitchOff) {
                    mediaPlayView!!.destroy(true)
                    setViewVisibility(mediaPlayView, View.GONE)
                    setViewVisibility(posterVisibleView, View.VISIBLE)
                } else {
                    if (!isBlockbusterType) {
                        updateMediaPlayLayoutParams(DISPLAY_TYPE_SMALL)
                    } else {
                        updateMediaPlayLayoutParams(DISPLAY_TYPE_FULL)
                    }
                }
                focusView?.requestFocus()
                activity.updateEpisodeChooserVisibility()
            }
            activity.dismissPlayerMenu()
            mediaPlayView!!.isFocusable = false
            setDisplayVisible(View.VISIBLE)
            setMediaVisibility(pendingType, true)
        }
    }

    /**
     * Any non-idle state marks cells as scrolling and pauses Glide, and idle resumes both. At rest
     * at the top, the distance resets to 0 and the product layer, the rank tips and, with window
     * play off, the blockbuster poster return. With window play on and the player within view, an
     * errored player is torn down and a healthy one is shown. While the list is moving, those
     * views are hidden again.
     */
    fun dealOnScrollStateChanged(newState: Int, recyclerView: TvRecyclerView?) {
        LogUtils.debug(
            TAG, "==> OnScrollListener dealOnScrollStateChanged isRVTop:" + isRecyclerAtTop
                .toString() + ",dealOnScrollStateChanged:" + newState
        )
        val shouldScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
        TypeChangeCellViewGroup.setIsScrolling(shouldScrolling)
        updateGlidePause(shouldScrolling)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (isRecyclerAtTop) {
                scrolledDistance = 0
                setMediaVisibility(
                    pendingType,
                    true
                )
                setRankVisible()
                if (isWindowPlaySwitchOff) {
                    val posterView = blockbusterPosterView
                    posterView?.visibility = View.VISIBLE
                }
                LogUtils.debug(
                    TAG,
                    "OnScrollListener ==> isRVTop = " + isRecyclerAtTop + "scrolled = " + scrolledDistance
                )
            }
            LogUtils.debug(
                TAG,
                "==> OnScrollListener dealOnScrollStateChanged isRVTop:" + isRecyclerAtTop
                    .toString() + ",scrolled:" + scrolledDistance
            )
            if ((isRecyclerAtTop || scrolledDistance <= mediaPlayTop) && !isWindowPlaySwitchOff) {
                if (mediaPlayView!!.isErrorState()) {
                    LogUtils.debug(
                        TAG,
                        "OnScrollListener dealOnScrollStateChanged mediaPlayView!!.isErrorState()"
                    )
                    if (isBlockbusterType) {
                        LogUtils.debug(
                            TAG,
                            "OnScrollListener dealOnScrollStateChanged isBlockBusterType"
                        )
                        if (mediaPlayView == null || mediaPlayView!!.visibility != View.VISIBLE) {
                            mediaPlayView?.visibility = View.VISIBLE
                        }
                        mediaPlayView!!.destroy()
                    } else {
                        reFreshPosterAndInvisiblePlayer()
                    }
                } else {
                    // Given false, reFreshMediaPoster returns before changing any view, so in this
                    // branch only the player's visibility changes.
                    reFreshMediaPoster(false)
                    mediaPlayView!!.visibility = View.VISIBLE
                }
            }
            // Exposure checks run once per idle state, and the list passed in must not be null.
            ExposureHelper.scheduleCheck(recyclerView!!)
        } else {
            LogUtils.debug(
                TAG,
                "OnScrollListener show something when scrolling,dealOnScrollStateChanged:" + newState
            )
            // While the list moves, only a visible player that has try-see gets its poster
            // refreshed.
            if (!mediaPlayView!!.isNoTrySee() && !isWindowPlaySwitchOff) {
                if (mediaPlayView!!.visibility == View.VISIBLE) {
                    reFreshMediaPoster(true)
                }
            }
            setMediaVisibility(
                pendingType,
                false
            )
            setRankVisible(false)
            if (isWindowPlaySwitchOff) {
                val posterView = blockbusterPosterView
                posterView?.visibility = View.GONE
            }
        }
    }

    /**
     * The blockbuster style returns early, so the cast only ever sees the default binding.
     * INVISIBLE keeps the product layer's space, so hiding it does not shift the layout.
     */
    fun setMediaVisibility(position: Int, needShow: Boolean) {
        if (layoutStyle == VIDEO_STYLE_BLOCKBUSTER) {
            return
        }
        val baseBinding = binding as VideoDetailActBinding?
        val container: LinearLayout? = baseBinding?.productLayer
        container?.visibility = if (needShow) View.VISIBLE else View.INVISIBLE
        updateMediaPlayViews(position, needShow)
    }

    /**
     * Hiding clears both views whatever the position is.
     */
    fun updateMediaPlayViews(position: Int, needShow: Boolean) {
        if (needShow) {
            when (position) {
                1 -> {
                    setViewVisibility(operationTextView, View.VISIBLE)
                    setViewVisibility(bestvPosterView, View.GONE)
                }
                2 -> {
                    setViewVisibility(operationTextView, View.GONE)
                    setViewVisibility(bestvPosterView, View.VISIBLE)
                }
                else -> {
                    setViewVisibility(operationTextView, View.GONE)
                    setViewVisibility(bestvPosterView, View.GONE)
                }
            }
        } else {
            setViewVisibility(operationTextView, View.GONE)
            setViewVisibility(bestvPosterView, View.GONE)
        }
    }

    /**
     * Skipped while the player shows an error, so the error background set by reFreshMediaPoster
     * stays in place. The drawable is kept for the floating and no-try-see states.
     */
    fun updatePosterBlurBg(bitmap: Bitmap?) {
        if (mediaPlayView != null && mediaPlayView!!.isErrorState()) {
            return
        }
        LogUtils.debug(TAG, "updatePosterBlurBg")
        posterDrawable = BitmapDrawable(activity?.resources, bitmap)
        fakeFocusView?.setBackgroundDrawable(posterDrawable)
    }

    /**
     * dy is positive when scrolling down, so the total grows as content moves up. With
     * mediaPlayTop 400, a total of 350 plus dy 100 gives 450. Away from the top, that floats a
     * healthy player and hides an errored or no-try-see one. At 400 or less, the player returns to
     * full (blockbuster) or small (default), or an errored player is torn down.
     */
    private fun onScrolledProxy(dy: Int, recyclerView: TvRecyclerView?) {
        LogUtils.debug(
            TAG,
            "==> OnScrollListener onScrolled. before mScrolled = " + scrolledDistance + ",dy = " + dy
        )
        scrolledDistance += dy
        LogUtils.debug(
            TAG,
            "==> OnScrollListener onScrolled. mScrolled = " + scrolledDistance + " ,mMediaPlayTop = " + mediaPlayTop
                    + ",isRVTop=" + isRecyclerAtTop
                .toString()
        )
        // The total keeps counting with window play off; only the player changes below are
        // skipped.
        if (isWindowPlaySwitchOff) {
            return
        }
        if (!isRecyclerAtTop && scrolledDistance > mediaPlayTop) {
            if (mediaPlayView!!.isErrorState() || mediaPlayView!!.isNoTrySee()) {
                LogUtils.debug(TAG, "OnScrollListener onScrolled error or notrysee")
                mediaPlayView!!.visibility = View.GONE
            } else {
                LogUtils.debug(TAG, "==> OnScrollListener onScrolled to FLOATING")
                if (displayType != DISPLAY_TYPE_FLOATING) {
                    updateMediaPlayLayoutParams(DISPLAY_TYPE_FLOATING)
                }
            }
        } else {
            LogUtils.debug(TAG, "==> OnScrollListener onScrolled to SMALL")
            if (mediaPlayView!!.isErrorState()) {
                LogUtils.debug(
                    TAG,
                    "OnScrollListener dealOnScrollStateChanged mediaPlayView!!.isErrorState()"
                )
                if (isBlockbusterType) {
                    LogUtils.debug(
                        TAG,
                        "OnScrollListener dealOnScrollStateChanged isBlockBusterType"
                    )
                    if (mediaPlayView == null || mediaPlayView!!.visibility != View.VISIBLE) {
                        mediaPlayView?.visibility = View.VISIBLE
                    }
                    mediaPlayView!!.destroy()
                } else {
                    reFreshPosterAndInvisiblePlayer()
                }
            } else {
                updateMediaPlayLayoutParams(if (isBlockbusterType) DISPLAY_TYPE_FULL else DISPLAY_TYPE_SMALL)
            }
        }
    }

    /**
     * Needs binding and its list, so it has an effect only after getContentViewBinding.
     */
    fun addScrollListener() {
        if (binding == null) {
            return
        }
        if (recyclerView == null) {
            return
        }
        recyclerView!!.addOnScrollListener(scrollListener)
    }

    /**
     * Default style only. A click hands over to the activity. A focus change toggles the OK hint
     * when window play is off, and otherwise passes the fake focus state to the player.
     */
    fun initFakeFocus(){
        if(layoutStyle== VIDEO_STYLE_BLOCKBUSTER)
            return
        val fakeFocusView = fakeFocusView
        if (fakeFocusView != null) {
            fakeFocusView.setOnClickListener {
                LogUtils.debug(TAG, "initMediaPlayAndProxyFocus fakeFocusView.setOnClickListener")
                activity!!.onMediaProxyClicked()
            }
            fakeFocusView.setOnFocusChangeListener { v, hasFocus ->
                LogUtils.debug(
                    TAG,
                    "initMediaPlayAndProxyFocus fakeFocusView.setOnFocusChangeListener"
                )
                if (isWindowPlaySwitchOff) {
                    fakeFocusView.findViewById<View>(R.id.tv_small_ok_hint).visibility =
                        if (hasFocus) View.VISIBLE else View.GONE
                } else {
                    if (mediaPlayView != null) {
                        mediaPlayView!!.setFakeFocused(hasFocus)
                    }
                }
            }
        }
    }

    val fakeFocusView: MediaFakeFocusView?
        get() = if (headerBinding is VideoDetailHeaderBinding) {
            (headerBinding as VideoDetailHeaderBinding).fakeFocusView
        } else null

    /**
     * The body returns false. updateMediaPlayLayoutParams reads it to decide whether to destroy
     * the player and replay it after the next layout.
     */
    @DestroyPlayerWhenLayout
    fun isDestroyPlayer(): Boolean {
        return false
    }

    /**
     * Does nothing when the type is unchanged. FULL sizes the container to the screen with no
     * margins. SMALL and FLOATING use fixed dimension resources, and FLOATING sits at the px1392
     * left margin. Blockbuster containers are reordered among their siblings when floating starts
     * or ends.
     */
    private fun updateMediaPlayLayoutParams(displayType: Int) {
        if (mediaPlayView == null) {
            return
        }
        LogUtils.debug(
            TAG,
            "==> updateMedialPlayLayoutParams:curDisplayType = " + this.displayType + "; displayType = " + displayType
        )
        if (this.displayType != displayType) {
            LogUtils.debug(
                TAG,
                "==> updateMedialPlayLayoutParams:curDisplayType start"
            )
            val resource = activity!!.resources
            val container = mediaPlayContainer!!
            val lp = container.layoutParams as ViewGroup.MarginLayoutParams
            when (displayType) {
                DISPLAY_TYPE_FULL -> {
                    lp.width = resource.displayMetrics.widthPixels
                    lp.height = resource.displayMetrics.heightPixels
                    lp.topMargin = 0
                    lp.bottomMargin = 0
                    lp.leftMargin = 0
                    lp.rightMargin = 0
                    // this.displayType still holds the previous type here, since it is overwritten
                    // only at the end. That is how leaving the floating state is detected.
                    if (isBlockbusterType && this.displayType == DISPLAY_TYPE_FLOATING) {
                        LogUtils.debug(TAG, "moveToBack")
                        bringToBack(container)
                    }
                    mediaPlayView!!.setFloating(false)
                }
                DISPLAY_TYPE_SMALL -> {
                    mediaPlayView!!.setFloating(false)
                    lp.width = resource.getDimensionPixelSize(R.dimen.px820)
                    lp.height = resource.getDimensionPixelSize(R.dimen.px460)
                    lp.topMargin = resource.getDimensionPixelSize(R.dimen.px90)
                    lp.bottomMargin = resource.getDimensionPixelSize(R.dimen.px30)
                    lp.leftMargin = resource.getDimensionPixelSize(R.dimen.px121)
                    lp.rightMargin = 0
                }
                DISPLAY_TYPE_FLOATING -> {
                    mediaPlayView!!.setFloating(true)
                    lp.width = resource.getDimensionPixelSize(R.dimen.px398)
                    lp.height = resource.getDimensionPixelSize(R.dimen.px224)
                    lp.topMargin = resource.getDimensionPixelSize(R.dimen.px90)
                    lp.bottomMargin = 0
                    lp.leftMargin = resource.getDimensionPixelSize(R.dimen.px1392)
                    lp.rightMargin = 0
                    if (isBlockbusterType) {
                        bringToFrontIfBlockbuster(container)
                    }
                }
            }
            // reFreshMediaPoster only acts on true, so the poster background is restored only for
            // a floating player.
            if (!this.isWindowPlaySwitchOff) {
                reFreshMediaPoster(mediaPlayView!!.isFloating())
            }
            if (!isBlockbusterType) {
                // A player destroyed here stays hidden until its next layout. The one-shot
                // listener then shows it and replays it unless the poster is locked or focus is
                // kept, then removes itself.
                if (isDestroyPlayer() && displayType != DISPLAY_TYPE_FULL) {
                    mediaPlayView!!.setPlayerHidden(View.INVISIBLE)
                    mediaPlayView!!.destroy(true)
                    mediaPlayView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            mediaPlayView!!.setPlayerHidden(View.VISIBLE)
                            if (!isPosterLocked && !isKeepFocus) {
                                mediaPlayView!!.checkAndPlay()
                            }
                            mediaPlayView!!.removeOnLayoutChangeListener(this)
                        }
                    })
                }
            }
            // displayType changes only after the branches above have read the old value. The
            // player's own params are then matched to the container's new size before layout is
            // requested.
            this.displayType = displayType
            mediaPlayView!!.layoutParams.width = lp.width
            mediaPlayView!!.layoutParams.height = lp.height
            container.requestLayout()
        }
    }

    /**
     * The parent cast requires currentView to sit inside a ViewGroup.
     */
    fun bringToBack(currentView: View) {
        LogUtils.debug(TAG, "bringToBack currentView=$currentView")
        val parent = currentView.parent as ViewGroup
        val count = parent.childCount
        var index = 0
        // keep moving the other children to the front until the current view is the first child
        for (i in 0 until count) {
            LogUtils.debug(TAG, "bringToBack currentView=$currentView")
            if (parent.getChildAt(START_POS) == currentView) {
                index = 1
            } else {
                parent.getChildAt(index).bringToFront()
            }
        }
    }

    /**
     * bringToFront moves the view to the end of its parent's children, so it draws above its
     * siblings. The default style leaves the order unchanged.
     */
    fun bringToFrontIfBlockbuster(currentView: View) {
        if (!isBlockbusterType) {
            return
        }
        currentView.bringToFront()
    }

    val isBlockbusterType: Boolean
        get() = layoutStyle == VIDEO_STYLE_BLOCKBUSTER

    /**
     * The two description bindings name their variable differently: setBean for the default layout
     * and setDesc for the blockbuster layout.
     */
    fun bindDescBean(detailBean: VideoDetailDescBean?) {
        if (headerDescBinding == null) {
            return
        }
        if (headerDescBinding is VideoDetailHeaderDescBinding) {
            (headerDescBinding as VideoDetailHeaderDescBinding).setBean(detailBean)
        } else if (headerDescBinding is BlockbusterVideoDetailHeaderDescBinding) {
            (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).setDesc(detailBean)
        }
    }

    /**
     * Both lookups dereference fakeFocusView, so they need the default layout with its header
     * bound and throw otherwise.
     */
    fun findTextView(id: Int): TextView? {
        return fakeFocusView!!.findViewById(id)
    }

    fun findView(id: Int): View? {
        return fakeFocusView!!.findViewById(id)
    }

    /**
     * Null text leaves the view and its visibility untouched. Non-null text also makes the view
     * visible.
     */
    fun setTextIfNotNull(tv: TextView?, str: String?) {
        if (tv != null && str != null) {
            setViewVisibility(tv, View.VISIBLE)
            tv.text = str
        }
    }

    fun setViewVisibility(v: View?, vis: Int) {
        if (v == null) {
            return
        }
        v.visibility = vis
    }

    /**
     * Like findView, this needs the fake focus view to exist.
     */
    fun hideErrorViews() {
        setViewVisibility(findView(R.id.media_fake_focus_tv), View.GONE)
        setViewVisibility(findTextView(R.id.tvSmallDetailErrorCode), View.GONE)
        setViewVisibility(findTextView(R.id.tvSmallDetailErrorMsg), View.GONE)
        setViewVisibility(findTextView(R.id.tvSmallDetailErrorPlay), View.GONE)
    }

    /**
     * Acts only for the default style with a fake focus view and a player, and only when isVisible
     * is true; false returns after the log line. An errored player gets the error background,
     * message and codes, and the poster hides. A floating or no-try-see player gets the saved
     * blurred poster and the poster view. Any other state gets the player's own background. Both
     * non-error cases hide the error texts.
     */
    fun reFreshMediaPoster(isVisible: Boolean) {
        LogUtils.debug(
            TAG, "reFreshMediaPoster isVisible=" + isVisible
                    + ", mediaPlayView!!.isFloating=" + mediaPlayView?.isFloating()
        )
        if (layoutStyle == VIDEO_STYLE_BLOCKBUSTER) {
            return
        }
        if (fakeFocusView == null) {
            return
        }
        if (mediaPlayView == null || !isVisible) {
            return
        }
        if (mediaPlayView!!.isErrorState()) {
            LogUtils.debug(
                TAG, "reFreshMediaPoster mediaPlayView!!.isErrorState="
                        + mediaPlayView!!.isErrorState()
            )
            fakeFocusView!!.setBackgroundResource(R.drawable.detail_player_error_bg)
            val paramString = findTextView(R.id.media_fake_focus_tv)
            setTextIfNotNull(paramString, mediaPlayView!!.errorInfo)
            // The player's error code is formatted into the pattern from the string resource.
            val LowKey = activity!!.getString(R.string.detail_play_full_screen_error_code_format)
            val errorCode = String.format(LowKey, mediaPlayView!!.mErrorCode)
            val errorCodeString = findTextView(R.id.tvSmallDetailErrorCode)
            setTextIfNotNull(errorCodeString, errorCode)
            val errorMsgString = findTextView(R.id.tvSmallDetailErrorMsg)
            setTextIfNotNull(errorMsgString, mediaPlayView!!.mErrorInfo)
            val errorPlayCodeString = findTextView(R.id.tvSmallDetailErrorPlay)
            setTextIfNotNull(errorPlayCodeString, mediaPlayView!!.mPlayerErrorCodes)
            setViewVisibility(posterVisibleView, View.GONE)
        } else {
            if (mediaPlayView!!.isFloating() || mediaPlayView!!.isNoTrySee()) {
                LogUtils.debug(
                    TAG,
                    "reFreshMediaPoster mediaPlayView!!.isFloating=" + mediaPlayView!!.isFloating()
                )
                if (posterDrawable != null) {
                    fakeFocusView!!.setBackgroundDrawable(posterDrawable)
                }
                hideErrorViews()
                setViewVisibility(posterVisibleView, View.VISIBLE)
            } else {
                fakeFocusView!!.setBackgroundResource(mediaPlayView!!.bgResource)
                hideErrorViews()
            }
        }
    }

    /**
     * This runs while the player is still in error, so reFreshMediaPoster shows the error
     * background and texts before the player is hidden and destroyed.
     */
    private fun reFreshPosterAndInvisiblePlayer() {
        LogUtils.debug(TAG, "reFreshPosterAndInvisiblePlayer")
        reFreshMediaPoster(true)
        mediaPlayView!!.visibility = View.GONE
        mediaPlayView!!.destroy()
    }

    /**
     * In the default layout, up from the play, first and third buttons goes to tv_more. In the
     * blockbuster layout, the first button gets no forced down target.
     */
    fun updateFocusLinks() {
        if (!isBlockbusterType) {
            setNextFocusUpId(firstButton, R.id.tv_more)
            setNextFocusUpId(thirdButton, R.id.tv_more)
            setNextFocusUpId(playButton, R.id.tv_more)
        } else {
            setNextFocusDownId(firstButton, View.NO_ID)
        }
    }

    /**
     * layoutType 1 and 2 switch the bottom container with the episode chooser or the spotlight.
     * Any other mode switches the whole list. Only blockbuster style moves focus when showing.
     */
    fun setDisplayVisible(visible: Int) {
        when (layoutType) {
            0 -> setViewVisibility(recyclerView, visible)
            1 -> {
                setViewVisibility(fullBottomContainer, visible)
                setViewVisibility(indexChooseView, visible)
                if (visible == View.VISIBLE && isBlockbusterType) {
                    indexChooseView?.requestFocus()
                }
            }
            2 -> {
                setViewVisibility(fullBottomContainer, visible)
                setViewVisibility(spotlightView, visible)
                if (visible == View.VISIBLE && isBlockbusterType) {
                    spotlightView?.requestFocus()
                }
            }
            else -> setViewVisibility(recyclerView, visible)
        }
    }

    /**
     * In blockbuster style, this focuses the first visible child of the more container and stops
     * there, whether or not the request took focus. If the more view is showing, its text becomes
     * focusable DELAY_TIME (500 ms) later, so moreView must exist whenever a child is visible. The
     * default style focuses the fake focus view.
     */
    fun requestFirstButtonFocus() {
        if (isBlockbusterType) {
            if (moreContainer == null) {
                return
            }
            val childCount = moreContainer!!.childCount
            for (i in 0 until childCount) {
                val view = moreContainer!!.getChildAt(i)
                if (isVisible(view)) {
                    val focused = view.requestFocus()
                    if (moreView!!.isMoreVisible()) {
                        moreView!!.tvMoreView.postDelayed({
                            moreView!!.tvMoreView.isFocusable = true
                            LogUtils.debug(
                                TAG,
                                "==> firstBtnRequestFocus: getTvMoreView setFocusable = true"
                            )
                        }, DELAY_TIME.toLong())
                    }
                    LogUtils.debug(TAG, "==> firstBtnRequestFocus: focused = $focused")
                    return
                }
            }
        } else {
            fakeFocusView?.requestFocus()
        }
    }

    /**
     * The scroll listener is removed first, so the jump to position 0 does not trigger the float
     * and small switching. At the list's next layout, the one-shot listener resets the distance
     * and restores the product layer, rank tips, player or poster and player size. It then focuses
     * the first button, removes itself and re-adds the scroll listener. If no layout follows, the
     * scroll listener stays off.
     */
    fun resetToFirstFloor() {
        LogUtils.debug(TAG, "resetToFirstFloor")
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                setScrolledDistance(0)
                setMediaVisibility(pendingType, true)
                setRankVisible()
                if (!isWindowPlaySwitchOff) {
                    if (mediaPlayView!!.isErrorState()) {
                        if (isBlockbusterType) {
                            LogUtils.debug(TAG, "resetToFirstFloor isBlockBusterType")
                            if (mediaPlayView == null || mediaPlayView!!.visibility != View.VISIBLE) {
                                mediaPlayView?.visibility = View.VISIBLE
                            }
                            mediaPlayView!!.destroy()
                        } else {
                            reFreshPosterAndInvisiblePlayer()
                        }
                    } else {
                        reFreshMediaPoster(false)
                        mediaPlayView!!.visibility = View.VISIBLE
                    }
                } else {
                    posterVisibleView?.visibility = View.VISIBLE
                    mediaPlayView!!.visibility = View.GONE
                }
                // updateMediaPlayLayoutParams skips this when displayType already matches.
                updateMediaPlayLayoutParams(if (!isBlockbusterType) DISPLAY_TYPE_SMALL else DISPLAY_TYPE_FULL)
                requestFirstButtonFocus()
                recyclerView?.removeOnLayoutChangeListener(this)
                recyclerView?.addOnScrollListener(scrollListener)
            }
        })
        recyclerView?.scrollToPosition(0)
    }

    /**
     * True only when the focused child is adapter position 0 and the list cannot scroll further
     * up.
     */
    val isRecyclerAtTop: Boolean
        get(){
            if(recyclerView==null)
                return false
            val curFocusPos = recyclerView!!.getChildAdapterPosition(recyclerView!!.focusedChild)
            val canScroll = recyclerView!!.canScrollVertically(-1)
            LogUtils.debug(TAG, "curFocusPos=$curFocusPos, canScroll=$canScroll")
            return curFocusPos == 0 && !canScroll
        }

    /**
     * True when the focused row is the last adapter item and either the list cannot scroll down or
     * its last visible child is fully shown. With 10 items totalCount is 9, so focus on position 9
     * with that child wholly on screen counts as the bottom even while canScroll is true.
     */
    val isRecyclerAtBottom: Boolean
        get() =
            if (recyclerView == null || recyclerView!!.adapter == null) {
                false
            } else {
                val curFocusPos = recyclerView!!.getChildAdapterPosition(recyclerView!!.focusedChild)
                val canScroll = recyclerView!!.canScrollVertically(1)
                var isCover = true
                val totalCount = if (recyclerView!!.adapter != null) recyclerView!!.adapter!!.itemCount - 1 else -1
                val lastVisibleView =
                    recyclerView!!.getChildAt(recyclerView!!.lastVisiblePosition)
                if (lastVisibleView != null) {
                    val lastVisibleRect = Rect()
                    // isCover stays true when the child is not visible, or when its visible rect
                    // is narrower or shorter than its measured size.
                    isCover = !(lastVisibleView.getGlobalVisibleRect(lastVisibleRect) && lastVisibleRect.width() >= lastVisibleView.measuredWidth && lastVisibleRect.height() >= lastVisibleView.measuredHeight)
                }
                LogUtils.debug(
                    TAG,
                    "curFocusPos=" + curFocusPos + ", totalCount=" + totalCount + " canScroll=" + canScroll
                            + " isCover=" + isCover
                )
                curFocusPos >= totalCount && (!canScroll || !isCover)
            }

    /**
     * Drops both inflaters and any pre-inflated view that never got a parent, so the layout of the
     * style not chosen is let go. Views already in use stay referenced.
     */
    fun clearInflaters() {
        if (mainInflater != null) {
            mainInflater = null
        }
        if (blockbusterInflater != null) {
            blockbusterInflater = null
        }
        if (blockbusterDetailView != null && blockbusterDetailView!!
                .parent == null
        ) {
            blockbusterDetailView = null
        }
        if (detailView != null && detailView!!.parent == null) {
            detailView = null
        }
        if (mediaPreloadView != null && mediaPreloadView!!.parent == null) {
            mediaPreloadView = null
        }
        if (headerView != null && headerView!!.parent == null) {
            headerView = null
        }
    }

    fun resetFlags() {
        isPosterLocked = false
        isKeepFocus = false
    }

    fun isVisible(view: View?): Boolean {
        return view != null && view.visibility == View.VISIBLE
    }

    /**
     * Order matters here. The list, player, full description and full-screen layout are all
     * reached through binding's accessors, so they are cleared before binding is nulled. The
     * description and header bindings are unbound first.
     */
    fun releaseViews() {
        HisOrFavObserver.instance.unregisterLiveScheduleUiCallback(this)
        fakeFocusView?.setBackgroundDrawable(null)
        clearInflaters()
        posterDrawable = null
        if (headerDescBinding != null) {
            headerDescBinding!!.unbind()
            headerDescBinding = null
        }
        if (headerBinding != null) {
            headerBinding!!.unbind()
            headerBinding = null
        }
        if (binding != null) {
            LogUtils.debug(TAG, "mBinding.rvDetail.setAdapter is null")
            if (recyclerView != null) {
                recyclerView!!.adapter = null
            }
            if (mediaPlayView != null) {
                mediaPlayView!!.removeAllViews()
            }
            if (desFullView != null) {
                desFullView!!.removeAllViews()
            }
            // The View.background setter exists from API 16, and setBackgroundDrawable covers
            // older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (mediaPlayView != null) {
                    mediaPlayView!!.background = null
                }
                if (desFullView != null) {
                    desFullView!!.background = null
                }
                binding?.root?.background = null
            } else {
                if (mediaPlayView != null) {
                    mediaPlayView!!.setBackgroundDrawable(null)
                }
                if (desFullView != null) {
                    desFullView!!.setBackgroundDrawable(null)
                }
                binding?.root?.setBackgroundDrawable(null)
            }
            if (fullScreenLayout != null) {
                fullScreenLayout!!.removeAllViews()
            }
            binding!!.unbind()
            binding = null
        }
    }

    /**
     * Only an attached player is reset. The poster or the player is then shown according to the
     * window play switch.
     */
    fun resetMediaPlay() {
        if (mediaPlayView != null && mediaViewAttached) {
            mediaPlayView!!.resetPlayer()
            updatePosterVisibility()
        }
    }

    /**
     * Needs mediaPlayView to exist. With window play on, the player shows and the poster hides;
     * with it off, the reverse happens.
     */
    fun updatePosterVisibility() {
        if (!isWindowPlaySwitchOff) {
            posterVisibleView?.visibility = View.GONE
            mediaPlayView!!.visibility = View.VISIBLE
        } else {
            posterVisibleView?.visibility = View.VISIBLE
            mediaPlayView!!.visibility = View.GONE
        }
    }

    /**
     * Queues both activity layouts whatever layoutStyle is, and clearInflaters later drops the
     * unused one. The main inflater handles the default layout, the header and the preload view in
     * that order. The blockbuster inflater handles its single layout. Nothing happens without an
     * activity.
     */
    fun createInflaters() {
        if (activity != null) {
            mainInflater = AsyncLayoutInflater(activity)
            mainInflater!!.inflate(
                R.layout.video_detail_act,
                null, inflateListener
            )
            mainInflater?.inflate(
                R.layout.video_detail_header,
                null, inflateListener
            )
            mainInflater?.inflate(
                R.layout.relative_media_play_preload,
                null, inflateListener
            )
            blockbusterInflater = AsyncLayoutInflater(activity)
            blockbusterInflater!!.inflate(
                R.layout.blockbuster_video_detail_act,
                null, inflateListener
            )
        }
    }

    fun getHeaderRoot(): View? {
        return if (headerBinding != null) {
            headerBinding!!.root
        } else {
            null
        }
    }

    /**
     * In blockbuster style this hides or shows the detail container. In the default style it hides
     * or shows the list and the product layer, and when hiding it also resets the player container
     * to the screen size.
     */
    fun setPlayerHidden(hidden: Boolean) {
        if (layoutStyle == VIDEO_STYLE_BLOCKBUSTER) {
            blockbusterContainer?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        } else {
            if (recyclerView != null) {
                recyclerView!!.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
            }
            setMediaVisibility(pendingType, !hidden)
            if (hidden) {
                resetMediaLayoutParams()
            }
        }
    }

    /**
     * Unlike updateMediaPlayLayoutParams, this leaves displayType as it was and requests no
     * layout, so the new size takes effect at the next layout pass.
     */
    fun resetMediaLayoutParams() {
        if (isBlockbusterType) {
            return
        }
        val container = mediaPlayContainer ?: return
        val lp = container.layoutParams as ViewGroup.MarginLayoutParams
        val res = activity!!.resources
        lp.width = res.displayMetrics.widthPixels
        lp.height = res.displayMetrics.heightPixels
        lp.topMargin = 0
        lp.bottomMargin = 0
        lp.leftMargin = 0
        lp.rightMargin = 0
    }

    /**
     * Needs activity and binding. The drawing order callback draws the focused row last. Turning
     * off child and padding clipping lets rows draw outside their own bounds.
     */
    fun initRecycleView() {
        val tabBlockLayoutManager = TabBlockLayoutManager(activity!!)
        recyclerView?.layoutManager = tabBlockLayoutManager
        recyclerView?.setCenterFocus(true)
        recyclerView?.setChildDrawingOrderCallback(childDrawingOrder)
        recyclerView?.clipChildren = false
        recyclerView?.clipToPadding = false
        recyclerView?.setIsFirstFloorNeedScroll(true)
        recyclerView?.setIsFullScreenHeader(isBlockbusterType)
        // The gap between rows scales with screen width. A 1920-pixel screen gives 137, and a
        // 1280-pixel screen gives 1280*137/1920 = 91 after integer division.
        val dividerHeight =
            DisplayUtil.getScreenWidth(activity) * 137 / 1920
        val divider = VideoDetailSpaceDecoration(dividerHeight)
        recyclerView?.addItemDecoration(divider)
    }

    /**
     * On a low-memory device, each listed view type gets a pool limit of 0, so its views are not
     * kept for reuse. Otherwise a fresh pool with default limits is set.
     */
    fun initRecycledViewPool() {
        val pool = RecyclerView.RecycledViewPool()
        if (LowMemoryChecker.isLowMemory()) {
            pool.setMaxRecycledViews(RowViewFactory.PosterRowType.TITLE.ordinal, 0)
            pool.setMaxRecycledViews(RowViewFactory.PosterRowType.PROGRAM.ordinal, 0)
            pool.setMaxRecycledViews(RowViewFactory.PosterRowType.SPOTLIGHT.ordinal, 0)
            pool.setMaxRecycledViews(RowViewFactory.PosterRowType.STAR.ordinal, 0)
            pool.setMaxRecycledViews(RowViewFactory.PosterRowType.POSITION_1X2.ordinal, 0)
            pool.setMaxRecycledViews(RowViewFactory.PosterRowType.POSITION_1X1.ordinal, 0)
            pool.setMaxRecycledViews(RowViewFactory.PosterRowType.ALBUM.ordinal, 0)
            pool.setMaxRecycledViews(10000, 0)
            pool.setMaxRecycledViews(20000, 0)
            pool.setMaxRecycledViews(FloorCollectionType.NONE.type, 0)
            pool.setMaxRecycledViews(FloorCollectionType.SINGLE.type, 0)
            pool.setMaxRecycledViews(FloorCollectionType.TAB.type, 0)
            pool.setMaxRecycledViews(FloorCollectionType.LIST_VIDEO.type, 0)
        }
        LogUtils.debug(TAG, "setRecycledViewPool")
        recyclerView?.setRecycledViewPool(pool)
    }

    /**
     * In the default layout, this binds the pre-inflated header when present and falls back to a
     * fresh inflate if binding throws. The blockbuster layout always inflates. Inflating against
     * the list with attach set to false gives the header layout params from the list without
     * adding it.
     */
    fun initHeaderView() {
        if (binding == null) {
            return
        }
        if (binding is VideoDetailActBinding) {
            var header: VideoDetailHeaderBinding?
            if (headerView != null) {
                try {
                    LogUtils.debug(TAG, "initHeaderView DataBindingUtil bind")
                    header = DataBindingUtil.bind<VideoDetailHeaderBinding>(headerView!!)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    header = VideoDetailHeaderBinding.inflate(activity!!.layoutInflater, recyclerView, false)
                }
            } else {
                header = VideoDetailHeaderBinding.inflate(activity!!.layoutInflater, recyclerView, false)
            }
            headerBinding = header
        } else if (binding is BlockbusterVideoDetailActBinding) {
            headerBinding = BlockbusterVideoDetailHeaderBinding.inflate(activity!!.layoutInflater, recyclerView, false)
        }
    }

    /**
     * Takes the description binding nested in the header, so it must run after initHeaderView.
     */
    fun initHeaderDescView() {
        if (headerBinding == null) {
            return
        }
        if (headerBinding is VideoDetailHeaderBinding) {
            headerDescBinding = (headerBinding as VideoDetailHeaderBinding).headerDesc
        } else if (headerBinding is BlockbusterVideoDetailHeaderBinding) {
            headerDescBinding = (headerBinding as BlockbusterVideoDetailHeaderBinding).headerDesc
        }
    }

    val recyclerView: VideoDetailTvRecycleView?
        get() = when (binding) {
            is VideoDetailActBinding -> {
                (binding as VideoDetailActBinding).rvDetail
            }
            is BlockbusterVideoDetailActBinding -> {
                (binding as BlockbusterVideoDetailActBinding).rvDetail
            }
            else -> null
        }

    val layoutLinearView: LinearLayout?
        get() = if (headerBinding is VideoDetailHeaderBinding) {
            null
        } else if (headerBinding is BlockbusterVideoDetailHeaderBinding) {
            (headerBinding as BlockbusterVideoDetailHeaderBinding).llTips
        } else {
            null
        }

    /**
     * Acts only in blockbuster style with a tips view. Showing also makes the more text focusable
     * and starts the bounce with 2000 ms per step.
     */
    fun setRankVisible(show: Boolean = true) {
        if (layoutLinearView != null && isBlockbusterType) {
            if (show) {
                moreView?.tvMoreView?.isFocusable = true
                layoutLinearView!!.visibility = View.VISIBLE
                playBounceAnimation(layoutLinearView!!, 2000L)
            } else {
                layoutLinearView!!.visibility = View.GONE
            }
        }
    }

    /**
     * A locked poster makes this a no-op in both directions.
     */
    fun updateGlidePause(pause: Boolean) {
        if (isPosterLocked) {
            return
        }
        if (activity != null) {
            if (pause) {
                glidePaused = true
                Glide.with(activity).pauseRequests()
            } else {
                if (glidePaused) {
                    Glide.with(activity).resumeRequests()
                }
                glidePaused = false
            }
        }
    }

    /**
     * Blockbuster only. A non-empty URL shows the image view and loads it; if loading fails and
     * text exists, the text logo replaces it. An empty URL with text shows the text. With both
     * empty, visibility is left unchanged.
     */
    fun setLogo(logoUrl: String?, logoText: String?) {
        if (!isBlockbusterType) {
            return
        }
        var logoView: ImageView? = null
        var logoTextView: TextView? = null
        if (headerDescBinding is BlockbusterVideoDetailHeaderDescBinding) {
            logoView = (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).ivLogo
            logoTextView = (headerDescBinding as BlockbusterVideoDetailHeaderDescBinding).tvLogo
        }
        if (!TextUtils.isEmpty(logoUrl)) {
            logoView?.visibility = View.VISIBLE
            logoTextView?.visibility = View.GONE
            ImageUtils.loadImageWithListenerAndCallback(activity, logoUrl, null, object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // fall back to the text logo when the image cannot be loaded
                    if (!TextUtils.isEmpty(logoText)) {
                        logoView?.visibility = View.GONE
                        logoTextView?.visibility = View.VISIBLE
                        logoTextView?.text = logoText
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    // Returning true tells Glide that the listener set the image itself, so no
                    // target is updated.
                    logoView?.setImageDrawable(resource)
                    return true
                }
            })
        } else if (!TextUtils.isEmpty(logoText)) {
            logoView?.visibility = View.GONE
            logoTextView?.visibility = View.VISIBLE
            logoTextView?.text = logoText
        }
    }

    /**
     * Moves the view down by px10 and back, then up by px10 and back. AnimatorSet.setDuration
     * applies to each child animation, so at 2000 ms the whole bounce takes 4000 ms.
     */
    fun playBounceAnimation(target: View, duration: Long) {
        val shiftSize = activity!!.resources.getDimensionPixelSize(R.dimen.px10)
        val def = AnimatorSet()
        val a1 = ObjectAnimator.ofFloat(target, "translationY", 0f, shiftSize.toFloat() + 0f, 0f)
        val a2 =
            ObjectAnimator.ofFloat(
                target, "translationY", 0f,
                0 - shiftSize.toFloat(), 0f
            )
        a2.repeatMode = ObjectAnimator.REVERSE
        def.duration = duration
        def.playSequentially(a1, a2)
        def.start()
    }

    /*
     * The names VideoDetailActivity calls this helper by. Text views: 1 region label, 2 year label,
     * 3 rating, 4 fee, 5 content provider name, 6 video label; the title view holds directors and
     * actors. The pending type is the provider display type (see updateMediaPlayViews).
     */
    fun init() = createInflaters()
    fun setContentViewBinding() = getContentViewBinding()
    fun getMainBinding(): MainBinding? = binding?.let { MainBinding(it) }
    fun getContentView(): View? = binding?.root
    fun getDetailHeaderView(): View? = getHeaderRoot()
    fun getRowConfig(): View? = getHeaderRoot()
    fun getMediaPosterView(): ImageView? = posterVisibleView
    fun getIndexContainer(): FrameLayout? = fullBottomContainer
    fun getTextView(): TextView? = extraTextView
    /**
     * The year text view of the default description binding; null in blockbuster style.
     */
    fun getTextView2(): TextView? = (headerDescBinding as? VideoDetailHeaderDescBinding)?.tvSplitYear
    fun getTextView3(): TextView? = infoTextView
    fun getTextView4(): TextView? = titleTextView
    fun getTextView5(): TextView? = operationTextView
    fun getTextView6(): TextView? = typeTextView
    fun getTitleView(): TextView? = descTextView
    fun updateMediaPlayTop() = updateMediaTop()
    fun initMediaPlayFocus() = initFakeFocus()
    /**
     * The argument is not used, and the links depend on the layout style alone.
     */
    fun updateFocusLinks(playerHidden: Boolean) = updateFocusLinks()
    fun initRecycledPool() = initRecycledViewPool()
    fun setNextFocusDown(v: View?, nextFocusDownId: Int) = setNextFocusDownId(v, nextFocusDownId)
    fun showPosterBlurBackground(bitmap: Bitmap?) = updatePosterBlurBg(bitmap)
    fun setLayoutStyleVisible(visible: Boolean) = setDisplayVisible(if (visible) View.VISIBLE else View.GONE)
    fun showRank(rank: Rank?, show: Boolean, listener: View.OnClickListener?) = initRankView(rank, show, listener)
    fun setFullScreenPlay(fullScreen: Boolean) = switchFullScreenPlay(fullScreen)
    fun needParentControl(): Boolean = isPlayerVisible()
    fun prepareMediaPlay() = attachMediaPlayView()
    fun updatePosterOrText(logoUrl: String?, logoText: String?) = setLogo(logoUrl, logoText)

    /** The activity layout's binding as the activity reads it: its root carries the page background. */
    class MainBinding(val binding: ViewDataBinding) {
        fun getBackgroundView(): View = binding.root
    }

    /**
     * Passes live schedules to the toast view of either layout. It does nothing once releaseViews
     * has nulled binding.
     */
    override fun onEventReached(schedules: List<LiveSchedule>, noticeType: Long) {
        toastView?.setLiveSchedules(schedules, noticeType)
    }

    /**
     * DISPLAY_TYPE values are FULL 1, SMALL 2 and FLOATING 3, and they are compared with
     * displayType. VIDEO_STYLE values are compared with layoutStyle.
     */
    companion object {
        private const val TAG = "VideoDetailUIProxy_WANCG1"
        private const val DELAY_TIME = 500
        private const val WRONG_LAYOUT_ID = -1
        const val VIDEO_STYLE_DEFAULT = 0
        const val VIDEO_STYLE_BLOCKBUSTER = 1
        const val DISPLAY_TYPE_SMALL = 2
        const val DISPLAY_TYPE_FULL = 1
        const val DISPLAY_TYPE_FLOATING = 3
        private const val EXTRA_AUTO_PLAY = "autoPlay"
        private const val START_POS = 0
    }
}

/*
 * The layouts' bindings in the tree (app.detail.binding, made by com.lanvezo.online.DataBinderMapperImpl)
 * name their views differently from the names this class was written with; these map each name
 * used above to the tree binding's field. Button types follow VideoDetailModel's OperationBean
 * codes: 1 order (play), 2 favourite (first), 3 binge watch (third), 4 full play (second),
 * 5 selection (VIP), 6 spotlight (buy).
 */
private val VideoDetailActBinding.desFullView get() = fullDesc
private val VideoDetailActBinding.flMediaPlay get() = mediaContainer
private val VideoDetailActBinding.ivBestvPoster get() = cpImage
private val VideoDetailActBinding.rootFullBottom get() = rootContainer
private val VideoDetailActBinding.rvDetail get() = detailRecycler
private val VideoDetailActBinding.toastView get() = hintToast
private val VideoDetailActBinding.tvOperation get() = cpSource

private val BlockbusterVideoDetailActBinding.desFullView get() = fullDesc
private val BlockbusterVideoDetailActBinding.flBlockbuster get() = detailContainer
/**
 * The blockbuster player's container is the top container, while flMediaPlay for that layout is
 * the bottom container.
 */
private val BlockbusterVideoDetailActBinding.flBlockbusterMediaPlay get() = topContainer
private val BlockbusterVideoDetailActBinding.flFullBottom get() = fullBottomContainer
private val BlockbusterVideoDetailActBinding.flMediaPlay get() = bottomContainer
private val BlockbusterVideoDetailActBinding.indexChooseView get() = indexChooser
private val BlockbusterVideoDetailActBinding.ivPoster get() = posterImage
private val BlockbusterVideoDetailActBinding.rootFullBottom get() = rootContainer
private val BlockbusterVideoDetailActBinding.rvDetail get() = detailRecycler
private val BlockbusterVideoDetailActBinding.toastView get() = hintToast

private val VideoDetailHeaderBinding.fakeFocusView get() = mediaFakeFocus
private val VideoDetailHeaderBinding.indexChooseView get() = indexChooser
private val VideoDetailHeaderBinding.promotionTipsView get() = promotionTips
private val VideoDetailHeaderBinding.tvTitle get() = episodeCountText

private val BlockbusterVideoDetailHeaderBinding.headerDesc get() = descBinding
/**
 * The header background image that relayoutHeaderView widens and shifts.
 */
private val BlockbusterVideoDetailHeaderBinding.ivPoster get() = descBg
private val BlockbusterVideoDetailHeaderBinding.llTips get() = moreHint

private val VideoDetailHeaderDescBinding.btnPlay get() = btnOrder
private val VideoDetailHeaderDescBinding.btnFirst get() = btnFavorite
private val VideoDetailHeaderDescBinding.btnSecond get() = btnFull
private val VideoDetailHeaderDescBinding.btnThird get() = btnBingeWatch
private val VideoDetailHeaderDescBinding.ivPoster get() = imgAd
private val VideoDetailHeaderDescBinding.llRank get() = btnRank
private val VideoDetailHeaderDescBinding.moreView get() = mvVideoDesc
private val VideoDetailHeaderDescBinding.rlMore get() = rlIntroContainer
private val VideoDetailHeaderDescBinding.scrollableTagView get() = selectableTagView
private val VideoDetailHeaderDescBinding.selectableTagExtra get() = selectableYearTagView
private val VideoDetailHeaderDescBinding.selectableTagV get() = selectableAreaTagView
private val VideoDetailHeaderDescBinding.tvDesc get() = tvDirectorsActors
private val VideoDetailHeaderDescBinding.tvExtra get() = tvSplitArea
private val VideoDetailHeaderDescBinding.tvHeaderTitle get() = tvVideoName
private val VideoDetailHeaderDescBinding.tvInfo get() = tvRatingLevel
private val VideoDetailHeaderDescBinding.tvType get() = tvVideoLabel

private val BlockbusterVideoDetailHeaderDescBinding.btnPlay get() = btnOrder
private val BlockbusterVideoDetailHeaderDescBinding.btnFirst get() = btnFavorite
private val BlockbusterVideoDetailHeaderDescBinding.btnSecond get() = btnFull
private val BlockbusterVideoDetailHeaderDescBinding.btnThird get() = btnBingeWatch
private val BlockbusterVideoDetailHeaderDescBinding.btnVip get() = btnSelection
private val BlockbusterVideoDetailHeaderDescBinding.btnBuy get() = btnSpotlight
private val BlockbusterVideoDetailHeaderDescBinding.ivBestvPoster get() = cpImage
private val BlockbusterVideoDetailHeaderDescBinding.tvOperation get() = cpSource
private val BlockbusterVideoDetailHeaderDescBinding.ivLogo get() = videoNameImage
/**
 * tvLogo and tvHeaderTitle both map to videoName, so setLogo's text fallback and the header title
 * write to the same view.
 */
private val BlockbusterVideoDetailHeaderDescBinding.tvLogo get() = videoName
private val BlockbusterVideoDetailHeaderDescBinding.ivPoster get() = adImage
private val BlockbusterVideoDetailHeaderDescBinding.moreView get() = videoDescView
private val BlockbusterVideoDetailHeaderDescBinding.rlMore get() = focusLayout
private val BlockbusterVideoDetailHeaderDescBinding.selectableTagView get() = tagView
private val BlockbusterVideoDetailHeaderDescBinding.tvDesc get() = directorsActors
private val BlockbusterVideoDetailHeaderDescBinding.tvHeaderTitle get() = videoName
private val BlockbusterVideoDetailHeaderDescBinding.tvInfo get() = ratingLevel
private val BlockbusterVideoDetailHeaderDescBinding.tvTitle get() = feeText
