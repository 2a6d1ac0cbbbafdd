/*
 * Holds one GLES 2D texture uploaded from a Bitmap, together with its name and pixel size. load
 * deletes any earlier texture before making a new one, so an instance can be refilled without
 * leaking. close deletes the texture and zeroes the name, so a second close does nothing. A name
 * of 0 means no texture, since glGenTextures never returns 0.
 */
package com.zenvotor.gl

import android.graphics.Bitmap
import android.opengl.GLES30
import android.opengl.GLUtils

class Texture : AutoCloseable {
    constructor(bitmap: Bitmap) {
        load(bitmap)
    }
    constructor()

    private var textureId: Int=0
    /**
     * Size of the last loaded bitmap; close does not reset it.
     */
    var width: Int=0
    var height: Int=0

    fun load(bitmap: Bitmap) {
        if (isAllocated()) {
            close()
        }
        val textureHandle = IntArray(1)

        GLES30.glGenTextures(1, textureHandle, 0)

        // bind to the texture in OpenGL
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureHandle[0])
        // set filtering. Minification without mipmaps must use a non-mipmap filter, or the texture
        // is incomplete and samples black.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST)
        // Nearest for minification and linear for magnification; no mipmaps are built.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        // wrap
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_REPEAT)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_REPEAT)
        // load the bitmap into the bound texture.
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0)
        // Leaves GL_TEXTURE_2D bound to 0 rather than restoring any earlier binding.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
        textureId = textureHandle[0]
        width=bitmap.width
        height=bitmap.height
    }

    override fun close() {
        if (textureId != 0) {
            val textureHandle = IntArray(1)
            textureHandle[0] = textureId
            GLES30.glDeleteTextures(1, textureHandle, 0)
            textureId = 0
        }
    }

    fun bind() {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
    }
    fun unbind() {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
    }
    fun isAllocated(): Boolean {
        return textureId!=0
    }
}
