/*
 * Computes per frame the layout of three soft "fluff" balls that are drawn as one set blended from
 * three layouts: splash, scrolling and fullscreen. The constructor allocates three balls per
 * layout and lays them out from the screen's height-to-width ratio. Callers feed a target scroll
 * position through setScrollPosition and call update each frame. update eases the scroll, moves
 * and recolours the scrolling layout, animates the fullscreen centre ball, and then blends the
 * layouts into balls using the controller's eased weights.
 */
package com.zenvotor.morph.gl

import com.zenvotor.geom.Color
import com.zenvotor.gl.GL
import com.zenvotor.util.Util
import glm_.glm
import glm_.vec2.Vec2
import kotlin.math.abs

class FluffBalls {
    /**
     * Blended output balls, indexed 0..2 in step with splashBalls, fullscreenBalls and
     * scrollingBalls; every loop and index below relies on all four lists holding exactly three
     * entries from allocateBalls.
     */
    val balls = ArrayList<FluffBall>()

    // Three balls during the splash
    val splashBalls = ArrayList<FluffBall>()

    // Full screen versions
    val fullscreenBalls = ArrayList<FluffBall>()

    // Scrolling rings
    val scrollingBalls = ArrayList<FluffBall>()
    val splashBallsPos = arrayListOf(Vec2(), Vec2(), Vec2())

    var targetScrollPos = 0f // vertical position of the scroll
    /**
     * Eased copy of targetScrollPos, moved a tenth of the way toward it on each doScrolling call.
     */
    var scrollPos = 0f
    /**
     * Only used to fade balls[2] when the scroll reaches the second-to-last item.
     */
    var numItems = 0

    // vertical positions of three scrolling balls
    val scrollingBallHomeYs = ArrayList<Float>()

    // ball colors per scroll item
    val COLOR_WHITE = Color(0xffffff)
    /**
     * Seventeen entries, read only through getColor, which offsets and wraps the index.
     */
    val colors = listOf(
            Color(0x44934c), Color(0xf2d347),
            Color(0xf27644), Color(
            0xd87d8b
        ), Color(0xf9e570), Color(
            0x365cbe
        ), Color(0x9ce29e),
            Color(0xf97446), Color(
            0x6098ba
        ), Color(0xf9ba5d),
            Color(0xeda394), Color(0x9bbcaa),
            Color(0x5abfb5), Color(
            0xffe135
        ), Color(0xff765f), Color(0x73bae5),
            Color(0xf4995b)
    )
    /**
     * Written by setFullscreenBalls and read by setScrollingBalls, so the fullscreen layout must
     * be computed first.
     */
    var centreY = 0f

    init {
        allocateBalls()
        positionBalls()
    }

    /**
     * The order matters: setScrollingBalls reads the centreY that setFullscreenBalls has just
     * computed.
     */
    fun positionBalls() {
        setFullscreenBalls()
        setScrollingBalls()
        setSplashBalls()
    }

    fun setFullscreenBalls() {
        // fullscreen state
        val screenRatio = GL.height.toFloat() / GL.width

        // Taller screens, with a ratio between 1.66 and 2, move the centre line from -0.2 up
        // toward 0.
        centreY = Util.mapf(screenRatio, 1.66f, 2f, -0.20f, 0.0f)
        // outer balls sit above and below the centre ball
        fullscreenBalls[0].pos = Vec2(0f, -screenRatio * 2.3f)
        fullscreenBalls[1].pos = Vec2(0f, centreY - 0.1)
        fullscreenBalls[2].pos = Vec2(0f, screenRatio * 2.3f)
        fullscreenBalls[0].scale = 1.0f
        fullscreenBalls[1].scale = 2.5f
        fullscreenBalls[2].scale = 1.0f
        fullscreenBalls.forEach {
            it.warpAmt = 0.99f
            it.falloff = 0.7f
            it.innerRadius = 0.7f
        }
    }

    private fun setSplashBalls() {
        splashBalls[1].apply {
            // Positions are scaled by the ratio over 1.66, so at 1.66 the factor is 1. At a ratio
            // of 2 the factor is about 1.205, so ball 1's y becomes -2.2 / 1.205 ≈ -1.83, while
            // ball 0 below is multiplied by the factor instead.
            pos = Vec2(-1.00f, -2.2 / (GL.height.toFloat() / GL.width / 1.66f))
            scale = 2.4f
            innerOffset = Vec2(-0.2f, 0.90f / (GL.height.toFloat() / GL.width / 1.66f))
            innerRadius = 0.57f / (GL.height.toFloat() / GL.width / 1.66f)
            warpAmt = 0.5f
        }
        splashBalls[2].apply {
            pos = Vec2(1.65f, 0.00f)
            scale = 1.9f
            innerOffset = Vec2(-0.9, -0.2)
            innerRadius = 0.34f
            warpAmt = 0.5f
            falloff = 0.65f
        }
        splashBalls[0].apply {
            pos = Vec2(-0.7, 1.55 * (GL.height.toFloat() / GL.width / 1.66f))
            scale = 2.1f
            innerOffset = Vec2(0.2, -0.6)
            innerRadius = 0.52f * (GL.height.toFloat() / GL.width / 1.66f)
            warpAmt = 0.5f
        }

        splashBallsPos[0] = Vec2(splashBalls[0].pos)
        splashBallsPos[1] = Vec2(splashBalls[1].pos)
        splashBallsPos[2] = Vec2(splashBalls[2].pos)
    }

