package names

/**
 * The name of a declaration (e.g. the underlying property of a value class), compared by its text.
 */
data class Name(val identifier: String) {
    override fun toString(): String = identifier
}
