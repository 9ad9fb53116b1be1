/*
 * Wraps a list of program statuses, empty by default rather than null.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class ProgramStatusList(val programStatus: List<ProgramStatus> = emptyList())
