/*
 * Holds one dictionary key-value entry; either field may be null.
 */
package com.lanvezo.ott.data.entity.config

data class MappingCodeBean(
        val DictKey: String? = null,
        val DictValue: String? = null
                          )
