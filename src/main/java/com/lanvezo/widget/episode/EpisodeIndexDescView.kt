/*
 * Renders one episode entry with a title, a description, an optional corner mark and at most one
 * of four update marks, and forwards clicks, focus and keys from its inner view. Assigning
 * clipInfo fills the texts and marks, and assigning currentIsPlaying restyles the entry through
 * hideIndexViews, which reveals the icon that playingMode last chose, so playingMode should be set
 * first. Child views are looked up by id on every access and resolve only after init has inflated
 * the layout. Forwarded click, focus and key events name this outer view as their source.
 */
package com.lanvezo.widget.episode

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.view.SimpleWaveView

class EpisodeIndexDescView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EpisodeIndexView(context, attrs, defStyleAttr), View.OnClickListener {

    // Child views of the inflated layout (formerly Kotlin synthetic properties).
    private val episodeIndexTitle: TextView get() = findViewById(R.id.episodeIndexTitle)
    private val episodeIndexDesc: TextView get() = findViewById(R.id.episodeIndexDesc)
    private val episodeIndexDescMark: ImageView get() = findViewById(R.id.episodeIndexDescMark)
    private val episodeIndexUpdateMark1: ImageView get() = findViewById(R.id.episodeIndexUpdateMark1)
    private val episodeIndexUpdateMark2: ImageView get() = findViewById(R.id.episodeIndexUpdateMark2)
    private val episodeIndexUpdateMark3: ImageView get() = findViewById(R.id.episodeIndexUpdateMark3)
    private val episodeIndexUpdateMark4: ImageView get() = findViewById(R.id.episodeIndexUpdateMark4)
    /**
     * Nullable lookups are always used through safe calls, so a layout without these ids just
     * skips those steps.
     */
    private val videoDetailEpisodeDesc: View? get() = findViewById(R.id.videoDetailEpisodeDesc)
    private val simpleWaveView: SimpleWaveView? get() = findViewById(R.id.simpleWaveView)
    private val noneplayingIcon: ImageView? get() = findViewById(R.id.noneplayingIcon)
    private val frame_player_icon_container: View get() = findViewById(R.id.frame_player_icon_container)

    val TAG = "EpisodeIndexDescView";

    /**
     * The initial VideoClip() goes straight into the backing field without running the setter, so
     * texts and marks keep their inflated state until a clip is assigned.
     */
    override var clipInfo = VideoClip()
        set(value) {
            field = value
            findViewById<TextView>(R.id.episodeIndexTitle).text = value.getVideoTitle();
            episodeIndexDesc.text = value.videoDesc;
            updateMarks(value.newMarkUrl, value.newMarkPos);
        }

    /**
     * Every assignment restyles the entry, even when the value is unchanged.
     */
    override var currentIsPlaying = false
        set(value) {
            field = value;
            hideIndexViews();
        }

    override var playingMode = false
        set(value) {
            field = value
            // Only records which icon hideIndexViews will reveal; visibility is not touched until
            // currentIsPlaying is assigned again.
            iconPlayingView = if (playingMode)
                simpleWaveView
            else
                noneplayingIcon
        }

    /**
     * The default handler only logs the episode index; callers replace it to act on clicks.
     */
    override var indexClick: (Int) -> Unit = {
        LogUtils.showLog(TAG, " clicked: " + it);
    };

    /**
     * This initializer runs before init inflates the layout, so the lookup finds no child yet and
     * init assigns the property again.
     */
    override var iconPlayingView: View? = simpleWaveView;

    override var markImgUrl: String? = ""
        set(value) {
            field = value;
            // Null or blank hides the mark with GONE so it takes no space; any other value shows
            // it and loads the image into it.
            if (value.isNullOrBlank()) {
                episodeIndexDescMark.visibility = View.GONE
                return;
            }
            episodeIndexDescMark.visibility = View.VISIBLE
            ImageUtils.loadImage(value, episodeIndexDescMark);
        }

    override fun updatePlayingState() {
        // The inner view is the focusable part of the entry, since init turns focus off for this
        // outer view.
        videoDetailEpisodeDesc?.requestFocus();
    }

