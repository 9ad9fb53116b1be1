/*
 * Looks up the TM_LIVE_DATA module service URL, falling back to an empty string.
 */
package com.lanvezo.ott.data.entity.jx

import com.lanvezo.ott.proxy.authen.AuthenProxy

object JxConfig {
    @JvmStatic
    fun getJxServiceUrl(): String {
        return AuthenProxy.getInstance().getLocalModuleService("TM_LIVE_DATA") ?: ""
    }
}
