package com.zenvotor.util

/**
 * A value that moves toward target at a steady speed, going 0 to 1 in duration seconds, and stops
 * exactly on it; update() advances it by one frame's time.
 */
class AnimatedValue(private var value: Float, private val duration: Float) {
    /**
     * Starts equal to value, so nothing moves until target is changed.
     */
    var target = value

    /**
     * The value eased in and out (cubic), for values in 0..1.
     */
    val easeInOutCubic: Float
        get() = if (value < 0.5f) {
            4f * value * value * value
        } else {
            val v = -2f * value + 2f
            1f - v * v * v / 2f
        }

    fun get(): Float {
        return value
    }

    fun update(seconds: Float) {
        // Fraction of the full 0 to 1 travel covered this frame. For example, duration 1 with 0.1
        // s gives 0.1.
        val step = seconds / duration
        // Clamped to target, so it never overshoots. Once there, further updates leave it
        // unchanged.
        value = if (value < target) minOf(value + step, target) else maxOf(value - step, target)
    }
}
