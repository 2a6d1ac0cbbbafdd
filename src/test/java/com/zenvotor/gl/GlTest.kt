/*
 * setUp gives GL a 1080 by 1920 screen and tearDown zeroes it and resets the MVP to identity,
 * because GL's size and matrix live for the whole JVM and would otherwise leak into the next test.
 * The ball tests all go through driven, which places the balls, sets a state, moves the three
 * amounts by a given time, scrolls and then runs 200 ball updates so the balls settle before they
 * are read. colours turns each ball's colour into a 0xRRGGBB number for comparison. The object
 * tests follow a fixed order: load then bind, draw, unbind, and render, render again into the same
 * texture, then close.
 */
package com.zenvotor.gl

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.opengl.Matrix
import com.zenvotor.geom.Color
import com.zenvotor.geom.Rectf
import com.zenvotor.morph.appContext
import com.zenvotor.morph.gl.ChameleonGLController
import com.zenvotor.morph.gl.ChameleonGLController.State
import com.zenvotor.morph.resetAppState
import com.zenvotor.util.Util
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.roundToInt

/**
 * The GL layer: Rectf and Util rules, the fluff balls driven through a controller, and Shader, Vao,
 * Texture and TextRenderer on Robolectric's GLES shadow (GL calls do nothing, names count from 1).
 */
@RunWith(RobolectricTestRunner::class)
class GlTest {
    @Before
    fun setUp() {
        // Drops the database and current mode that an earlier test may have left behind.
        resetAppState()
        GL.width = 1080
        GL.height = 1920
    }

    @After
    fun tearDown() {
        GL.width = 0
        GL.height = 0
        Matrix.setIdentityM(GL.MVP.array, 0)
    }

    /** A new controller in [state], its amounts moved for [seconds], scrolled to [pos] of [n]. */
    private fun driven(state: State, pos: Float, n: Int = 20, seconds: Float = 2f) =
        ChameleonGLController().apply {
            fluffBalls.positionBalls()
            setState(state)
            // Each amount moves seconds divided by its duration toward its target and stops on it;
            // 0.1 s takes splash from 1 to 0.9, so 2 s finishes any amount with a duration of up
            // to 2 s.
            listOf(splashAmt, scrollingAmt, fullscreenAmt).forEach { it.update(seconds) }
            setScrollPosition(pos, n)
            // The ball updates run after the scroll, so the balls move toward the positions and
            // colours chosen for that state and scroll position.
            repeat(200) { fluffBalls.update(this) }
        }

    /**
     * Each channel is scaled to 0..255, rounded and shifted in, so (1, 1, 1) becomes 0xffffff and
     * red comes out highest.
     */
    private fun hex(c: Color) =
        listOf(c.r, c.g, c.b).fold(0) { acc, v -> (acc shl 8) or (v * 255).roundToInt() }

    private fun colours(c: ChameleonGLController) = c.fluffBalls.balls.map { hex(it.color) }

    @Test
    fun rectfRules() {
        // Rectf takes x, y, width and height; the Android rect truncates x, y, x + width and y +
        // height toward zero, so 0.6 + 1.7 = 2.3 gives a right edge of 2, and -1.5 + 1.2 = -0.3
        // gives 0.
        assertEquals(Rect(0, 0, 2, 2), Rectf(0.6f, 0f, 1.7f, 2.9f).getAndroidRect())
        assertEquals(Rect(-1, -1, 0, 0), Rectf(-1.5f, -1.5f, 1.2f, 1.2f).getAndroidRect())
        val r = Rectf(0f, 0f, 10f, 10f)
        // Both edges count as inside, at x and at x + width.
        assertTrue(r.inside(10f, 10f) && r.inside(0f, 0f))
        assertFalse(r.inside(10.01f, 5f) || r.inside(5f, -0.01f))
        // inset moves x and y in by the amount and takes twice the amount off the width and
        // height, so a 10 by 10 rect becomes 6 by 6 at (2, 2); a negative amount grows it again.
        r.inset(2f)
        assertEquals("[2.0, 2.0, 6.0, 6.0]", r.toString())
        r.inset(-1f)
        assertEquals("[1.0, 1.0, 8.0, 8.0]", r.toString())
        // The size doubles around the same centre (2, 2), so the 4 by 4 rect becomes 8 by 8 with
        // its corner at (-2, -2).
        val s = Rectf(0f, 0f, 4f, 4f).apply { scaleFromCentre(2f) }
        assertEquals("[-2.0, -2.0, 8.0, 8.0]", s.toString())
        val a = Rectf(0f, 0f, 2f, 2f)
        val b = Rectf(10f, 20f, 4f, 6f)
        // Each of x, y, width and height is blended separately; an amount of 2 extrapolates, for
        // example x = 0 + (10 - 0) * 2 = 20.
        assertEquals("[5.0, 10.0, 3.0, 4.0]", Rectf.interpolate(a, b, 0.5f).toString())
        assertEquals("[20.0, 40.0, 6.0, 10.0]", Rectf.interpolate(a, b, 2f).toString())
    }

