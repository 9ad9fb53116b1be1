/*
 * Hosts the player SurfaceView inside a SurfaceFrameLayout, which applies the video size and ratio
 * type given by the engine. setLicence can lay a LicencesCoverView over the video, and a posted
 * hideRunnable removes it after the given duration. Detaching from the window removes the overlay
 * at once. Surface lifecycle and size changes go to the listener set by setListener.
 */
package surface

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import app.licence.LicenceCover
import app.licence.Licences
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.playerengine.ui.base.RatioType
import com.lanvezo.playerengine.ui.base.SurfaceFrameLayout
import com.lanvezo.playerengine.ui.licences.LicencesCoverView
import player.view.PlayerView

/**
 * 播放器显示
 */
internal class SurfacePlayerView(context: Context) : PlayerView, SurfaceHolder.Callback {

    private val rootView = SurfaceFrameLayout(context)
    private val surfaceView = SurfaceView(context)
    private var callback: PlayerView.Listener? = null
    /**
     * Created on first display and dropped by hideRunnable, so at most one overlay is attached at
     * a time.
     */
    private var licencesView: LicencesCoverView? = null
    private var licences: Licences? = null

    override fun getView(): View {
        return rootView
    }

    override fun getHolder(): SurfaceHolder? {
        return surfaceView.holder
    }

    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {
        }

        // Cancels any pending timed hide and removes the overlay right away, so no overlay
        // outlives the window.
        override fun onViewDetachedFromWindow(v: View?) {
            rootView.handler?.removeCallbacks(hideRunnable)
            hideRunnable.run()
        }
    }

    init {
        surfaceView.holder.apply {
            addCallback(this@SurfacePlayerView)
        }

        rootView.addView(surfaceView, MATCH_PARENT, MATCH_PARENT)
        rootView.addOnAttachStateChangeListener(attachListener)
    }

    /**
     * The licences are kept so that displayLicences can read them; nothing appears unless the
     * cover is enabled and the duration is positive.
     */
    override fun setLicence(licences: Licences, duration: Long) {
        this.licences = licences
        displayLicences(duration)
    }

    override fun setVideoSize(width: Int, height: Int) {
        LogUtils.debug("PlayerEngine", "[SurfacePlayerView.recordVideoSize]width:$width,height:$height")
        rootView.setVideoSize(width, height)
    }

    override fun setListener(callback: PlayerView.Listener) {
        this.callback = callback
    }

    override fun onTypeChanged(type: RatioType,useWidthRorAim :Boolean) {
        LogUtils.debug("PlayerEngine", "[SurfacePlayerView.initVideoScale]type:$type")
        rootView.setRatioType(type,useWidthRorAim)
    }

    /**
     * The hide is only posted; View.getHandler returns null when the view is not attached, and
     * then nothing is scheduled.
     */
    override fun release() {
        rootView.handler?.post(hideRunnable)
    }

    override fun handleRequest(type: RatioType, useWidthRorAim:Boolean):Boolean {
        LogUtils.debug("PlayerEngine", "[SurfacePlayerView.changeVideoScale]type:$type,useWidthRorAim:$useWidthRorAim")
        return rootView.changeVideoScale(type,useWidthRorAim)
    }

    private fun displayLicences(duration: Long) {
        val isLicencesOn = LicenceCover.isCoverEnabled()
        LogUtils.debug("PlayerEngine", "[SurfacePlayerView.displayLicences] isLicencesOn=$isLicencesOn, duration=$duration")
        // Example: with the cover enabled, non-blank licences and a duration of 5000, the overlay
        // shows and is removed 5000 ms later. A duration of 0 shows nothing.
        if (isLicencesOn && duration > 0) {
            licences?.also { licences ->
                if (licences.isBlank()) {
                    return
                }
                // An existing overlay is reused and only its licences are replaced. A new one is
                // added above the surface.
                if (licencesView == null) {
                    val context = rootView.context
                    val view = LicencesCoverView(context)
                    licencesView = view
                    rootView.addView(view, MATCH_PARENT, MATCH_PARENT)
                }

                licencesView?.setLicences(licences)

                if (duration > 0) {
                    // Removing the pending hide first means a second call restarts the timer
                    // instead of letting the earlier hide cut it short.
                    rootView.handler?.removeCallbacks(hideRunnable)
                    rootView.handler?.postDelayed(hideRunnable, duration)
                }
            }
        }
    }

    private val hideRunnable = Runnable {
        licencesView?.also {
            rootView.removeView(it)
        }
        licencesView = null
    }

    /**
     * The listener is told only once the surface exists, so it can render into the holder.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        holder.surface
        callback?.onViewAdded(surfaceView)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        LogUtils.debug("PlayerEngine", "[SurfacePlayerView.surfaceChanged]w=$width h=$height")
        // Forwards the surface's new pixel size, which can differ from the video size passed to
        // setVideoSize.
        callback?.onSizeChanged(width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        LogUtils.debug("PlayerEngine", "[SurfacePlayerView.surfaceDestroyed]")
        callback?.onViewRemoved(surfaceView)
    }
}
