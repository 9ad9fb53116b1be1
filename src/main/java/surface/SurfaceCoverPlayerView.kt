/*
 * Shows a SurfaceView under a black ImageView that fills the same frame, so the surface exists but
 * its picture stays hidden. Surface creation and destruction are forwarded to the listener set by
 * setListener.
 */
package surface

import android.content.Context
import android.graphics.Color
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import player.view.PlayerView

/**
 * 播放器显示
 */
internal class SurfaceCoverPlayerView(context: Context) : PlayerView, SurfaceHolder.Callback {

    private val rootView = FrameLayout(context)
    private val surfaceView = SurfaceView(context)
    private var callback: PlayerView.Listener? = null

    override fun getView(): View {
        return rootView
    }

    override fun getHolder(): SurfaceHolder {
        return surfaceView.holder
    }

    init {
        surfaceView.holder.apply {
            addCallback(this@SurfaceCoverPlayerView)
        }

        rootView.addView(surfaceView, MATCH_PARENT, MATCH_PARENT)

        // Added after the surface, so it draws on top and covers the whole video area.
        val cover: View = ImageView(context).apply {
            setBackgroundColor(Color.BLACK)
        }
        rootView.addView(cover, MATCH_PARENT, MATCH_PARENT)
    }

    override fun setListener(callback: PlayerView.Listener) {
        this.callback = callback
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        holder.surface
        // The listener learns about the surface only once it is usable, not when the view is
        // built.
        callback?.onViewAdded(surfaceView)
    }

    /**
     * Size changes are not forwarded to the listener here.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        callback?.onViewRemoved(surfaceView)
    }
}
