/*
 * Singleton contract exposing one refresh call with no arguments or result.
 */
package app.provider

@com.therouter.inject.Singleton
interface Refreshable {
    fun refresh()
}