    /**
     * Shows at most one of four update marks: all four are hidden first, then index pos is shown
     * with url loaded into it. For example, pos 2 with a non-empty url shows the third mark and
     * leaves the others hidden; an empty url, pos -1 or pos 4 and above leave all four hidden.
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
        for (i in 0..3) {
            hideMarkView(markViews[i]);
        }
        markViews[pos]?.visibility = View.VISIBLE;
        ImageUtils.loadImageView(url, markViews[pos]);
    }

    /**
     * INVISIBLE keeps the hidden mark's place in the layout; a mark that is not currently visible
     * is left as it is, width included.
     */
    fun hideMarkView(view: ImageView?) {
        view?.let {
            if (it.visibility == View.VISIBLE) {
                it.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                it.visibility = View.INVISIBLE;
            }
        }
    }

    /**
     * Clears both icons so hideIndexViews can then reveal only the one held in iconPlayingView.
     */
    fun hideWaveAndNoneIcons() {
        simpleWaveView?.visibility = View.GONE;
        noneplayingIcon?.visibility = View.GONE;
    }

    /**
     * While playing, shows the icon container with just the mode's icon and colors the texts from
     * video_detail_focus_text_color; otherwise hides the container and picks that color or
     * white70per by whether the inner view holds focus.
     */
    override fun hideIndexViews() {
      if (currentIsPlaying) {
          frame_player_icon_container.visibility = View.VISIBLE;
          hideWaveAndNoneIcons();
          iconPlayingView?.visibility = View.VISIBLE;
          if (playingMode) {
              // The wave is tinted only in playing mode, when it is the icon being shown.
              simpleWaveView?.setWaveColor(ImageUtils.toGrayColor(context.resources.getColor(R.color.video_detail_focus_text_color)));
          }
          episodeIndexTitle.setTextColor(ImageUtils.toGrayColor(context.resources.getColor(R.color.video_detail_focus_text_color)));
          episodeIndexDesc.setTextColor(ImageUtils.toGrayColor(context.resources.getColor(R.color.video_detail_focus_text_color)));
      } else {
          frame_player_icon_container.visibility = View.GONE;
          LogUtils.debug(TAG, "isFocused = " + isFocused);
          // The inner view holds focus. Its own flag is already cleared when its listener reports
          // the loss, while hasFocus() here would still count it as the focused child.
          if (videoDetailEpisodeDesc?.isFocused == true) {
              episodeIndexTitle.setTextColor(ImageUtils.toGrayColor(context.resources.getColor(R.color.video_detail_focus_text_color)));
              episodeIndexDesc.setTextColor(ImageUtils.toGrayColor(context.resources.getColor(R.color.video_detail_focus_text_color)));
          } else {
              episodeIndexTitle.setTextColor(ImageUtils.toGrayColor(context.resources.getColor(R.color.white70per)));
              episodeIndexDesc.setTextColor(ImageUtils.toGrayColor(context.resources.getColor(R.color.white70per)));
          }
      }
    }

    override fun onClick(v: View?) {
        LogUtils.showLog(TAG, "episode index clicked: " + clipInfo.episodeIndex);
        indexClick(clipInfo.episodeIndex);
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.detail_episode_selection_item_desc, this, true);
        iconPlayingView = simpleWaveView;
        // Keeps focus off the outer view so the inner description view receives it.
        isFocusable = false;
        // The background goes on the inner view, not on this container.
        ImageUtils.setTintedResource(R.drawable.video_detail_episode_index_desc_bg, videoDetailEpisodeDesc)
        videoDetailEpisodeDesc?.setOnClickListener(this);

        // Reported with this outer view as the source, so listeners see the entry rather than its
        // inner child.
        videoDetailEpisodeDesc?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            childFocusChangeListener?.onFocusChange(this@EpisodeIndexDescView, hasFocus)
        }


        // With no childKeyListener the result is false, leaving the key unconsumed for normal
        // handling.
        videoDetailEpisodeDesc?.setOnKeyListener(View.OnKeyListener { v, keyCode, event -> childKeyListener?.onKey(this@EpisodeIndexDescView, keyCode, event) ?: false })
    }
}
