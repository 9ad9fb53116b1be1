package com.lanvezo.ott.data.entity.stream

/**
 * The measured size of a floor, kept on Floor so a floor is only measured again when the width or
 * height changes.
 */
data class MeasureFloorParams(val width: Int = 0, val height: Int = 0)
