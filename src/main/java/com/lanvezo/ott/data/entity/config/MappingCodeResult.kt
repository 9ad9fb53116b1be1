/*
 * Wraps a nullable list of MappingCodeBean dictionary entries.
 */
package com.lanvezo.ott.data.entity.config

data class MappingCodeResult(
        val DictMaps: List<MappingCodeBean>? = null
                            )
