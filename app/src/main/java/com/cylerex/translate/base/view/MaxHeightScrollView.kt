/*
 * Caps a ScrollView's height: the maxHeight read once from XML replaces the parent's height spec
 * during measuring. Content taller than the cap scrolls, and shorter content keeps its own height.
 */
package com.cylerex.translate.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.bramerel.translation.R

/** A ScrollView no taller than its scroll_maxHeight attribute; it scrolls what goes beyond. */
class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {
    private val maxHeight: Int = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView)
        .run { getDimensionPixelSize(R.styleable.MaxHeightScrollView_scroll_maxHeight, 0).also { recycle() } }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST lets the view shrink to fit its content. A maxHeight of 0, which means the
        // attribute is unset, leaves the parent's spec untouched.
        val spec = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, spec)
    }
}
