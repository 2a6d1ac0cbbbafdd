// Stand-in for a GPU driver under Robolectric: Robolectric's GLES20 shadow answers null for a
// shader's info log where a driver answers "" after a clean compile, and Shader treats anything
// but "" as a compile error. This shadow answers "" and keeps ShadowGLES20's other answers.
package com.zenvotor.gpu

import android.opengl.GLES20
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20

@Implements(GLES20::class)
class ShadowGpuGLES20 : ShadowGLES20() {
    companion object {
        @JvmStatic
        @Implementation
        fun glGetShaderInfoLog(shader: Int): String {
            // Empty even after a failed compile, unlike a real driver.
            return ""
        }
    }
}
