package com.lanvezo.ott.utils

import app.config2.ConfigContext
import app.qos.log.ErrorEvnoRio

/**
 * Builds the error log record with this app's package and version filled in.
 */
object ErrorEvnoRioExtUtils {
    @JvmStatic
    fun createErrorEvnoRio(): ErrorEvnoRio {
        val evnoRio = ErrorEvnoRio()
        val context = GlobalContext.getInstance().context
        evnoRio.setPackageName(context?.packageName ?: "")
        evnoRio.setAppPackageName(context?.packageName ?: "")
        evnoRio.setVersion(ConfigContext.getInstance().versionName ?: "")
        return evnoRio
    }
}
