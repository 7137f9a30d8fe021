/*
 * A checkbox whose clicks go through AntiShakeUtils before the normal toggle and listener handling
 * runs.
 */
package com.cylerex.translate.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.cylerex.translate.base.utils.AntiShakeUtils

class AntiShakeCheckBox @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0): AppCompatCheckBox(context, attributes, defStyleAttr) {

    override fun performClick(): Boolean {
        // Returning true reports the click as handled without toggling or notifying listeners.
        if (AntiShakeUtils.isInvalidClick(this)) {
            return true
        }
        return super.performClick()
    }
}
