/*
 * Declares a single callback that is invoked when an operation completes.
 */
package app.callback

interface CompletionListener{

    fun onCompleted()
}
