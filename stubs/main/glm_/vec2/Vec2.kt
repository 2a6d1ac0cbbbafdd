// Stand-in for kotlin-graphics glm's glm_.vec2.Vec2 (no registry here serves glm): only what this
// project calls.
package glm_.vec2

class Vec2(var x: Float, var y: Float) {
    constructor() : this(0f, 0f)
    constructor(x: Number, y: Number) : this(x.toFloat(), y.toFloat())
    constructor(v: Vec2) : this(v.x, v.y)
}
