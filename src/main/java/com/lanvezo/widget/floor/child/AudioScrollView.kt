/*
 * Shows a horizontal row of audio recommendation cards for a floor, using a CenterRecyclerView and
 * a RecommendAdapter. setFloor stores the Floor and calls refreshRecommends, which trims each
 * Recommend to its first item, rebuilds the item decorations, rebinds the adapter and scrolls. A
 * one-shot layout listener then marks the card at selectedPosition as selected. Left and right
 * keys stay inside the row: focusSearch consults the injected FocusSearchInterceptor first, then
 * FocusFinder, and shakes the focused card when nothing lies that way. Events passed to dispatch
 * reach the adapter's focused views, while scroll-state changes reach every attached card.
 */
package com.lanvezo.widget.floor.child

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import bb.FloorContent
import focus.FocusSearchInterceptor

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CenterRecyclerView
import com.lanvezo.widget.view.AudioMediaView

import app.event.EventDispatcher
import app.event.EventManager

import app.helper.DisplayUtil

import app.countdown2.ShakeFocusUtil

import app.shine.view.EdgeSpacingDecoration
import app.shine.view.TitleItemDecoration

import app.launcher.ui.RecommendAdapter

import design.DesignConstants

class AudioScrollView : FrameLayout, RecyclerView.ChildDrawingOrderCallback,
    EventDispatcher, FloorContent, View.OnFocusChangeListener {
    /**
     * Set by setFloor with a non-null floor. Reading it earlier, through getFloor or
     * refreshRecommends, throws UninitializedPropertyAccessException.
     */
    lateinit var floors:Floor

    private var eventManager: EventManager? = null

    /**
     * Item sizes are set in the constructor from screen width. The setters below forward
     * listeners, the event manager and the corner flag to it.
     */
    var adapter = RecommendAdapter()
    private val recyclerView: CenterRecyclerView
    private var roundConner: Boolean = false
    private var onItemClickListener: OnClickListener? = null
    /**
     * focusSearch with a focused view and getFocusSearchInterceptor both need
     * setFocusSearchInterceptor to have run first.
     */
    private lateinit var focusSearchInterceptor: FocusSearchInterceptor
    /**
     * Index into adapter.recommends for getRecommendBean. Nothing in this class changes it from 0.
     */
    var recommendIndex: Int = 0

    companion object {}

    override fun getEventManager(): EventManager? {
        return this.eventManager
    }

    /**
     * The recycler fills this view (-1 is MATCH_PARENT), and clipping is off so cards may draw
     * past the bounds. The recycler itself is not focusable, so focus lands on cards, and
     * FOCUS_AFTER_DESCENDANTS lets this frame take focus only when no card does.
     */
    constructor(context: Context) : super(context) {
        this.recyclerView = CenterRecyclerView(context)
        this.clipToPadding = false
        this.clipChildren = false
        this.setFocusable(true)
        this.descendantFocusability = FOCUS_AFTER_DESCENDANTS
        addView(this.recyclerView, -1, -1)
        this.recyclerView.setPadding(0, 20, 0, 0)
        // Orientation 0 is horizontal, not reversed.
        val layoutManager = CenterRecyclerView.CenterLinearLayoutManager(context, 0, false)
        this.recyclerView.layoutManager = layoutManager
        this.recyclerView.clipToPadding = false
        this.recyclerView.setChildDrawingOrderCallback(this)
        this.recyclerView.setFocusable(false)
        this.recyclerView.setOnFocusChangeListener(this)
        this.adapter.itemWidth = this.computeItemWidth()
        this.adapter.itemHeight = this.computeItemHeight()
        val width = DisplayUtils.getScreenWidth(context)
        // Sizes scale from a 1920-pixel-wide design using integer division: on a 1280-wide screen
        // the title is 56*1280/1920 = 37 and the progress bar 4*1280/1920 = 2.
        this.adapter.titleHeight = 56 * width / 1920
        this.adapter.progressHeight = 4 * width / 1920
        // On each scroll-state change, every attached card that is an EventDispatcher receives
        // event 3001 with the new RecyclerView scroll state.
        this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val childCount = this@AudioScrollView.recyclerView.childCount

                for (i in 0 until childCount) {
                    val mediaView = this@AudioScrollView.recyclerView.getChildAt(i)
                    if (mediaView is EventDispatcher) {
                        (mediaView as EventDispatcher).dispatch(3001, newState)
                    }
                }

            }
        })
    }

    /**
     * Only views in adapter.focusedViews receive the event, in that collection's iteration order.
     * Each element must be a View or the cast throws.
     */
    override fun dispatch(eventType: Int, vararg objects: Any?) {
        val iterator: Iterator<*> = this.adapter.focusedViews.iterator()

        while (iterator.hasNext()) {
            val view = iterator.next() as View
            if (view is EventDispatcher) {
                (view as EventDispatcher).dispatch(eventType, *objects)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtils.debug("AudioScrollView", "dispatchKeyEvent " + this.hasFocus() + ", " + this.focusedChild + "}")
        // Left and right key-down events never reach
        // children. At the edge the event is consumed. Otherwise false lets the view root run its
        // own focus navigation.
        return if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // At the edge, focusSearch runs only for its side effects (interceptor action
                    // or a shake). Its returned view is not focused here.
                    if (this.isAtEdge(View.FOCUS_LEFT)) {
                        this.focusSearch(this.focusedChild, View.FOCUS_LEFT)
                        return true
                    }
                    false
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (this.isAtEdge(View.FOCUS_RIGHT)) {
                        this.focusSearch(this.focusedChild, View.FOCUS_RIGHT)
                        return true
                    }
                    false
                }
                else -> {
                    false
                }
            }
        } else {
            // All other keys, including left/right key-up events, get normal dispatch to children.
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Order: the interceptor first (only when a view is focused), then FocusFinder inside this
     * view for horizontal moves, then the parent's search for up, down and other directions.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        if (focused != null) {
            val intercepted = this.getFocusSearchInterceptor().interceptFocusSearch(focused, this, direction)
            if (intercepted != null) {
                return intercepted
            }
        }

        when (direction) {
            // FocusFinder searches only inside this view. With no
            // target, the focused view shakes and keeps focus, so horizontal moves never leave the
            // row here.
            View.FOCUS_LEFT -> {
                val ret = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_LEFT)
                if (ret == null) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT)
                    return focused
                }
                return ret
            }
            View.FOCUS_RIGHT -> {
                val ret = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_RIGHT)
                if (ret == null) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT)
                    return focused
                }
                return ret
            }
            else -> return super.focusSearch(focused, direction)
        }
    }


    override fun getFloor(): Floor? {
        return floors
    }

    override fun getFocusSearchInterceptor(): FocusSearchInterceptor {
        return focusSearchInterceptor
    }

    override fun getOnItemClickListener(): OnClickListener? {
        return onItemClickListener
    }

    /**
     * recommendIndex must lie within adapter.recommends, or the list lookup throws.
     */
    fun getRecommendBean(): Recommend? {
        return adapter.recommends[recommendIndex]
    }

    override fun getRoundConner(): Boolean {
        return roundConner
    }

      /**
       * 420 per 1920 of screen width: 420 on a 1920-wide screen, 280 on a 1280-wide one.
       */
      override  fun getViewNeedHeight(): Int {
        return DisplayUtil.getScreenWidth(getContext()) * 420 / 1920
    }

    /**
     * The card at the recycler's selectedPosition, or null when that position is not laid out.
     */
    override val selectedView: View?
        get() {
            val layoutManager = recyclerView.layoutManager
            return layoutManager?.findViewByPosition(recyclerView.selectedPosition)
        }

    fun getShowType(): Int {
        return 30
    }

     override fun getView(): ViewGroup {
        return this
    }

    /**
     * Each Recommend is copied with only its first item, and a null recmds gives an empty list.
     */
    fun refreshRecommends() {
        this.adapter.recommends = ArrayList()
        val recommends: MutableList<Recommend> = ArrayList()
        val recmds = floors.recmds
        if (recmds != null) {
            for(recommend in recmds){
                recommends.add(recommend.copy(items = recommend.items.take(1)))
            }
        }

        // Decorations are removed from the highest index down, so each removal leaves the
        // remaining indices valid.
        var dcCount = this.recyclerView.itemDecorationCount
        if (dcCount > 0) {
            --dcCount
            while (dcCount >= 0) {
                this.recyclerView.removeItemDecorationAt(dcCount)
                --dcCount
            }
        }
        // With two or fewer cards, an EdgeSpacingDecoration built from half the item width is
        // added after the title decoration. With more cards, only the title decoration is used.
        if(recommends.size<=2){
            val center = this.adapter.itemWidth/2
            this.recyclerView.addItemDecoration(TitleItemDecoration(20, 0), 0)
            this.recyclerView.addItemDecoration(EdgeSpacingDecoration(0, center, center, 0), 1)
        }else{
            this.recyclerView.addItemDecoration(TitleItemDecoration(20, 0), 0)
        }



        this.adapter.recommends = recommends
        LogUtils.debug("AudioScrollView", "audioadapter.datas.size=" + this.adapter.recommends.size)
        this.recyclerView.adapter = this.adapter
        // With more than two cards the row jumps to 4000 times the list size, for example position
        // 20000 for 5 recommends. With two or fewer it goes to the last index, which is -1 for an
        // empty list.
        if(adapter.recommends.size>2){
            this.recyclerView.scrollToPosition(4000*adapter.recommends.size)
        }else{
            this.recyclerView.scrollToPosition(adapter.recommends.size-1)
        }

        // Runs once after the recycler's next layout: it clears selection on all cards, selects
        // the card at selectedPosition, then removes itself. Each refresh adds a new one, and the
        // cast requires that card to be an AudioMediaView.
        recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
            override fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {

                var firstView: View? = null
                firstView = if (recyclerView.layoutManager == null) {
                    null
                } else {
                    recyclerView.layoutManager!!.findViewByPosition(recyclerView.selectedPosition)
                }
                if (firstView != null) {
                    this@AudioScrollView.recyclerView.dispatchSetSelected(false)
                    (firstView as AudioMediaView).isSelected = true
                }
                recyclerView.removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * 400 per 1920 of screen width, for example 266 on a 1280-wide screen.
     */
    fun computeItemHeight(): Int {
        return DisplayUtils.getScreenWidth(context) * 400 / 1920
    }

    /**
     * Fits two cards across the screen. The margin is twice (120 minus half of
     * DesignConstants.baseInset) scaled to screen width, and 20 more pixels are removed before
     * halving. If baseInset were 40 on a 1920 screen: margin 200, width (1920-200-20)/2 = 850.
     */
    fun computeItemWidth(): Int {
        val screenWidth: Int = DisplayUtils.getScreenWidth(context)
        val margin: Int = (screenWidth * (120 - DesignConstants.baseInset / 2) / 1920) shl 1
        return (screenWidth - margin - 20) / 2
    }

    /**
     * True only when focus is somewhere inside this view and FocusFinder finds no next view within
     * it in that direction. The context must be an Activity, or the cast throws.
     */
    fun isAtEdge(direction: Int): Boolean {
        val focused = (getContext() as Activity).currentFocus
        return (hasFocus() && FocusFinder.getInstance().findNextFocus(this, focused, direction) == null)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        LogUtils.debug("AudioScrollView", "onFocusChange")
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        LogUtils.debug("AudioScrollView", "onFocusChange gainFocus=$gainFocus, direction=$direction")
    }

    /**
     * Up/down entry sends focus to the card at selectedPosition. If no card is laid out there, or
     * it refuses focus, normal FrameLayout handling runs.
     */
    public override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug("AudioScrollView", "requestFocus")
        if (direction == FOCUS_UP || direction == FOCUS_DOWN) {
            val layoutManager = this.recyclerView.layoutManager
            val view = layoutManager?.findViewByPosition(this.recyclerView.selectedPosition)
            val ret = view?.requestFocus(direction)
            if (ret ==true) {
                return true
            }
        }

        return super.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * The adapter and this view hold the same manager.
     */
    override fun setEventManager(mgr: EventManager?) {
        adapter.eventManager = mgr
        this.eventManager = mgr
    }

     /**
      * A null floor removes the recycler and every other child and returns, leaving floors
      * unchanged. A later non-null floor re-adds the recycler when it has no parent.
      */
     override fun setFloor(floor: Floor?) {
        if(floor==null){
            removeAllViews()
            invalidate()
            return
        }
        floors=floor
        if (this.recyclerView.parent == null) {
            addView(this.recyclerView, -1, -1)
        }
        refreshRecommends()
    }

     override fun setFocusSearchInterceptor(interceptor: FocusSearchInterceptor) {
        this.focusSearchInterceptor = interceptor
    }

    /**
     * The listener goes both on this view and, through the adapter, on every item.
     */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        super.setOnFocusChangeListener(l)
        adapter.setOnItemFocusChangeListener(l)
    }

     override fun setOnItemClickListener(listener: OnClickListener?) {
        this.onItemClickListener = listener
        this.adapter.setOnItemClickListener(listener)
    }

     override fun setRoundConner(roundConner: Boolean) {
        adapter.roundCorner = roundConner
        this.roundConner = roundConner
    }

    // Draws the focused (or selected) child last so it stays on top of its neighbours.
    override fun onGetChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // The focused child takes the last drawing slot and later children shift down by one. With
        // 5 children and focused index 1, drawing positions 0 to 4 map to children 0, 2, 3, 4, 1.
        var position = drawingPosition
        var child = recyclerView.focusedChild
        if (child == null) {
            val layoutManager = recyclerView.layoutManager
            child = layoutManager?.findViewByPosition(recyclerView.selectedPosition)
        }
        // indexOfChild gives -1 when child is null or not a direct child, and then the order is
        // left unchanged.
        val focusedIndex = recyclerView.indexOfChild(child)
        if (focusedIndex >= 0) {
            if (position == childCount - 1) {
                position = focusedIndex
            } else if (position >= focusedIndex) {
                position++
            }
        }
        return position
    }
}
