/*
 * Marks types that expose a title2 string.
 */
package recommend.model

interface Titled {

    val title2: String

}
