package com.cylerex.translate.base.view

import android.content.res.Resources

/** [dp] in pixels on this screen. */
fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
