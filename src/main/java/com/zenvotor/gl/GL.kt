package com.zenvotor.gl

import android.opengl.GLES30
import android.util.Log

import com.zenvotor.geom.Color

import glm_.mat4x4.Mat4

/**
 * State shared by the GL code; like the GL calls, it belongs to the thread that owns the context.
 */
object GL {
    // Surface size in pixels; 0 until the surface is set up.
    var width = 0
    var height = 0

    // Seconds since drawing started
    var currTime = 0f

    // Sent by Vao.draw as the "mvp" uniform
    val MVP = Mat4()

    // Sent by Vao.draw as "uColor" when the bound shader has that uniform
    var color = Color(1f, 1f, 1f, 1f)

    /**
     * glGetError returns one error flag and clears it; any other flags stay set for later checks.
     * Errors are only logged, never thrown.
     */
    fun checkError(tag: String) {
        val error = GLES30.glGetError()
        if (error != GLES30.GL_NO_ERROR) {
            Log.e("GL", "$tag: glError $error")
        }
    }
}
