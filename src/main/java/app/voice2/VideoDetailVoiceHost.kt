/*
 * Interface of four nullable properties; only resultBag has a default getter, which returns null,
 * so implementers may leave it out.
 */
package app.voice2

import android.view.View
import app.ui.focus.OnVoiceClickListener
import voice.VoiceRegBag
import voice.VoiceTag2

interface VideoDetailVoiceHost {

    val voiceRegBag: VoiceRegBag?

    val sessionBag: OnVoiceClickListener?

    val resultBag: VoiceTag2?

    get() = null

    val view: View?
}
