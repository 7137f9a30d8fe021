/*
 * Handles the text field's keyboard action. When translation is enabled, it clears focus, hides
 * the keyboard and reports the current text as a DoneEvent. Otherwise, pressing the key does
 * nothing.
 */
package com.cylerex.translate.ocr.result

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue

/**
 * 键盘回车事件
 */
internal class KeyboardDoneHandler(
    private val translateEnable: Boolean,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val menuClick: (ContrastEditEvent) -> Unit,
    private val textFieldValue: MutableState<TextFieldValue>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        if (translateEnable) {
            focusManager.clearFocus()
            keyboardController?.hide()
            // The text is read when the key is pressed, so it carries the latest edit.
            menuClick(ContrastEditEvent.DoneEvent(textFieldValue.value.text))
        }
    }

}
