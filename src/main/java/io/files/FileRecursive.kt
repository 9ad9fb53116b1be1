package io.files

import java.io.File

/**
 * Deletes this file recursively: performs depth-first traversal deleting subdirectories and files.
 *
 * @return `false` if some file could not be deleted.
 */
public fun File.deleteRecursively(): Boolean =
    this.walk().fold(true) { res, it -> (it.delete() || !it.exists()) && res }
