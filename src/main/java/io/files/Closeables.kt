package io.files

import java.io.Closeable

/**
 * Closes this [Closeable], suppressing possible exception or error thrown by [Closeable.close] function when
 * an exception or error from the given [cause] had already been caught.
 */
internal object Closeables {
    fun Closeable?.closeFinally(cause: Throwable?) {
        when {
            this == null -> {}
            // With no earlier failure, an exception from close reaches the caller.
            cause == null -> close()
            else ->
                try {
                    close()
                } catch (closeException: Throwable) {
                    // Keeps the original exception primary; the close failure is attached, not
                    // thrown.
                    cause.addSuppressed(closeException)
                }
        }
    }
}
