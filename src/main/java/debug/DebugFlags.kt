package debug

/**
 * Debug switches of the heap helpers: extra consistency checks run only when the JVM has assertions on (-ea).
 */
object DebugFlags {
    private val ASSERTIONS_ENABLED: Boolean = DebugFlags::class.java.desiredAssertionStatus()

    @JvmStatic
    fun assertionsEnabled(): Boolean = ASSERTIONS_ENABLED
}
