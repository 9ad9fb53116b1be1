package io.files

/**
 * The no-argument walk() uses BOTTOM_UP, so deletion empties a directory before removing it.
 */
public enum class FileWalkDirection
{

    /**
     * Depth-first search algorithm:
     * a directory is visited before all its children,
     * this method is known as pre-order traversal.
     */
    TOP_DOWN,

    /**
     * Depth-first search algorithm:
     * a directory is visited after all its children,
     * this method is known as post-order traversal.
     */
    BOTTOM_UP
}
