/*
 * A LinearLayoutManager that caps the RecyclerView's measured height at a maximum read from styled
 * attributes when it is constructed.
 */
package com.cylerex.translate.base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import com.bramerel.translation.R

@Keep
class MaxHeightLLManager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    private val maxHeight: Int

    init {
        val a = context.obtainStyledAttributes(attrs,
            R.styleable.MaxHeightLLManager, defStyleAttr, defStyleRes)
        // Stored in pixels; it is 0 when the attribute is not set.
        maxHeight = a.getDimensionPixelOffset(R.styleable.MaxHeightLLManager_manager_maxHeight, 0)
        a.recycle()
    }

    override fun setMeasuredDimension(childrenBounds: Rect, wSpec: Int, hSpec: Int) {
        // Replaces the parent's height spec with AT_MOST maxHeight, so the list is as tall as its
        // children up to maxHeight; when maxHeight is 0 the height comes out 0.
        super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
    }

}
