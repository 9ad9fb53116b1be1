package io.files

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

/**
 * Copies this reader content to the given [out] writer.
 * @param bufferSize size of the buffer to read.
 * @return the number of characters copied.
 */
public fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied: Long = 0
    // A negative bufferSize makes CharArray throw.
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // read returns -1 only at end of stream; a read of 0 chars keeps looping.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        // Long count so inputs beyond Int.MAX_VALUE chars do not overflow.
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}

/**
 * Reads this reader completely as a String.
 * @return this reader contents as a String.
 */
public fun Reader.readText(): String {
    val buffer = StringWriter()
    // The entire content is held in memory by the StringWriter.
    copyTo(buffer)
    return buffer.toString()
}
