// Stand-in for kotlin-graphics glm's glm_.glm object (no registry here serves glm): only
// simplex(Vec2), written here from the 2-D simplex noise algorithm.
package glm_

import glm_.vec2.Vec2
import kotlin.math.floor
import kotlin.math.sqrt

object glm {
    // Skews the square grid into one of equilateral triangles, and back.
    private val SKEW = 0.5 * (sqrt(3.0) - 1.0)
    private val UNSKEW = (3.0 - sqrt(3.0)) / 6.0

    // Eight gradient directions: the axes and the diagonals.
    private val GRAD_X = doubleArrayOf(1.0, -1.0, 1.0, -1.0, 1.0, -1.0, 0.0, 0.0)
    private val GRAD_Y = doubleArrayOf(1.0, 1.0, -1.0, -1.0, 0.0, 0.0, 1.0, -1.0)

    /**
     * 2-D simplex noise: smooth, about -1..1, 0 on every lattice corner. The same point always gives
     * the same value.
     */
    fun simplex(v: Vec2): Float {
        val x = v.x.toDouble()
        val y = v.y.toDouble()

        // Which skewed cell the point is in, and its offset from the cell's first corner
        val s = (x + y) * SKEW
        val i = floor(x + s)
        val j = floor(y + s)
        val t = (i + j) * UNSKEW
        val x0 = x - (i - t)
        val y0 = y - (j - t)

        // Below the cell's diagonal the middle corner is (1, 0), above it (0, 1)
        val i1 = if (x0 > y0) 1 else 0
        val j1 = 1 - i1

        // Offsets from the middle and the far corner, in unskewed space
        val x1 = x0 - i1 + UNSKEW
        val y1 = y0 - j1 + UNSKEW
        val x2 = x0 - 1.0 + 2.0 * UNSKEW
        val y2 = y0 - 1.0 + 2.0 * UNSKEW

        val ii = i.toInt()
        val jj = j.toInt()
        val n = corner(ii, jj, x0, y0) +
                corner(ii + i1, jj + j1, x1, y1) +
                corner(ii + 1, jj + 1, x2, y2)

        // The three contributions peak a little under 1/70 together.
        return (70.0 * n).toFloat().coerceIn(-1f, 1f)
    }

    /**
     * One corner's share: its gradient dotted with the offset, faded by (0.5 - d^2)^4 so it reaches
     * 0 before the next cell.
     */
    private fun corner(i: Int, j: Int, dx: Double, dy: Double): Double {
        var falloff = 0.5 - dx * dx - dy * dy
        if (falloff <= 0.0) {
            return 0.0
        }
        falloff *= falloff
        val g = hash(i, j) and 7
        return falloff * falloff * (GRAD_X[g] * dx + GRAD_Y[g] * dy)
    }

    // Integer mixing, so each lattice corner picks a gradient that looks random.
    private fun hash(i: Int, j: Int): Int {
        var h = i * 0x27d4eb2d + j * 0x165667b1
        h = (h xor (h ushr 15)) * 0x2c1b3c6d
        h = (h xor (h ushr 12)) * 0x297a2d39
        return h xor (h ushr 15)
    }
}
