package com.zenvotor.morph.gl

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

/**
 * The GL ES 3 background; every instance renders through the one shared controller.
 */
class ChameleonGLSurfaceView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs) {
    init {
        // Must come before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(3)
        // The application context, since the shared controller outlives every view.
        controller.context = context.applicationContext
        setRenderer(controller)
    }

    companion object {
        // Exists before any view, so screens can move the balls at any time.
        val controller = ChameleonGLController()
    }
}
