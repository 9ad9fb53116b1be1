/*
 * Carries a program's licences as a single string with no default.
 */
package com.lanvezo.ott.data.entity.licences

data class ProgramLicences(
        val licences: String
)
