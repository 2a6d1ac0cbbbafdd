package com.zenvotor.geom

/**
 * An RGBA colour as floats in 0..1, the form GL uniforms take.
 */
class Color(var r: Float, var g: Float, var b: Float, var a: Float = 1f) {
    /**
     * From 0xRRGGBB, opaque: Color(0xff8000) is r 1, g about 0.5, b 0, a 1.
     */
    constructor(rgb: Int) : this(
        ((rgb shr 16) and 0xff) / 255f,
        ((rgb shr 8) and 0xff) / 255f,
        (rgb and 0xff) / 255f
    )
}
