/*
 * Pairs a configuration name with its value; either may be null.
 */
package com.lanvezo.ott.data.entity.config

data class ConfigBean(
        val ConfigName: String? = null,
        val ConfigValue: String? = null
                     )
