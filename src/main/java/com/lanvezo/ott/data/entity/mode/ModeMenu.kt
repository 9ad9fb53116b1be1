/*
 * Names a mode menu and lists its ModeSubType children, empty by default.
 */
package com.lanvezo.ott.data.entity.mode

class ModeMenu(
        val name: String,
        val subTypes: List<ModeSubType> = emptyList()
)
