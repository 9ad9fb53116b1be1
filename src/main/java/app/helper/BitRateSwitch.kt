/*
 * Resolves whether bit-rate switching is on from a remote module setting, and stores each explicit
 * "0" or "1" answer in preferences so that an empty setting later reuses it.
 */
package app.helper

import android.text.TextUtils
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils

object BitRateSwitch {
  private var bitRateSwitch = true

  fun resolveSwitch(): Boolean {
    val switchValue = AuthenProxy.getInstance().getLocalModuleService("TM_BESTV_BITRATE_SWITCH")
    LogUtils.showLog("BestvBitRateSwitch", "switchValue=$switchValue")
    if (TextUtils.isEmpty(switchValue)) {
      bitRateSwitch = uiutils.getPreferenceKeyBooleanValue("BESTV_BITRATE_SWITCH_SHARE_KEY", true)
    } else if (switchValue.equals("0", ignoreCase = true)) {
      bitRateSwitch = false
      uiutils.setPreferenceKeyBooleanValue("BESTV_BITRATE_SWITCH_SHARE_KEY", false)
    } else if (switchValue.equals("1", ignoreCase = true)) {
      bitRateSwitch = true
      uiutils.setPreferenceKeyBooleanValue("BESTV_BITRATE_SWITCH_SHARE_KEY", true)
    } else {
      // Any other value, such as "2", turns switching on without changing the stored preference.
      bitRateSwitch = true
    }
    LogUtils.showLog("BestvBitRateSwitch", "bitRateSwitch=$bitRateSwitch")
    return bitRateSwitch
  }
}
