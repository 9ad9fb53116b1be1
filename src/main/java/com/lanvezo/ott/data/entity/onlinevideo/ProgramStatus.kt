/*
 * Pairs a program code with its play status string, which defaults to "1".
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class ProgramStatus(val code: String = "",
                         val playStatus: String = "1")
