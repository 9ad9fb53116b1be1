/*
 * Routes spoken page commands to a VoiceDetailListener: a first-page command hides the detail, a
 * last-page command shows it, and next or previous page commands page through it. getVoiceRegBag
 * registers both command sets so these commands can reach executeVoice. executeVoice tests them in
 * order and returns the listener's result, or notSupported for an empty or unmatched command.
 */
package com.lanvezo.ott.uniform.valtaria.views

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import app.voice.VoiceCommandBuilder
import app.voice.command.VoiceDetailListener
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.voice.view.BestvFrameLayout
import voice.VoiceRegBag
import voice.VoiceResult

class VoiceFrameLayout(context: Context, attributeSet: AttributeSet) :
    BestvFrameLayout(context, attributeSet) {
    /**
     * Must be assigned before any matching command arrives, because reading an unset lateinit
     * throws; empty or unmatched commands never touch it.
     */
    lateinit var voicePageListener: VoiceDetailListener

    override fun executeVoice(cmd: String, args: Intent?): VoiceResult {
        var voiceResult = VoiceResult.notSupported()
        if (TextUtils.isEmpty(cmd)) {
            return voiceResult
        }
        if (VoiceCommandBuilder.getInstance().isFirstPageCommand(context, cmd)) {
            voiceResult = voicePageListener.onVoiceHideDetail()
        } else if (VoiceCommandBuilder.getInstance().isLastPageCommand(context, cmd)) {
            voiceResult = voicePageListener.onVoiceShowDetail()
        } else if (VoiceCommandBuilder.getInstance().isPageNextCommand(context, cmd)) {
            voiceResult = voicePageListener.onVoicePageNext()
        } else if (VoiceCommandBuilder.getInstance().isPagePrevCommand(context, cmd)) {
            voiceResult = voicePageListener.onVoicePagePrev()
        }
        return voiceResult
    }

    override fun getVoiceRegBag(): VoiceRegBag {
        LogUtils.debug("VoiceFrameLayout", "==> getVoiceRegBag")
        val voiceRegBag = VoiceRegBag()
        // Page commands and first/last commands are both registered, matching the four branches of
        // executeVoice.
        voiceRegBag.putAllNormalized(
            VoiceCommandBuilder.getInstance().buildPageCommands(context).commands
        )
        voiceRegBag.putAllNormalized(
            VoiceCommandBuilder.getInstance().buildLastFirstPageCommands(context).commands
        )
        return voiceRegBag
    }
}
