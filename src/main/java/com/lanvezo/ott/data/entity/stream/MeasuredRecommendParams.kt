/*
 * Holds a rectangle as integer left and top offsets with width and height.
 */
package com.lanvezo.ott.data.entity.stream

data class MeasuredRecommendParams(
    val left: Int,
    val top: Int,
    val width: Int,
    val height: Int
)
