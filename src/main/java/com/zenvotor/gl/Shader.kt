/*
 * Compiles a vertex and a fragment GLSL source, read from app assets or passed as strings, into
 * one linked GLES 3.0 program and sets its uniforms by name. load puts the shared header in front
 * of each stage, compiles them with loadShader, links, frees the stages and records whether uColor
 * exists. bind makes the program current and stores this instance in the shared currShader; the
 * uniform setters act on whichever program is current, so bind must come first.
 */
package com.zenvotor.gl

import android.content.Context
import android.opengl.GLES30
import android.util.Log

import com.zenvotor.geom.Color

import glm_.vec2.Vec2
import glm_.vec3.Vec3
import glm_.vec4.Vec4

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class Shader {
    /**
     * GL program name; it stays 0 until load runs, and only load changes it.
     */
    var program = 0
        private set
    var hasColorUniform = false

    /**
     * Goes in front of both stages, so asset sources must not carry their own #version line, which
     * GLSL ES allows only as the very first line.
     */
    val shaderHeader="#version 300 es\n" +
            "precision highp float;\n"

    /**
     * Adds a newline after every line, so an asset with lines a and b gives "a\nb\n"; on a read
     * error it logs and returns the text gathered so far, possibly empty.
     */
    fun readFileToString(context: Context, path: String): String {
        var reader: BufferedReader? = null
        var ret = ""
        try {
            reader = BufferedReader(InputStreamReader(context.assets.open(path)))
            reader.forEachLine {
                ret += it + "\n"
            }
            return ret
        } catch (e: IOException) {
            Log.e("Shader", "Can't load text file '${path}'")
        } finally {
            try {
                reader?.close()
            } catch (e1: IOException) {
                Log.e("Shader", "Can't close text file '${path}'")
            }
        }

        return ret
    }

    fun loadFromAssets(context: Context, vertFile: String, fragFile: String) {
        load(readFileToString(context, vertFile), readFileToString(context, fragFile))
        Log.d("Shader","Loaded shader from $vertFile/$fragFile")
    }


    fun load(vert: String, frag: String) {
        val vertexShader = loadShader(GLES30.GL_VERTEX_SHADER, shaderHeader + vert)
        val fragmentShader = loadShader(GLES30.GL_FRAGMENT_SHADER, shaderHeader + frag)

        // loadShader throws on any non-empty info log, so these checks only catch a 0 from
        // glCreateShader.
        if (vertexShader == 0) {
            Log.e("shader", "Vertex shader failed to compile")
        }
        if (fragmentShader == 0) {
            Log.e("shader", "Frag shader failed to compile")
        }
        program = GLES30.glCreateProgram().also {
            // add the vertex shader to program
            GLES30.glAttachShader(it, vertexShader)
            // add the fragment shader to program
            GLES30.glAttachShader(it, fragmentShader)
            // creates OpenGL ES program executables
            GLES30.glLinkProgram(it)
            // the linked program keeps what it needs, so the stages can go
            GLES30.glDeleteShader(vertexShader)
            GLES30.glDeleteShader(fragmentShader)
        }

        // does it have a uColor uniform?
        hasColorUniform = GLES30.glGetUniformLocation(program, "uColor") != -1
    }

    fun loadShader(type: Int, shaderCode: String): Int {
        // create a vertex shader type (GLES30.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES30.GL_FRAGMENT_SHADER)
        return GLES30.glCreateShader(type).also { shader ->

            // add the source code to the shader and compile it
            GLES30.glShaderSource(shader, shaderCode)
            GLES30.glCompileShader(shader)

            val s = GLES30.glGetShaderInfoLog(shader)
            // An empty info log counts as success; any message, warning or error, throws with the
            // full source attached.
            if (s != "") {
                throw Exception("Shader didn't compile - error:\n${s}\n\nCode: \n${shaderCode}")
            }
        }
    }

    /**
     * Each setter looks the location up on every call; an unknown name gives -1, which GL ignores
     * without an error.
     */
    fun uniform(name: String, f: Float) {
        GLES30.glUniform1f(GLES30.glGetUniformLocation(program, name), f)
    }
    fun uniform(name: String, i: Int) {
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, name), i)
    }
    fun uniform(name: String, v: Vec3) {
        GLES30.glUniform3f(GLES30.glGetUniformLocation(program, name), v.x, v.y, v.z)
    }
    fun uniform(name: String, v: Vec2) {
        GLES30.glUniform2f(GLES30.glGetUniformLocation(program, name), v.x, v.y)
    }
    fun uniform(name: String, v: Vec4) {
        GLES30.glUniform4f(GLES30.glGetUniformLocation(program, name), v.x, v.y, v.z, v.w)
    }
    fun uniform(name: String, v: Color) {
        GLES30.glUniform4f(GLES30.glGetUniformLocation(program, name), v.r, v.g, v.b, v.a)
    }
    fun uniform(name: String, mat: FloatArray) {
        val id = GLES30.glGetUniformLocation(program, name)
        // The array length picks the call: 3 gives a vec3, 4 a vec4 (not a mat2), 16 a
        // column-major mat4 with no transpose; anything else is only logged.
        when (mat.size) {
            3 -> GLES30.glUniform3fv(id, 1, mat, 0)
            4 -> GLES30.glUniform4fv(id, 1, mat, 0)
            16 -> GLES30.glUniformMatrix4fv(id, 1, false, mat, 0)
            else -> Log.e("GlslProg", "can't do a uniform vf of size "+mat.size)
        }

    }

    fun bind() {
        currShader = this
        GLES30.glUseProgram(program)
    }

    fun unbind() {
        GLES30.glUseProgram(0)
        currShader = null
    }

    companion object {
        /**
         * Last shader bound through bind, or null after unbind; shared by every instance.
         */
        var currShader: Shader? = null
    }
}