    fun setScrollingBalls() {
        // The home slots sit symmetrically at ±2.5777779 with the middle one on centreY. They are
        // assigned by index, so the three placeholder entries from allocateBalls must already
        // exist.
        scrollingBallHomeYs[0] = -2.5777779f
        scrollingBallHomeYs[1] = centreY
        scrollingBallHomeYs[2] = 2.5777779f
        scrollingBalls[0].pos = Vec2(0.0f, scrollingBallHomeYs[0])
        scrollingBalls[1].pos = Vec2(0.0f, scrollingBallHomeYs[1])
        scrollingBalls[2].pos = Vec2(0.0f, scrollingBallHomeYs[2])
        scrollingBalls.forEach {
            it.scale = 2.2f
            it.warpAmt = 0.99f
            it.falloff = 0.4f
            it.innerRadius = 0.5f
        }
    }

    /**
     * Only records the target. The visible movement happens gradually in doScrolling.
     */
    fun setScrollPosition(pos: Float, numItems: Int) {
        targetScrollPos = pos
        this.numItems = numItems
    }

    /**
     * Must run before positionBalls, which indexes into every list created here.
     */
    fun allocateBalls() {
        // create 3 balls
        for (i in 0..2) {
            balls.add(FluffBall())
        }
        scrollingBallHomeYs.add(0f)
        scrollingBallHomeYs.add(0f)
        scrollingBallHomeYs.add(0f)

        repeat(3) {
            splashBalls.add(FluffBall())
        }

        repeat(3) {
            fullscreenBalls.add(FluffBall())
        }

        repeat(3) {
            scrollingBalls.add(FluffBall())
        }

    }

    fun updateFullscreenBalls(controller: ChameleonGLController) {
        fullscreenBalls[1].apply {
            val screenRatio = GL.height.toFloat() / GL.width
            pos.x *= Util.mapf(
                pos.y * pos.y,
                0.0f,
                screenRatio,
                0.0f, 1.3f
            )
            // A tenth of the clock makes the simplex noise drift slowly, and the fixed seeds keep
            // the two axes uncorrelated.
            val animTime = GL.currTime * 0.1f
            innerOffset.x = glm.simplex(Vec2(1495.4f + animTime, 0.0f)) * .5f
            innerOffset.y = glm.simplex(Vec2(424.0f + animTime, 0.0f)) * .5f
        }
    }

    fun update(controller: ChameleonGLController) {
        doScrolling(controller)
        updateFullscreenBalls(controller)
        interpolateBalls(controller)
    }

    fun interpolateBalls(controller: ChameleonGLController) {
        // interpolate between scrolling balls and splash balls
        for (i in 0 until balls.size) {
            // Each output ball is the sum of the three layouts, each weighted by its eased
            // controller amount. The result is assigned to noColor, so the color set in
            // doScrolling is kept.
            val a = scrollingBalls[i] * controller.scrollingAmt.easeInOutCubic +
                    splashBalls[i] * controller.splashAmt.easeInOutCubic
            val b = fullscreenBalls[i] * controller.fullscreenAmt.easeInOutCubic
            balls[i].noColor = a + b
        }
        // The offset is added after blending, so it is not weighted by the layouts. Because the
        // map runs from 1 down to 0.2, ball 0 slides further down the further the splash has
        // faded.
        if (controller.splashAmt.easeInOutCubic > 0.1) {
            balls[0].pos.y += Util.mapf(controller.splashAmt.easeInOutCubic, 1f, 0.2f, 0.0f, 7.5f)
        }
    }

    // pseudo random x offset derived from the scroll position
    fun randX(v: Int): Float {
        val d = v.toDouble()
        // Squaring the index spreads neighbouring items apart on the sine curve; for v = 1,
        // sin(3.284) ≈ -0.142.
        val pos = kotlin.math.sin(3.284 * d * d).toFloat()
        return Util.mapf(pos, -1.0f, 1.0f, 0.25f, 0.4f)
    }

