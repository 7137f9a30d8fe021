package com.cylerex.translate.ocr.result

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Switches the text field between editing and done: when focused it drops focus, hides the
 * keyboard and reports the edited text; otherwise it requests focus and shows the keyboard.
 */
internal class FocusToggleAction(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val menuClick: (ContrastEditEvent) -> Unit,
    private val focusRequester: FocusRequester,
    private val textFieldFocus: MutableState<Boolean>,
    private val textFieldValue: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {

        // Branches on the tracked focus flag, not on the field's real focus.
        if (textFieldFocus.value) {
            focusManager.clearFocus()
            keyboardController?.hide()
            // The done event carries the text as it is when tapped.
            menuClick.invoke(ContrastEditEvent.DoneEvent(textFieldValue.value.text))
        } else {
            focusRequester.requestFocus()
            keyboardController?.show()
            // Entering edit mode sends no text.
            menuClick.invoke(ContrastEditEvent.EditEvent())
        }
    }
}
