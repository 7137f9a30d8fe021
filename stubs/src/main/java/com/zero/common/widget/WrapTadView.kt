// Stand-in for the maker's ad SDK (com.zero), not in the repo: the view a splash ad is shown in.
package com.zero.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class WrapTadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