    @Test
    fun mapfClampsDownwardRangeAndWrapExcludesMax() {
        // Unclamped, 2 on 0..1 maps to 0.7 + (0.3 - 0.7) * 2 = -0.1, past the lower end of the
        // downward range.
        assertEquals(-0.1f, Util.mapf(2f, 0f, 1f, 0.7f, 0.3f), 1e-5f)
        assertEquals(0.3f, Util.mapf(2f, 0f, 1f, 0.7f, 0.3f, true), 1e-6f)
        assertEquals(0.7f, Util.mapf(-1f, 0f, 1f, 0.7f, 0.3f, true), 1e-6f)
        // Inside a downward in range, (0.6 - 1) / (0.2 - 1) = 0.5, which gives half of 7.5.
        assertEquals(3.75f, Util.mapf(0.6f, 1f, 0.2f, 0f, 7.5f, true), 1e-5f)
        assertEquals(-0.3f, Util.wrap(0.7f, -0.5f, 0.5f), 1e-5f)
        // -0.5 + (-0.2 mod 1) = -0.5 + 0.8 = 0.3; the mod result is never negative, so values
        // below the range wrap as well.
        assertEquals(0.3f, Util.wrap(-0.7f, -0.5f, 0.5f), 1e-5f)
        // The upper bound itself wraps around to the lower bound.
        assertEquals(-0.5f, Util.wrap(0.5f, -0.5f, 0.5f), 1e-6f)
    }

    /**
     * With 20 items, the three balls show the entries one above the scroll position, at it and one
     * below it.
     */
    @Test
    fun ballColoursFollowScrollIndex() {
        // index -1 (above the first item) is white; the palette starts at 12 and wraps at 17
        assertEquals(listOf(0xffffff, 0x5abfb5, 0xffe135), colours(driven(State.SCROLLING, 0f)))
        assertEquals(listOf(0xf4995b, 0x44934c, 0xf2d347), colours(driven(State.SCROLLING, 5f)))
        // multi balls at full splash: offset by one entry, so no ball is white at position 0
        assertEquals(listOf(0xff765f, 0x5abfb5, 0xffe135), colours(driven(State.MULTI_BALLS, 0f)))
        // once the splash starts fading the offset goes, and the colours stay put
        val fading = driven(State.SCROLLING, 0f, seconds = 0.1f)
        // 0.1 s has taken splash only from 1 to 0.9, so it is still mostly in splash.
        assertEquals(0.9f, fading.splashAmt.get(), 1e-6f)
        assertEquals(listOf(0xff765f, 0x5abfb5, 0xffe135), colours(fading))
    }

    @Test
    fun topAndBottomBallsFade() {
        fun alphas(c: ChameleonGLController) = c.fluffBalls.balls.map { it.alpha }
        // With 3 items, the top ball fades out at position 0 and the bottom ball at position 2,
        // since their entries fall outside 0..2; in between all three balls stay visible.
        assertEquals(listOf(0f, 1f, 1f), alphas(driven(State.SCROLLING, 0f, 3)))
        assertEquals(listOf(1f, 1f, 1f), alphas(driven(State.SCROLLING, 1f, 3)))
        assertEquals(listOf(1f, 1f, 0f), alphas(driven(State.SCROLLING, 2f, 3)))
        assertEquals(listOf(0f, 1f, 1f), alphas(driven(State.FULLSCREEN, 0f, 3)))
        // half way into scrolling the top ball is half faded (eased amount 0.5)
        assertEquals(0.5f, alphas(driven(State.SCROLLING, 0f, 3, 0.5f))[0], 1e-5f)
        // at full splash nothing fades
        assertEquals(listOf(1f, 1f, 1f), alphas(driven(State.MULTI_BALLS, 1f, 2)))
    }