    fun updateScrollBall(ball: FluffBall, pos: Int) {
        ball.pos.x = randX(pos)
        // Odd item indices are mirrored to the left, so consecutive items zigzag.
        if (pos % 2 == 1) {
            ball.pos.x *= -1.0f
        }
        val screenRatio = GL.height.toFloat() / GL.width
        ball.pos.x *= Util.mapf(
            ball.pos.y * ball.pos.y,
            0.0f,
            screenRatio,
            0.0f, 1.3f
        )
        val animTime = GL.currTime * 0.1f
        // Seeding with a multiple of pos² gives each item its own wobble, which stays consistent
        // while that item is on screen.
        ball.innerOffset.x = glm.simplex(Vec2(5.284 * pos * pos + animTime, 0.0f)) * .5f
        ball.innerOffset.y = glm.simplex(Vec2(animTime + 10.284 * pos * pos, 0.0f)) * .5f
        // Balls further from the vertical centre get a smaller inner radius, from 0.7 at y = 0
        // toward 0.3 at |y| = 1.
        ball.innerRadius = Util.mapf(abs(ball.pos.y), 0.0f, 1.0f, 0.7f, 0.3f, true)
    }

    fun doScrolling(controller: ChameleonGLController) {
        // interpolate between scroll positions
        scrollPos = targetScrollPos * 0.1f + scrollPos * 0.9f

        // On the multi balls screen, once the splash has finished, everything is
        // offset by one entry

        val displayScrollPos =
            if (controller.currState == ChameleonGLController.State.MULTI_BALLS
                && controller.splashAmt.get() == 1.0f) scrollPos + 1 else scrollPos

        // For displayScrollPos = 2.3, roundedPos is the fractional offset 0.3 and scrollPosInt is
        // round(2.3) - 1 = 1.
        val roundedPos = Util.wrap(displayScrollPos, -0.5f, 0.5f);
        val scrollPosInt = Math.round(displayScrollPos) - 1
        // Before the first item (scrollPosInt < 0), the top ball fades out as either the scrolling
        // or the fullscreen layout takes over.
        if (scrollPosInt >= 0) {
            balls[0].alpha = 1f
        } else {
            val lerp = Util.maxf(
                controller.scrollingAmt.easeInOutCubic,
                controller.fullscreenAmt.easeInOutCubic
            )
            balls[0].alpha = 1f - lerp
        }
        // For example, with numItems = 5 this triggers at scrollPosInt = 3, fading the bottom ball
        // in the same way.
        if (scrollPosInt - numItems == -2) {
            val lerp = Util.maxf(
                controller.scrollingAmt.easeInOutCubic,
                controller.fullscreenAmt.easeInOutCubic
            );
            balls[2].alpha = 1f - lerp;
        } else {
            balls[2].alpha = 1f;
        }


        // animate the balls around when we're in the spliced area between the items
        if (roundedPos > 0.0f) {
            // scrolling down
            scrollingBalls[1].pos.y = Util.interpolate(
                scrollingBallHomeYs[1],
                scrollingBallHomeYs[0],
                roundedPos
            );
            scrollingBalls[0].pos.y =
                Util.interpolate(
                    scrollingBallHomeYs[0],
                    scrollingBallHomeYs[0] * 1.8f,
                    roundedPos
                );
            scrollingBalls[2].pos.y = Util.interpolate(
                scrollingBallHomeYs[2],
                scrollingBallHomeYs[1],
                roundedPos
            );
        } else {
            // scrolling up
            scrollingBalls[1].pos.y = Util.interpolate(
                scrollingBallHomeYs[1],
                scrollingBallHomeYs[2],
                -roundedPos
            );
            scrollingBalls[0].pos.y = Util.interpolate(
                scrollingBallHomeYs[0],
                scrollingBallHomeYs[1],
                -roundedPos
            )
            scrollingBalls[2].pos.y = Util.interpolate(
                scrollingBallHomeYs[2],
                scrollingBallHomeYs[2] * 2.5f,
                -roundedPos
            );
        }

        // set colours
        if (controller.currState == ChameleonGLController.State.MULTI_BALLS
            && controller.splashAmt.get() == 1.0f
        ) {
            // Scrolled up by one more position on the multi balls screen
            balls[1].color = getColor(scrollPosInt + 0);
            balls[2].color = getColor(scrollPosInt + 1);
            balls[0].color = getColor(scrollPosInt + 2);
        } else {
            // Normal scrolling state
            balls[0].color = getColor(scrollPosInt + 0);
            balls[1].color = getColor(scrollPosInt + 1);
            balls[2].color = getColor(scrollPosInt + 2);

            // On the splash screen the first ball takes the colour three entries on
            if (controller.splashAmt.get() > 0.5) {
                // This overrides the assignment above whenever splashAmt exceeds 0.5.
                balls[0].color = getColor(scrollPosInt + 3);
            }
        }

        // update the balls for the scrolling state
        updateScrollBall(scrollingBalls[0], scrollPosInt + 1);
        updateScrollBall(scrollingBalls[1], scrollPosInt + 2);
        updateScrollBall(scrollingBalls[2], scrollPosInt + 3);
    }

    /**
     * An index of -1 gives white. Other indices are shifted by 12 and wrapped, so index 0 gives
     * entry 12 (0x5abfb5) and index 5 gives 17 % 17 = entry 0.
     */
    private fun getColor(colorIndex: Int): Color =
        when {
            colorIndex == -1 -> COLOR_WHITE
            else -> colors[(colorIndex + 12) % colors.size]
        }

}
