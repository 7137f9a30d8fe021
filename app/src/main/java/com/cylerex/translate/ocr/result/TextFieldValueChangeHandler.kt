/*
 * Stores each edited TextFieldValue, which holds the text plus its selection and composition
 * range, in the shared state that other handlers read.
 */
package com.cylerex.translate.ocr.result

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * 输入框文本值的变化监听
 */
internal class TextFieldValueChangeHandler(
    private val textFieldValue: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(textField: TextFieldValue) {
        textFieldValue.value = textField
    }


}
