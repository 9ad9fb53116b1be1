/*
 * Runs a full-screen screen saver whose images and transitions come from a ScreenSaverViewModel.
 * The view model's uiState LiveData feeds onStateChanged, which updates an ImageSwitcher only for
 * values that changed and closes the activity when the state turns invalid. Key presses, intents
 * and lifecycle events are passed back to the view model, so it drives both the content and when
 * the screen ends. A config flag read once in onCreate decides whether arrow keys browse images or
 * call hideUi. The observer is registered with observeForever, so onDestroy has to remove it.
 */
package com.lanvezo.ott.screensaver.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.screensaver.ScreenSaverViewModel
import com.lanvezo.ott.screensaver.ScreenSaverViewModel.AnimationType
import com.lanvezo.ott.screensaver.ScreenSaverViewModel.ScreenSaverUiState as UiState
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils

class ScreenSaverActivity : BesTVBaseActivity() {
    private lateinit var switcher: ImageSwitcher
    private lateinit var viewModel: ScreenSaverViewModel
    /**
     * Last drawable and animation type that were applied, kept so that a repeated state does not
     * reset the switcher.
     */
    private var currentImage: Drawable? = null
    /**
     * Set only in onCreate; when true, arrow keys call hideUi instead of stepping through images,
     * and the flag is also passed to onClicked.
     */
    private var exitWayEnabled: Boolean = false
    private var animType = AnimationType.NO_ANIMATION

    /**
     * Kept in a field so that onDestroy can remove the same instance; observeForever ignores the
     * activity lifecycle.
     */
    private val _stateObserver = Observer<UiState?> { onStateChanged(it) }

    private fun onStateChanged(uiState: UiState?) {
        uiState ?: return
        LogUtils.debug(
            "ScreenSaverActivity", "[stateObserver] isValidState=${uiState.isValidState}, " +
                    "animType=${uiState.animType}, image=${uiState.image}"
        )
        // An invalid state ends the activity before any view is touched.
        if (!uiState.isValidState) {
            finish()
            return
        }
        // The animation is applied before the image, so an image that arrives in the same state
        // already switches with the new transition.
        uiState.animType.also {
            if (it != animType) {
                animType = it
                applyAnimation(switcher, it)
            }
        }
        uiState.image.also {
            // Setting the same drawable again would replay the switcher's transition, so an
            // unchanged image is skipped.
            if (it != currentImage) {
                currentImage = it
                setImage(switcher, it)
            }
        }
    }

    private fun initSwitcher() {
        switcher = findViewById(R.id.image_switcher)
        switcher.setFactory { createImageView() }
    }

    private fun createImageView(): View {
        val imageView = ImageView(this)
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return imageView
    }

    /**
     * True only when the module value is exactly "1"; a null value or any exception from the
     * lookup gives false.
     */
    private fun readExitWayConfig(): Boolean {
        return try {
            val value = AuthenProxy
                .getInstance()
                .getLocalModuleService("TM_SCREEN_SAVER_EXIT_WAY")
            "1".contentEquals(value)
        } catch (e: Throwable) {
            false
        }
    }

    private fun applyAnimation(switcher: ImageSwitcher, type: AnimationType) {
        var inAnim: Animation? = null
        var outAnim: Animation? = null

        when (type) {
            AnimationType.FADE_IN_FADE_OUT -> {
                inAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
                outAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
            }

            AnimationType.LEFT_IN_RIGHT_OUT -> {
                inAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left)
                outAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right)
            }

            AnimationType.UP_IN_DOWN_OUT -> {
                inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_up)
                outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_down)
            }

            else -> {
                // no-op
            }
        }
        // For NO_ANIMATION or any other unmatched type both values stay null, which clears
        // animations set earlier.
        switcher.inAnimation = inAnim
        switcher.outAnimation = outAnim
    }

    private fun setImage(switcher: ImageSwitcher, drawable: Drawable?) {
        switcher.setImageDrawable(drawable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_saver)
        initSwitcher()

        viewModel = ScreenSaverViewModel()
        // Registered after initSwitcher because LiveData can deliver its current value straight
        // away, and onStateChanged uses switcher.
        viewModel.uiState.observeForever(_stateObserver)
        viewModel.onScreenSaverIntent(this, intent)
        exitWayEnabled = readExitWayConfig()
    }

    override fun onDestroy() {
        viewModel.onViewDestroyed(contentResolver)
        viewModel.uiState.removeObserver(_stateObserver)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Left/Up and Right/Down browse back and forward unless exitWayEnabled; Enter and Center
        // go to onClicked; every other key calls hideUi.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP -> {
                if (exitWayEnabled) {
                    viewModel.hideUi()
                } else {
                    viewModel.onKeyDownPrevious(this)
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (exitWayEnabled) {
                    viewModel.hideUi()
                } else {
                    viewModel.onNext(this)
                }
            }

            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                viewModel.onClicked(this, exitWayEnabled)
            }

            else -> {
                viewModel.hideUi()
            }
        }
        // Every key, including handled ones, is still passed to the base class.
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        viewModel.onScreenSaverIntent(this, getIntent())
    }

    override fun onPause() {
        viewModel.onViewPaused()
        // Turns off the window transition animation when the screen saver leaves the foreground.
        overridePendingTransition(0, 0)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewResume(this)
    }

    companion object {

        @JvmStatic
        fun start(activity: Context, item: ScreenSaverItem?) {
            // A null item is only logged and no activity starts.
            item ?: run {
                LogUtils.warn("ScreenSaverActivity", "[startActivity] item is null")
                return
            }
            val intent = Intent(activity, ScreenSaverActivity::class.java)
            intent.putExtra("resources", item)
            uiutils.startActivitySafely(activity, intent)
        }

    }

}
