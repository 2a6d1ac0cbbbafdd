package com.zenvotor.util

object Util {
    /**
     * Maps value from inMin..inMax onto outMin..outMax, either range may run downwards. With clamp
     * the result stays inside the out range; without it values outside the in range extrapolate.
     */
    fun mapf(value: Float, inMin: Float, inMax: Float, outMin: Float, outMax: Float, clamp: Boolean = false): Float {
        // inMin must differ from inMax. For example, mapf(0.6, 1, 0.2, 0, 7.5) is 7.5 × (−0.4 /
        // −0.8) = 3.75.
        val out = outMin + (outMax - outMin) * (value - inMin) / (inMax - inMin)
        if (clamp) {
            // coerceIn needs lower ≤ upper, so the out bounds are ordered first. This also covers
            // a downward out range.
            return out.coerceIn(minOf(outMin, outMax), maxOf(outMin, outMax))
        }
        return out
    }

    /**
     * Wraps value into min..max (max excluded): wrap(0.7, -0.5, 0.5) is -0.3.
     */
    fun wrap(value: Float, min: Float, max: Float): Float {
        // Kotlin's mod takes the divisor's sign, so values below min wrap upwards: wrap(−0.7,
        // −0.5, 0.5) is 0.3.
        return min + (value - min).mod(max - min)
    }

    fun maxf(a: Float, b: Float): Float {
        // If either value is NaN, the comparison is false and b is returned.
        return if (a > b) a else b
    }

    /**
     * amt 0 gives a, 1 gives b; values outside 0..1 extrapolate.
     */
    fun interpolate(a: Float, b: Float, amt: Float): Float {
        return a + (b - a) * amt
    }
}
