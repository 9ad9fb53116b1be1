/*
 * A FileSystemException subclass that adds nothing; its message comes from the superclass.
 */
package io.files

import java.io.File

public class DefaultFileException(file: File, other: File? = null, reason: String? = null)
    : FileSystemException(file, other, reason)
