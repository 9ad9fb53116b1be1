/*
 * Keeps one shared instance that reads and changes the music stream volume through AudioManager
 * and the brightness of the current Activity's window. getInstance creates the instance on first
 * use; on each later call it passes the new Context to init, so the instance always works on the
 * latest caller's Context and its AudioManager. Brightness is handled in the range 0 to 255: the
 * getter reads the window override or falls back to the system setting scaled into that range, and
 * the setter writes value/255 into the window attributes on the UI thread. Volume calls return -1
 * or do nothing when no AudioManager is held.
 */
package com.lanvezo.ott.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.media.AudioManager
import android.provider.Settings
import android.view.WindowManager

class VolumeAndBrightnessManager private constructor(ctx: Context?) {

    /**
     * Every volume call targets the music stream with flags 0, so no system volume panel is
     * requested.
     */
    private var STREAM_TYPE = AudioManager.STREAM_MUSIC
    private var FLAGS = 0
    private var mAudioManager: AudioManager? = null
    private var context: Context? = null

    /**
     * Reads the platform's maximum brightness from the framework integer resource; it gives 0 when
     * there is no context or the resource id is 0, and 255 when the lookup throws.
     */
    private val brightnessMax: Int
        get() {
            var bmax = 0
            try {
                val r = this.context?.resources
                if (r != null) {
                    val id = r.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
                    if (id != 0) {
                        bmax = r.getInteger(id)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return 255
            }

            return bmax
        }

    val appBrightnessMax: Int
        get() = Companion.MAX_BRIGHT_VALUE

    /**
     * 当前界面亮度值 范围为 [0, 255]
     */
    /**
     * 设置当前界面亮度
     */
    var appIntBrightness: Int
        get() {
            // Example: a window screenBrightness of 0.5 gives (255 * 0.5).toInt() = 127. A
            // non-Activity context leaves brightness at -1.0f, which equals
            // BRIGHTNESS_OVERRIDE_NONE, so it also takes the system-setting path below.
            if (context == null) {
                return 0
            }

            var brightness = -1.0f
            var iBrightness = -1
            if (context is Activity) {
                val lp = (context as Activity).window
                        .attributes
                brightness = lp.screenBrightness
                iBrightness = (255 * brightness).toInt()
            }

            // The system brightness setting is used instead.
            if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                val max = brightnessMax
                iBrightness = getSystemBrightness(context!!)
                // Rescaling happens only when the platform maximum exceeds 255; with max 1023, a
                // system value of 512 becomes (512 * 255 / 1023).toInt() = 127, and a value above
                // max becomes 128.
                if (max > 255 && iBrightness > 0) {
                    if (iBrightness > max) {
                        iBrightness = 128
                    } else {
                        iBrightness = (iBrightness * 255.0f / max)
                                .toInt()
                    }
                }
            }

            // Any result outside 0..255 is replaced by the midpoint 128, so callers always get a
            // value in range.
            if (iBrightness > 255 || iBrightness < 0) {
                iBrightness = 128
            }
            return iBrightness
        }
        set(value) {
            // Nothing happens when no Activity can be reached by unwrapping the context. Example:
            // a value of 128 sets screenBrightness to 128 / 255, about 0.502.
            if (context != null) {

                val act = scanForActivity(context) ?: return

                LogUtils.debug(TAG, "setAppIntBrightness brightness=$value")
                act.runOnUiThread {
                    val lp = act.window
                            .attributes
                    lp.screenBrightness = value.toFloat() / 255.0f
                    LogUtils.debug(TAG, "setAppIntBrightness layoutParams.screenBrightness=" + lp.screenBrightness)
                    // Assigning the attributes back to the window is what applies the change;
                    // editing lp alone does not update the window.
                    act.window.attributes = lp
                }
            }
        }

    /**
     * Both screen sizes come from the held context's display metrics and are 0 when no context is
     * held.
     */
    val screenHeight: Int
        get() = if (context != null) {
            context!!.resources.displayMetrics.heightPixels
        } else 0

    val screenWidth: Int
        get() = if (context != null) {
            context!!.resources.displayMetrics.widthPixels
        } else 0

    /**
     * 最大音量 范围为 [0, @maxVolume]
     */
    fun maxVolume(): Int = if (mAudioManager != null) {
            mAudioManager!!.getStreamMaxVolume(STREAM_TYPE)
        } else
            -1

    /**
     * Both volume getters return -1 when no AudioManager is held, so a negative value means the
     * volume is unavailable rather than muted.
     */
    fun currentVolume(): Int = if (mAudioManager != null) {
            mAudioManager!!.getStreamVolume(STREAM_TYPE)
        } else
            -1

    /**
     * Clamps the request into 0..max before writing; with max 15, a request of 20 becomes 15 and
     * -3 becomes 0. The write is skipped when the stream already has that value.
     */
    fun setVolume(volume: Int) {
        if (mAudioManager != null) {
            val maxVolume = mAudioManager!!.getStreamMaxVolume(STREAM_TYPE)
            var result = volume
            val currentVolume = mAudioManager!!.getStreamVolume(STREAM_TYPE)
            result = if (result < 0) {
                0
            } else {
                if (result > maxVolume) maxVolume else result
            }

            if (currentVolume != result) {
                mAudioManager!!.setStreamVolume(STREAM_TYPE, result, FLAGS)
            }
        }
    }

    init {
        this.context = ctx
        this.mAudioManager = ctx?.applicationContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun getSystemBrightness(context: Context): Int {
        return Settings.System.getInt(context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS, 255)
    }

    /**
     * Replaces the held context and AudioManager unless the very same context is passed again;
     * getInstance calls this on every call after the first.
     */
    fun init(ctx: Context) {
        if (this.context == ctx) {
            return
        }
        this.context = ctx
        this.mAudioManager = ctx.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until it finds an Activity; any other kind
     * of context, such as a plain application context, yields null.
     */
    private fun scanForActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        } else if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return scanForActivity((context).baseContext)
        }

        return null
    }