    @Test
    fun scrollSlidesBallsBetweenHomePositions() {
        // ys reads only the y positions after driving the controller to a scroll position among 20
        // items.
        fun ys(pos: Float) = driven(State.SCROLLING, pos).fluffBalls.balls.map { it.pos.y }
        fun check(expected: List<Float>, actual: List<Float>) =
            expected.zip(actual).forEach { (e, a) -> assertEquals(e, a, 1e-4f) }
        val h = driven(State.SCROLLING, 0f).fluffBalls.scrollingBallHomeYs
        // the centre home follows the 16:9 screen's centreY
        check(listOf(-2.5777779f, -0.130719f, 2.5777779f), h)
        // At a whole position every ball rests exactly on its home.
        check(h, ys(3f))
        fun lerp(a: Float, b: Float) = a + (b - a) * 0.25f
        // A quarter step past 3 moves each ball a quarter of the way toward the home above it; the
        // top ball heads for 1.8 times its own home, off the screen.
        check(listOf(lerp(h[0], h[0] * 1.8f), lerp(h[1], h[0]), lerp(h[2], h[1])), ys(3.25f))
        // A quarter step before 3 moves each ball toward the home below it; the bottom ball heads
        // for 2.5 times its own home.
        check(listOf(lerp(h[0], h[1]), lerp(h[1], h[2]), lerp(h[2], h[2] * 2.5f)), ys(2.75f))
    }

    @Test
    fun shaderVaoTextureAndTextRenderer() {
        val s = Shader().apply { load("void main() {}", "void main() {}") }
        // Under the GLES shadow the program name counts from 1, so a loaded shader gets a non-zero
        // program.
        assertNotEquals(0, s.program)
        assertTrue(s.hasColorUniform)
        s.bind()
        // Binding records the shader as current, and unbinding clears it again.
        assertSame(s, Shader.currShader)
        Vao().apply {
            addRect(Rectf(0f, 0f, 1f, 1f), true)
            repeat(6) { addColor(Color(0xff0000)) }
        }.draw()
        s.unbind()
        assertNull(Shader.currShader)

        val tr = TextRenderer()
        val paint = Paint().apply {
            textSize = 64f
            typeface = Typeface.create("Roboto", Typeface.NORMAL)
        }
        fun bounds(t: String) = Rect().also { paint.getTextBounds(t, 0, t.length, it) }
        val hello = bounds("Hello")
        assertTrue(hello.width() > 0 && hello.height() > 0)
        val tex = tr.render("Hello")
        // The texture takes the exact size of the text bounds for the same paint settings.
        assertEquals(hello.width() to hello.height(), tex.width to tex.height)
        assertTrue(tex.isAllocated())
        assertTrue(tr.render("Hello world").width > tex.width)
        // Rendering into an existing texture resizes it to the new text and keeps it allocated.
        tr.render("Hi", tex)
        assertEquals(bounds("Hi").width() to bounds("Hi").height(), tex.width to tex.height)
        assertTrue(tex.isAllocated())
        tex.close()
        // A second close is allowed and leaves the texture unallocated.
        tex.close()
        assertFalse(tex.isAllocated())
        // Empty text, which has no size, is refused with an IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { tr.render("") }
    }

    @Test
    fun controllerLoadsAssetsSizesAndDraws() {
        val sh = Shader()
        listOf("vert", "frag").forEach {
            val src = sh.readFileToString(appContext, "shaders/fluffball.$it")
            assertTrue(src.contains("void main()"))
            // The shader sources carry no #version line.
            assertFalse(src.lines().any { l -> l.trim().startsWith("#version") })
        }
        // A missing asset reads as an empty string rather than throwing.
        assertEquals("", sh.readFileToString(appContext, "shaders/missing.vert"))

        val c = ChameleonGLController().apply { context = appContext }
        c.onSurfaceCreated(null, null)
        // A 720 by 1440 surface is 1:2, so with x spanning -1..1 the y range is -2..2.
        c.onSurfaceChanged(null, 720, 1440)
        assertEquals(720 to 1440, GL.width to GL.height)
        // x spans -1..1, y runs downwards over -2..2
        assertEquals(1f, GL.MVP.array[0], 1e-6f)
        // The negative y scale flips the axis so y grows downward, and its size is 0.5 because y
        // spans 4 units.
        assertEquals(-0.5f, GL.MVP.array[5], 1e-6f)
        c.onDrawFrame(null)
        // at full splash the drawn balls are the splash layout
        assertEquals(1.65f, c.fluffBalls.balls[2].pos.x, 1e-5f)
        assertNull(Shader.currShader)
        c.setState(State.SCROLLING)
        // The controller moves its amounts by real time that has passed between frames, so the
        // sleep makes sure the second frame moves them.
        Thread.sleep(30)
        c.onDrawFrame(null)
        assertTrue(c.scrollingAmt.get() > 0f && c.splashAmt.get() < 1f)
    }
}
