/*
 * Collects geometry on the CPU side (positions, colors, texture coordinates, normals and optional
 * indices) and draws it with client-side vertex arrays through OpenGL ES 3.0. The add methods only
 * append to lists and set a dirty flag. On the next draw, commit repacks every non-empty list into
 * a direct buffer. Draw then binds those buffers to the current shader's attributes and issues
 * either an array draw or an indexed draw. Attributes and the draw call are only issued when
 * Shader.currShader is non-null.
 */
package com.zenvotor.gl

import android.opengl.GLES30.*
import android.util.Log

import com.zenvotor.geom.Color
import com.zenvotor.geom.Rectf

import glm_.vec2.Vec2
import glm_.vec3.Vec3

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class Vao {
    /**
     * Set by every mutator, clear included, so draw rebuilds the GPU-facing buffers only after
     * something changed.
     */
    private var touched = false
    private val verts = ArrayList<Vec3>()
    private val colors = ArrayList<Color>()
    private val texCoords = ArrayList<Vec2>()
    private val normals = ArrayList<Vec3>()
    private val indices = ArrayList<Int>()

    /**
     * Zero-length placeholders let draw pass a buffer before any commit; commit swaps in a buffer
     * sized to its list.
     */
    private var vertexBuffer: FloatBuffer = ByteBuffer.allocateDirect(0).asFloatBuffer()
    private var colorBuffer: FloatBuffer = ByteBuffer.allocateDirect(0).asFloatBuffer()
    private var texCoordBuffer: FloatBuffer = ByteBuffer.allocateDirect(0).asFloatBuffer()
    private var normalBuffer: FloatBuffer = ByteBuffer.allocateDirect(0).asFloatBuffer()
    private var indicesBuffer = ByteBuffer.allocateDirect(0).asIntBuffer()

    var glMode = GL_TRIANGLES

    /**
     * Appends two triangles with no index entries, suited to GL_TRIANGLES array drawing:
     * (x,y),(right,y),(right,bottom) and (right,bottom),(x,bottom),(x,y).
     */
    fun addRect(r: Rectf, addNormalizedTexCoords: Boolean = false) {
        addVertex(Vec3(r.x, r.y, 0f))
        addVertex(Vec3(r.right(), r.y, 0f))
        addVertex(Vec3(r.right(), r.bottom(), 0f))
        addVertex(Vec3(r.right(), r.bottom(), 0f))
        addVertex(Vec3(r.x, r.bottom(), 0f))
        addVertex(Vec3(r.x, r.y, 0f))

        // Texture corners follow the vertex order, so x maps to u from 0 to 1 and y maps to v from
        // 0 to 1.
        if (addNormalizedTexCoords) {
            addTexCoord(Vec2(0f, 0f))
            addTexCoord(Vec2(1f, 0f))
            addTexCoord(Vec2(1f, 1f))
            addTexCoord(Vec2(1f, 1f))
            addTexCoord(Vec2(0f, 1f))
            addTexCoord(Vec2(0f, 0f))
        }
    }

    fun addVertex(x: Float, y: Float, z: Float = 0f) {
        addVertex(Vec3(x, y, z))
    }

    fun addVertex(v: Vec3) {
        touched = true
        verts.add(v)
    }

    fun addVertices(vs: Array<Vec3>) {
        touched = true
        verts.addAll(vs)
    }

    /**
     * 2D points are stored with z = 0 so every vertex packs as three floats.
     */
    fun addVertex(v: Vec2) {
        touched = true
        verts.add(Vec3(v.x, v.y, 0f))
    }

    fun addVertices(vs: Array<Vec2>) {
        touched = true
        vs.forEach { verts.add(Vec3(it.x, it.y, 0f)) }
    }

    fun addColor(v: Color) {
        touched = true
        colors.add(v)
    }

    fun addIndex(i: Int) {
        touched = true
        indices.add(i)
    }

    fun addIndices(i: Array<Int>) {
        touched = true
        indices.addAll(i)
    }

    fun addTexCoord(v: Vec2) {
        touched = true
        texCoords.add(v)
    }

    fun addNormal(v: Vec3) {
        touched = true
        normals.add(v)
    }

    fun clear() {
        touched = true
        verts.clear()
        colors.clear()
        texCoords.clear()
        normals.clear()
        indices.clear()
    }

    /**
     * Only the vertex list counts; colors, normals or indices alone still report empty.
     */
    fun isEmpty(): Boolean {
        return verts.size == 0
    }

    fun getNumVertices(): Int {
        return verts.size
    }

    /**
     * Packs each list as 4-byte floats or ints in native byte order, which client arrays read
     * directly; for example, 6 colors take 6 * 4 components * 4 bytes = 96 bytes. An empty list is
     * skipped, and its previous buffer stays assigned.
     */
    private fun commit() {
        if (colors.size > 0) {
            val cb = ByteBuffer.allocateDirect(colors.size * 4 * 4)
            cb.order(ByteOrder.nativeOrder())
            colorBuffer = cb.asFloatBuffer()
            colors.forEach { c ->
                colorBuffer.put(c.r); colorBuffer.put(c.g); colorBuffer.put(c.b); colorBuffer.put(c.a)
            }
            // Rewinds after the puts so GL reads from the first element rather than the end.
            colorBuffer.position(0)
        }

        if (texCoords.size > 0) {
            val cb = ByteBuffer.allocateDirect(texCoords.size * 2 * 4)
            cb.order(ByteOrder.nativeOrder())
            texCoordBuffer = cb.asFloatBuffer()
            texCoords.forEach { c -> texCoordBuffer.put(c.x); texCoordBuffer.put(c.y) }
            texCoordBuffer.position(0)
        }

        if (normals.size > 0) {
            val cb = ByteBuffer.allocateDirect(normals.size * 3 * 4)
            cb.order(ByteOrder.nativeOrder())
            normalBuffer = cb.asFloatBuffer()
            normals.forEach { c -> normalBuffer.put(c.x); normalBuffer.put(c.y); normalBuffer.put(c.z) }
            normalBuffer.position(0)
        }

        if (indices.size > 0) {
            val cb = ByteBuffer.allocateDirect(indices.size * 4)
            cb.order(ByteOrder.nativeOrder())
            indicesBuffer = cb.asIntBuffer()
            indices.forEach { c -> indicesBuffer.put(c) }
            indicesBuffer.position(0)
        }

        // Positions are rebuilt on every commit, even when there are zero vertices.
        val cb = ByteBuffer.allocateDirect(verts.size * 3 * 4)
        cb.order(ByteOrder.nativeOrder())
        vertexBuffer = cb.asFloatBuffer()
        verts.forEach { c -> vertexBuffer.put(c.x); vertexBuffer.put(c.y); vertexBuffer.put(c.z) }
        vertexBuffer.position(0)
    }

    fun setMode(mode: Int) {
        glMode = mode
    }

    /**
     * Commit has to run before the attribute pointers are set, so the pointers see the buffers
     * built from the current lists.
     */
    fun draw() {
        if (touched) {
            commit()
            touched = false
        }

        // Without a current shader no uniforms, attributes or draw calls are issued.
        Shader.currShader?.let { s ->
            s.uniform("mvp", GL.MVP.array)

            if (s.hasColorUniform) {
                s.uniform("uColor", GL.color)
            }


            // Position is bound unconditionally with a 12-byte stride (3 floats); the optional
            // attributes pass stride 0, which GL treats as tightly packed.
            val posAttr = glGetAttribLocation(s.program, "Position")
            glEnableVertexAttribArray(posAttr)
            glVertexAttribPointer(posAttr, 3, GL_FLOAT, false, 3 * 4, vertexBuffer)

            // Stays -1 when there is no data or the shader lacks the attribute, so the cleanup
            // disables only arrays that were enabled here.
            var colorAttr = -1
            if (colors.size>0) {
                colorAttr = glGetAttribLocation(s.program, "Color")
                if(colorAttr != -1) {
                    glEnableVertexAttribArray(colorAttr)
                    glVertexAttribPointer(colorAttr, 4, GL_FLOAT, false, 0, colorBuffer)
                } else {
                    Log.i("shader", "Can't get color handle")
                }
            }

            var texAttr = -1
            if (texCoords.size>0) {
                texAttr = glGetAttribLocation(s.program, "TexCoord")
                if (texAttr != -1) {
                    glEnableVertexAttribArray(texAttr)
                    glVertexAttribPointer(texAttr, 2, GL_FLOAT, false, 0, texCoordBuffer)
                }
            }

            var normAttr = -1
            if (normals.size>0) {
                normAttr = glGetAttribLocation(s.program, "Normal")
                if (normAttr != -1) {
                    glEnableVertexAttribArray(normAttr)
                    glVertexAttribPointer(normAttr, 3, GL_FLOAT, false, 0, normalBuffer)
                }
            }


            // Without indices, verts.size vertices are drawn in order; otherwise indices.size
            // entries are read from indicesBuffer as unsigned 32-bit values.
            if (indices.size == 0) {
                glDrawArrays(glMode, 0, verts.size)
            } else {
                glDrawElements(glMode, indices.size, GL_UNSIGNED_INT, indicesBuffer)
            }

            // Enabled arrays are global GL state, so they are turned off again to avoid carrying
            // them into later draws.
            glDisableVertexAttribArray(posAttr)
            if (colorAttr != -1) glDisableVertexAttribArray(colorAttr)
            if (texAttr != -1) glDisableVertexAttribArray(texAttr)
            if (normAttr != -1) glDisableVertexAttribArray(normAttr)
        }
    }
}
