package io.files

import java.io.File

/**
 * Without a direction, BOTTOM_UP applies, visiting children before their directory.
 */
public fun File.walk(direction: FileWalkDirection): FileTreeWalk = this.walk(kotlin.io.FileWalkDirection.valueOf(direction.name))

/**
 * Gets a sequence for visiting this directory and all its content.
 *
 * @return [FileTreeWalk] for visiting an implied sequence of files.
 */
public fun File.walk(): FileTreeWalk = walk(FileWalkDirection.BOTTOM_UP)
