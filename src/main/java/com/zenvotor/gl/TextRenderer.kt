package com.zenvotor.gl

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface

import com.zenvotor.geom.Rectf

// GL version of text renderer
class TextRenderer {
    val textPaint = Paint()


    init {
        // anti-aliasing, so that the text is not jagged
        textPaint.isAntiAlias = true
        // The font size 64f is in pixels, so a longer string gives a wider bitmap.
        textPaint.typeface = Typeface.create("Roboto", Typeface.NORMAL)
        setFontSize(64f)
    }

    fun setFontSize(size: Float) {
        textPaint.textSize = size
    }

    fun render(text: String): Texture {
        val textBounds = Rect()
        // Bounds are relative to the baseline origin, so top is negative; e.g. top -48, bottom 12
        // gives height 60.
        textPaint.getTextBounds(text, 0, text.length, textBounds)

        val textRect=Rectf(textBounds.left.toFloat(), textBounds.top.toFloat(),
            (textBounds.right-textBounds.left).toFloat(), (textBounds.bottom-textBounds.top).toFloat())


        // An empty or all-space string gives zero width or height, and createBitmap throws on
        // that.
        val bitmap = Bitmap.createBitmap(
            textRect.width.toInt(),
            textRect.height.toInt(),
            Bitmap.Config.ARGB_4444
        )
        // create a canvas to draw the text into
        val canvas = Canvas(bitmap)
        // the text background is transparent
        bitmap.eraseColor(0)
        // Text is drawn opaque white so a shader can tint it through the alpha mask.
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff)

        // draw the text

        canvas.drawText(text, -textRect.x, -textRect.y, textPaint)
        // build a texture
        val tex = Texture(bitmap)
        // texture has been put on GPU, don't leave the bitmap lying around
        bitmap.recycle()
        return tex
    }

    /**
     * Reuses an existing texture: load() frees its old GL name before uploading, so no GPU texture
     * leaks per update.
     */
    fun render(text: String, tex: Texture) {
        GL.checkError("text render start")
        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)

        val textRect=Rectf(textBounds.left.toFloat(), textBounds.top.toFloat(),
            (textBounds.right-textBounds.left).toFloat(), (textBounds.bottom-textBounds.top).toFloat())


        val bitmap = Bitmap.createBitmap(
            textRect.width.toInt(),
            textRect.height.toInt(),
            Bitmap.Config.ARGB_4444
        )
        // create a canvas to draw the text into
        val canvas = Canvas(bitmap)
        // the text background is transparent
        bitmap.eraseColor(0)
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff)

        // draw the text

        canvas.drawText(text, -textRect.x, -textRect.y, textPaint)
        // build a texture
        tex.load(bitmap)
        // texture has been put on GPU, don't leave the bitmap lying around
        bitmap.recycle()
        GL.checkError("text render end")

    }
}