    /**
     * Lowers the volume by one platform step only while the stream is above 0.
     */
    fun volumeDown() {
        if (mAudioManager != null) {
            val currentVolume = mAudioManager!!.getStreamVolume(STREAM_TYPE)
            if (currentVolume > 0) {
                mAudioManager!!.adjustStreamVolume(STREAM_TYPE, AudioManager.ADJUST_LOWER, FLAGS)
            }
        }
    }

    /**
     * Raises the volume only while it is in 0..max-1, so nothing is sent once the stream is at its
     * maximum.
     */
    fun volumeUp() {
        if (mAudioManager != null) {
            val maxVolume = mAudioManager!!.getStreamMaxVolume(STREAM_TYPE)
            val currentVolume = mAudioManager!!.getStreamVolume(STREAM_TYPE)
            if (currentVolume in 0..(maxVolume - 1)) {
                mAudioManager!!.adjustStreamVolume(STREAM_TYPE, AudioManager.ADJUST_RAISE, FLAGS)
            }
        }
    }

    companion object {
        private const val TAG = "VolumeAndBrightnessManager"

        const val MAX_BRIGHT_VALUE = 255
        private var mManager: VolumeAndBrightnessManager? = null

        /**
         * The first call creates the instance under a class lock, and the second null check stops
         * a thread that waited on the lock from building another one. Later calls swap in the
         * given context through init.
         */
        fun getInstance(context: Context): VolumeAndBrightnessManager? {
            if (mManager == null) {
                synchronized(VolumeAndBrightnessManager::class.java) {
                    if (mManager == null) {
                        mManager = VolumeAndBrightnessManager(context)
                    }
                }
            } else {
                mManager!!.init(context)
            }
            return mManager
        }
    }
}
