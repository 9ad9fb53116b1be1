/*
 * Turns a string of '0' and '1' characters into on/off switches, one per position. A position
 * falls back to the matching entry of the nine-entry default array when the string is null, too
 * short, or holds any other character there.
 */
package com.lanvezo.ott.ui.model

class ActionConfig(control:String?) {
            private val defaultValue = intArrayOf(0, 1, 0, 1, 1, 1, 1, 1, 1)
            private val charArray = control?.toCharArray()


            private fun getTotalValue(index: Int): Boolean {
                    val valueAt = getValueAt(index)
                    if (valueAt == '1') {
                        return true
                    }
                    return if (valueAt == '0') {
                        false
                    } else defaultValue[index] == 1
                }

            fun getDefault() = defaultValue

    private fun getValueAt(index: Int): Char {
        // A missing position becomes '&', which getTotalValue treats as "use default". For
        // example, with control "10", index 0 is on, index 1 is off, and index 2 takes default 0,
        // so it is off.
        return if (charArray != null && charArray.size > index) {
            charArray[index]
        } else '&'
    }


    fun checkOnOff(type:Int):Boolean{
        return getTotalValue(type)
    }
}
