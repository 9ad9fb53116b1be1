/*
 * Program info with a description, an image URL and badge text for display.
 */
package recommend.model

interface DetailedProgramInfo : ProgramInfo {
    val description: String

    val imageUrl: String

    val badgeText: String
}
