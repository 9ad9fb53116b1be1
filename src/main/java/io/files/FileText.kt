package io.files

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Reads the file content as text using UTF-8 or the specified charset and returns it as a String.
 * UTF-8 is used by default.
 *
 * @param charset character set to use.
 * @return the file content as `String`
 */
public fun File.readText(charset: Charset = Charsets.UTF_8): String =
    InputStreamReader(FileInputStream(this), charset).use { reader -> reader.readText() }


/**
 * Writes the [array] as the file content.
 */
public fun File.writeBytes(array: ByteArray): Unit {
    // FileOutputStream creates or truncates the file; use closes the stream even when write
    // throws.
    FileOutputStream(this).use { stream ->
        stream.write(array)
    }
}

/**
 * Writes the given [text] to the file using UTF-8 or the specified charset.
 *
 * @param charset character set to use.
 */
public fun File.writeText(text: String, charset: Charset = Charsets.UTF_8) {
    // The whole text is encoded into one byte array before writing, so memory use matches its
    // encoded size.
    writeBytes(text.toByteArray(charset))
}
