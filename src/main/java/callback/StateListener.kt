/*
 * Callbacks for enabling, refreshing, and reporting a load result with error text.
 */
package callback

interface StateListener {

    fun setEnabled(enabled: Boolean)

    fun onRefresh()

    fun onResult(success: Boolean, refreshed: Boolean, errorMessage: String)

}
