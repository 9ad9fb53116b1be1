/*
 * Holds a program's optional code, category path, title and poster, and is Java-serializable.
 */
package com.lanvezo.ott.data.entity.onlinevideo

import java.io.Serializable

data class FullProgram(
        val code: String? = null,
        val categoryPath: String? = null,
        val title: String? = null,
        val poster: String? = null
): Serializable
