/*
 * Declares one callback, onLoadingCompleted, which takes no parameters and returns nothing.
 */
package app.loading

interface LoadingCompletedListener {
    fun onLoadingCompleted()
}
