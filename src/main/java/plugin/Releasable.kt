/*
 * Declares release, for types that free the resources they hold.
 */
package plugin

interface Releasable {
    /**
     * 释放自身持有的资源。
     */
    fun release()
}
