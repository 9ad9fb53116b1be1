/*
 * Per-view VoiceManager that holds the voice settings for one bound view. bindView stores the view
 * weakly and reads its enable attribute. getVoiceRegBag prefers an explicitly set bag, otherwise
 * it builds one from mVoiceRegKey. executeVoice passes the command to the click listener or else
 * to VoiceDispatcher.
 */
package voice.view

import android.content.Intent
import android.view.View
import app.ui.focus.OnVoiceClickListener
import app.ui.focus.VoiceManager
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference
import voice.VoiceRegBag
import voice.VoiceResult
import voicecore.VoiceDispatcher

class VoiceViewListenerImpl : VoiceManager {
  private var mVoiceEnable = true
  private var mVoiceDisable = false
  private var mVoiceRegBag: VoiceRegBag? = null
  private var mVoiceRegKey: String? = null
  private var mViewRef: WeakReference<View>? = null
  private var mIVoiceClickListener: OnVoiceClickListener? = null

  fun bindView(view: View?) {
    // Held weakly; once the view is collected, executeVoice returns a false text result for the
    // command.
    mViewRef = WeakReference(view)
    val a = view?.context?.obtainStyledAttributes(intArrayOf(R.attr.enable))
    // Reads R.attr.enable from the view context's theme, defaulting to true; a null view leaves
    // mVoiceEnable unchanged.
    a?.run { mVoiceEnable = a.getBoolean(0, true) }
    a?.recycle()
  }


  override fun getVoiceRegBag(): VoiceRegBag? {
    LogUtils.debug(TAG, "getVoiceRegBag")
    if (mVoiceRegBag != null) {
      LogUtils.debug(TAG, "mVoiceRegBag=$mVoiceRegBag")
      return mVoiceRegBag
    }
    val voiceText = mVoiceRegKey
    if (!voiceText.isNullOrEmpty()) {
      // The same text serves as both arguments of the bag.
      return VoiceRegBag(voiceText, voiceText)
    }
    return null
  }

  override fun executeVoice(command: String?, voiceIntent: Intent?): VoiceResult {
    return mViewRef?.get()?.run {
      // If a listener is set and returns a result, that result is used; otherwise the command goes
      // to VoiceDispatcher.
      mIVoiceClickListener?.onClick(this, command, voiceIntent)
          ?: return VoiceDispatcher.INSTANCE.executeVoice(this, command, voiceIntent)
    } ?: VoiceResult.ofText(false, command)
  }

  override fun isVoiceEnable(): Boolean {
    return (mVoiceEnable && !mVoiceDisable).also {
      LogUtils.debug(TAG, "isVoiceEnable=$it")
    }
  }

  override fun setVoiceEnable(enable: Boolean) {
    // Overrides the value read in bindView; a later bindView reads the theme attribute again and
    // replaces it.
    mVoiceEnable = enable
  }

  override fun setVoiceRegBag(voiceRegBag: VoiceRegBag?) {
    mVoiceRegBag = voiceRegBag
  }

  override fun setVoiceClickListener(listener: OnVoiceClickListener?) {
    mIVoiceClickListener = listener
  }

  companion object {
    private const val TAG = "VoiceViewListenerImpl"
  }
}
