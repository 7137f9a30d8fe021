/*
 * Rounds an image view's corners by giving it an outline provider and clipping everything it draws
 * to that outline.
 */
package com.cylerex.translate.base.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView with rounded corners. */
class NiceImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius is 8 dp in pixels. The outline is built from the view's current size,
                // so it follows the view through layout changes.
                outline.setRoundRect(0, 0, view.width, view.height, 8 * resources.displayMetrics.density)
            }
        }
        clipToOutline = true
    }
}
