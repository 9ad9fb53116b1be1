package io.files

import java.io.File
import java.io.IOException

/**
 * A common exception for file system operations.
 *
 * @param file a path which causes the error.
 * @param other a secondary path which is related to the error by way of failure for two-path operations.
 * @param reason an optional text appended to the message.
 */
public open class FileSystemException(
    val file: File,
    val other: File? = null,
    val reason: String? = null
) : IOException(FileExceptionMessages.toMessage(file, other, reason))
