/*
 * Mutable float rectangle stored as its top-left corner plus width and height. Edges, corners and
 * centre are recomputed from those four fields on each call, so they follow any change. Most
 * methods edit the instance in place, while interpolate returns a new one.
 */
package com.zenvotor.geom

import android.graphics.Rect
import glm_.vec2.Vec2

open class Rectf @JvmOverloads constructor(
        var x: Float = 0f,
        var y: Float = 0f,
        var width: Float = 0f,
        var height: Float = 0f) {

    /**
     * Each value is truncated toward zero, so x 1.9 with width 2.5 gives left 1 and right 4.
     */
    fun getAndroidRect(): Rect {
        return Rect(x.toInt(), y.toInt(), right().toInt(), bottom().toInt())
    }

    fun set(x: Float, y: Float, width: Float, height: Float) {
        this.x = x
        this.y = y
        this.width = width
        this.height = height
    }

    fun set(original: Rectf) {
        this.set(x = original.x, y = original.y, width = original.width, height = original.height)
    }

    fun centre(): Vec2 {
        return Vec2(x + width / 2, y + height / 2)
    }

    fun setFromCentre(centre: Vec2, dims: Vec2) {
        x = (centre.x - dims.x / 2)
        y = (centre.y - dims.y / 2)
        width = dims.x
        height = dims.y
    }

    fun centreX(): Float {
        return x + width / 2
    }

    fun centreY(): Float {
        return y + height / 2
    }

    fun tl(): Vec2 {
        return Vec2(x, y)
    }

    fun tr(): Vec2 {
        return Vec2(x + width, y)
    }

    fun br(): Vec2 {
        return Vec2(x + width, y + height)
    }

    fun bl(): Vec2 {
        return Vec2(x, y + height)
    }

    /**
     * Moves the rectangle so its bottom lands at b, keeping the height.
     */
    fun setBottom(b: Float) {
        y = b - height
    }

    fun setRight(r: Float) {
        x = r - width
    }

    fun right(): Float {
        return x + width
    }

    fun bottom(): Float {
        return y + height
    }

    fun offset(delta: Vec2) {
        x += delta.x
        y += delta.y
    }

    /**
     * Shrinks every side by amt: amt 3 on a 10-wide rect gives x+3 and width 4. A negative amt
     * grows it.
     */
    fun inset(amt: Float) {
        x += amt
        y += amt
        width -= amt * 2
        height -= amt * 2
    }

    /**
     * Points on an edge count as inside, since every comparison is inclusive.
     */
    fun inside(x: Float, y: Float): Boolean {
        return (x >= this.x) && (y >= this.y) && (y <= this.bottom()) && (x <= this.right())
    }

    /**
     * Keeps the centre fixed: scale 2 on a 10x4 rect at 0,0 gives -5,-2 with size 20x8.
     */
    fun scaleFromCentre(scaleAmt: Float) {
        setFromCentre(centre(), Vec2(width * scaleAmt, height * scaleAmt))
    }

    override fun toString(): String {
        return "[$x, $y, $width, $height]"
    }

    companion object {
        /**
         * Blends each field linearly with amt unclamped: 0 copies a, 1 copies b, and 0.25 between
         * x 0 and 10 gives 2.5.
         */
        fun interpolate(a: Rectf, b: Rectf, amt: Float): Rectf {
            val result = Rectf()
            val invAmt = 1.0f - amt
            result.x = a.x * invAmt + b.x * amt
            result.y = a.y * invAmt + b.y * amt
            result.width = a.width * invAmt + b.width * amt
            result.height = a.height * invAmt + b.height * amt
            return result
        }
    }

    constructor(original: Rectf) : this() {
        set(original)
    }
}
