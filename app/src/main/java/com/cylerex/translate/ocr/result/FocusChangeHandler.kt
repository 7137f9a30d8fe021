/*
 * Copies the text field's focus flag into shared Boolean state on every focus change, so
 * composables that read it recompose.
 */
package com.cylerex.translate.ocr.result

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/**
 * 监听输入框的焦点变化
 */
internal class FocusChangeHandler(
    private val textFieldFocus: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        textFieldFocus.value = focusState.isFocused
    }

}
