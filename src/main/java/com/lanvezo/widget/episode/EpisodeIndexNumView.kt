/*
 * Renders one episode entry as its episode number, with an optional corner mark and at most one of
 * four update marks, and forwards click, focus and key events from its inner container. Assigning
 * clipInfo writes the number and marks; assigning currentIsPlaying calls hideIndexViews, which
 * either shows the playing icon chosen by playingMode and moves the number to the left, or hides
 * the icon and centers the number. Since playingMode only records the icon, assign it before
 * currentIsPlaying. Child views are found by id on each access, which works only after init has
 * inflated the layout.
 */
package com.lanvezo.widget.episode

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import android.widget.TextView
import com.lanvezo.widget.view.SimpleWaveView

class EpisodeIndexNumView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : EpisodeIndexView(context, attrs, defStyleAttr), View.OnClickListener {

    // Child views of the inflated layout (formerly Kotlin synthetic properties).
    private val episodeIndexNum: TextView get() = findViewById(R.id.episodeIndexNum)
    private val episodeIndexMark: ImageView get() = findViewById(R.id.episodeIndexMark)
    private val episodeIndexUpdateMark1: ImageView get() = findViewById(R.id.episodeIndexUpdateMark1)
    private val episodeIndexUpdateMark2: ImageView get() = findViewById(R.id.episodeIndexUpdateMark2)
    private val episodeIndexUpdateMark3: ImageView get() = findViewById(R.id.episodeIndexUpdateMark3)
    private val episodeIndexUpdateMark4: ImageView get() = findViewById(R.id.episodeIndexUpdateMark4)
    /**
     * Nullable lookups are used through safe calls, so a layout without these ids skips those
     * steps.
     */
    private val episodeIndexContainer: View? get() = findViewById(R.id.episodeIndexContainer)
    private val simpleWaveView: SimpleWaveView? get() = findViewById(R.id.simpleWaveView)
    private val noneplayingIcon: ImageView? get() = findViewById(R.id.noneplayingIcon)
    private val frame_player_icon_container: View get() = findViewById(R.id.frame_player_icon_container)

    val TAG = "EpisodeIndexNumView";

    /**
     * The initializer bypasses the setter; later assignments write episodeIndex as text, so 7
     * shows as "7".
     */
    override var clipInfo = VideoClip()
        set(value) {
            field = value
            episodeIndexNum.text = value.episodeIndex.toString()
            updateMarks(value.newMarkUrl, value.newMarkPos);
        }

    /**
     * Every assignment restyles the entry, even with an unchanged value.
     */
    override var currentIsPlaying = false
        set(value) {
            field = value;
            hideIndexViews();
        }

    override var playingMode: Boolean = false
        set(value) {
            field = value;
            iconPlayingView = if (value) simpleWaveView else noneplayingIcon;
        }

    /**
     * The default handler only logs; callers replace it to act on clicks.
     */
    override var indexClick: (Int) -> Unit = {
        LogUtils.showLog(TAG, " clicked: " + it);
    };

    /**
     * Runs before init inflates the layout, so nothing is found here and init assigns it again.
     */
    override var iconPlayingView: View? = simpleWaveView;
    override var markImgUrl: String? = ""
        set(value) {
            field = value;
            // Null or blank removes the mark with GONE; otherwise it is shown and the image
            // loaded.
            if (value.isNullOrBlank()) {
                episodeIndexMark.visibility = View.GONE
                return;
            }
            episodeIndexMark.visibility = View.VISIBLE
            ImageUtils.loadImage(value, episodeIndexMark);
        }

    override fun updatePlayingState() {
        // Focus goes to the inner container, which carries the click, focus and key listeners.
        episodeIndexContainer?.requestFocus();
    }

