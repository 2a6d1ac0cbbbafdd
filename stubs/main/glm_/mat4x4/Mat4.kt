// Stand-in for kotlin-graphics glm's glm_.mat4x4.Mat4 (no registry here serves glm): only what this
// project calls.
package glm_.mat4x4

/**
 * A 4x4 matrix kept as 16 column-major floats in array, the layout glUniformMatrix4fv and
 * android.opengl.Matrix use; starts as the identity.
 */
class Mat4 {
    val array = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )
}
