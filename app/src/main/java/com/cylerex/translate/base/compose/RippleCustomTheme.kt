/*
 * Ripple theme that takes its color from the ripple_color resource and its alpha values from the
 * light-theme defaults for black content.
 */
package com.cylerex.translate.base.compose

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.bramerel.translation.R

object RippleCustomTheme : RippleTheme {
    @Composable
    override fun defaultColor() =
        RippleTheme.defaultRippleColor(
            colorResource(R.color.ripple_color),
            lightTheme = true
        )

    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleTheme.defaultRippleAlpha(
        Color.Black,
        lightTheme = true
    )
}
