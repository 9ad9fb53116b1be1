/*
 * A single-method contract whose implementers define dealTopPadding, which takes and returns
 * nothing.
 */
package com.lanvezo.ott.annotation.hw

interface ImmersionTop {
    fun dealTopPadding()
}
