/*
 * Holds four corner sizes in pixels and a background colour, and hands them to a new GlRoundRect
 * each time the base filter asks for its drawable. It uses the default fragment shader, so the
 * rounding comes from the drawable and not from shader code.
 */
package com.cylerex.translate.camera.view.filter

import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.annotation.Px

import com.cylerex.translate.camera.surface.opengl.draw.GlDrawable
import com.cylerex.translate.camera.surface.opengl.draw.GlRoundRect

@Keep
class RoundRectFilter : BaseFilter() {

    private var topLeftCorner: Int = 0
    private var topRightCorner: Int = 0
    private var bottomLeftCorner: Int = 0
    private var bottomRightCorner: Int = 0

    @ColorInt
    private var mBackgroundColor: Int = Color.rgb(0, 0, 0)

    override fun getFragmentShader(): String {
        return createDefaultFragmentShader()
    }

    /**
     * The setters only store values, so changes reach the screen only through drawables built
     * after them. Corners stay 0 and the background black unless they are set first.
     */
    override fun createDrawable(): GlDrawable {
        val drawable = GlRoundRect()
        drawable.setCornersPx(
            topLeftCorner,
            topRightCorner,
            bottomLeftCorner,
            bottomRightCorner
        )
        drawable.setBackgroundColor(mBackgroundColor)
        return drawable
    }

    fun setBackgroundColor(@ColorInt backgroundColor: Int) {
        mBackgroundColor = backgroundColor
    }

    fun setCornersPx(
        @Px topLeft: Int,
        @Px topRight: Int,
        @Px bottomLeft: Int,
        @Px bottomRight: Int
    ) {
        topLeftCorner = topLeft
        topRightCorner = topRight
        bottomLeftCorner = bottomLeft
        bottomRightCorner = bottomRight
    }

}
