/*
 * Formats file exception messages as the file path, followed by " -> other" and ": reason" when
 * each is present.
 */
package io.files

import java.io.File

/**
 * Builds the message of a [FileSystemException].
 */
internal object FileExceptionMessages {
    fun toMessage(file: File, other: File?, reason: String?): String = buildMessage(file, other, reason)

    fun buildMessage(file: File, other: File?, reason: String?): String =
        StringBuilder(file.toString()).run {
            if (other != null) {
                append(" -> " + other)
            }
            if (reason != null) {
                append(": " + reason)
            }
            // For file a, other b and reason gone the result is a -> b: gone; with both null it is
            // just a.
            toString()
        }
}
