package app.caltetor

import app.advert.AdvertisingConfig

/**
 * Whether ads come from the mobile ad SDK (MplusAdHelper): the module switch
 * TM_BESTV_MOBILE_AD_SWITCH, read on every access.
 */
object CalteTorSwitch {
    val isSwitchOn: Boolean
        get() = AdvertisingConfig().isCalteTorEnabled()
}
