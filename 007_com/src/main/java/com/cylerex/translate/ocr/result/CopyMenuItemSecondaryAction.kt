package com.cylerex.translate.ocr.result

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * 文本菜单的Copy方法
 */
internal class CopyMenuItemSecondaryAction(
    private val menuClick: (ContrastEditEvent) -> Unit,
    private val textFieldValue: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() {
        // Same text as CopyMenuItemAction, but tagged 2 so handlers can tell the two apart.
        menuClick(ContrastEditEvent.CopyEvent(getTextFieldValue(textFieldValue).text, 2))
    }

}
