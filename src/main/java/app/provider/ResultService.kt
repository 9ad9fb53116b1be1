/*
 * Singleton contract for key-based lookups of settings, tokens, accounts and regions, plus status
 * and submit calls returning BesTVResult.
 */
package app.provider

import com.lanvezo.ott.beans.BesTVResult

@com.therouter.inject.Singleton
interface ResultService {
    fun getSetting(key: String): String

    fun putSetting(key: String): String

    fun removeSetting(key: String): String

    fun getToken(key: String): String

    fun getAccount(key: String): String

    fun getStatus(): BesTVResult

    fun submit(key: Any): BesTVResult

    fun getRegion(key: String): String
}
