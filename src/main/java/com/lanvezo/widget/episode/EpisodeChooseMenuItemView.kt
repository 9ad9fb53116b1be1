/*
 * Menu row for choosing an episode: a focusable title and an index chooser panel that opens below
 * it. bindItemDetail hands the detail, episode index and click listener to the chooser, so the
 * listener must be set before binding or the chooser is not filled. showIndexChoose selects and
 * enlarges the title and shows the chooser. After the chooser's next layout it moves focus into
 * the chooser and makes the title unfocusable; resetTitleStyle reverses these steps. Title focus
 * gains are reported through OnEpisodeMenuGotFocusListener, and focusSearch sends right and down
 * from the title into the chooser.
 */
package com.lanvezo.widget.episode

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import episode.OnEpisodeItemClickListener

class EpisodeChooseMenuItemView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr)
{
        private var titleView: TextView? = null
        /**
         * Assigned in initViews during construction; the !! uses below rely on that.
         */
        private var indexChooseView: DetailIndexChooseView? = null
        private var itemDetail: ItemDetail? = null
        private var itemClickListener: OnEpisodeItemClickListener? = null
        private var episodeIndex = 0

        private var menuGotFocusListener: OnEpisodeMenuGotFocusListener? = null
        private val titleFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onMenuTitleFocusChange(view, hasFocus) }

        init {

                initViews()

        }

        /**
         * Only focus gains are forwarded; losses are logged and dropped.
         */
        private fun onMenuTitleFocusChange(view: View?, hasFocus: Boolean) {
                LogUtils.debug(TAG, "[mMenuTitleFocusChangeListener.onFocusChange], hasFocus: $hasFocus")
                if (hasFocus) {
                        if (menuGotFocusListener != null) {
                                menuGotFocusListener?.onGotFocus()
                        }
                }
        }

        /**
         * Undoes showIndexChoose: unselects and shrinks the title, hides the chooser, and makes
         * the title focusable again.
         */
        fun resetTitleStyle() {
                titleView!!.isSelected = false
                titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.px32).toFloat())
                indexChooseView!!.hideView()

                titleView!!.isFocusable = true
        }


        private fun initViews() {
                // Full-width row with wrapped height; the left padding indents the whole row.
                layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(context.resources.getDimensionPixelSize(R.dimen.px72), 0, 0, 0)
                LayoutInflater.from(context).inflate(R.layout.media_player_options_episode_choose_menu_item_view_new, this, true)
                titleView = findViewById(R.id.tv_title)
                // Places a tinted selector icon at the title's left edge.
                titleView?.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getTintedDrawable(R.drawable.player_options_menu_item_icon_selector), null, null, null)
                titleView?.onFocusChangeListener = titleFocusChangeListener


                indexChooseView = findViewById(R.id.menu_index_choose)
                // Every chooser this row finds is switched into playing mode.
                indexChooseView!!.playingMode = true
        }

        /**
         * From the title, right or down goes to the chooser and left returns the title itself, so
         * focus cannot leave the row leftward from there. Other directions, and searches from
         * other views, use the default search.
         */
        override fun focusSearch(focused: View?, direction: Int): View? {
                if (focused == titleView) {
                        return when (direction) {
                                FOCUS_RIGHT, FOCUS_DOWN -> indexChooseView ?: super.focusSearch(focused, direction)
                                FOCUS_LEFT -> titleView  ?: super.focusSearch(focused, direction)
                                else -> super.focusSearch(focused, direction)
                        }


                }
                return super.focusSearch(focused, direction)
        }

        /**
         * A null detail returns early and keeps the previous detail and index.
         */
        fun bindItemDetail(detail: ItemDetail?, index: Int) {
                if (detail == null) {
                        return
                }
                itemDetail = detail
                episodeIndex = index
                itemDetail!!.videoClip.size
                // If no click listener is set beforehand, the chooser is neither filled nor has
                // its title hidden.
                if (itemDetail != null && itemClickListener != null) {
                        indexChooseView!!.show(itemDetail!!, episodeIndex, itemClickListener!!)
                        indexChooseView!!.hideTitle()
                }
        }

        fun showIndexChoose() {
                titleView!!.isSelected = true
                titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.px36).toFloat())
                // Focus moves only after the chooser's next layout. The listener removes itself,
                // so it runs once per call.
                indexChooseView!!.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                indexChooseView!!.removeOnLayoutChangeListener(this)
                                // A downward search from the title returns the chooser when it
                                // exists. Focus goes to the selected episode's view first, then to
                                // the found view, and failing both to the chooser itself.
                                val itemView = focusSearch(titleView, View.FOCUS_DOWN)
                                if (itemView != null) {
                                        val selectedEpisodeIndexView: View? = indexChooseView!!.getSelectedEpisodeIndexView()
                                        if (selectedEpisodeIndexView != null) {
                                                selectedEpisodeIndexView.requestFocus()
                                        } else {
                                                itemView.requestFocus()
                                        }
                                } else {
                                        indexChooseView!!.requestFocus()
                                }
                                // The title stays unfocusable until resetTitleStyle restores it.
                                titleView!!.isFocusable = false
                        }
                })
                // The listener is attached before the chooser is made visible, so it catches a
                // layout caused by showing the chooser.
                indexChooseView!!.visibility = View.VISIBLE
        }

        fun setOnEpisodeItemClickListener(listener: OnEpisodeItemClickListener?) {
                itemClickListener = listener
        }

        fun setOnEpisodeMenuGotFocusListener(listener: OnEpisodeMenuGotFocusListener?) {
                menuGotFocusListener = listener
        }

        interface OnEpisodeMenuGotFocusListener {
                fun onGotFocus()
        }

        companion object {
                private const val TAG = "EpisodeChooseMenuItemView"
        }
}
