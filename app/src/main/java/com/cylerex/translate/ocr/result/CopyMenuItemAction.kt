/*
 * Wraps copying the source text as a plain function that hands the field's current text to
 * menuClick.
 */
package com.cylerex.translate.ocr.result

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * 文本菜单的Copy方法
 */
internal class CopyMenuItemAction(
    private val menuClick: (ContrastEditEvent) -> Unit,
    private val textFieldValue: MutableState<TextFieldValue>,
) : () -> Unit {
    /**
     * Reads the state on each tap, so edits made after construction are copied.
     */
    override fun invoke() {
        // Sends the current text with tag 1; CopyMenuItemSecondaryAction sends 2.
        menuClick(ContrastEditEvent.CopyEvent(textFieldValue.value.text, 1))
    }

}
