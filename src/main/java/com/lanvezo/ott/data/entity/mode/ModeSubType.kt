/*
 * Describes one mode sub-type by id, display name and URL.
 */
package com.lanvezo.ott.data.entity.mode

class ModeSubType(
        val id: String,
        val name: String,
        val url: String
)
