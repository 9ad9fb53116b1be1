/*
 * Declares a single no-argument callback, onTrigger, for implementers.
 */
package app.launcher.content

interface Marker {
    fun onTrigger();
}
