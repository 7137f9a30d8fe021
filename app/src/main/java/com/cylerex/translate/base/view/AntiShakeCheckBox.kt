/*
 * Checkbox whose performClick asks AntiShakeUtils.isInvalidClick first; when it returns true the
 * click counts as handled without super.performClick, so the checked state and listeners stay
 * unchanged.
 */
package com.cylerex.translate.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.cylerex.translate.base.utils.AntiShakeUtils

/**
 * This class disables rapid clicking on CheckBox
 * */
class AntiShakeCheckBox @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatCheckBox(context, attributes, defStyleAttr) {

    override fun performClick(): Boolean =
        if (AntiShakeUtils.isInvalidClick(this)) {
            true
        } else super.performClick()
}
