package app.helper

import android.animation.TimeInterpolator
import kotlin.math.pow
import kotlin.math.sin

class PulseInterpolator : TimeInterpolator {
  override fun getInterpolation(x: Float): Float {
    // Scale x to be from 0 to 6
    val v = x * 6f
    // First third: sinusoidal rise from 0 to 1
    if (v >= 0f && v < (1f - (1f - 0.33333334f)) * 6f) {
      val riseLength = 6f * 0.33333334f
      // Centred at v = 1: v = 0 gives 0, and v near 2 gives 1.
      return (sin(Math.PI / riseLength.toDouble() * (v - riseLength / 2).toDouble()) * 0.5 + 0.5).toFloat()
    }
    // Remaining two thirds: squared sinusoidal fall from 1 to 0, 0 outside
    val fallFraction = 1f - 0.33333334f
    if (!(v >= (1f - fallFraction) * 6f) || !(v < 6f)) {
      return 0.0f
    }
    val fallLength = (fallFraction * 6f).toDouble()
    // Centred at v = 8: v = 2 gives 1, v = 4 gives 0.25, and v near 6 gives 0.
    return (sin(Math.PI / fallLength * (v - (3 - 0.33333334f) * 6f / 2).toDouble()) * 0.5 + 0.5)
        .pow(2.0).toFloat()
  }
}
