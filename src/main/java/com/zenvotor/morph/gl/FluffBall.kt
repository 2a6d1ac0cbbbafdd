package com.zenvotor.morph.gl

import com.zenvotor.geom.Color
import glm_.vec2.Vec2

/**
 * One soft disc of the background: its shape (pos, scale and the inner circle, in scene units where
 * the screen is 2 wide) plus colour and alpha.
 */
class FluffBall {
    var pos = Vec2()
    var scale = 1f

    // Centre of the inner circle relative to pos, in units of scale
    var innerOffset = Vec2()

    // Radius of the inner circle, in units of scale
    var innerRadius = 0.5f

    // How much the edge wobbles over time
    var warpAmt = 0.5f

    // Share of the radius over which the edge fades out
    var falloff = 0.5f
    /**
     * The controller sends this in place of color.a when it draws the ball.
     */
    var alpha = 1f
    var color = Color(0xffffff)

    /**
     * The shape fields only: reading gives a new ball with them (default colour and alpha),
     * setting copies them in and leaves this ball's colour and alpha alone.
     */
    var noColor: FluffBall
        get() = FluffBall().also { it.noColor = this }
        set(b) {
            // Vectors are copied, so the two balls share none and moving one leaves the other
            // alone.
            pos = Vec2(b.pos)
            scale = b.scale
            innerOffset = Vec2(b.innerOffset)
            innerRadius = b.innerRadius
            warpAmt = b.warpAmt
            falloff = b.falloff
        }

    /**
     * A new ball with every shape field multiplied by w, for weighted blends of states.
     */
    operator fun times(w: Float): FluffBall {
        // Colour and alpha stay at their defaults. Blend example: a * 0.25f + b * 0.75f with
        // scales 2 and 4 gives a scale of 3.5.
        val r = FluffBall()
        r.pos = Vec2(pos.x * w, pos.y * w)
        r.scale = scale * w
        r.innerOffset = Vec2(innerOffset.x * w, innerOffset.y * w)
        r.innerRadius = innerRadius * w
        r.warpAmt = warpAmt * w
        r.falloff = falloff * w
        return r
    }

    /**
     * A new ball with the shape fields added.
     */
    operator fun plus(o: FluffBall): FluffBall {
        // Takes neither ball's colour nor alpha; the result has the defaults.
        val r = FluffBall()
        r.pos = Vec2(pos.x + o.pos.x, pos.y + o.pos.y)
        r.scale = scale + o.scale
        r.innerOffset = Vec2(innerOffset.x + o.innerOffset.x, innerOffset.y + o.innerOffset.y)
        r.innerRadius = innerRadius + o.innerRadius
        r.warpAmt = warpAmt + o.warpAmt
        r.falloff = falloff + o.falloff
        return r
    }
}
