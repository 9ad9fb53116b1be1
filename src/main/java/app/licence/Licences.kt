/*
 * Wraps the licence entries of a ProgramLicences record, split on '&', and gives them value
 * equality, so instances holding the same entries in the same order are equal and hash alike.
 */
package app.licence

import com.lanvezo.ott.data.entity.licences.ProgramLicences

class Licences(val licenceLines: Array<String>) {
    constructor(data: ProgramLicences) : this(data.licences.split("&").toTypedArray())

    /**
     * An empty array and an array holding only empty entries both count as blank.
     */
    fun isBlank(): Boolean = licenceLines.filter(String::isNotEmpty).isEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Licences

        if (!licenceLines.contentEquals(other.licenceLines)) return false

        return true
    }

    override fun hashCode(): Int {
        return licenceLines.contentHashCode()
    }

    override fun toString(): String {
        return "Licences(licenceLines=${licenceLines.contentToString()})"
    }
}