    /**
     * Hides all four marks, then shows only index pos with url loaded: pos 0 shows the first mark,
     * while an empty url, pos -1 or pos 4 and above leave all hidden.
     */
    fun updateMarks(url: String?, pos: Int) {
        val markViews: Array<ImageView?> = arrayOf(
            episodeIndexUpdateMark1,
            episodeIndexUpdateMark2,
            episodeIndexUpdateMark3,
            episodeIndexUpdateMark4
        );
        //初始化，避免向指定位置更新后需要更新其他位置的展示
        for (index in 0..3) {
            hideMarkView(markViews[index]);
        }
        if (TextUtils.isEmpty(url) || pos == -1) {
            return;
        }
        if (pos >= 4) {
            return;
        }
        // VISIBLE, INVISIBLE and GONE resolve to View's constants because this class is itself a
        // View.
        markViews[pos]?.visibility = VISIBLE;
        ImageUtils.loadImageView(url, markViews[pos]);
    }

    /**
     * INVISIBLE keeps the mark's layout space; marks not currently visible are not changed.
     */
    fun hideMarkView(view: ImageView?) {
        view?.let {
            if (it.visibility == VISIBLE) {
                it.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                it.visibility = INVISIBLE;
            }
        }
    }

    fun hideWaveAndNoneIcons() {
        simpleWaveView?.visibility = GONE;
        noneplayingIcon?.visibility = GONE;
    }

    /**
     * Playing shows the container with only the chosen icon and left-aligns the number with an
     * R.dimen.px8 left margin; otherwise the container is hidden and the number is centered with
     * zero margin and the default color.
     */
    override fun hideIndexViews() {
        if (currentIsPlaying) {
            frame_player_icon_container.visibility = View.VISIBLE;
            hideWaveAndNoneIcons();
            iconPlayingView?.visibility = View.VISIBLE;
            // Both branches apply video_detail_focus_text_color, so focus does not change the look
            // here.
            if (isFocused) {
                    episodeIndexNum.setTextColor(ImageUtils.toGrayColor(resources.getColor(R.color.video_detail_focus_text_color)));
                if (playingMode) {
                    simpleWaveView?.setWaveColor(ImageUtils.toGrayColor(resources.getColor(R.color.video_detail_focus_text_color)));
                }
            } else {
                episodeIndexNum.setTextColor(ImageUtils.toGrayColor(resources.getColor(R.color.video_detail_focus_text_color)));
                if (playingMode) {
                    simpleWaveView?.setWaveColor(ImageUtils.toGrayColor(resources.getColor(R.color.video_detail_focus_text_color)));
                }
            }
            // The margin changes only when the layout params are MarginLayoutParams; otherwise the
            // safe cast skips it.
            episodeIndexNum.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT;
            (episodeIndexNum.layoutParams as? ViewGroup.MarginLayoutParams)?.
                    leftMargin = resources.getDimensionPixelOffset(R.dimen.px8);
        } else {
            frame_player_icon_container.visibility = View.GONE;
            episodeIndexNum.setTextColor(ImageUtils.toGrayColor(resources.getColor(R.color.video_detail_default_text_color)));
            episodeIndexNum.gravity = Gravity.CENTER;
            (episodeIndexNum.layoutParams as? ViewGroup.MarginLayoutParams)?.
                    leftMargin = 0;
        }
    }

    override fun onClick(v: View?) {
        LogUtils.showLog(TAG, "episode index clicked: " + clipInfo.episodeIndex);
        indexClick(clipInfo.episodeIndex);
    }

    init {
        // Inflated with attachToRoot true, so the layout's views become children of this entry.
        LayoutInflater.from(context).inflate(R.layout.detail_episode_selection_item_num, this, true);
        iconPlayingView = simpleWaveView;
        episodeIndexContainer?.setOnClickListener(this);
        // Focus changes are reported with this outer view as the source rather than the inner
        // container.
        episodeIndexContainer?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            childFocusChangeListener?.onFocusChange(this@EpisodeIndexNumView, hasFocus)
        }

        // Returns false when no childKeyListener is set, so the key falls through to normal
        // handling.
        episodeIndexContainer?.setOnKeyListener { _, keyCode, event ->
            childKeyListener?.onKey(this@EpisodeIndexNumView, keyCode, event) ?: false;
        }
    }
}
