package com.zenvotor.morph.gl

import android.content.Context
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.opengl.Matrix

import com.zenvotor.geom.Rectf
import com.zenvotor.gl.GL
import com.zenvotor.gl.Shader
import com.zenvotor.gl.Vao
import com.zenvotor.util.AnimatedValue

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the fluff balls, blending between the three states' layouts. The renderer methods run on
 * the GL thread; setState and setScrollPosition may be called from the main thread.
 */
class ChameleonGLController : GLSurfaceView.Renderer {
    enum class State { MULTI_BALLS, SCROLLING, FULLSCREEN }

    // Needed for the shader assets; ChameleonGLSurfaceView sets it before the surface exists.
    lateinit var context: Context

    // How much of each state's layout is shown; the current state's goes to 1, the others to 0.
    val splashAmt = AnimatedValue(1f, STATE_SECONDS)
    val scrollingAmt = AnimatedValue(0f, STATE_SECONDS)
    val fullscreenAmt = AnimatedValue(0f, STATE_SECONDS)

    var currState = State.MULTI_BALLS
        set(state) {
            field = state
            // Exactly one of the three targets is 1. The amounts then move toward their targets
            // over STATE_SECONDS.
            splashAmt.target = if (state == State.MULTI_BALLS) 1f else 0f
            scrollingAmt.target = if (state == State.SCROLLING) 1f else 0f
            fullscreenAmt.target = if (state == State.FULLSCREEN) 1f else 0f
        }

    val fluffBalls = FluffBalls()
    private val shader = Shader()

    // One quad from -1 to 1; the vertex shader places and sizes it for each ball.
    private val quad = Vao().apply { addRect(Rectf(-1f, -1f, 2f, 2f)) }

    // System.nanoTime() of the last frame, 0 before the first
    private var lastFrameNanos = 0L

    fun setState(state: State) {
        currState = state
    }

    fun setScrollPosition(pos: Int, numItems: Int) {
        fluffBalls.setScrollPosition(pos.toFloat(), numItems)
    }

    fun setScrollPosition(pos: Float, numItems: Int) {
        fluffBalls.setScrollPosition(pos, numItems)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // Runs for every new GL context. A lost context takes its programs with it, so the shader
        // is loaded again.
        shader.loadFromAssets(context, "shaders/fluffball.vert", "shaders/fluffball.frag")
        GLES30.glEnable(GLES30.GL_BLEND)
        // Blends by source alpha, so a ball's alpha fades it over what is behind it.
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GL.width = width
        GL.height = height
        GLES30.glViewport(0, 0, width, height)
        // Scene units: x runs -1..1 across the screen, y -ratio..ratio downwards (as on the screen).
        val ratio = height.toFloat() / width
        // Example: 1080 by 1920 gives a ratio of 1.78, so y runs from -1.78 at the top to 1.78 at
        // the bottom.
        Matrix.orthoM(GL.MVP.array, 0, -1f, 1f, ratio, -ratio, -1f, 1f)
        fluffBalls.positionBalls()
    }

    override fun onDrawFrame(gl: GL10?) {
        val now = System.nanoTime()
        // nanoTime has no fixed origin, so the first frame counts as zero seconds instead of one
        // huge step.
        val seconds = if (lastFrameNanos == 0L) 0f else (now - lastFrameNanos) / 1e9f
        lastFrameNanos = now
        GL.currTime += seconds
        splashAmt.update(seconds)
        scrollingAmt.update(seconds)
        fullscreenAmt.update(seconds)

        fluffBalls.update(this)

        GLES30.glClearColor(0f, 0f, 0f, 1f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        shader.bind()
        shader.uniform("time", GL.currTime)
        fluffBalls.balls.forEach { ball ->
            shader.uniform("pos", ball.pos)
            shader.uniform("scale", ball.scale)
            shader.uniform("innerOffset", ball.innerOffset)
            shader.uniform("innerRadius", ball.innerRadius)
            shader.uniform("warpAmt", ball.warpAmt)
            shader.uniform("falloff", ball.falloff)
            // GL.color is changed in place for Vao.draw to read. Alpha comes from the ball, not
            // from its colour.
            GL.color.apply { r = ball.color.r; g = ball.color.g; b = ball.color.b; a = ball.alpha }
            quad.draw()
        }
        shader.unbind()
    }

    companion object {
        // Time for an amount to go from 0 to 1
        const val STATE_SECONDS = 1f
    }
}
