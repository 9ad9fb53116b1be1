package design

import xa.MiniPlayConfig

/**
 * Width:height of the small video played over a focused cell, by mini-play type; the same ratio
 * the cell lays out its flow video with.
 */
object PlayScaleTable {
    fun getScaleParams(type: Int): Pair<Float, Float> = MiniPlayConfig.getRatio(type)
}
