package com.cylerex.translate.camera.surface.opengl.draw

import android.graphics.Color
import android.opengl.GLES20
import androidx.annotation.ColorInt

/** Egloo 0.6.1's drawables under the names the code uses. */
typealias GlDrawable = com.otaliastudios.opengl.draw.GlDrawable

/** Egloo's rounded rect, with the project's colour painted around its corners. */
class GlRoundRect : com.otaliastudios.opengl.draw.GlRoundRect() {
    @ColorInt
    private var backgroundColor = Color.BLACK

    fun setBackgroundColor(@ColorInt color: Int) {
        backgroundColor = color
    }

    override fun draw() {
        GLES20.glClearColor(Color.red(backgroundColor) / 255f, Color.green(backgroundColor) / 255f,
            Color.blue(backgroundColor) / 255f, Color.alpha(backgroundColor) / 255f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        super.draw()
    }
}
