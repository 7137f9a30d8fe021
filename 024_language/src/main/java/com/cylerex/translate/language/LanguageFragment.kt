package com.cylerex.translate.language

import android.content.Context

private const val EVENT_DC_MULTI_ENABLED = "DC_mul_lang"

/**
 * If this dimen is missing, getDimension throws Resources.NotFoundException.
 */
private fun Context.statusBarHeight(): Int {
    val resourceId: Int = resources
        .getIdentifier("status_bar_height", "dimen", "android")
    return resources.getDimension(resourceId).toInt()
}
