/*
 * Stores four corner radii in pixels and a background color, and copies them into a new
 * GlRoundRect each time createDrawable runs. The filter uses the default fragment shader. The
 * setters only change the stored fields, so they affect drawables created afterwards and never one
 * already built.
 */
package com.cylerex.translate.camera.view.filter

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.annotation.Px
import com.cylerex.translate.camera.surface.opengl.draw.GlDrawable
import com.cylerex.translate.camera.surface.opengl.draw.GlRoundRect

/** Applies rounded corner
 *
 */
@Keep
class RoundRectFilter : BaseFilter() {

    private var topLeftCorner: Int = 0
    private var topRightCorner: Int = 0
    private var bottomLeftCorner: Int = 0
    private var bottomRightCorner: Int = 0

    /**
     * Defaults to opaque black until setBackgroundColor is called.
     */
    @ColorInt
    private var mBackgroundColor: Int = Color.rgb(0, 0, 0)

    override fun getFragmentShader(): String {
        return createDefaultFragmentShader();
    }

    override fun createDrawable(): GlDrawable {
        val drawable = GlRoundRect()
        // Radii are passed in the order top-left, top-right, bottom-left, bottom-right, the same
        // order setCornersPx takes.
        drawable.setCornersPx(topLeftCorner,topRightCorner,bottomLeftCorner,bottomRightCorner)
        drawable.setBackgroundColor(mBackgroundColor)
        return drawable
    }

    fun setBackgroundColor(@ColorInt color: Int) {
        mBackgroundColor = color
    }

    fun setCornersPx(@Px topLeft: Int, @Px topRight: Int, @Px bottomLeft: Int, @Px bottomRight: Int) {
        topLeftCorner = topLeft
        topRightCorner = topRight
        bottomLeftCorner = bottomLeft
        bottomRightCorner = bottomRight
    }
}
